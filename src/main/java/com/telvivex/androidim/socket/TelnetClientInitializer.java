/*
 * Sets up each new connection's pipeline in order: inbound bytes are split at line ends, decoded
 * to UTF-8 strings and handed to the client handler, and outbound strings are encoded as UTF-8.
 */
package com.telvivex.androidim.socket;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

/**
 * IM连接的管道: 按行切分(每行一条JSON), UTF-8解码/编码, 再交给TelnetClientHandler.
 */
public class TelnetClientInitializer extends ChannelInitializer<SocketChannel> {

	// 群成员、历史消息等列表都是一整行, 所以行长上限放宽到1MB
	private static final int MAX_LINE = 1024 * 1024;

	/**
	 * These instances are shared, so every channel this initializer sets up gets the same decoder,
	 * encoder and client handler.
	 */
	private static final StringDecoder DECODER = new StringDecoder(CharsetUtil.UTF_8);
	private static final StringEncoder ENCODER = new StringEncoder(CharsetUtil.UTF_8);
	private static final TelnetClientHandler CLIENT_HANDLER = new TelnetClientHandler();

	public TelnetClientInitializer() {
	}

	@Override
	protected void initChannel(SocketChannel ch) throws Exception {
		ChannelPipeline pipeline = ch.pipeline();
		// A line longer than MAX_LINE makes this decoder fail with a TooLongFrameException instead
		// of passing on a partial line.
		pipeline.addLast(new LineBasedFrameDecoder(MAX_LINE));
		pipeline.addLast(DECODER);
		// Outbound-only, so its place among the inbound handlers does not change what reaches
		// CLIENT_HANDLER.
		pipeline.addLast(ENCODER);
		pipeline.addLast(CLIENT_HANDLER);
	}
}
