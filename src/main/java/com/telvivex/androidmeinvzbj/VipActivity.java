/*
 * Hosts a SmallFragment, created with argument 1, in the vip_frame container under a nav bar. It
 * also overrides the base class's clickBuyBtn and goToPayActivity. A buy request passes through
 * clickBuyBtn: a logged-out user gets a login prompt, and a logged-in user gets a confirmation
 * dialog. The dialog's positive button calls doBuyCarAction, which posts the user id, sign and car
 * id and shows the result as a toast.
 */
package com.telvivex.androidmeinvzbj;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.SmallBaseActivity;
import com.telvivex.sdk.SmallFragment;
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

public class VipActivity extends SmallBaseActivity {

	private VipActivity instance;


	private LinearLayout navBar;
	private ImageButton leftBtn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.instance = this;

		setContentView(R.layout.xiu2_activity_vip);

		navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
		TextView title_tv = (TextView) navBar.findViewById(R.id.home_tag_title);
		title_tv.setText(R.string.my_vip);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		SmallFragment fragment = SmallFragment.newInstance(1);
		FrameLayout vipFrameLayout = (FrameLayout) findViewById(R.id.vip_frame);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// replace removes any fragment already in vip_frame, such as one restored after
		// recreation, so only this one is shown.
		transaction.replace(R.id.vip_frame, fragment);
		transaction.commit();

	}
	
	/**
	 * Despite its name, this is the purchase confirmation. Its positive button buys the given car,
	 * and its negative button is given no listener.
	 */
	public void showLoginAlertDialog(final Car car,String title, String msg, String btnLabel) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btnLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						doBuyCarAction(String.valueOf(car.getCarID()));

						dialog.dismiss();

					}
				});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	@Override
	public void clickBuyBtn(final Car car) {
		// Utility.IS_LOGIN is global state, set for example by WelcomeActivity.doLoginAction.
		if (!Utility.IS_LOGIN) {
			TelvivexUtil.showLoginAlertDialog(instance,
					"请先登录", "请先登录", "确定");
		} else {
			showLoginAlertDialog(car,
					"确定购买该汽车?", "确定购买该汽车?", "确定");
		}
	}
	
	/**
	 * Reads the sign and user id from Utility.user, so it is reached only after the login check in
	 * clickBuyBtn.
	 */
	private void doBuyCarAction(String carId){
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("carId", carId);
		pas.put("usersign",Utility.user.getSign());
		
		ApiClient.getInstance().doBuyCarAction(new ApiHandler() {
			
			@Override
			public void onSuccess(String content) {
				ReturnMessage rm = ApiData.getInstance().doBuyCarAction(content);
				// Return code 0 means the purchase succeeded; any other code shows the server's
				// message instead.
				if(rm.getReturnCode() == 0){
					Utility.showToast(instance, "购买成功!");
				}else{
					Utility.showToast(instance, rm.getMessage());
				}
			}

		}, pas);
	}

	@Override
	public void goToPayActivity() {
		Intent intent = new Intent();
		intent.setClass(instance, PayActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}

}
