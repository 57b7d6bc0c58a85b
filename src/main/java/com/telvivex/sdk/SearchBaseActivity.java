/*
 * Provides a room search screen. It first lists room history from the local RoomTableManager, then
 * replaces that list with server results as the user types. Each non-blank edit sends a
 * searchRoomAllList request, and the success callback parses the response and swaps both the field
 * and the adapter's list. Tapping a row hides the keyboard and passes that room to goRoomAction,
 * which does nothing in this class.
 */
package com.telvivex.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telvivex.sdk.adapter.RoomSearchAdapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sqllite.RoomTableManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchBaseActivity extends TelvivexBaseActivity {

	private ListView mListView;

	private List<Room> roomList = new ArrayList<Room>();

	private RoomSearchAdapter roomSearchAdapter;

	private ImageButton leftBtn;

	private EditText editText;

	private ImageButton closeButton;

	protected SearchBaseActivity instance;
	
	
	/**
	 * Passed to RoomSearchAdapter when it is created; the value is 0 unless a subclass overrides
	 * this method.
	 */
	public int getKind(){
		return 0;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_search);
		mListView = (ListView) findViewById(R.id.roomList);
		leftBtn = (ImageButton) findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editText = (EditText) findViewById(R.id.search_editText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is trimmed, so input made only of spaces counts as empty: the clear
				// button is hidden and no request is sent.
				String text = s.toString().trim();
				if (text != null && !text.equals("")) {
					closeButton.setVisibility(View.VISIBLE);
					doGetDataTask(text);
				} else {
					closeButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		RoomTableManager roomDb = RoomTableManager.getInstance(instance.getApplicationContext());
		roomList = roomDb.getHistoryRoom();
		roomSearchAdapter = new RoomSearchAdapter(instance, roomList, getKind());
		mListView.setAdapter(roomSearchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// The keyboard is hidden only when a view has focus, since the window token is
				// taken from that focused view.
				if (getCurrentFocus() != null) {
					InputMethodManager im = (InputMethodManager) instance
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				goRoomAction(roomList.get(position));
			}
		});

		closeButton = (ImageButton) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged with an empty string, which hides this
				// button and sends no request.
				editText.setText("");
			}
		});
	}

	private void doGetDataTask(String roomKey) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomKey", roomKey);
		ApiClient.getInstance().searchRoomAllList(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				// The parsed list replaces roomList as well as the adapter's list, so later row
				// taps index into these results rather than the history.
				roomList = ApiData.getInstance().doParseRoomList(content);
				roomSearchAdapter.setRoomList(roomList);
				roomSearchAdapter.notifyDataSetChanged();
			}
		}, params);
	}

	/**
	 * Receives the tapped room; it is empty here, so a subclass must override it for a tap to do
	 * anything.
	 */
	public void goRoomAction(Room room) {
	}
}
