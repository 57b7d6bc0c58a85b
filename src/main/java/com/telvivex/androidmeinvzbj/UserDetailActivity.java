/*
 * Supplies the navigation hooks that UserDetailBaseActivity leaves open for a user's detail
 * screen. Each hook builds an Intent for a target screen and starts it through
 * IntentUtils.startPreviewActivity, reading the shown user from the inherited userDetail and the
 * context from instance. Entering the user's room checks the shared Utility._active and
 * Utility._activeRoomid state first, and asks before leaving a different room.
 */
package com.telvivex.androidmeinvzbj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.UserDetailBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.util.Utility;

public class UserDetailActivity extends UserDetailBaseActivity {

	@Override
	public void showLoginAlert() {
		TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
	}
	
	@Override
	public void goToAttentAction() {
		Intent intent = new Intent(instance, UserAttentionActivity.class);
		// The user id goes out as a String extra here, but gotoShareListAction sends an int, so
		// each receiving screen must read the type it is given.
		intent.putExtra("userId", String.valueOf(userDetail.getUserid()));
		IntentUtils.startPreviewActivity(instance, intent);
	}

	@Override
	public void goToFansAction() {
		Intent intent = new Intent(instance, UserFansActivity.class);
		intent.putExtra("userId", String.valueOf(userDetail.getUserid()));
		IntentUtils.startPreviewActivity(instance, intent);		
	}
	
	@Override
	public void goToSmallAction() {
		Intent intent = new Intent(instance, SmallActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}
	
	@Override
	public void goToPayAction() {
		Intent intent = new Intent(instance, PayActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}
	
	@Override
	public void goToRoomAction() {
		// Nothing happens unless the user has room info with a positive room id.
		if (userDetail.getRoomInfo() != null && userDetail.getRoomInfo().getRoomid() > 0) {
			if (Utility._active) {
				// If the active room is the same one, it is reopened without asking. A different
				// active room goes through the confirmation dialog instead.
				if (Utility._activeRoomid == userDetail.getRoomInfo().getRoomid()) {
					TelvivexUtil.startRoomActivity(instance, userDetail.getRoomInfo());
					// This detail screen is finished once the room is started, so Back does not
					// return to it.
					instance.finish();
				}else {
					showChangeRoomDialog("5126社区", "确定要退出原房间,进入此房间吗?");
				}
			}else {
				TelvivexUtil.startRoomActivity(instance, userDetail.getRoomInfo());
				instance.finish();
			}
		}
	}
	
	/**
	 * The positive button reads userDetail's room info at click time, opens that room and finishes
	 * this screen. The negative button does nothing beyond the dialog's own dismissal.
	 */
	public void showChangeRoomDialog(String title, String text){
		AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
 		dialog.setTitle(title);
 		dialog.setMessage(text);
 		dialog.setPositiveButton("确定",
 				new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog,
 							int which) {
 						TelvivexUtil.startRoomActivity(instance, userDetail.getRoomInfo());
 						instance.finish();
 					}
 				});
 		dialog.setNegativeButton("取消",
 				new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog,
 							int which) {
 					}
 				});
 		dialog.show();
 	}
	
	@Override
	public void gotoShareDetailAction(ShareBo bo) {
		Intent intent = new Intent(instance, ShareDetailActivity.class);
		intent.putExtra("shareBo", bo);
		IntentUtils.startPreviewActivity(instance, intent);
	}

	@Override
	public void gotoShareListAction(int userId) {
		Intent intent = new Intent(instance, UserShareActivity.class);
		// This extra is an int, unlike the String userId extras sent by the other hooks.
		intent.putExtra("userId", userId);
		IntentUtils.startPreviewActivity(instance, intent);		
	}

}
