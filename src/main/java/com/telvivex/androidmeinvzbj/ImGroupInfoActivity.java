/*
 * Shows one fan group's name, ID, level, member counts and notice. The data comes from the locally
 * stored GroupIm row matching the current user and the "groupId" extra. The member list and group
 * level screens open with the same groupId. Quitting asks for confirmation, sends the quit request
 * to ImServer and closes this screen without waiting for the reply.
 */
package com.telvivex.androidmeinvzbj;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.androidim.ImBaseActivity;
import com.telvivex.androidim.ImGroupLevelActivity;
import com.telvivex.androidim.ImUserListActivity;
import com.telvivex.androidim.socket.ImServer;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.sqllite.GroupIm;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 群资料: 群名、ID、等级、人数和公告, 进入群成员和群等级页面, 退出该群.
 */
public class ImGroupInfoActivity extends ImBaseActivity {

	private ImGroupInfoActivity instance;
	private int groupId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.im_activity_group_info);
		// A required extra, read without a null check; every query and every screen opened below
		// uses this id.
		groupId = getIntent().getExtras().getInt("groupId");

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titileTxt = (TextView) navBar.findViewById(R.id.home_tag_title);
		titileTxt.setText("群资料");
		navBar.findViewById(R.id.nav_left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				instance.finish();
			}
		});

		((TextView) findViewById(R.id.group_id_text)).setText("ID:" + groupId);
		// Reads the local LitePal store rather than the server, matching both the current user and
		// the group.
		List<GroupIm> groups = DataSupport.where("userId = ? and groupId=? ",
				String.valueOf(Utility.user.getUserid()), String.valueOf(groupId)).find(GroupIm.class);
		// With no stored row, only the ID line is filled and the other views keep the text the
		// layout gives them.
		if (groups != null && groups.size() > 0) {
			// The first matching row is used, and the text reads e.g. "LV3" and "成员 120  在线 8".
			GroupIm groupIm = groups.get(0);
			((TextView) findViewById(R.id.group_name_text)).setText(groupIm.getGroupName());
			((TextView) findViewById(R.id.group_level_text)).setText("LV" + groupIm.getLevel());
			((TextView) findViewById(R.id.group_num_text)).setText(
					"成员 " + groupIm.getCurNum() + "  在线 " + groupIm.getOnlineNum());
			((TextView) findViewById(R.id.group_notice_text)).setText(groupIm.getNotice());
		}

		findViewById(R.id.group_users_lay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startGroupActivity(ImUserListActivity.class);
			}
		});
		findViewById(R.id.group_level_lay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startGroupActivity(ImGroupLevelActivity.class);
			}
		});
		findViewById(R.id.quit_group_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyAlertDialog.Builder quitDialog = new MyAlertDialog.Builder(instance);
				quitDialog.setTitle("退出该群");
				quitDialog.setMessage("确定退出该粉丝群吗?");
				quitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 服务器回复cmd 11: 聊天室删除本地的群和成员记录并关闭
						ImServer.getInstance().QuitGroupMessage(groupId);
						// Finishes right after sending, without waiting for the server's answer.
						instance.finish();
					}
				});
				quitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				quitDialog.show();
			}
		});
	}

	/**
	 * Both sub-screens need the group, which goes along as the "groupId" extra.
	 */
	private void startGroupActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(instance, cls);
		intent.putExtra("groupId", groupId);
		IntentUtils.startPreviewActivity(instance, intent);
	}
}
