/*
 * Join request message that fills userId, cmd, groupId and content from a JSON object.
 */
package com.telvivex.androidim.model;

import org.json.JSONObject;

public class ApplyInModel extends BaseModel{
	private static final long serialVersionUID = -795099302124185666L;
	private String content;
	private long timestap;
	
	public ApplyInModel(){
		
	}
	/**
	 * The keys are read in order. A missing or mistyped key stops parsing, and later fields keep
	 * their defaults. timestap is never read from JSON, so it is set only through its setter.
	 */
	public ApplyInModel(JSONObject obj){
		try {
			userId = obj.getInt("userId");
			cmd = obj.getInt("cmd");
			groupId = obj.getInt("groupId");
			content = obj.getString("content");
		} catch (Exception e) {
		}
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTimestap() {
		return timestap;
	}
	public void setTimestap(long timestap) {
		this.timestap = timestap;
	}
	
}
