/*
 * Holds one ad entry in one of two shapes chosen by the mode passed to the JSON constructor. Mode
 * 1 fills the user and room fields, and every other mode fills pic and url. The chosen mode is
 * kept in adsKind, and the getters for the other shape return 0 or null.
 */
package com.telvivex.sdk.dal;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class AdsItem implements Serializable {
	private static final long serialVersionUID = 4467805863447806136L;
	private int user_id;
	private String user_nickname;
	private String user_avatar_mobi;
	private String room_cover_mobi;
	private int room_online;
	private int room_status;
	private String pic;
	private String url;
	private int adsKind;

	public AdsItem() {
	};

	public AdsItem(JSONObject json, int mode) {
		try {
			// adsKind is set before any read, so it is kept even if a later read fails. For
			// example, mode 2 with only a url key yields adsKind 2, pic null and url set.
			this.adsKind = mode;

			if (mode == 1) {
				// Each key is checked with has before it is read, so absent keys are skipped
				// rather than ending the parse; only a present key of the wrong type throws.
				if (json.has("user_id")) {
					this.user_id = json.getInt("user_id");
				}

				if (json.has("user_nickname")) {
					this.user_nickname = json.getString("user_nickname");
				}
				if (json.has("user_avatar_mobi")) {
					this.user_avatar_mobi = json.getString("user_avatar_mobi");
				}

				if (json.has("room_cover_mobi")) {
					this.room_cover_mobi = json.getString("room_cover_mobi");
				}

				if (json.has("room_online")) {
					this.room_online = json.getInt("room_online");
				}

				if (json.has("room_status")) {
					this.room_status = json.getInt("room_status");
				}
			} else {

				if (json.has("pic")) {
					this.pic = json.getString("pic");
				}

				if (json.has("url")) {
					this.url = json.getString("url");
				}
			}

		} catch (Exception e) {
			Log.e("car info", e.getMessage());
		}

	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_avatar_mobi() {
		return user_avatar_mobi;
	}

	public void setUser_avatar_mobi(String user_avatar_mobi) {
		this.user_avatar_mobi = user_avatar_mobi;
	}

	public String getRoom_cover_mobi() {
		return room_cover_mobi;
	}

	public void setRoom_cover_mobi(String room_cover_mobi) {
		this.room_cover_mobi = room_cover_mobi;
	}

	public int getRoom_online() {
		return room_online;
	}

	public void setRoom_online(int room_online) {
		this.room_online = room_online;
	}

	public int getRoom_status() {
		return room_status;
	}

	public void setRoom_status(int room_status) {
		this.room_status = room_status;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAdsKind() {
		return adsKind;
	}

	public void setAdsKind(int adsKind) {
		this.adsKind = adsKind;
	}

}
