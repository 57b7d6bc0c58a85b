/*
 * Host and port pair fixed by the constructor; as a Serializable it can be put in an Intent or
 * Bundle as a serializable extra.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

/**
 * 一个服务器地址(房间代理服务器或视频 TS 服务器)。
 */
public class TsIpAndPort implements Serializable {
	private static final long serialVersionUID = -3071835742217745307L;

	private String ipaddress;
	private int port;

	public TsIpAndPort(String ipaddress, int port) {
		this.ipaddress = ipaddress;
		this.port = port;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public int getPort() {
		return port;
	}
}
