/*
 * Holds client start-up settings: gift version numbers, an avatar path, several scale values, the
 * egg server address and port, a free package id and an active URL. The no-argument constructor
 * fills fixed defaults and reads the image base URL and egg address from system properties with
 * built-in fallbacks. The JSON constructor does not call it, so it starts from 0 and null,
 * requires five keys, reads the rest only if present, and catches JSONException so the first bad
 * read ends parsing. returnCode and message are set only through setters.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo implements Serializable {
	private static final long serialVersionUID = 4467805861757916136L;

	private int returnCode;
	private String message;
	private int latestGiftVersion;
	private int giftExtraVersion;
	private String avatarPath;
	private int rmbScale;
	private int handselScale;
	private int ipType;
	private int latestGiftVersion51;
	private int latestGiftVersion55;
	private int latestGiftVersion98;
	private String welcomeImgage;
	private String eggIp;
	private int eggPort;
	private int unionScale;
	private int isShowFan;
	private int freePackageId;
	private String activeUrl;
		
	public BaseInfo() {
		this.giftExtraVersion = 0;
		this.latestGiftVersion = 2;
		// avatarPath is the telvivex.image.url system property, or its fallback, with /tx/head
		// appended.
		this.avatarPath = System.getProperty("telvivex.image.url", "http://image5.example") + "/tx/head";
		this.rmbScale = 2000;
		this.handselScale = 0;
		this.ipType = 0;
		this.latestGiftVersion51 = 1;
		this.latestGiftVersion55 = 1;
		this.latestGiftVersion98 = 1;
		this.welcomeImgage = "";
		this.eggIp = System.getProperty("telvivex.egg.ip", "203.0.113.10");
		// Integer.getInteger returns the fallback 9908 when the property is absent or is not a
		// valid integer.
		this.eggPort = Integer.getInteger("telvivex.egg.port", 9908);
		this.unionScale = 1200;
		this.isShowFan = 0;
		this.freePackageId = 1066;
		this.activeUrl = "";
	}

	public BaseInfo(JSONObject json) {

		try {

			// These five keys are required; if one is missing, every later field keeps 0 or null,
			// including eggIp, freePackageId and activeUrl, whose defaults are assigned only
			// further down.
			this.latestGiftVersion = json.getInt("latestGiftVersion");
			this.avatarPath = json.getString("avatarPath");
			this.rmbScale = json.getInt("rmbScale");
			this.handselScale = json.getInt("handselScale");
			this.ipType = json.getInt("ipType");
			// Unlike in the no-argument constructor, an absent latestGiftVersion51, 55 or 98
			// leaves the field at 0 rather than 1, and an absent welcomeImgage or unionScale
			// leaves null or 0.
			if (json.has("latestGiftVersion51"))
				this.latestGiftVersion51 = json.getInt("latestGiftVersion51");
			if (json.has("latestGiftVersion55"))
				this.latestGiftVersion55 = json.getInt("latestGiftVersion55");
			if (json.has("latestGiftVersion98"))
				this.latestGiftVersion98 = json.getInt("latestGiftVersion98");
			if (json.has("welcomeImgage"))
				this.welcomeImgage = json.getString("welcomeImgage");
			
			// The egg address is set from the system properties first, so JSON without eggIp still
			// gets the property or fallback values.
			this.eggIp = System.getProperty("telvivex.egg.ip", "203.0.113.10");
			this.eggPort = Integer.getInteger("telvivex.egg.port", 9908);
			// eggIp and eggPort are read as a pair. With eggIp present but eggPort missing, eggIp
			// takes the JSON value and eggPort keeps the property value. The throw then skips
			// every later field, leaving isShowFan and freePackageId at 0 and activeUrl null.
			if (json.has("eggIp")){
				this.eggIp = json.getString("eggIp");
				this.eggPort = json.getInt("eggPort");
			}
			
			if (json.has("unionScale"))
				this.unionScale = json.getInt("unionScale");
			
			if (json.has("isShowFan")){
				this.isShowFan = json.getInt("isShowFan");
			}else{
				// An absent isShowFan means 1 here, while the no-argument constructor uses 0.
				this.isShowFan = 1;
			}
			
			this.freePackageId = 1066;
			if (json.has("freePackageId")){
				this.freePackageId = json.getInt("freePackageId");
			}
			
			this.activeUrl = "";
			if (json.has("activeUrl")){
				this.activeUrl = json.getString("activeUrl");
			}
			
			if (json.has("giftExtraVersion")){
				this.giftExtraVersion = json.getInt("giftExtraVersion");
			}
			
		} catch (JSONException e) {
		}

	}

	/**
	 * No constructor sets returnCode, so it is 0 until setReturnCode is called.
	 */
	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getLatestGiftVersion() {
		return latestGiftVersion;
	}

	public void setLatestGiftVersion(int latestGiftVersion) {
		this.latestGiftVersion = latestGiftVersion;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public int getRmbScale() {
		return rmbScale;
	}

	public void setRmbScale(int rmbScale) {
		this.rmbScale = rmbScale;
	}

	public int getHandselScale() {
		return handselScale;
	}

	public void setHandselScale(int handselScale) {
		this.handselScale = handselScale;
	}

	public int getIpType() {
		return ipType;
	}

	public void setIpType(int ipType) {
		this.ipType = ipType;
	}

	public int getLatestGiftVersion51() {
		return latestGiftVersion51;
	}

	public void setLatestGiftVersion51(int latestGiftVersion51) {
		this.latestGiftVersion51 = latestGiftVersion51;
	}

	public int getLatestGiftVersion55() {
		return latestGiftVersion55;
	}

	public void setLatestGiftVersion55(int latestGiftVersion55) {
		this.latestGiftVersion55 = latestGiftVersion55;
	}

	public int getLatestGiftVersion98() {
		return latestGiftVersion98;
	}

	public void setLatestGiftVersion98(int latestGiftVersion98) {
		this.latestGiftVersion98 = latestGiftVersion98;
	}

	public String getWelcomeImgage() {
		return welcomeImgage;
	}

	public void setWelcomeImgage(String welcomeImgage) {
		this.welcomeImgage = welcomeImgage;
	}

	public String getEggIp() {
		return eggIp;
	}

	public void setEggIp(String eggIp) {
		this.eggIp = eggIp;
	}

	public int getEggPort() {
		return eggPort;
	}

	public void setEggPort(int eggPort) {
		this.eggPort = eggPort;
	}

	public int getUnionScale() {
		return unionScale;
	}

	public void setUnionScale(int unionScale) {
		this.unionScale = unionScale;
	}

	public int getIsShowFan() {
		return isShowFan;
	}

	public void setIsShowFan(int isShowFan) {
		this.isShowFan = isShowFan;
	}

	public int getFreePackageId() {
		return freePackageId;
	}

	public void setFreePackageId(int freePackageId) {
		this.freePackageId = freePackageId;
	}

	public String getActiveUrl() {
		return activeUrl;
	}

	public void setActiveUrl(String activeUrl) {
		this.activeUrl = activeUrl;
	}

	public int getGiftExtraVersion() {
		return giftExtraVersion;
	}

	public void setGiftExtraVersion(int giftExtraVersion) {
		this.giftExtraVersion = giftExtraVersion;
	}
}
