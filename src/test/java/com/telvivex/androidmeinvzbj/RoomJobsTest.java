package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.NordaTra.AVModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.NordaTra.VideoPlay;
import com.telvivex.AppDriver;
import com.telvivex.live.RoomFansActivity;
import com.telvivex.live.RoomLive2Activity;
import com.telvivex.sdk.SongViewPagerActivity;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.sockets.ChatMsgHeadInfo;
import com.telvivex.sdk.sockets.ChatMsgInfo;
import com.telvivex.sdk.sockets.KoufeiReqInfo;
import com.telvivex.sdk.sockets.RoomPeer;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.World;
import com.telvivex.stubs.server.room.RoomServer;

/** The jobs of the live room (RoomActivity), from the app's start against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the video slots draw frames
public class RoomJobsTest {
    private static final int ROOM = 20001; // 主播小美 (10003) is live

    /** Starts the app with the stored account, at home once the gifts are stored and the day's bonus is shown. */
    private static AppDriver home(String user, String password) throws Exception {
        AppDriver app = AppDriver.startAs(user, password);
        app.waitFor(HomeNewActivity.class);
        app.waitUntil("the gifts stored", () -> {
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("com.telvivex.GIFT_55_LOAD_FINISH".equals(i.getAction())) return true;
            }
            return false;
        }, 15000);
        long end = System.currentTimeMillis() + 3000; // the login bonus, when the task list asks for it
        while (System.currentTimeMillis() < end && !app.screenText().contains("[dialog]")) app.step();
        while (app.screenText().contains("[dialog]")) app.clickText("确定");
        return app;
    }

    /** From home, taps the room and waits for the room login. */
    private static AppDriver enter(String user, String password, String roomName) throws Exception {
        AppDriver app = home(user, password);
        tapBeside(app, roomName, R.id.top_btn);
        app.waitFor(RoomActivity.class);
        app.waitUntil("the room login", () -> SocketsServer.getInstance().getM_nUserId() == Utility.user.getUserid(), 15000);
        app.pagesReady();
        return app;
    }

    /** Taps the view id beside the text shown (in the same row or cell), e.g. a home cell's overlay button. */
    private static void tapBeside(AppDriver app, String text, int id) throws Exception {
        app.waitUntil(text + " shown", () -> app.viewWithText(text) != null, 10000); // the home rooms may come after the bonus
        View v = app.viewWithText(text);
        assertTrue(text, v != null && ((View) v.getParent()).findViewById(id).performClick());
        app.step();
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void tap(AppDriver app, View v) throws Exception {
        assertTrue(v.performClick());
        app.step();
    }

    /** What the chat pages were last given (public, private and horn). */
    private static String chats(AppDriver app) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.room_chat_frame_lay, R.id.private_view_lay}) webs(app.find(id), sb);
        return sb.toString();
    }

    private static void webs(View v, StringBuilder sb) {
        if (v instanceof WebView) sb.append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webs(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** A user of the horizontal list at the top: his card. */
    private static View card(AppDriver app, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) app.find(R.id.hor_user_listview);
        list.performItemClick(list.getChildAt(position), position, position);
        app.step();
        app.waitUntil("the card", () -> app.popup() != null, 5000);
        return app.popup();
    }

    /** A finger's tap at the middle of the view, given to the window as the screen gives it. */
    private static void touch(AppDriver app, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        app.step();
    }

    // a ChatMsgInfo as a peer gets it: receiver and text
    private static String chat(byte[] body) {
        ChatMsgInfo msg = new ChatMsgInfo();
        msg.SetData(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, body));
        ChatMsgHeadInfo head = new ChatMsgHeadInfo();
        head.SetData(msg.m_szChatInfo);
        return msg.m_nRecvChatUserId + ":" + msg.m_szChatInfo.toString(ChatMsgHeadInfo.CHARMSG_HEAD_LEN, head.m_nLen, Charset.forName("UTF-16LE"));
    }

    @Test
    public void entersWatchesSwitchesAndLeaves() throws Exception {
        AppDriver app = enter("telvivex01", "abc123", "主播小美");
        // the host's video in the slot that code 18 names
        ViewGroup play = (ViewGroup) app.find(R.id.play_layout);
        app.waitUntil("the host's video", () -> play.getChildCount() > 0 && play.getChildAt(play.getChildCount() - 1) instanceof VideoPlay, 5000);
        // the host and me, then a guest and the host of another room come in
        app.waitUntil("2 in the room", () -> text(app, R.id.online_num_text).equals("2人"), 5000);
        new RoomPeer(RoomServer.port(), ROOM, 0);
        new RoomPeer(RoomServer.port(), ROOM, 10007);
        app.waitUntil("4 in the room", () -> text(app, R.id.online_num_text).equals("4人"), 5000);

        // the host's card
        app.click(R.id.host_info_lay);
        View card = app.popup();
        assertEquals("主播小美", text(card, R.id.name));
        app.closePopup();
        assertEquals(null, app.popup());

        // the user list: me and 甜甜 (no host, no guest), then "all"; 甜甜's card, her profile, and
        // her room from there: this room switches to it
        AdapterView<?> list = (AdapterView<?>) app.find(R.id.hor_user_listview);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(2), 2, 2);
        app.waitFor(RoomUserListActivity.class);
        app.waitForText("新秀甜甜");
        app.back();
        app.waitFor(RoomActivity.class);
        app.waitUntil("the list back", () -> list.getChildCount() == 3, 5000);
        assertEquals("新秀甜甜", text(card(app, 1), R.id.name));
        tap(app, app.popup().findViewById(R.id.user_avater));
        app.waitFor(UserDetailActivity.class);
        app.click(R.id.is_online_text);
        app.waitFor(RoomActivity.class);
        app.waitUntil("the room 20004", () -> SocketsServer.getInstance().room.getRoomid() == 20004
                && SocketsServer.getInstance().getUserInfoByid(10007).m_nUserInfo.m_nUserId == 10007, 10000);
        app.waitForText("新秀甜甜");
        assertTrue(!app.find(R.id.room_more_btn_tips).isShown()); // no unread whisper

        // 甜甜 ends her show: the "live ended" screen, and back home from it
        new RoomPeer(RoomServer.port(), 20004, 10007).socket.close();
        app.waitUntil("the live ended screen", () -> app.find(R.id.live_finish_lay).isShown(), 5000);
        assertTrue(app.screenText().contains("直播已结束"));
        app.click(R.id.host_close_return_home);
        app.waitFor(HomeNewActivity.class);
    }

    @Test
    public void chatsMentionsAndHorns() throws Exception {
        AppDriver app = enter("telvivex01", "abc123", "主播小美");
        RoomPeer vip = new RoomPeer(RoomServer.port(), ROOM, 10002);
        app.waitUntil("VIP大哥 in the list", () -> ((AdapterView<?>) app.find(R.id.hor_user_listview)).getChildCount() == 3, 5000);

        // public chat: shown here at once, and to the room
        app.click(R.id.room_chat_btn);
        assertEquals("点击和主播聊天", ((TextView) app.find(R.id.room_speak_text)).getHint().toString());
        app.type(R.id.room_speak_text, "大家好");
        app.click(R.id.room_send_btn);
        assertTrue(chats(app).contains("大家好"));
        assertEquals("0:大家好", chat(vip.next(RoomCmd.PUBLIC_MESS)));

        // @VIP大哥 from his card's reply: the line goes to the room addressed to him
        tap(app, card(app, 0).findViewById(R.id.userReplyText));
        assertEquals("@VIP大哥 ", text(app, R.id.room_speak_text));
        app.type(R.id.room_speak_text, "@VIP大哥 你好");
        app.click(R.id.room_send_btn);
        assertTrue(chats(app).contains("VIP大哥</a> 你好"));
        assertEquals("10002:你好", chat(vip.next(RoomCmd.PUBLIC_MESS)));

        // a whisper needs VIP
        tap(app, card(app, 0).findViewById(R.id.userPrivateText));
        assertEquals("VIP会员才能使用悄悄话!", ShadowToast.getTextOfLatestToast());

        // the horn: the bag's horn first, then 2000 points a horn
        app.click(R.id.room_chat_btn);
        app.click(R.id.alarm_choose_lay);
        assertEquals("每次喇叭花费2000点券", ((TextView) app.find(R.id.room_speak_text)).getHint().toString());
        app.type(R.id.room_speak_text, "捧场捧场");
        app.click(R.id.room_send_btn);
        app.waitForText("发送成功!");
        app.waitUntil("the horn shown", () -> chats(app).contains("捧场捧场"), 5000);
        vip.next(RoomCmd.LITTLE_HORN_MESS);
        assertEquals(0, World.get().packages(10001, 102));
        int amount = World.get().user(10001).get("amount").getAsInt();
        app.waitUntil("the bag reloaded", () -> {
            for (PackageBo bo : Utility.packageBoList) if (bo.getPackageKind() == 5 && bo.getPackageNum() > 0) return false;
            return true;
        }, 5000);
        app.type(R.id.room_speak_text, "再来一个");
        app.click(R.id.room_send_btn);
        vip.next(RoomCmd.LITTLE_HORN_MESS);
        app.waitUntil("2000 points paid", () -> Utility.amount == amount - 2000, 5000);
        assertEquals(amount - 2000, World.get().user(10001).get("amount").getAsInt());

        // leaving: back home, out of the room
        app.click(R.id.room_close_btn);
        app.waitFor(HomeNewActivity.class);
        assertEquals(10001, new JSONObject(new String(vip.next(RoomCmd.USER_OUT), "UTF-8")).getInt("nUserId"));
    }

    @Test
    public void sendsGiftsAndBagItems() throws Exception {
        AppDriver app = enter("telvivex01", "abc123", "主播小美");
        RoomPeer vip = new RoomPeer(RoomServer.port(), ROOM, 10002);
        app.waitUntil("VIP大哥 in the list", () -> ((AdapterView<?>) app.find(R.id.hor_user_listview)).getChildCount() == 3, 5000);
        int amount = World.get().user(10001).get("amount").getAsInt();

        // a rose to the host: paid on the server, the room sees it, and it shows with its animation
        app.click(R.id.room_gift_btn);
        app.waitForText("玫瑰");
        app.clickText("玫瑰");
        View panel = app.find(R.id.live_room_frag_frame);
        tap(app, panel.findViewById(R.id.room_send_btn));
        app.waitUntil("the rose paid", () -> Utility.amount == amount - 100, 5000);
        assertEquals(amount - 100, World.get().user(10001).get("amount").getAsInt());
        vip.next(RoomCmd.GIFT_MESS);
        app.waitUntil("the gift animation", () -> app.find(R.id.gift_ani_layout1).isShown(), 5000);
        assertEquals("小明", text(app, R.id.gift_ani_user1));
        assertEquals("送   玫瑰  x1", text(app, R.id.gift_ani_info1));
        // a crown has a gift effect too: fetched, unpacked and played (the engine's stand-in)
        app.clickText("皇冠");
        tap(app, panel.findViewById(R.id.room_send_btn));
        File effect = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "gift/105.csb");
        app.waitUntil("the crown's effect", effect::exists, 10000);
        app.waitUntil("the crown shown", () -> text(app, R.id.gift_ani_info2).equals("送   皇冠  x1"), 5000);
        assertEquals(amount - 5100, Utility.amount);

        // the free rose of the bag, to VIP大哥 from his card
        tap(app, card(app, 0).findViewById(R.id.giftSendText));
        app.waitForText("免费玫瑰");
        app.clickText("免费玫瑰");
        tap(app, panel.findViewById(R.id.room_send_btn));
        JSONObject item = new JSONObject(new JSONObject(new String(vip.next(RoomCmd.PACKAGE_MESS), "UTF-8")).getString("message"));
        assertEquals(10002, item.getInt("dstuserid"));
        assertEquals(2, World.get().packages(10001, 101));

        // a sports car is more than the balance: refused, nothing paid
        app.click(R.id.room_gift_btn);
        app.clickText("奢侈");
        app.clickText("跑车");
        tap(app, panel.findViewById(R.id.room_send_btn));
        app.waitForText("您的余额不足,请充值!");
        assertEquals(amount - 5100, World.get().user(10001).get("amount").getAsInt());
    }

    @Test
    public void aFingersTapOnAGiftSelectsIt() throws Exception {
        AppDriver app = enter("telvivex01", "abc123", "主播小美");
        app.click(R.id.room_gift_btn);
        app.waitForText("玫瑰");
        View rose = (View) app.viewWithText("玫瑰").getParent();
        touch(app, rose); // through the gift pages, as the screen gives it
        assertEquals(View.VISIBLE, rose.findViewById(R.id.gift_selected).getVisibility());
    }

    @Test
    public void userCardManagesFollowsAndRanks() throws Exception {
        AppDriver app = enter("vipking", "vip888", "主播小美"); // a VIP and a room manager
        RoomPeer fan = new RoomPeer(RoomServer.port(), ROOM, 10001);
        app.waitUntil("小明 in the list", () -> ((AdapterView<?>) app.find(R.id.hor_user_listview)).getChildCount() == 3, 5000);

        // 小明's card; a whisper to him (VIP)
        View card = card(app, 1);
        assertEquals("小明", text(card, R.id.name));
        assertEquals("10001", text(card, R.id.text_level_1));
        tap(app, card.findViewById(R.id.userPrivateText));
        app.type(R.id.room_speak_text, "悄悄话");
        app.click(R.id.room_send_btn);
        assertTrue(chats(app).contains("悄悄的说"));
        assertEquals("10001:悄悄话", chat(fan.next(RoomCmd.PRIVATE_MESS)));
        app.back();

        // the host's card: unfollow, then follow again with the button at the top
        app.click(R.id.host_info_lay);
        assertEquals("已关注", text(app.popup(), R.id.userManagerText));
        tap(app, app.popup().findViewById(R.id.userManagerText));
        app.waitForText("取消关注成功!");
        assertEquals("关注", text(app.popup(), R.id.userManagerText));
        app.closePopup();
        app.click(R.id.att_text_lay);
        app.waitForText("新增关注成功!");
        assertTrue(World.get().user(10002).getAsJsonArray("follows").toString().contains("10003"));
        assertEquals("0:我关注了主播", chat(fan.next(RoomCmd.PUBLIC_MESS)));

        // the manager mutes 小明, then puts him out
        tap(app, card(app, 1).findViewById(R.id.userManagerText));
        tap(app, app.popup().findViewById(R.id.manage_ban_lay));
        fan.next(RoomCmd.BAN_USER);
        app.waitUntil("the mute notice", () -> chats(app).contains("禁言"), 5000);
        tap(app, card(app, 1).findViewById(R.id.userManagerText));
        tap(app, app.popup().findViewById(R.id.manage_t_lay));
        fan.next(RoomCmd.KICK_USER);
        app.waitUntil("小明 out of the list", () -> ((AdapterView<?>) app.find(R.id.hor_user_listview)).getChildCount() == 2, 5000);
        assertTrue(chats(app).contains("T出了房间"));

        // the fans ranking of the room
        app.click(R.id.fans_info_lay);
        app.waitFor(RoomFansActivity.class);
        app.waitForText("小明(10001)");
    }

    @Test
    public void sharesOrdersSongsOpensBoxesAndBreaksEggs() throws Exception {
        AppDriver app = enter("vipking", "vip888", "主播小美");
        int amount = World.get().user(10002).get("amount").getAsInt();

        // share: WeChat is not installed, the ShareSDK stand-in cancels
        app.click(R.id.room_share_btn);
        tap(app, app.popup().findViewById(R.id.room_share_wechat));
        assertEquals("您未安装微信!", ShadowToast.getTextOfLatestToast());
        tap(app, app.popup().findViewById(R.id.room_share_qq));
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        app.closePopup();

        // songs: the host's list, and one ordered for 1000 points
        app.click(R.id.room_more_btn);
        tap(app, app.popup().findViewById(R.id.more_song));
        app.waitFor(SongViewPagerActivity.class);
        app.waitForText("阿杰 - 晴天");
        tapBeside(app, "阿杰 - 晴天", R.id.join_arrow);
        app.clickText("确认");
        app.waitForText("点歌成功!");
        assertEquals(amount - 1000, World.get().user(10002).get("amount").getAsInt());
        assertTrue(app.viewWithText("VIP大哥") != null); // in the ordered songs
        app.back();
        app.waitFor(RoomActivity.class);

        // two sports cars (100000 points) earn a treasure box; it pays a tenth of the room's pool
        app.click(R.id.room_gift_btn);
        app.waitForText("奢侈");
        app.clickText("奢侈");
        app.clickText("跑车");
        View panel = app.find(R.id.live_room_frag_frame);
        tap(app, panel.findViewById(R.id.room_send_btn));
        tap(app, panel.findViewById(R.id.room_send_btn));
        app.waitUntil("the cars paid", () -> Utility.amount == amount - 101000, 5000);
        app.back();
        app.click(R.id.room_more_btn);
        tap(app, app.popup().findViewById(R.id.more_box));
        app.waitUntil("a box to open", () -> text(app, R.id.more_box_text_r1).equals("1"), 5000);
        app.click(R.id.box_img);
        app.waitUntil("the box opened", () -> text(app, R.id.egg_gift_text).equals("开宝箱获得1000点券"), 5000);
        assertEquals(amount - 100000, World.get().user(10002).get("amount").getAsInt());
        app.back();

        // the egg game, on its own TCP server: a wooden hammer (1000 points)
        app.click(R.id.room_more_btn);
        tap(app, app.popup().findViewById(R.id.more_egg));
        app.click(R.id.wood_lay);
        View egg = app.find(R.id.egg_layout); // the box has a text of the same id
        app.waitUntil("the egg broken", () -> text(egg, R.id.egg_gift_text).startsWith("您砸中"), 10000);
        assertEquals(World.get().user(10002).get("amount").getAsInt(), Utility.amount);
    }

    /** The platform's part, which doesn't happen here: the surfaces of the SurfaceViews under v are created. */
    private static void surfacesCreated(View v) {
        if (v instanceof SurfaceView) {
            SurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) cb.surfaceCreated(holder);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfacesCreated(((ViewGroup) v).getChildAt(i));
        }
    }

    @Test
    public void goesLiveAsHost() throws Exception {
        AppDriver app = home("zhubo02", "host123"); // 舞者, host of the room 20003, not live
        app.clickText("我的");
        app.waitForText("我要直播");
        app.clickText("我要直播");
        RoomActivity room = app.waitFor(RoomActivity.class);
        app.waitUntil("the room login", () -> SocketsServer.getInstance().getM_nUserId() == 10006, 15000);
        RoomPeer fan = new RoomPeer(RoomServer.port(), 20003, 10001);
        assertTrue(app.find(R.id.start_live_begin_lay).isShown());

        // start: the camera's preview through MyVideoIn, the AV input, and the mike
        app.click(R.id.room_live_start_text);
        assertTrue(app.find(R.id.live_has_lay).isShown());
        surfacesCreated(app.find(R.id.play_live_layout));
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "m_videoIn"), "m_camera");
        assertTrue(shadowOf(camera).isPreviewing());
        AVModule av = ReflectionHelpers.getField(room, "m_avmodule");
        app.waitUntil("the AV input", () -> ReflectionHelpers.getField(av, "m_input") != null, 5000);
        JSONObject onMike = new JSONObject(new String(fan.next(RoomCmd.VEDIO_MESS), "UTF-8"));
        assertEquals(10006, onMike.getInt("userId"));
        assertEquals(1, onMike.getInt("kind"));
        assertEquals(0, onMike.getInt("m_nMikeIndex"));

        // the end of the show is confirmed
        app.click(R.id.room_close_btn);
        app.clickText("确定");
        app.waitFor(HomeNewActivity.class);
        assertEquals(0, new JSONObject(new String(fan.next(RoomCmd.VEDIO_MESS), "UTF-8")).getInt("kind"));
    }

    // the next mike change of the slot that a peer sees
    private static JSONObject mike(RoomPeer peer, int slot) throws Exception {
        while (true) {
            JSONObject m = new JSONObject(new String(peer.next(RoomCmd.VEDIO_MESS), "UTF-8"));
            if (m.getInt("m_nMikeIndex") == slot) return m;
        }
    }

    @Test
    public void acceptsTheHostsCoHostInvitation() throws Exception {
        AppDriver app = enter("telvivex01", "abc123", "主播小美");
        RoomPeer host = new RoomPeer(RoomServer.port(), ROOM, 10003);
        KoufeiReqInfo invite = new KoufeiReqInfo();
        invite.m_nUserID_Request = 10003;
        invite.m_nMikeOPType = KoufeiReqInfo.MIKE_OP_UP;
        invite.m_nMikeNum = 14; // the co-host slot
        invite.m_nUserID_Dest = 10001;
        host.send(RoomCmd.VEDIO_MESS, invite.GetData().array());

        // accepted: on the co-host slot, with the camera's preview beside the host's video and the AV input
        app.waitForText("主播邀请您连麦");
        app.clickText("确认");
        JSONObject onMike = mike(host, 13);
        assertEquals(10001, onMike.getInt("userId"));
        assertEquals(1, onMike.getInt("kind"));
        app.waitUntil("the co-host view", () -> app.find(R.id.lianmai_close_img).isShown(), 5000);
        surfacesCreated(app.find(R.id.fullscreen_content2));
        RoomActivity room = (RoomActivity) app.current();
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "m_videoIn"), "m_camera");
        assertTrue(shadowOf(camera).isPreviewing());
        AVModule av = ReflectionHelpers.getStaticField(RoomLive2Activity.class, "aVModuleL");
        app.waitUntil("the AV input", () -> ReflectionHelpers.getField(av, "m_input") != null, 5000);

        // and off the slot again
        app.click(R.id.lianmai_close_img);
        assertEquals(0, mike(host, 13).getInt("kind"));
        assertTrue(!app.find(R.id.lianmai_close_img).isShown());
    }
}
