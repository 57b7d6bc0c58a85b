/*
 * Handles broadcasts from the push SDK. For a pass-through message it acknowledges receipt to the
 * push service, parses the payload as JSON, and, for command 1, looks up the room by id through
 * the API client, then posts a notification that opens that room. Other actions are ignored.
 */
package com.telvivex.androidmeinvzbj.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telvivex.androidmeinvzbj.R;
import com.telvivex.androidmeinvzbj.RoomActivity;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {
		// This action carries the pass-through payload together with the task and message ids used
		// for the acknowledgement.
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Decodes with the platform default charset, which is UTF-8 on Android.
				String data = new String(payload);

				try {
					JSONObject json = new JSONObject(data);
					showNotification(context, json);
				} catch (Exception e) {
					Log.d("GetuiSdkDemo tuisong", "推送数据异常!" + data);
				}

				Log.d("GetuiSdkDemo", "Got Payload:" + data);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");
			break;

		default:
			break;
		}
	}

	private void showNotification(Context context, JSONObject json) {
		try {
			// Messages missing any of cmd, title or content are dropped silently, and only cmd 1
			// acts, so {"cmd":1,"title":"t","content":"c","roomId":7} leads to a lookup of room 7.
			if (!json.has("cmd") || !json.has("title") || !json.has("content")) {
				return;
			}
			int cmd = json.getInt("cmd");
			switch (cmd) {
			case 1:
				//进入直播房间
				doInRoomById(context, json);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	private void doInRoomById(final Context context, JSONObject json) {
		try {
			// roomId is not checked by the caller; if it is absent or not an integer, getInt
			// throws, the stack trace is printed, and no request is made.
			final int roomId = json.getInt("roomId");
			final String title = json.getString("title");
			final String content = json.getString("content");

			//启动直播房间
			Map<String, String> params = new HashMap<String, String>();
			params.put("roomId", String.valueOf(roomId));
			// The search is asynchronous: onSuccess runs later and uses the captured final title
			// and content. Only the first parsed room is used, and an empty or null list posts
			// nothing.
			ApiClient.getInstance().searchRoomList(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
					if (roomList != null && roomList.size() > 0) {
						Room room = roomList.get(0);
						NotificationManager mManager;
						mManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
						int icon = R.drawable.ic_launcher;         // 通知图标
						Notification mNotification = new Notification();
						mNotification.icon = icon;
						mNotification.tickerText = content;
						mNotification.defaults |= Notification.DEFAULT_SOUND;
						// Assigning rather than OR-ing replaces any existing flags;
						// FLAG_AUTO_CANCEL removes the notification once it is tapped.
						mNotification.flags = Notification.FLAG_AUTO_CANCEL;
						mNotification.when = System.currentTimeMillis();
						Intent i = new Intent(context, RoomActivity.class);
						i.putExtra("room", room);
						i.putExtra("roomId", room.getRoomid());
						// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending
						// intent for this activity, so only the newest room's extras take effect.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 
								PendingIntent.FLAG_CANCEL_CURRENT);
						mNotification.setLatestEventInfo(context, title, content, pendingIntent);
						// The fixed id 0 makes each new push replace the previous notification
						// instead of stacking.
						mManager.notify(0, mNotification);
					}
				}
			}, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
