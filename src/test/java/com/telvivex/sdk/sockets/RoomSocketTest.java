/*
 * Drives the app's SocketsServer end to end against RoomServer on a free local port, with RoomPeer
 * playing the other users through raw framed packets. Each test resets World so balances and user
 * lists start from the seed, logs peers in before the app so they are already in the room, and
 * then checks both the events the app posts and the bytes the peers receive. Posted events are
 * queued instead of dispatched, and next() consumes them in arrival order, so the waits in a test
 * must follow the order in which the server sends things.
 */
package com.telvivex.sdk.sockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.World;
import com.telvivex.stubs.server.room.RoomServer;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SocketsServer against the room stand-in server, as the live rooms use it. */
@RunWith(RobolectricTestRunner.class)
public class RoomSocketTest {
    private static final Charset UTF_16LE = Charset.forName("UTF-16LE");
    private static final int ROOM = 20001; // host 10003 on the mike

    /**
     * Bundles of every message the SocketsServer posts; filled from its own thread and drained by
     * next() on the test thread, so a thread-safe queue is needed.
     */
    private final BlockingQueue<Bundle> events = new LinkedBlockingQueue<Bundle>();
    private int port;

    @Before
    public void setUp() throws Exception {
        // Drops the cached World so that the next World.get() rereads the seed; without this,
        // points spent in one test would still be missing in the next.
        World.reset();
        // Port 0 lets the server take any free port, and both enter() and RoomPeer connect to the
        // port it returns.
        port = RoomServer.start(0);
    }

    @After
    public void tearDown() {
        // SocketsServer is one shared instance, so it is stopped after each test before the next
        // test reuses it.
        SocketsServer.getInstance().safeStop();
        RoomServer.stop();
    }

    private static String sign(int userId) {
        return World.get().user(userId).get("sign").getAsString();
    }

