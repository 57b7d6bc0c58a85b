/*
 * Holds one emoticon set's metadata (name, tips, detail, status, id and an optional cover) and
 * builds it from a JSON object. The one-argument constructor reads the id from the "id" key, and
 * the share constructor reads it from "emoId". Equality compares only the id.
 */
package com.telvivex.androidim.sqllite;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class Emo implements Serializable {
	

	private static final long serialVersionUID = 1413429036989073790L;
	private String name;
	private String tips;
	private String detail;

	private int status;
	private int emoId;
	private Date createTime;
	private String cacheCover;
	private EmoDetail coverEmo;
	
	public Emo() {
	}

    /**
     * Fields are read in order, and any exception (a missing key or a wrong type) silently stops
     * the rest. Later fields then keep their defaults (null or 0), and the caller gets no error.
     * createTime and cacheCover are never filled from JSON.
     */
    public Emo(JSONObject obj) {
		try {
			emoId=obj.getInt("id");
			name =obj.getString("name");
			tips =obj.getString("tips");
			detail =obj.getString("detail");
			status=obj.getInt("status");
			// The cover is optional: without the key, coverEmo stays null.
			if(obj.has("coverEmo")){			
				coverEmo =new EmoDetail(obj.getJSONObject("coverEmo"));
			}			
		} catch (Exception e) {
		}
	}
    /**
     * Parses the same way as the constructor above, except the id comes from "emoId". The
     * fromShare value is never read; it only selects this overload.
     */
    public Emo(JSONObject obj,Boolean fromShare) {
		try {
			emoId=obj.getInt("emoId");
			name =obj.getString("name");
			tips =obj.getString("tips");
			detail =obj.getString("detail");
			status=obj.getInt("status");
			if(obj.has("coverEmo")){			
				coverEmo =new EmoDetail(obj.getJSONObject("coverEmo"));
			}			
		} catch (Exception e) {
		}
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getEmoId() {
		return emoId;
	}
	public void setEmoId(int emoId) {
		this.emoId = emoId;
	}
	
	
	public String getCacheCover() {
		return cacheCover;
	}
	public void setCacheCover(String cacheCover) {
		this.cacheCover = cacheCover;
	}
	
	
	public EmoDetail getCoverEmo() {
		return coverEmo;
	}
	public void setCoverEmo(EmoDetail coverEmo) {
		this.coverEmo = coverEmo;
	}
	/**
	 * Two Emo objects are equal when their emoId values match, whatever their other fields hold.
	 * Any non-Emo argument, including null, goes to Object.equals and so yields false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean r=false;
		if (o instanceof Emo) {		
			Emo roomMsg = (Emo) o;
			r=this.emoId==roomMsg.getEmoId();
		} else {
			r = super.equals(o);
		}
		return r;
	}
}
