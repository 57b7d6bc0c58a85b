/*
 * Holds an active event's flag, name, two picture URLs and a creation time, filled from JSON plus
 * a caller-given time, or by setters. The JSON keys are lower-case words without underscores,
 * unlike the names in the field comments.
 */
package com.telvivex.sdk.dal;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class ActiveEvent implements Serializable {
	private static final long serialVersionUID = -8167433974412365405L;
	
	/** event_flag */
	private int eventFlag;
	/** event_name */
	private String eventName;
	/** logo_pic */
	private String logoPic;
	/** enter_room_pic */
	private String enterRoomPic;
	/** createdtime */
	private String createdtime;

	public ActiveEvent() {

	}

	
	public ActiveEvent(JSONObject json, String time) {
		try {
			
			// Any failing read is caught and logged at verbose level; because createdtime is
			// assigned last, a failure here leaves it null even though a time was passed in.
			this.eventFlag = json.getInt("eventflag");
			this.eventName = json.getString("eventname");
			this.logoPic = json.getString("logopic");
			this.enterRoomPic = json.getString("enterroompic");

			this.createdtime = time;
		} catch (Exception e) {
			Log.v("ActiveEvent error", e.toString());
		}
	}
	public int getEventFlag() {
		return eventFlag;
	}

	public void setEventFlag(int eventFlag) {
		this.eventFlag = eventFlag;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getLogoPic() {
		return logoPic;
	}

	public void setLogoPic(String logoPic) {
		this.logoPic = logoPic;
	}

	public String getEnterRoomPic() {
		return enterRoomPic;
	}

	public void setEnterRoomPic(String enterRoomPic) {
		this.enterRoomPic = enterRoomPic;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}
}
