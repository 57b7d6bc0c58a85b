/*
 * Shows the list of system emoticons. onCreate binds the nav bar and sets up an adapter over an
 * empty list, then iniEmoData asks the server for the first page of twenty entries. A reply
 * replaces the list and refreshes the adapter; a failure shows a toast. Either way the loading
 * view is hidden. Only page one is ever requested.
 */
package com.telvivex.androidim;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.androidim.adapter.EmoListAdapter;
import com.telvivex.androidim.data.ApiImData;
import com.telvivex.androidim.sqllite.Emo;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.data.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统表情列表界面
 * 
 */
public class EmoListActivity extends ImBaseActivity {

	/**
	 * Holds this activity so the anonymous listeners and the handler can pass it as a Context.
	 */
	private EmoListActivity instance;
	private EmoListAdapter adapter;
	private LinearLayout loadingView;

	private LinearLayout navBar;
	private ImageButton leftBtn;
	private ListView messListView;

	private List<Emo> emoList = new ArrayList<Emo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.im_activity_emo_list);

		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.im_emo);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadingView = (LinearLayout) findViewById(R.id.loading_view);
		messListView = (ListView) findViewById(R.id.systemMessList);
		adapter = new EmoListAdapter(instance, emoList);
		messListView.setAdapter(adapter);

		iniEmoData();
	}

	private void iniEmoData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "1");
		params.put("pageSize", "20");
		ApiClient.getInstance().getEmoList(new ApiHandler() { // held until the reply comes
			@Override
			public void onFailure(Throwable throwable, String content) {
				Utility.closeProgressDialog();
				// A failure only hides the loading view and shows a toast; the list stays empty
				// and nothing retries the request.
				Utility.showToast(instance, "\u8bf7\u6c42\u5f02\u5e38");
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String content) {
				loadingView.setVisibility(View.GONE);
				// Assigning the field does not change the list the adapter was built with, so
				// setEmoList hands the new list over before notifyDataSetChanged.
				emoList = ApiImData.getInstance().getEmoList(content);
				adapter.setEmoList(emoList);
				adapter.notifyDataSetChanged();
			}
		}, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
