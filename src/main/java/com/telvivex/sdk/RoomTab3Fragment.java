/*
 * Shows the room's user list: a list with a count footer, filled by a handler that the host
 * activity calls. On first creation the fragment reads the manager id and room flag from its
 * arguments. It then builds the list, footer, adapter and tap handling, and registers the handler
 * with the activity through MoreTabClick. Later onCreateView calls return that same list view
 * without rebuilding anything.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.RoomUserList2Adapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.handler.RoomUserListHandler;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.sockets.SocketsServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class RoomTab3Fragment extends Fragment {

	private ListView mainListView;
	private int roomFlag;
	private int hostId;
	private RoomUserList2Adapter mListViewAdapter;
	/**
	 * Last count passed to refresh and shown in the footer text; it is 0 until the first refresh.
	 */
	private int youkeCount = 0;
	private RelativeLayout footerView;
	private TextView guestNumView;

	/**
	 * Stores the room's Mngerid and room flag under the keys that onCreateView reads back with
	 * getInt.
	 */
	public static RoomTab3Fragment newInstance(Room room) {
		RoomTab3Fragment fragment = new RoomTab3Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("hostId", room.getMngerid());
		bundle.putInt("roomFlag", room.getRoomflag());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list view is kept across view recreations, so it is detached from its old parent
		// before being returned, because a view that has a parent cannot be added to another
		// container. Everything in the else branch runs only once per fragment instance.
		if (mainListView != null) {
			ViewGroup parent = (ViewGroup) mainListView.getParent();
			if (parent != null) {
				parent.removeView(mainListView);
			}
		} else {
			roomFlag = (int) getArguments().getInt("roomFlag");
			hostId = getArguments().getInt("hostId");

			mainListView = (ListView) inflater.inflate(
					R.layout.xiu2_fragment_room_tab3, container, false);
			// Pauses image loading during touch scrolling and during flings, since both flags are
			// true. The empty onScroll only drops per-scroll callbacks; pausing is driven by
			// scroll-state changes.
			mainListView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true) {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

			});

			// Runs before setAdapter because older platform versions reject a footer that is added
			// after the adapter is set.
			initGuestView();

			mListViewAdapter = new RoomUserList2Adapter(getActivity());
			mListViewAdapter.setRoomUserId(hostId);
			mListViewAdapter.setRoomFlag(roomFlag);
			mainListView.setAdapter(mListViewAdapter);
			mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The footer row reports id -1 through the list's wrapping adapter, so taps on
					// it are ignored. Tapping a new row stores its id as the expanded row and
					// redraws the list. Tapping the stored row again resets the stored id to -1
					// and flips that row's action bar and arrow in place. For example, tapping id
					// 3 twice stores 3, then -1, with the bar toggled directly.
					if (id != -1) {
						int showBarPos = (int) id;
						if (mListViewAdapter.getShowBarPos() != showBarPos) {
							// 点击其他
							mListViewAdapter.setShowBarPostion(showBarPos);
							mListViewAdapter.notifyDataSetChanged();
						} else {
							mListViewAdapter.setShowBarPostion(-1);
							LinearLayout item = (LinearLayout) v;
							LinearLayout actionBar = (LinearLayout) item
									.findViewById(R.id.action_bar);
							ImageView arrowImg = (ImageView) item
									.findViewById(R.id.item_arrow);
							if (actionBar.getVisibility() == View.GONE) {
								actionBar.setVisibility(View.VISIBLE);
								arrowImg.setImageResource(R.drawable.xiu_arrow_up);
							} else {
								actionBar.setVisibility(View.GONE);
								arrowImg.setImageResource(R.drawable.xiu_arrow_down1);
							}
						}
					}

				}
			});

			// When the activity calls refresh with a count, the adapter takes the current user
			// array from the SocketsServer singleton plus that count, and the footer text is
			// rewritten from the same count.
			RoomUserListHandler chatHandler = new RoomUserListHandler() {
				@Override
				public void refresh(int youkeCnt) {
					mListViewAdapter.setM_arrUserInfo(SocketsServer.getInstance()
							.getM_arrUserInfo(), youkeCnt);
					mListViewAdapter.notifyDataSetChanged();
					youkeCount = youkeCnt;
					guestNumView.setText(String.valueOf(youkeCount) + "个游客");
				}

				@Override
				public void inNewRoom(int hostId, int roomFlag) {
					mListViewAdapter.setRoomUserId(hostId);
					mListViewAdapter.setRoomFlag(roomFlag);
				}

				@Override
				public void refreshUserChangeList() {
					mListViewAdapter.refreshUserChangeList();
				}
			};
			// Throws ClassCastException if the host activity does not implement MoreTabClick.
			MoreTabClick baseAct = (MoreTabClick) getActivity();
			baseAct.setUserListHandler(chatHandler);
		}
		return mainListView;
	}

	private void initGuestView() {

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		footerView = (RelativeLayout) layoutInflater.inflate(
				R.layout.xiu_item_room_guest, null);
		guestNumView = (TextView) footerView.findViewById(R.id.guest_num);
		guestNumView.setText(String.valueOf(youkeCount) + "个游客");
		// 进行初始化footerView
		mainListView.addFooterView(footerView);
	}
}
