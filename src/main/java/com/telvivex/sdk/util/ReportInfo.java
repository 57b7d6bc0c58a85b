/*
 * Plain mutable holder of the client's identity values for reports, with no checks. Each setter
 * stores its argument as given, so passing null to setDeviceId or setVersion replaces the
 * empty-string default.
 */
package com.telvivex.sdk.util;

/**
 * 客户端上报信息(Utility.report): 启动时由 WelcomeActivity/HomeNewActivity 填写,
 * 登录、注册、启动上报和支付时随请求发送。
 */
public class ReportInfo {

	private int clientKind;
	private int partnerId;
	private int clientId;
	/**
	 * Strings start empty rather than null and ints start at 0, so reading before the setters run
	 * gives empty strings and zeros.
	 */
	private String deviceId = "";
	private int isNew;
	private int productId;
	private String version = "";

	public int getClientKind() {
		return clientKind;
	}

	public void setClientKind(int clientKind) {
		this.clientKind = clientKind;
	}

	public int getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
