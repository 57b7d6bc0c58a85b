/*
 * Static helpers for three app tasks: a login prompt that opens the login screen when confirmed, a
 * blocking form POST that asks a payment server for an order number, and routing a room to one of
 * two room screens by its partner id. The methods share no state; each takes everything it needs
 * as arguments. getUnionJiaOrder does network I/O on the calling thread, so callers should run it
 * off the UI thread.
 */
package com.telvivex.androidmeinvzbj.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvivex.androidmeinvzbj.Room51Activity;
import com.telvivex.androidmeinvzbj.RoomActivity;
import com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.views.MyAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TelvivexUtil {

	public static void showLoginAlertDialog(final Activity instance, String title, String text, String okBtnText) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle(title);
		builder.setMessage(text);

		builder.setPositiveButton(okBtnText, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//去登录界面
				Intent intent = new Intent();

				intent.setClass(instance, WXEntryActivity.class);

				IntentUtils.startPreviewActivity(instance, intent);

				dialog.dismiss();
			}

		});
		// A null listener means the Cancel button only closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 获取订单号
	 * @param userid 用户ID
	 * @param partnerID 渠道号
	 * @param chargemoney 充值金额
	 * @param roomId 房间ID
	 * @return 服务器返回内容，出错时为空字符串
	 */
	public static String getUnionJiaOrder(String userid, String partnerID, String chargemoney, String roomId) {
		URL u;
		HttpURLConnection con = null;
		String urlStr = System.getProperty("telvivex.newpay.url", "http://newpay.example") + "/wo/getorderid.aspx";
		//输出字符流
		OutputStreamWriter osw = null;
		//缓冲字符流
		BufferedReader br;
		// Stays empty unless the whole response is read, so every failure (bad URL, timeout, or an
		// HTTP error status that makes getInputStream throw) returns an empty string.
		String overStr = "";
		try {
			u = new URL(urlStr);

			con = (HttpURLConnection) u.openConnection();
			//设置请求方式与连接服务器超时时间
			con.setRequestMethod("POST");
			con.setConnectTimeout(10000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			//设置请求参数
			osw = new OutputStreamWriter(con.getOutputStream(), "UTF-8");

			// Builds a form body such as userid=12&parterid=55&chargemoney=10&roomid=7, with each
			// value URL-encoded.
			StringBuffer params = new StringBuffer();
			params.append("userid=");
			params.append(encodeParam(userid));
			params.append("&parterid=");
			params.append(encodeParam(partnerID));
			params.append("&chargemoney=");
			params.append(encodeParam(chargemoney));
			params.append("&roomid=");
			params.append(encodeParam(roomId));

			osw.write(params.toString());
			osw.flush();
			// Closing the writer completes the request body; getInputStream below then sends the
			// request and waits for the reply.
			osw.close();

			StringBuffer buffer = new StringBuffer();
			//读取返回内容
			br = new BufferedReader( //
					new InputStreamReader(con.getInputStream(), "UTF-8"));
			String temp;

			// 每次读一行
			while (true) {
				temp = br.readLine();
				if (temp == null) {
					break;
				} else {
					buffer.append(temp);
				}
			}
			overStr = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnecting in finally releases the connection on both success and failure.
			if (con != null) {
				//关闭连接
				con.disconnect();
			}
		}
		return overStr;
	}

	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// String.valueOf turns a null argument into the text "null", so a null id is sent as
		// userid=null instead of throwing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * 进入房间 / 判断渠道
	 */
	public static void startRoomActivity(Context context, Room room) {
		// Partner ids 55 and 0 get the USER_ROOM_IN_55 broadcast and RoomActivity; any other id,
		// such as 51, gets USER_ROOM_IN_51 and Room51Activity. In both branches the broadcast goes
		// out before the activity starts, and the Room and its id are passed as "room" and
		// "roomId".
		if (room.getParterid() == 55 || room.getParterid() == 0) {
			Intent roomIn = new Intent("com.telvivex.USER_ROOM_IN_55");
			context.sendBroadcast(roomIn);

			Intent i = new Intent(context, RoomActivity.class);
			i.putExtra("room", room);
			i.putExtra("roomId", room.getRoomid());

			IntentUtils.startPreviewActivity(context, i);
		}
		else {
			Intent roomIn = new Intent("com.telvivex.USER_ROOM_IN_51");
			context.sendBroadcast(roomIn);

			Intent i = new Intent(context, Room51Activity.class);
			i.putExtra("room", room);
			i.putExtra("roomId", room.getRoomid());
			IntentUtils.startPreviewActivity(context, i);
		}
	}
}
