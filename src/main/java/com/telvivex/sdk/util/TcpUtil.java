/*
 * Sends one JSON request over a new TCP connection to the egg server address from Utility.baseInfo
 * and returns the single reply line. The call blocks until the reply arrives or a timeout ends it.
 */
package com.telvivex.sdk.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * 砸蛋服务器(Utility.baseInfo 的 eggIp:eggPort)的请求: 发送一行 UTF-8 JSON(以换行结束),
 * 服务器回一行 JSON 后关闭连接。在后台线程里调用。
 */
public class TcpUtil {

	/**
	 * Ten seconds, used both for the connect and for each read.
	 */
	private static final int TIMEOUT = 10000;

	public static String getResultFromTcpServer(JSONObject request) throws Exception {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(Utility.baseInfo.getEggIp(),
					Utility.baseInfo.getEggPort()), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write((request.toString() + "\n").getBytes("UTF-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Returns null if the server closes without sending a line. The finally block closes
			// the socket on every path, and exceptions propagate to the caller.
			return in.readLine();
		} finally {
			socket.close();
		}
	}
}
