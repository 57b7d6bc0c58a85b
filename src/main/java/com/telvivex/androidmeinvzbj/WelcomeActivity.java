/*
 * Startup screen. It shows a background, restores the last saved user, and then either shows a
 * first-run guide pager or signs in and moves to HomeNewActivity. Sign-in runs doLoginAction,
 * either directly or once WifiTask sees the network come up, then doGetData, whose request ends in
 * apiHandler. That handler and the guest branch both call setTimer, which opens the home screen
 * after 500 ms and finishes this activity 450 ms later. Alongside this, onCreate counts starts,
 * sends a start report, initializes ShareSDK and starts Vitamio on a background thread.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.telvivex.androidmeinvzbj.adapter.FirstTimeAdapter;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.ClientIdUtil;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.CirclePageIndicator;

import io.vov.vitamio.Vitamio;

import java.util.Timer;
import java.util.TimerTask;

/**
 *   欢迎界面
 *
 */
public class WelcomeActivity extends TelvivexBaseClearBgActivity {

	private WelcomeActivity instance;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(0).showImageForEmptyUri(0).showImageOnFail(0)
			.cacheInMemory(false).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private RelativeLayout welcomeLay;
	private ApiHandler apiHandler;
	private TextView welcomeTextView;
	private Timer wifiTimer;

	/**
	 * Created with the activity, so it runs on the main thread; timer threads post UI work through
	 * it.
	 */
	private Handler h = new Handler();
	private Timer mTimer;

	/**
	 * Posted after HomeNewActivity is started, so this screen closes only once the next one has
	 * begun.
	 */
	private Runnable colseCurrentActivity = new Runnable() {
		public void run() {
			finish();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		setContentView(R.layout.activity_welcome);

		_mView = (ViewGroup) findViewById(R.id._main_view);


		welcomeLay = (RelativeLayout) findViewById(R.id.welcome_bg);
		welcomeLay.setBackgroundDrawable(Utility.getBitMapDrawableFromId(
				R.drawable.info3, instance));

		apiHandler = new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				User user = ApiData.getInstance().doParseUser(content);

				welcomeTextView.setText("登录中...");

				// On code 0, the stored user's kind, username and password are copied onto the
				// parsed user. That user is then saved to preferences, added to the user list and
				// made current.
				if (user.getReturnCode() == 0) {

					// 设置用户类型
					user.setUserKind(Utility.user.getUserKind());
					user.setUsername(Utility.user.getUsername());
					user.setPassword(Utility.user.getPassword());

					TelvivexUserKeeper.keepUserInfo(instance, user);
					UserListKeeper.addUser(instance, user);
					Utility.user = user;

					Utility.amount = user.getAmount();
				} else {
					// Code 1001 or the wrong-credentials message each drop the stored user and log
					// out; any other failure keeps the stored user.
					if (user.getReturnCode() == 1001) {
						TelvivexUserKeeper.clear(instance);
						Utility.user = new User(0);
						Utility.IS_LOGIN = false;
					}
					if (user.getMessage() != null
							&& user.getMessage().equals("用户名或密码错误")) {
						TelvivexUserKeeper.clear(instance);
						Utility.user = new User(0);
						Utility.IS_LOGIN = false;
					}
				}
				// Every response, success or failure, ends in the timed move to the home screen.
				setTimer();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				welcomeTextView.setText("登录异常...");
				setTimer();
			}
		};

		welcomeTextView = (TextView) findViewById(R.id.welcome_text);

		// 读取本地用户信息
		Utility.user = TelvivexUserKeeper.readLastUserInfo(instance);
		
		// A stored count of 0 means first run. The guide pager is shown, and this method starts no
		// login or timer and leaves the count unchanged.
		int uset_count = AppInfoKeeper.getAppLoginNum(instance);
		if (uset_count == 0) {

			RelativeLayout firstLay = (RelativeLayout) LayoutInflater.from(
					instance).inflate(R.layout.activity_welcome_1, null, false);

			FirstTimeAdapter mAdapter = new FirstTimeAdapter(
					getSupportFragmentManager(), instance);
			ViewPager mPager = (ViewPager) firstLay
					.findViewById(R.id.first_page);
			mPager.setAdapter(mAdapter);

			CirclePageIndicator mIndicator = (CirclePageIndicator) firstLay
					.findViewById(R.id.first_page_indicator);
			mIndicator.setViewPager(mPager);

			_mView.addView(firstLay);

		} else {
			uset_count++;
			AppInfoKeeper.setAppLoginNum(instance, uset_count);

			// If netWorkOk is already true, login starts directly. Otherwise the network is
			// checked now; if it is down, a dialog is shown and WifiTask polls every 2 s after a
			// first 2 s delay.
			if (!Utility.netWorkOk) {
				welcomeTextView.setText("网络检测中...");
				if (Utility.getNetWorkStatus(instance)) {
					doLoginAction();
					Utility.netWorkOk = true;
				} else {
					Utility.netWorkOk = false;
					Utility.showWifiDialog(instance);
					wifiTimer = new Timer();
	                wifiTimer.schedule(new WifiTask(), 2000, 2000);
				}
			} else {
				doLoginAction();
			}
		}
		
