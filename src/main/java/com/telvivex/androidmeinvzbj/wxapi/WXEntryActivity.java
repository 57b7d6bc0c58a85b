/*
 * Login screen with two routes that both end in loginSuccess. The account route needs both trimmed
 * fields to be non-empty; on return code 0 it tags the user as the xiuchang kind and stores the
 * typed account and password. The SNS route asks ShareSDK for the platform user. Its callbacks are
 * posted through the handler, and onComplete then logs in with the platform's uid, nickname and
 * icon. loginSuccess stores the user, sets the global Utility flags, sends three broadcasts and
 * closes the screen.
 */
package com.telvivex.androidmeinvzbj.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.telvivex.androidmeinvzbj.R;
import com.telvivex.androidmeinvzbj.RegistActivity;
import com.telvivex.androidmeinvzbj.qq.QQTokenKeeper;
import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.gaoqingenum.UserKindEnum;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;

/**
 * 登录界面: account and password, or a QQ, Sina or WeChat sign-in whose uid logs in through
 * /user/thirdUserLogin. The stored user is replayed by WelcomeActivity on the next start.
 */
public class WXEntryActivity extends TelvivexBaseActivity implements PlatformActionListener {

	/**
	 * Held so the listeners and callbacks can reach the activity.
	 */
	private WXEntryActivity instance;
	private EditText userNameText;
	private EditText passwordText;
	/** The user kind of the SNS sign-in in progress. */
	private String snsKind;
	/** ShareSDK answers on its own thread. */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_login);

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView navTitle = (TextView) navBar.findViewById(R.id.home_tag_title);
		navTitle.setText("登录");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		userNameText = (EditText) findViewById(R.id.userName);
		passwordText = (EditText) findViewById(R.id.password);

		findViewById(R.id.login_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doLoginAction();
			}
		});

		findViewById(R.id.regist_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, RegistActivity.class);
				// Login finishes as registration opens, so registration does not return to it.
				IntentUtils.startPreviewActivity(instance, intent);
				instance.finish();
			}
		});

		findViewById(R.id.qq_login_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each platform button passes the user kind the server expects together with the
				// ShareSDK platform name. WeChat is named by its literal string.
				doSnsAuthAction(UserKindEnum.qqSns.getKindStr(), QZone.NAME);
			}
		});
		findViewById(R.id.sina_login_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSnsAuthAction(UserKindEnum.sinaWeibo.getKindStr(), SinaWeibo.NAME);
			}
		});
		findViewById(R.id.weixin_login_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSnsAuthAction(UserKindEnum.weChat.getKindStr(), "Wechat");
			}
		});
	}

	private void doLoginAction() {
		// Both fields are trimmed, so input of only spaces counts as empty, and the trimmed
		// password is the one stored.
		final String account = userNameText.getText().toString().trim();
		final String password = passwordText.getText().toString().trim();
		if (account.length() == 0) {
			Utility.showToast(instance, "请输入用户名!");
			return;
		}
		if (password.length() == 0) {
			Utility.showToast(instance, "请输入密码!");
			return;
		}
		Utility.showProgressDialog(instance, "登录中...", "登录中...");
		ApiClient.getInstance().doLoginAction(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doParseUser(content);
				// Return code 0 is success, and any other code shows the server's message.
				if (user.getReturnCode() == 0) {
					// The kind and the typed credentials are set on the parsed user before it is
					// stored.
					user.setUserKind(UserKindEnum.xiuchang.getKindStr());
					user.setUsername(account);
					user.setPassword(password);
					loginSuccess(user);
				} else {
					Utility.showToast(instance, user.getMessage());
				}
			}
		}, account, password);
	}

	private void doSnsAuthAction(String kind, String platformName) {
		// Remembered for doSnsLoginAction, which runs later from onComplete.
		snsKind = kind;
		Platform platform = ShareSDK.getPlatform(instance, platformName);
		platform.setPlatformActionListener(instance);
		// Asks the platform for the authorised user's own info. The answer arrives in onComplete,
		// onError or onCancel.
		platform.showUser(null);
	}

	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// After authorisation, the platform's PlatformDb supplies the uid, name and icon
				// for the server login.
				PlatformDb db = platform.getDb();
				doSnsLoginAction(db.getUserId(), db.getUserName(), db.getUserIcon());
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Utility.showToast(instance, "授权失败!");
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Utility.showToast(instance, "已取消授权!");
			}
		});
	}

	/**
	 * The SNS uid is kept as the username, so that WelcomeActivity can log in with it again.
	 */
	private void doSnsLoginAction(final String uid, String nickName, String icon) {
		// Copied to a final local, so the callback below stores the kind of this login even if
		// snsKind changes in the meantime.
		final String kind = snsKind;
		// Only a QQ login keeps its uid, nickname and icon through QQTokenKeeper.
		if (UserKindEnum.qqSns.getKindStr().equals(kind)) {
			QQTokenKeeper.keepUidAndNickImg(instance, uid, nickName, icon);
		}
		Utility.showProgressDialog(instance, "登录中...", "登录中...");
		ApiClient.getInstance().doSnsLoginAction(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doParseUser(content);
				if (user.getReturnCode() == 0) {
					user.setUserKind(kind);
					user.setUsername(uid);
					loginSuccess(user);
				} else {
					Utility.showToast(instance, user.getMessage());
				}
			}
		}, kind, uid, nickName, icon);
	}

	private void loginSuccess(User user) {
		// The user goes into the kept user info and the saved-user list before the global state is
		// changed.
		TelvivexUserKeeper.keepUserInfo(instance, user);
		UserListKeeper.addUser(instance, user);
		Utility.user = user;
		// Other screens read the balance and these flags from Utility after this screen closes.
		Utility.amount = user.getAmount();
		Utility.IS_LOGIN = true;
		Utility.IS_NEED_REFRESH_MENU = true;
		Utility.IS_LOGIN_IN_ROOM = true;
		Utility.showToast(instance, "登录成功!");
		// A failed broadcast is only logged, so the screen still finishes with the user logged in.
		try {
			instance.sendBroadcast(new Intent("com.telvivex.refreshUserInfo"));
			instance.sendBroadcast(new Intent("com.telvivex.attchange"));
			instance.sendBroadcast(new Intent("com.telvivex.user.PACKAGECHANGE"));
		} catch (Exception ex) {
			Log.e("com.telvivex.USER_INFO_CHANGE", "error");
		}
		instance.finish();
	}
}
