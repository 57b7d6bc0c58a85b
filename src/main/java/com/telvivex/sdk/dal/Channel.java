/*
 * Holds a channel with its id, name, display order, level, parent id and icon URL, plus optional
 * child channels or rooms built from nested JSON. The one-argument JSON constructor builds
 * children recursively from childList and sorts them by showindex. The two-argument constructor
 * instead builds Room objects from roomList. Each catches JSONException and prints its stack
 * trace, so a bad key ends that object's parse, and childList and roomList stay null when their
 * key is absent.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel implements Serializable {
	private static final long serialVersionUID = 4467805861757816136L;
	private int chnlid;
	private String chnlname;
	private int showindex;
	private int chnllevel;
	private int Parentchnlid;
	private String iconUrl;
	private List<Channel> childList;
	private List<Room> roomList;

	/**
	 * Builds a channel with only an id and a name; every other field stays 0 or null.
	 */
	public Channel(int id, String name) {
		this.chnlid = id;
		this.chnlname = name;
	}

	public Channel(JSONObject json, int showindex) {
		try {
			this.chnlid = json.getInt("chnlid");
			this.chnlname = json.getString("chnlname");
			this.showindex = json.getInt("showindex");
			this.chnllevel = json.getInt("chnllevel");
			this.Parentchnlid = json.getInt("Parentchnlid");

			// This constructor reads neither childList nor chnllogo, so those stay null here.
			if (json.has("roomList")) {
				roomList = new ArrayList<Room>();
				JSONArray jsons = json.getJSONArray("roomList");

				for (int i = 0; i < jsons.length(); i++) {
					JSONObject _json = jsons.getJSONObject(i);

					Room room = new Room(_json);
					roomList.add(room);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public Channel(JSONObject json) {
		try {
			this.chnlid = json.getInt("chnlid");
			this.chnlname = json.getString("chnlname");
			this.showindex = json.getInt("showindex");
			this.chnllevel = json.getInt("chnllevel");
			this.Parentchnlid = json.getInt("Parentchnlid");
			if (json.has("childList")) {
				JSONArray jsons = json.getJSONArray("childList");
				childList = new ArrayList<Channel>();

				for (int i = 0; i < jsons.length(); i++) {
					JSONObject _json = jsons.getJSONObject(i);

					// A child that fails to parse is still added with partial fields, because its
					// own constructor catches the error. Only a non-object element throws here,
					// which stops the loop before the sort.
					Channel child = new Channel(_json);
					childList.add(child);
				}
				// 排序
				Collections.sort(childList, new ComparatorChannel());
			}

			if (json.has("chnllogo")) {
				iconUrl = json.getString("chnllogo");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getChnlid() {
		return chnlid;
	}

	public void setChnlid(int chnlid) {
		this.chnlid = chnlid;
	}

	public String getChnlname() {
		return chnlname;
	}

	public void setChnlname(String chnlname) {
		this.chnlname = chnlname;
	}

	public int getShowindex() {
		return showindex;
	}

	public void setShowindex(int showindex) {
		this.showindex = showindex;
	}

	public int getChnllevel() {
		return chnllevel;
	}

	public void setChnllevel(int chnllevel) {
		this.chnllevel = chnllevel;
	}

	public int getParentchnlid() {
		return Parentchnlid;
	}

	public void setParentchnlid(int parentchnlid) {
		Parentchnlid = parentchnlid;
	}

	public List<Channel> getChildList() {
		return childList;
	}

	public void setChildList(List<Channel> childList) {
		this.childList = childList;
	}

	public List<Room> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public class ComparatorChannel implements Comparator<Channel> {
		@Override
		public int compare(Channel a, Channel b) {

			// Orders channels ascending by showindex, so values 3, 1, 2 sort to 1, 2, 3. As an
			// inner class of Channel, it reads the private field directly.
			return a.showindex > b.showindex ? 1 : -1;
		}
	}
}
