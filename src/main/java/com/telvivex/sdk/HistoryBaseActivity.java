package com.telvivex.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.adapter.RoomHistoryAdapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.sqllite.RoomTableManager;

/**
 * "观看历史": the rooms entered lately, newest first, from the local room table (as
 * SearchBaseActivity shows them before a search). Tapping a row calls goRoomAction, which the
 * app's subclass fills in.
 */
public class HistoryBaseActivity extends TelvivexBaseActivity {

	/**
	 * Set in onCreate before the adapter is built, and handed to RoomHistoryAdapter.
	 */
	protected HistoryBaseActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_history);
		ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.home_tag_title)).setText("观看历史");
		ListView listView = (ListView) findViewById(R.id.roomList);
		// With no history rows, empty_text shows in place of the list.
		listView.setEmptyView(findViewById(R.id.empty_text));
		RoomTableManager roomDb = RoomTableManager.getInstance(getApplicationContext());
		// The table is read once here, so rooms entered while this screen stays open show only
		// after it is reopened.
		listView.setAdapter(new RoomHistoryAdapter(instance, roomDb.getHistoryRoomByTime()));
	}

	/**
	 * Empty here; subclasses open the chosen room.
	 */
	public void goRoomAction(Room room) {
	}
}
