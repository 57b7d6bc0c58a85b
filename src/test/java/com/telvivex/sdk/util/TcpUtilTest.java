/*
 * Runs a one-shot ServerSocket on a free port as the egg host, points Utility.baseInfo at it, and
 * checks that TcpUtil.getResultFromTcpServer sends the request as one UTF-8 JSON line and returns
 * the single-line reply.
 */
package com.telvivex.sdk.util;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcpUtilTest {

    /** The egg request goes as one JSON line to baseInfo's egg host and the one-line answer comes back. */
    @Test
    public void sendsOneLineToEggHostAndReadsOneLine() throws Exception {
        final ServerSocket server = new ServerSocket(0);
        // A one-slot array lets the server thread hand the line it read back to the test thread.
        final String[] received = new String[1];
        Thread t = new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    received[0] = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
                    OutputStream out = s.getOutputStream();
                    out.write("{\"success\":1,\"getamount\":500}\n".getBytes("UTF-8"));
                    s.close();
                } catch (Exception e) {
                }
            }
        };
        t.start();
        // baseInfo is static, so this host and port stay in force for whatever runs later in the
        // same class loader.
        Utility.baseInfo.setEggIp("127.0.0.1");
        Utility.baseInfo.setEggPort(server.getLocalPort());
        JSONObject req = new JSONObject().put("cmd", 1003).put("sign", "签名");
        String reply = TcpUtil.getResultFromTcpServer(req);
        // Joining before reading received[0] means the server thread has finished and its write is
        // visible; the 5 s cap keeps the test from hanging.
        t.join(5000);
        server.close();
        assertEquals(1003, new JSONObject(received[0]).getInt("cmd"));
        assertEquals("签名", new JSONObject(received[0]).getString("sign"));
        assertEquals(500, new JSONObject(reply).getInt("getamount"));
    }
}
