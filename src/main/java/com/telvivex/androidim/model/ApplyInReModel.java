/*
 * Reply to a join request, parsed from JSON like ApplyInModel and carrying extra reply fields.
 */
package com.telvivex.androidim.model;

import org.json.JSONObject;

public class ApplyInReModel extends BaseModel{
	private static final long serialVersionUID = -795099302124185666L;
	private String content;
	private int applyId;
	private int opKind;
	private int applyUserId;
	public ApplyInReModel(){
		
	}
	/**
	 * Only userId, cmd, groupId and content are read, in that order, and the first failing key
	 * stops the rest. applyId, opKind and applyUserId stay 0 unless their setters are called.
	 */
	public ApplyInReModel(JSONObject obj){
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
	public int getApplyId() {
		return applyId;
	}
	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}
	public int getOpKind() {
		return opKind;
	}
	public void setOpKind(int opKind) {
		this.opKind = opKind;
	}
	public int getApplyUserId() {
		return applyUserId;
	}
	public void setApplyUserId(int applyUserId) {
		this.applyUserId = applyUserId;
	}
}
