/*
 * Request to pull system messages, parsed from userId, cmd, groupId and code in JSON.
 */
package com.telvivex.androidim.model;

import org.json.JSONObject;

public class PullSystemModel extends BaseModel{
	private static final long serialVersionUID = -322353563438058284L;
	/**
	 * Never read from JSON; it is set only through setLocalId.
	 */
	protected long localId;
	public PullSystemModel(){
		
	}
	public PullSystemModel(JSONObject obj){
		try {
			userId = obj.getInt("userId");
			cmd = obj.getInt("cmd");
			groupId = obj.getInt("groupId");
			code = obj.getInt("code");
		} catch (Exception e) {
		}
	}
	public long getLocalId() {
		return localId;
	}
	public void setLocalId(long localId) {
		this.localId = localId;
	}
}
