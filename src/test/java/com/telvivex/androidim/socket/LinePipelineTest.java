/*
 * Connects a Netty client built with TelnetClientInitializer to a plain loopback ServerSocket and
 * checks both directions. Bytes the peer writes in two chunks must reach MessageHandler's Handler
 * as two whole lines. A string written on the channel must reach the peer as one UTF-8 line.
 */
package com.telvivex.androidim.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TelnetClientInitializer's pipeline splits the stream into UTF-8 lines and MessageHandler posts each one. */
@RunWith(RobolectricTestRunner.class)
public class LinePipelineTest {

    @Test
    public void eachLineReachesTheHandlerWholeAndWritesGoOutAsUtf8() throws Exception {
        final List<String> got = new ArrayList<String>();
        MessageHandler.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.getData().getString("message"));
            }
        });
        // Port 0 takes any free port, which is read back with getLocalPort. The backlog of 1 is
        // enough for the single client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        EventLoopGroup group = new NioEventLoopGroup(1);
        try {
            Channel channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .handler(new TelnetClientInitializer()).connect("127.0.0.1", server.getLocalPort()).sync().channel();
            Socket peer = server.accept();
            OutputStream out = peer.getOutputStream();
            byte[] lines = "{\"cmd\":0,\"code\":0}\r\n{\"content\":\"主播漂亮\"}\n".getBytes(StandardCharsets.UTF_8);
            // The first line with its CRLF is 20 bytes and the second line's text before 主 is 12
            // more, so the 33rd byte is the first of 主's three.
            out.write(lines, 0, 33); // the second line breaks inside 主, a 3-byte character
            out.flush();
            // The pause lets the first chunk be read on its own before the rest is sent.
            Thread.sleep(100);
            out.write(lines, 33, lines.length - 33);
            out.flush();

            channel.writeAndFlush("{\"content\":\"申请加入\"}\r\n").sync();
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("{\"content\":\"申请加入\"}", in.readLine());

            // Polls up to 200 times, 10 ms apart, running the main looper each time because the
            // handler's messages are delivered only there.
            for (int i = 0; i < 200 && got.size() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, got.size());
            // The first line arrives without its \r\n and the second without its \n, so both kinds
            // of terminator are stripped.
            assertEquals("{\"cmd\":0,\"code\":0}", got.get(0));
            assertEquals("{\"content\":\"主播漂亮\"}", got.get(1));
            channel.close().sync();
            peer.close();
        } finally {
            // Clears the handler and shuts down the event loop and server even when an assertion
            // fails.
            MessageHandler.getInstance().setHandler(null);
            group.shutdownGracefully();
            server.close();
        }
    }
}