    /** The app's side: SocketsServer logged in as userId, its events caught as they are posted. */
    private SocketsServer enter(int userId) throws Exception {
        User user = new User(userId);
        user.setSign(sign(userId));
        user.setNickname(World.get().user(userId).get("nick").getAsString());
        Utility.user = user;
        Room room = new Room();
        room.setRoomid(ROOM);
        room.setMngerid(10003);
        room.setMngeridname("主播小美");
        room.setSrvip("127.0.0.1");
        room.setPort(port);
        final SocketsServer socket = SocketsServer.getInstance();
        // Handler's send paths end in sendMessageAtTime, so overriding it catches every message.
        // Returning true without queuing means the main looper never has to run and handleMessage
        // is never reached.
        socket.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                events.add(msg.getData());
                return true;
            }
        };
        socket.room = room;
        // start() runs on its own thread so that the test thread stays free to wait for the login
        // event.
        new Thread() {
            public void run() {
                socket.start();
            }
        }.start();
        // Returns once the app posts LOGIN_ROOM; any event of another code that arrives before it
        // is taken here and lost.
        next(RoomCmd.LOGIN_ROOM);
        return socket;
    }

    /**
     * Waits up to 5 s for each event and fails on a gap. Events whose "code" differs are removed
     * from the queue, so a later next() cannot find them.
     */
    private Bundle next(int code) throws InterruptedException {
        while (true) {
            Bundle b = events.poll(5, TimeUnit.SECONDS);
            assertNotNull("no event " + code, b);
            if (b.getInt("code") == code) return b;
        }
    }

    /**
     * Builds the ChatMsgInfo a peer sends: the head with m_nLen set to the UTF-16LE byte count
     * ("欢迎" gives 4), then the text, inside a 512-byte info buffer.
     */
    private static ChatMsgInfo chat(int type, int from, int to, String text) {
        byte[] bytes = text.getBytes(UTF_16LE);
        ChatMsgHeadInfo head = new ChatMsgHeadInfo();
        head.m_nLen = bytes.length;
        org.jboss.netty.buffer.ChannelBuffer info = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 512);
        info.writeBytes(head.GetData());
        info.writeBytes(bytes);
        // Moving the writer index to 512 makes the whole buffer readable, the zeros after the text
        // included, so the info is written at full width and not cut off at the end of the text.
        info.writerIndex(512);
        ChatMsgInfo msg = new ChatMsgInfo();
        msg.SetMsgType(type);
        msg.SetChatUserId(from);
        msg.SetRecvChatUserId(to);
        msg.SetRoomId(ROOM);
        msg.SetChatInfo(info);
        return msg;
    }

    @Test
    public void loginChatAndGiftsRoundTrip() throws Exception {
        // The peer logs in before the app, so 10002 is already in the user list the app gets at
        // login, which is why m_nAddFlag is 0.
        RoomPeer vip = new RoomPeer(port, ROOM, 10002);
        SocketsServer socket = enter(10001);

        assertEquals(10001, socket.getM_nUserId());
        assertEquals("VIP大哥", socket.getUserInfoByid(10002).m_nUserInfo.m_strUserName);
        assertEquals(0, socket.getUserInfoByid(10002).m_nAddFlag); // in the list at login
        Bundle onMike = next(RoomCmd.VEDIO_MESS); // the host is live on slot 0
        assertEquals(10003, onMike.getInt("userId"));
        assertEquals(1, onMike.getInt("kind"));
        assertEquals(0, onMike.getInt("m_nMikeIndex"));
        assertEquals("127.0.0.1", onMike.getString("ip"));

        // public chat out: one 540-byte ChatMsgInfo behind the u16 cmd / u16 length head
        socket.SendChatMsg(10001, 0, "大家好", "", 0, 0, 0, 0, 1);
        // vip.next skips packets of other commands until the chat arrives, and fails on the peer's
        // 5 s socket timeout.
        byte[] body = vip.next(RoomCmd.PUBLIC_MESS);
        assertEquals(ChatMsgInfo.ALL_CHATMSG_SIZE, body.length);
        ChatMsgInfo got = new ChatMsgInfo();
        got.SetData(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, body));
        assertEquals(10001, got.m_nChatUserId);
        // The text starts at offset 100 of the chat info, after the head; 6 bytes hold the three
        // UTF-16LE characters of "大家好".
        assertEquals("大家好", got.m_szChatInfo.toString(100, 6, UTF_16LE));

        // public chat in, shown with the sender's name
        vip.send(RoomCmd.PUBLIC_MESS, chat(1, 10002, 0, "欢迎").GetData().array());
        // "message2" holds the bare text and "message" the displayed line, which names the sender
        // found in the user list by id 10002.
        Bundle in = next(RoomCmd.PUBLIC_MESS);
        assertEquals("欢迎", in.getString("message2"));
        assertTrue(in.getString("message").contains("VIP大哥"));
        assertEquals(10002, in.getInt("username"));

        // a whisper needs VIP: refused, and not passed on
        socket.SendChatMsg(10001, 10002, "悄悄话", "", 0, 0, 0, 0, 2);
        assertEquals("VIP会员才能使用悄悄话!", next(RoomCmd.MESS_102).getString("message"));

        // 3 roses at 100: paid, the room sees it
        socket.SendStageMsg(10001, 10003, "小明", "主播小美", 101, 3);
        // The sender's own result comes as JSON in "message"; 7700 is the balance left over, 8000
        // less 3 × 100.
        PresentStageResInfo self = new PresentStageResInfo(new JSONObject(next(RoomCmd.GIFT_SELF_MESS).getString("message")));
        assertEquals(0, self.m_nResult);
        assertEquals(7700, self.m_nDotMoney);
        assertEquals(7700, World.get().user(10001).get("amount").getAsInt());
        PresentStageResInfo seen = new PresentStageResInfo();
        // The peer gets the gift notice as a raw PresentStageResInfo struct, read with SetData and
        // not from JSON.
        seen.SetData(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, vip.next(RoomCmd.GIFT_MESS)));
        assertEquals(101, seen.m_nStageID);
        assertEquals(3, seen.m_nRealStageNumb);
        assertEquals("小明", seen.m_strSndUserName);
        assertEquals("主播小美", seen.m_strRcvUserName);

        // a sports car at 50000: not enough money, nothing spent
        socket.SendStageMsg(10001, 10003, "小明", "主播小美", 106, 1);
        JSONObject refused = new JSONObject(next(RoomCmd.GIFT_SELF_MESS).getString("message"));
        // The result is 21762 instead of 0, and World.spend changes nothing when the balance is
        // too low, so 7700 stays.
        assertEquals(21762, refused.getInt("m_nResult"));
        assertEquals(7700, World.get().user(10001).get("amount").getAsInt());

        // the other user leaves the list
        vip.socket.close();
        // Closing the peer's socket is enough for the app to be told it left; USER_OUT carries its
        // id in "nUserId".
        assertEquals(10002, next(RoomCmd.USER_OUT).getInt("nUserId"));
        // After leaving, getUserInfoByid gives back an entry whose user id is 0, while
        // getHisUserInfoByid still holds the user who left.
        assertEquals(0, socket.getUserInfoByid(10002).m_nUserInfo.m_nUserId);
        assertEquals(10002, socket.getHisUserInfoByid(10002).m_nUserInfo.m_nUserId);
    }

    @Test
    public void onlyTheHostMutesAndKicks() throws Exception {
        RoomPeer fan = new RoomPeer(port, ROOM, 10001);
        SocketsServer host = enter(10003);

        // a fan can't kick the host
        KickUserInfo kick = new KickUserInfo();
        kick.SetKickUserInfo(10001, ROOM, 10003, 0, "");
        fan.send(RoomCmd.KICK_USER, kick.GetData().array());
        // Passes only if the server answers the fan's kick attempt with MESS_102; if it does not,
        // next() throws once the 5 s read timeout ends.
        fan.next(RoomCmd.MESS_102);

        host.banUserSpeaking(10001);
        KickUserInfo muted = new KickUserInfo();
        // The mute reaches the fan as a BAN_USER packet that names the host as manager and the fan
        // as the one muted.
        muted.SetData(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, fan.next(RoomCmd.BAN_USER)));
        assertEquals(10003, muted.m_nMngerId);
        assertEquals(10001, muted.m_nKickedUserId);
        fan.send(RoomCmd.PUBLIC_MESS, chat(1, 10001, 0, "hello").GetData().array());
        // The muted fan's chat is answered with MESS_102 and not relayed.
        fan.next(RoomCmd.MESS_102);

        host.kickUserOutRoom(10001, 0);
        fan.next(RoomCmd.KICK_USER);
        // A read() of -1 means the server closed the stream after it sent KICK_USER.
        assertEquals(-1, fan.in.read()); // and the connection ends
        assertEquals(10001, next(RoomCmd.USER_OUT).getInt("nUserId"));
    }

    @Test
    public void hornsSongsAndBoxesArePaidFromTheBalance() throws Exception {
        SocketsServer socket = enter(10002); // 200000 points

        socket.sendHornMsg("捧场", 3);
        SendHornResInfo res = new SendHornResInfo(new JSONObject(next(RoomCmd.SEND_STATUS_MESS).getString("message")));
        assertEquals(0, res.m_nErrorCode);
        assertEquals(2000, res.m_nValue);
        RecvHornInfo horn = new RecvHornInfo(new JSONObject(next(RoomCmd.LITTLE_HORN_MESS).getString("message")));
        assertEquals("VIP大哥", horn.m_strSendUserName);
        assertTrue(horn.m_strMsg.startsWith("捧场"));

        assertEquals("小情歌", socket.getSongDetailBySongId(2).getMusicName());
        socket.OrderSong(2);
        JSONObject order = new JSONObject(next(RoomCmd.SONG_ORDER_SELF_RETURN).getString("message"));
        assertEquals(0, order.getInt("nResult"));
        // 196000 is what remains of 200000 after the horn and the song are paid.
        assertEquals(196000, order.getInt("nDotMoney_Left"));

        // 100000 points of gifts earn a box; it pays a tenth of the pool (a tenth of the gifts)
        socket.SendStageMsg(10002, 10003, "VIP大哥", "主播小美", 106, 2);
        next(RoomCmd.GIFT_SELF_MESS);
        socket.getMyBaoxiangAccount();
        assertEquals(1, new JSONObject(next(RoomCmd.BOX_SELF_CNT).getString("message")).getInt("nUserLuckyChestCount"));
        socket.requestKaibaoxiang();
        BaoxiangInfoObj box = new BaoxiangInfoObj(new JSONObject(next(RoomCmd.BOX_OPEN).getString("message")));
        assertEquals(1, box.nResult);
        assertEquals(1000, box.nDotMoney);
        assertEquals(0, box.nUserLuckyChestCount);
        // 96000 plus the box's 1000 gives 97000. The 1000 is a tenth of a pool that is itself a
        // tenth of the 100000 in gifts.
        assertEquals(97000, World.get().user(10002).get("amount").getAsInt());
        socket.requestKaibaoxiang();
        // The box count is 0 after the first open, so a second open gives nResult 0.
        assertEquals(0, new JSONObject(next(RoomCmd.BOX_OPEN).getString("message")).getInt("nResult"));
    }
}
