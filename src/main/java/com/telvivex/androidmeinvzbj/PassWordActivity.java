/*
 * Changes or sets the current user's password. onCreate decides set mode from the user kind and
 * hides the old-password field in that mode. doChangePassAction checks the fields and posts them,
 * and its success handler updates Utility.user and the stored copies. In set mode the user kind
 * becomes xiuchang, the username becomes the user id and the whole user record is kept; in change
 * mode only the stored password is replaced. In both modes the user is added to the saved user
 * list, a com.telvivex.refreshUserInfo broadcast is sent and the screen closes.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.gaoqingenum.UserKindEnum;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码, or 设置密码 for an automatic (client id) account: that account has no password yet,
 * and once it has one it is kept as an account of its own, logged in by user id and password.
 */
public class PassWordActivity extends TelvivexBaseActivity {

	private PassWordActivity instance;
	private EditText oldPassText;
	private EditText newPassText;
	private EditText confirmText;
	/**
	 * True when the current user's kind string equals the clientId kind; it is fixed for the life
	 * of the screen.
	 */
	private boolean isSetPass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_password);
		isSetPass = UserKindEnum.clientId.getKindStr().equals(Utility.user.getUserKind());

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView navTitle = (TextView) navBar.findViewById(R.id.home_tag_title);
		navTitle.setText(isSetPass ? "设置密码" : "修改密码");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		oldPassText = (EditText) findViewById(R.id.old_pass);
		if (isSetPass) {
			oldPassText.setVisibility(View.GONE);
		}
		newPassText = (EditText) findViewById(R.id.new_pass);
		confirmText = (EditText) findViewById(R.id.new_pass_confirm);
		findViewById(R.id.submit_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doChangePassAction();
			}
		});
	}

	private void doChangePassAction() {
		String oldPass = oldPassText.getText().toString().trim();
		final String newPass = newPassText.getText().toString().trim();
		// The old password is required only when changing, not when setting.
		if (!isSetPass && oldPass.length() == 0) {
			Utility.showToast(instance, "请输入原密码!");
			return;
		}
		// Length is counted after trimming: "  abc12 " becomes "abc12", which has 5 characters and
		// is rejected.
		if (newPass.length() < 6) {
			Utility.showToast(instance, "密码至少6位!");
			return;
		}
		// The confirmation is trimmed too, so a trailing space in either box does not cause a
		// mismatch.
		if (!newPass.equals(confirmText.getText().toString().trim())) {
			Utility.showToast(instance, "两次密码输入不一致!");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		// In set mode the request carries no oldPass key at all.
		if (!isSetPass) {
			params.put("oldPass", oldPass);
		}
		params.put("newPass", newPass);
		Utility.showProgressDialog(instance, "提交中...", "提交中...");
		ApiClient.getInstance().doChangePassAction(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				Utility.closeProgressDialog();
				ReturnMessage rm = ApiData.getInstance().doChangePassAction(content);
				// On a non-zero code only the server's message is shown; nothing local is changed
				// and the screen stays open.
				if (rm.getReturnCode() != 0) {
					Utility.showToast(instance, rm.getMessage());
					return;
				}
				User user = Utility.user;
				user.setPassword(newPass);
				if (isSetPass) {
					user.setUserKind(UserKindEnum.xiuchang.getKindStr());
					// The user id becomes the login name as plain digits, for example id 10086
					// gives username "10086".
					user.setUsername(String.valueOf(user.getUserid()));
					TelvivexUserKeeper.keepUserInfo(instance, user);
				} else {
					TelvivexUserKeeper.keepPassword(instance, newPass);
				}
				// Runs in both modes, after the kind and name changes, so the saved list holds the
				// updated record.
				UserListKeeper.addUser(instance, user);
				Utility.showToast(instance, isSetPass ? "设置成功!" : "修改成功!");
				instance.sendBroadcast(new Intent("com.telvivex.refreshUserInfo"));
				instance.finish();
			}
		}, params);
	}
}
