/*
 * Login message that carries identity, token, profile, level and client fields parsed from JSON.
 */
package com.telvivex.androidim.model;

import org.json.JSONObject;

public class LoginModel extends BaseModel {
	
	private static final long serialVersionUID = -680217229381219033L;
	private int version;
	private String token;
	private String nickName;
	private String picUrl;
	private String deviceToken;
	private int vipLevel;
	private int hostLevel;
	private int richLevel;
	private int clientKind;
	private long localVersion;
	
	public LoginModel(){
		
	}
	/**
	 * Keys are read strictly in order, and any missing or mistyped key ends parsing silently. For
	 * example, a missing "deviceToken" leaves vipLevel, hostLevel, richLevel and clientKind at 0,
	 * even if they are present. Only localVersion is checked with has(), so it alone is optional;
	 * it stays 0 when absent.
	 */
	public LoginModel(JSONObject obj){
		try {
			userId = obj.getInt("userId");
			cmd = obj.getInt("cmd");
			version = obj.getInt("version");
			token = obj.getString("token");
			nickName = obj.getString("nickName");
			picUrl = obj.getString("picUrl");
			
			deviceToken = obj.getString("deviceToken");
			vipLevel = obj.getInt("vipLevel");
			hostLevel = obj.getInt("hostLevel");
			richLevel = obj.getInt("richLevel");
			clientKind = obj.getInt("clientKind");
			
			// Reached only if every required key before it parsed.
			if(obj.has("localVersion"))
				localVersion = obj.getLong("localVersion");
		} catch (Exception e) {
		}
	}
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public int getVipLevel() {
		return vipLevel;
	}
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	public int getHostLevel() {
		return hostLevel;
	}
	public void setHostLevel(int hostLevel) {
		this.hostLevel = hostLevel;
	}
	public int getRichLevel() {
		return richLevel;
	}
	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}
	public int getClientKind() {
		return clientKind;
	}
	public void setClientKind(int clientKind) {
		this.clientKind = clientKind;
	}
	public long getLocalVersion() {
		return localVersion;
	}
	public void setLocalVersion(long localVersion) {
		this.localVersion = localVersion;
	}
}
