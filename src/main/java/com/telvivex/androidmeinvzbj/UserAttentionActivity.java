/*
 * Opens the room of a host picked from the follow list. A row that already carries the room
 * details starts the room screen at once. Any other row first fetches the room by its id and then
 * opens the first match.
 */
package com.telvivex.androidmeinvzbj;

import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.UserAttentionBaseActivity;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAttentionActivity extends UserAttentionBaseActivity {

	/**
	 * A followed host's row holds only the room id (hasDetail 1), so the room is looked up first.
	 */
	@Override
	public void goUserRoomAction(Room room) {
		// With hasDetail 0 the row is passed straight on, and no request is made.
		if (room.getHasDetail() == 0) {
			TelvivexUtil.startRoomActivity(instance, room);
			return;
		}
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(room.getRoomid()));
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
				// A null or empty result means no room has that id. Only the first match is
				// opened.
				if (roomList != null && roomList.size() > 0) {
					TelvivexUtil.startRoomActivity(instance, roomList.get(0));
				} else {
					Utility.showToast(instance, "未找到对应的房间!");
				}
			}
		}, params);
	}
}