		// A separate counter from the login count. A value of 0 marks a new install for the report
		// (isNew 1), and both branches increment and store it.
		int isFirst = AppInfoKeeper.getAppStartNum(instance.getApplicationContext());
		if (isFirst == 0) {
			isFirst++;
			Utility.report.setIsNew(1);
			AppInfoKeeper.setAppStartNum(instance.getApplicationContext(),
					isFirst);
		} else {
			isFirst++;
			Utility.report.setIsNew(0);
			AppInfoKeeper.setAppStartNum(instance.getApplicationContext(),
					isFirst);
		}

		// All report fields sit inside one try. Any exception, for example from getDeviceId, skips
		// the remaining fields and doReportStart without notice.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Utility.report.setDeviceId(tm.getDeviceId());
			Utility.report.setClientId(ClientIdUtil.crc(tm.getDeviceId()));

			// For the hudongsp partner, the client id is computed from the device id plus "sp", so
			// it differs from the plain one.
			if (ParterEnum.getCurrentParter().getParterId() == ParterEnum.hudongsp
					.getParterId()) {
				Utility.report.setClientId(ClientIdUtil.crc(tm.getDeviceId() + "sp"));
			}

			Utility.report.setClientKind(ParterEnum.getCurrentParter().getKind());
			Utility.report.setPartnerId(ParterEnum.getCurrentParter()
					.getParterId());
			Utility.report.setVersion(Utility.getVerName(instance));
			Utility.report.setProductId(11);

			ApiClient.getInstance().doReportStart();

		} catch (Exception e) {

		}

		// 初始化分享SDK
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		// Vitamio.initialize runs off the main thread; its result is not used.
		new AsyncTask<Object, Object, Boolean>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Object... params) {

				boolean result = Vitamio.initialize(
						instance,
						getResources().getIdentifier("libarm", "raw",
								getPackageName()));
				return result;
			}

			protected void onPostExecute(Boolean inited) {
			}

		}.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void doLoginAction() {
		// Usernames starting with 游客 are guests: no login request is sent, and the flow goes
		// straight to the timed move.
		if (!Utility.user.getUsername().startsWith("游客")) {
			welcomeTextView.setText("登录中...");
			// IS_LOGIN is set before the reply arrives; the handler clears it only on code 1001 or
			// bad credentials.
			Utility.IS_LOGIN = true;
			doGetData();
		} else {
			Utility.IS_LOGIN = false;
			setTimer();
		}
	}

	private void doGetData() {
		// Kind "51" logs in with username and password; any other kind logs in through SNS, using
		// the username as the uid.
		if (!Utility.user.getUserKind().equals("51")) {
			String snsKind = Utility.user.getUserKind();
			String _uid = Utility.user.getUsername();
			String _nick = Utility.user.getNickname();
			String _snsUrl = Utility.user.getAvarter();
			ApiClient.getInstance().doSnsLoginAction(apiHandler, snsKind, _uid, _nick, _snsUrl);
		} else {
			ApiClient.getInstance().doLoginAction(apiHandler, Utility.user.getUsername(), Utility.user.getPassword());
		}
	}

	/**
	 * The task runs on the Timer's thread. startActivity is called from there, and the finish is
	 * posted to the main thread through h.
	 */
	private void setTimer() {
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, HomeNewActivity.class);
				startActivity(intent);
				h.postDelayed(colseCurrentActivity, 450);
			}
		};
		mTimer.schedule(task, 500);
	}

	@Override
	public void onDestroy() {
		// Cancels pending timer tasks when the activity is destroyed.
		if (wifiTimer != null) {
			wifiTimer.cancel();
		}
		
		if(mTimer!=null){
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private class WifiTask extends TimerTask {
		public void run() {
			// Runs on the timer thread, so doLoginAction, which updates views, is posted through
			// h.
			if(Utility.getNetWorkStatus(instance)){
				h.post(new Runnable() {
					public void run() {
						doLoginAction();
					}
				});
				Utility.netWorkOk = true;
				// Stops further polling once the network is up. Login is posted to the main
				// thread.
				wifiTimer.cancel();
			}else{
				Utility.netWorkOk = false;
			}
		}
	}
}
