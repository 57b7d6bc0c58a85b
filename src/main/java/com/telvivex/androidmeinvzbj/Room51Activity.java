/*
 * Supplies the concrete screens that the shared RoomBaseActivity code opens from a room. Each
 * goto/do method builds an Intent for an activity in this package and passes it to
 * IntentUtils.startPreviewActivity, with the inherited instance as the context. The pay and
 * fan-ranking screens read the room id from the inherited _room, so those calls need _room to be
 * set first. Entering another room relaunches this same class. Both the login requirement and the
 * share button are reported as always on.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;

import com.telvivex.androidim.socket.ImServer;
import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.SongViewPagerActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Utility;

public class Room51Activity extends RoomBaseActivity{
		
	/**
	 * A null user or a user id of 0 opens nothing, so no profile screen starts without a real
	 * user.
	 */
	public void gotoUserDetailActivity(User userDetail){
		if(userDetail!=null && userDetail.getUserid()!=0){
			Intent intent = new Intent(instance,UserDetailActivity.class);
			intent.putExtra("userDetail", userDetail);
			IntentUtils.startPreviewActivity(instance,intent);
		}
	}
	public void gotoPayActivity(){
		Intent intent =new Intent(instance,PayActivity.class);
		// _room must already be set, or getRoomid throws a NullPointerException before the pay
		// screen opens.
		intent.putExtra("roomId",this._room.getRoomid());
		IntentUtils.startPreviewActivity(instance,intent);
	}
	public void gotoFamilyDetailActivity(FamilyInfo info){
		Intent intent =new Intent(instance,FamilyDetailActivity.class);
		intent.putExtra("FamilyInfo", info);
		IntentUtils.startPreviewActivity(instance,intent);
	} 
	// 跳转vip页面
	public void gotoVipActivity() {
		Intent intent = new Intent();
		intent.setClass(instance, VipActivity.class);
		IntentUtils.startPreviewActivity(instance,intent);
	}
	// 跳转游戏列表页面
	public void gotoGameActivity() {
		// The base class handling runs first and the game list opens after it, so removing the
		// super call would skip RoomBaseActivity's own step for this action.
		super.gotoGameActivity();
		Intent intent = new Intent(instance,GameListActivity.class);
		IntentUtils.startPreviewActivity(instance,intent);
	} 
	public void gotoRankFansActivity(){
		Intent intent =new Intent(instance,RankFansPagerActivity.class); 
		intent.putExtra("roomId", _room.getRoomid());
		IntentUtils.startPreviewActivity(instance,intent);
	}
	public void gotoRankActivity(){
		Intent intent =new Intent(instance,RankActivity.class);
		IntentUtils.startPreviewActivity(instance,intent);
	}
	// 跳转到歌曲列表界面
	public void gotoSongActivity() {
		Intent intent = new Intent(instance,SongViewPagerActivity.class);
		IntentUtils.startPreviewActivity(instance,intent);
	}
	public void gotoSmallActivity() {
		Intent intent = new Intent(instance,SmallActivity.class);
		IntentUtils.startPreviewActivity(instance,intent);
	}
	// 是否显示分享按钮
	public Boolean isShowShareBtn() {
		// Always true, so every room of this type shows the share button.
		return true;
	}
	public void gotoLoginActivity(){
		Intent intent =new Intent(instance,WXEntryActivity.class);
		IntentUtils.startPreviewActivity(instance,intent);
	}
	public void gotoRegiestActivity() {
		Intent intent =new Intent(instance,RegistActivity.class);
		IntentUtils.startPreviewActivity(instance,intent);
	}
	public void showLoginAlert(){ 
		// The title and the message are the same text, and there is a single confirm label.
		TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
	} 
	// 是否需要登录
	public Boolean isNeedLogin(){
		// Always true, so the base code treats every action it gates in this room as needing a
		// logged-in user.
		return true;
	}
	public void doRoomInAction(Room room){
		closeAttOnlineFragment();
		// Starts a new instance of this same class and carries both the numeric room id and the
		// whole Room object as extras.
		Intent intent = new Intent(instance,Room51Activity.class);
		intent.putExtra("roomId",room.getRoomid());
		intent.putExtra("room", room);
		IntentUtils.startPreviewActivity(instance,intent);	
	} 
	// 房间申请操作
	public void doApplyInImAction(int roomKid) {
		// When not logged in, no request is sent and no toast appears; the toast only says the
		// request went out, not that it was approved.
		if(Utility.IS_LOGIN) {
			ImServer.getInstance().applyInIm(roomKid);
			Utility.showToast(this.instance, "申请已经发送,等待审核!");
		}
	}
	public void doWebviewInAction(String url){
		Intent intent =new Intent(instance,MyWebViewActivity.class);
		// The user's sign is appended as a usersign query parameter, so Utility.user must be
		// non-null here.
		intent.putExtra("url", url+"?usersign="+Utility.user.getSign());
		IntentUtils.startPreviewActivity(instance,intent);	
	}
}
