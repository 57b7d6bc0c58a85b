/*
 * Runs the shop screen with two tabs. Each tab click creates a fresh fragment, puts it in
 * small_frame in place of the current one and marks that tab selected. clickBuyBtn and
 * goToPayActivity override SmallBaseActivity. clickBuyBtn checks login, then asks for
 * confirmation, then doBuyCarAction posts the purchase; goToPayActivity opens PayActivity. A
 * successful purchase sends com.telvivex.refreshUserInfo.
 */
package com.telvivex.androidmeinvzbj;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.SmallBaseActivity;
import com.telvivex.sdk.SmallFragmentNew;
import com.telvivex.sdk.SmallVipFragment;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城: the cars for sale (bought with points through /car/buy) and the VIP amounts, which lead
 * to the pay screen.
 */
public class SmallActivity extends SmallBaseActivity {

	private SmallActivity instance;
	private View tab1;
	private View tab2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_small);

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("商城");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		tab1 = findViewById(R.id.small_tab1);
		tab2 = findViewById(R.id.small_tab2);
		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new fragment is created on every click, so tapping the tab that is already
				// shown rebuilds its content.
				showFragment(new SmallFragmentNew(), tab1);
			}
		});
		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(new SmallVipFragment(), tab2);
			}
		});
		// The car tab is shown first when the screen opens.
		showFragment(new SmallFragmentNew(), tab1);
	}

	private void showFragment(Fragment fragment, View tab) {
		// Identity comparison: only the view that was passed in is marked selected, and the other
		// is cleared.
		tab1.setSelected(tab == tab1);
		tab2.setSelected(tab == tab2);
		getSupportFragmentManager().beginTransaction().replace(R.id.small_frame, fragment).commit();
	}

	@Override
	public void clickBuyBtn(final Car car) {
		// Without a login, only the login dialog appears and no confirmation is shown.
		if (!Utility.IS_LOGIN) {
			TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
			return;
		}
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle("确定购买该汽车?");
		builder.setMessage("确定购买该汽车?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the request is sent; the purchase goes ahead only
				// after this confirmation.
				dialog.dismiss();
				doBuyCarAction(car);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void doBuyCarAction(Car car) {
		Map<String, String> pas = new HashMap<String, String>();
		// Utility.user must hold the logged-in user, because its id and sign are sent with the car
		// id.
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("carId", String.valueOf(car.getCarID()));
		pas.put("usersign", Utility.user.getSign());
		ApiClient.getInstance().doBuyCarAction(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				ReturnMessage rm = ApiData.getInstance().doBuyCarAction(content);
				// Return code 0 means success; any other code shows the server's message instead.
				if (rm.getReturnCode() == 0) {
					Utility.showToast(instance, "购买成功!");
					// The same broadcast action PassWordActivity sends after a password change.
					instance.sendBroadcast(new Intent("com.telvivex.refreshUserInfo"));
				} else {
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, pas);
	}

	@Override
	public void goToPayActivity() {
		// Opens PayActivity with no extras.
		Intent intent = new Intent(instance, PayActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}
}
