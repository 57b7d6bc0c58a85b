/*
 * Passes each inbound String message to the MessageHandler singleton; being Sharable lets one
 * instance be added to more than one pipeline.
 */
package com.telvivex.androidim.socket;

import android.util.Log;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

@ChannelHandler.Sharable
public class TelnetClientHandler extends SimpleChannelInboundHandler<String>{

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Log.e("channelActive","channelActive");
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg0) throws Exception {
		MessageHandler.getInstance().messageProcess(msg0);
    }


    /**
     * String.valueOf turns a null exception message into the text "null" for the log.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // 当出现异常就关闭连接
    	Log.e("exceptionCaught:", String.valueOf(cause.getMessage()));
		cause.printStackTrace();
        ctx.close();
    }

}
