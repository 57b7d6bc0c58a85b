/*
 * Shows the user's gift package in a grid. The adapter starts on the list cached in
 * Utility.packageBoList, so the grid fills at once. A package request for the current user's id
 * then replaces both that cache and the adapter's list when it answers. The progress dialog opened
 * before the request is closed in onSuccess. The empty tip is set from the size of the parsed
 * response.
 */
package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.PackageGridViewAdapter;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的背包: the gifts the user holds, read again from the server into Utility.packageBoList.
 */
public class MyPackagesActivity extends TelvivexBaseActivity {

	private MyPackagesActivity instance;
	private PackageGridViewAdapter mAdapter;
	private TextView emptyTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_app_grid);

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("我的背包");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		emptyTips = (TextView) findViewById(R.id.empty_tips);
		emptyTips.setText("背包里还没有礼物");
		mAdapter = new PackageGridViewAdapter(instance);
		// The cached list is shown first, so a repeat visit shows the previous contents while the
		// request is pending.
		mAdapter.setPackageBoList(Utility.packageBoList);
		((GridView) findViewById(R.id.app_grid)).setAdapter(mAdapter);

		Map<String, String> params = new HashMap<String, String>();
		// Utility.user must already hold a user, since its id is read here.
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		ApiClient.getInstance().doPackageGetAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				List<PackageBo> packageBoList = ApiData.getInstance().doParsePackageBoList(response);
				// Writing the result back to the shared static means the next visit starts from
				// this list.
				Utility.packageBoList = packageBoList;
				mAdapter.setPackageBoList(packageBoList);
				mAdapter.notifyDataSetChanged();
				// Until a response is handled, the tip keeps whatever visibility the layout gives
				// it.
				emptyTips.setVisibility(packageBoList.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}, params);
	}
}
