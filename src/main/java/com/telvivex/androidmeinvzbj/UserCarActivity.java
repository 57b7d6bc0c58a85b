/*
 * Lists the signed-in user's cars and acts on the taps the adapter reports through
 * CarInterface.setCarAction. The list is fetched on every onResume and again after each successful
 * action, so the adapter follows the server's current list. An empty list shows a tip that opens
 * SmallActivity. A car with effectDay zero or more becomes the car in use and is stored in
 * Utility.user and the user preferences. A negative effectDay first asks for confirmation, then
 * renews the car for one month.
 */
package com.telvivex.androidmeinvzbj;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.UserCardCarListAdapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.intent.CarInterface;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的座驾: a tap on a car that is still valid makes it the car in use; an expired one is renewed
 * for a month with points after a confirmation.
 */
public class UserCarActivity extends TelvivexBaseActivity implements CarInterface {

	/**
	 * Held so the listeners and callbacks can reach the activity.
	 */
	private UserCarActivity instance;
	private UserCardCarListAdapter mAdapter;
	/**
	 * The empty-list tip, which is also the way into SmallActivity.
	 */
	private TextView emptyTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_app_list);

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("我的座驾");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		emptyTips = (TextView) findViewById(R.id.empty_tips);
		emptyTips.setText("您目前还没有自己的座驾，去买车点击我!");
		emptyTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, SmallActivity.class);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		});
		// Starts with an empty list, so the ListView has an adapter before the first fetch in
		// onResume returns.
		mAdapter = new UserCardCarListAdapter(instance, new ArrayList<Car>());
		((ListView) findViewById(R.id.app_list)).setAdapter(mAdapter);
	}

	/**
	 * Fetching here, not in onCreate, also refreshes the list on coming back from the purchase
	 * screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		doGetUserCar();
	}

	private void doGetUserCar() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getUserCarList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<Car> carList = ApiData.getInstance().getUserCarList(response);
				mAdapter.setCarList(carList);
				mAdapter.notifyDataSetChanged();
				// An empty result shows the buy tip, and any car hides it again.
				emptyTips.setVisibility(carList.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}, params);
	}

	@Override
	public void setCarAction(final Car car, int effectDay) {
		// Zero still counts as valid: a car on its last day (0) is set directly, while one at -3
		// goes to the renew dialog.
		if (effectDay >= 0) {
			doSetCarAction(car);
			return;
		}
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle("确定维护该汽车?");
		builder.setMessage("确定维护该汽车?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doCareCarAction(car);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void doSetCarAction(final Car car) {
		ApiClient.getInstance().doSetCarAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(response);
				if (rm.getReturnCode() == 0) {
					Utility.showToast(instance, "设置成功!");
					// Both the in-memory user and the kept user info get the new car, so the
					// choice lasts beyond this screen.
					Utility.user.setCarInfo(car);
					TelvivexUserKeeper.updateCarInfo(instance, car);
					// Reloads the list so it shows the car now in use.
					doGetUserCar();
				} else {
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, String.valueOf(car.getCarID()));
	}

	private void doCareCarAction(Car car) {
		// The renewal request names the user, the car, its item, a fixed term of one month and the
		// user's sign.
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("carId", String.valueOf(car.getCarID()));
		pas.put("itemId", String.valueOf(car.getItemID()));
		pas.put("monthNum", "1");
		pas.put("usersign", Utility.user.getSign());
		ApiClient.getInstance().doCareCarAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// The renewal answer is read with the purchase parser, and return code 0 means
				// success.
				ReturnMessage rm = ApiData.getInstance().doBuyCarAction(response);
				if (rm.getReturnCode() == 0) {
					Utility.showToast(instance, "维护成功!");
					// Tells the screens that listen for refreshUserInfo to reload the user's info
					// after the renewal.
					instance.sendBroadcast(new Intent("com.telvivex.refreshUserInfo"));
					doGetUserCar();
				} else {
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, pas);
	}
}
