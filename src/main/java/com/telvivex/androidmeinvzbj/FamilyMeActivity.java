/*
 * Lists the families the current user belongs to, with an empty-state message. The list is fetched
 * in onResume, so it reloads each time the screen returns, for example after leaving a family in
 * FamilyDetailActivity. Tapping a row opens FamilyDetailActivity with that family as the
 * "FamilyInfo" extra.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.FamilyMeListAdapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的家族: the families the user belongs to; a tap opens the family.
 */
public class FamilyMeActivity extends TelvivexBaseActivity {

	/**
	 * Stands for this activity inside the anonymous listeners and callbacks below.
	 */
	private FamilyMeActivity instance;
	private FamilyMeListAdapter mAdapter;
	private TextView emptyTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_app_list);

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("我的家族");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		emptyTips = (TextView) findViewById(R.id.empty_tips);
		emptyTips.setText("您还没有加入家族");
		// Created empty; each onResume fetch supplies the data.
		mAdapter = new FamilyMeListAdapter(instance);
		ListView listView = (ListView) findViewById(R.id.app_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(instance, FamilyDetailActivity.class);
				// position indexes the adapter's own list, the same one the list view draws.
				intent.putExtra("FamilyInfo", mAdapter.getFamilyInfoList().get(position));
				IntentUtils.startPreviewActivity(instance, intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Map<String, String> params = new HashMap<String, String>();
		// Utility.user is read without a login check, so this screen expects a signed-in user.
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getFamilyMeList(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				List<FamilyInfo> familyList = ApiData.getInstance().doParseFamilyMeList(content);
				mAdapter.setFamilyInfoList(familyList);
				mAdapter.notifyDataSetChanged();
				// The empty text shows only when the reply has no families: 0 entries shows it, 2
				// entries hide it.
				emptyTips.setVisibility(familyList.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}, params);
	}
}
