/*
 * Builds the honour list once per fragment instance and hands back the same view on later
 * onCreateView calls. Loading runs in doGetHonorList: it shows the spinner, queries by hostId, and
 * on success replaces every row. The hosting activity must implement MoreTabClick, since it is
 * cast to that type to register the refresh handler.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.dal.UserHonor;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.handler.RoomTab2Handler;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The room's "荣耀" tab: the host's honours from /user/honor, one row per record (start date,
 * days, gifts). The room calls the registered RoomTab2Handler when it changes to another room, and
 * the list reloads for the new host.
 */
public class RoomTab2Fragment extends Fragment {
	/**
	 * Kept after the first creation so the list, the adapter and the registered handler survive
	 * the pager destroying and recreating the view.
	 */
	private RelativeLayout mainLayout;
	private ArrayAdapter<String> adapter;
	private int hostId;

	public static Fragment newInstance(int mngerId, int roomId) {
		RoomTab2Fragment fragment = new RoomTab2Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("hostId", mngerId);
		bundle.putInt("roomId", roomId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent; detaching it from the old container first avoids the
		// IllegalStateException that adding it again would raise.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
			return mainLayout;
		}
		// roomId is also stored in the arguments, but only hostId is read here.
		hostId = getArguments().getInt("hostId");
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_rank_fans, container, false);
		ListView listView = (ListView) mainLayout.findViewById(R.id.rankList);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		((MoreTabClick) getActivity()).setRoomTab2Handler(new RoomTab2Handler() {
			@Override
			public void refresh(int newRoomid, int newHostId) {
				// hostId is switched before the reload so the request asks for the new host; the
				// new room id is not kept.
				hostId = newHostId;
				doGetHonorList();
			}
		});
		doGetHonorList();
		return mainLayout;
	}

	private void doGetHonorList() {
		mainLayout.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(hostId));
		ApiClient.getInstance().getUserHonorList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<UserHonor> honors = ApiData.getInstance().doParseUserHonorList(response);
				// Clearing first makes each load replace the rows rather than append to them, for
				// example after a room change.
				adapter.clear();
				for (UserHonor honor : honors) {
					// begTime is used as epoch milliseconds by Date; a record with 5 days and 12
					// gifts reads "<date> 起 5天，收到礼物12个".
					adapter.add(DateUtil.formatToYYYYMMDD(new Date(honor.getBegTime())) + " 起 "
							+ honor.getDays() + "天，收到礼物" + honor.getGiftNum() + "个");
				}
				// A successful but empty reply still leaves one placeholder row instead of a blank
				// list.
				if (honors.isEmpty()) {
					adapter.add("暂无荣耀");
				}
				mainLayout.findViewById(R.id.loading_view).setVisibility(View.GONE);
			}
		}, params);
	}
}
