/*
 * Searches shares by keyword as the user types. The list starts with the shares kept in
 * ShareBoListKeeper. Every change to non-blank text sends a search, and each answer replaces the
 * adapter's list. A tap opens ShareDetailActivity with the tapped share. The clear button only
 * empties the box, which hides the button again through the same watcher, and the list keeps the
 * last result shown.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.HomeShareView2Adapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.ShareBoListKeeper;

import java.util.HashMap;
import java.util.Map;

/**
 * Share search on the room search layout: until a search answers, the list shows the shares last
 * watched; a tap opens the share.
 */
public class ShareSearchActivity extends TelvivexBaseActivity {

	private ShareSearchActivity instance;
	private HomeShareView2Adapter mListAdapter;
	private EditText editText;
	private ImageButton closeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_search);

		findViewById(R.id.nav_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView mListView = (ListView) findViewById(R.id.roomList);
		mListAdapter = new HomeShareView2Adapter(instance);
		// Shares watched earlier fill the list until a search answers.
		mListAdapter.setShareBoList(ShareBoListKeeper.getShareBoList(instance));
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(instance, ShareDetailActivity.class);
				// The position indexes the adapter's current list, so after a search a tap opens a
				// search result, not a history entry.
				intent.putExtra("shareBo", mListAdapter.getShareBoList().get(position));
				IntentUtils.startPreviewActivity(instance, intent);
			}
		});

		closeButton = (ImageButton) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// editText is assigned just below, but before any click can arrive, so this
				// reference is set by then.
				editText.setText("");
			}
		});
		editText = (EditText) findViewById(R.id.search_editText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change to non-blank text sends its own request: typing "abc" sends searches
				// for "a", "ab" and "abc", and each answer replaces the list as it is handled.
				String text = s.toString().trim();
				if (text.length() > 0) {
					closeButton.setVisibility(View.VISIBLE);
					doSearchAction(text);
				} else {
					// Blank text sends no search and leaves the list as it was.
					closeButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void doSearchAction(String shareKey) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareKey", shareKey);
		ApiClient.getInstance().doShareSearchAction(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				// The parsed result replaces the adapter's list, so later taps index into it.
				mListAdapter.setShareBoList(ApiData.getInstance().doParseUserBoList(content));
				mListAdapter.notifyDataSetChanged();
			}
		}, params);
	}
}
