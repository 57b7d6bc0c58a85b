package com.telvivex.sdk.sockets;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.stubs.server.World;

/** Another user in a room of the room stand-in server, speaking SocketsServer's framing itself. */
public class RoomPeer {
    public final Socket socket;
    public final DataInputStream in;

    /** Logs userId in to the room with the user's sign; userId 0 comes in as a guest. */
    public RoomPeer(int port, int roomId, int userId) throws Exception {
        socket = new Socket("127.0.0.1", port);
        // Each read waits at most 5 s, so next() ends in a timeout when the server goes quiet,
        // though other packets keep it waiting.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        JSONObject login = new JSONObject().put("userId", userId).put("roomId", roomId);
        // Only a real user sends a sign; userId 0 logs in with no sign.
        if (userId != 0) login.put("sign", World.get().user(userId).get("sign").getAsString());
        send(RoomCmd.LOGIN_ROOM, login.toString().getBytes("UTF-8"));
        // The constructor returns only once the room has answered the login.
        next(RoomCmd.LOGIN_ROOM);
    }

    public void send(int cmd, byte[] body) throws Exception {
        OutputStream out = socket.getOutputStream();
        // Head is 4 bytes little-endian: u16 cmd, then u16 body length. The body must fit in 65535
        // bytes or the cast cuts the length.
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) cmd)
                .putShort((short) body.length).array());
        out.write(body);
    }

    /** A chat line as SocketsServer.SendChatMsg writes it: type 1 public, 2 whisper, 3 colour strip. */
    public void say(int type, int from, int to, String text) throws Exception {
        byte[] bytes = text.getBytes("UTF-16LE");
        ChatMsgHeadInfo head = new ChatMsgHeadInfo();
        head.m_nLen = bytes.length;
        // Head and text must fit in MAX_MSGINFO_SIZE; the rest stays zero, so the whole fixed-size
        // buffer is sent.
        ByteBuffer info = ByteBuffer.allocate(ChatMsgInfo.MAX_MSGINFO_SIZE).put(head.GetData().array()).put(bytes);
        ChatMsgInfo msg = new ChatMsgInfo();
        msg.SetMsgType(type);
        msg.SetChatUserId(from);
        msg.SetRecvChatUserId(to);
        msg.SetChatInfo(org.jboss.netty.buffer.ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, info.array()));
        send(RoomCmd.PUBLIC_MESS, msg.GetData().array());
    }

    /** The body of the next packet of this cmd (the others are skipped). */
    public byte[] next(int cmd) throws Exception {
        while (true) {
            byte[] head = new byte[4];
            in.readFully(head);
            ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            // Both head fields are unsigned; & 0xFFFF keeps lengths and cmds above 32767 from
            // turning negative.
            byte[] body = new byte[h.getShort(2) & 0xFFFF];
            in.readFully(body);
            // Packets of other cmds are read in full and dropped, so a later call never sees them.
            if ((h.getShort(0) & 0xFFFF) == cmd) return body;
        }
    }
}
