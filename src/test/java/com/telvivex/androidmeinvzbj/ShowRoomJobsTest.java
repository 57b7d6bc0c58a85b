/*
 * Runs the show room's features end to end against RoomServer and World. Each test starts the app
 * with a stored account, and enter() taps the room's cell on the home screen and waits until
 * SocketsServer reports the logged-in user's id. enter() also wraps both chat handlers so every
 * line the pages receive is copied into chat. Other members are RoomPeer connections to
 * RoomServer's port, which send commands or read what the room relays. Balances, bag items and
 * follows are read back from World to check what each action cost or changed. Helpers find shown
 * text, list rows or views of a class by walking the view tree, and they step the looper after
 * each tap.
 */
package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.NordaTra.VideoPlay;
import com.telvivex.AppDriver;
import com.telvivex.sdk.SongViewPagerActivity;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.sockets.KickUserInfo;
import com.telvivex.sdk.sockets.KoufeiReqInfo;
import com.telvivex.sdk.sockets.RoomPeer;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.World;
import com.telvivex.stubs.server.room.RoomServer;

/** The jobs of the show room (Room51Activity), from the app's start against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the video frames are bitmaps
public class ShowRoomJobsTest {
    /**
     * Every RoomPeer below joins this room id, so the peers and the app meet in one room.
     */
    private static final int ROOM = 20002; // 歌手阿杰 (10004) is live, partner 51
    /**
     * Chat handlers add lines while waitUntil predicates iterate over them. Copy-on-write
     * iteration never throws ConcurrentModificationException. JUnit makes a new instance for each
     * test, so each test starts with an empty list.
     */
    private final List<String> chat = new CopyOnWriteArrayList<String>();

    /** Starts the app with the stored account, taps the room at home and waits for the room login. */
    private Room51Activity enter(AppDriver app) throws Exception {
        app.waitFor(HomeNewActivity.class);
        app.waitForText("歌手阿杰");
        app.run(1500);
        // Checked once only: a single bonus dialog is closed.
        if (app.screenText().contains("您已连续登录")) app.clickText("确定"); // the day's login bonus
        // tapRoom returns the overlay's performClick result, so the assert fails when no shown
        // cell has that name or its button has no listener.
        assertTrue(tapRoom(app.current().getWindow().getDecorView(), "歌手阿杰"));
        final Room51Activity room = app.waitFor(Room51Activity.class);
        // The room login has finished once the socket layer's user id matches the logged-in
        // account's id. The wait gives up after 15000 ms.
        app.waitUntil("the room login", () -> SocketsServer.getInstance().getM_nUserId() == Utility.user.getUserid(), 15000);
        app.waitForText("ID:10004"); // the host's card
        app.pagesReady();
        // what the chat pages show
        final PublicChatHandler pub = room.getPublicChatHandler(), pri = room.getPrivateChatHandler();
        room.setPublicChatHandler(new PublicChatHandler() {
            public void addMessage(String mess) {
                chat.add(mess);
                pub.addMessage(mess);
            }
        });
        room.setPrivateChatHandler(new PublicChatHandler() {
            public void addMessage(String mess) {
                // The prefix lets waits and asserts tell private lines from public ones.
                chat.add("[private] " + mess);
                pri.addMessage(mess);
            }
        });
        return room;
    }

    // a room cell of home: its name under the cell's overlay button
    private static boolean tapRoom(View v, String name) {
        // Needs an exact, shown text match. The overlay top_btn is looked up from the text's
        // parent, so it must sit in the same cell. The first match in depth-first order wins.
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return ((View) v.getParent()).findViewById(R.id.top_btn).performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapRoom(((ViewGroup) v).getChildAt(i), name)) return true;
            }
        }
        return false;
    }

    // taps the shown view with this text under root (or the nearest clickable view around it)
    private static void tapText(AppDriver app, View root, String text) throws Exception {
        // Fails with a description of the screen when no shown view contains the text.
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + app.describe());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(app, v);
    }

    private static View withText(View v, String text) {
        // A hidden view prunes its whole subtree. Unlike tapRoom, the text only has to be
        // contained, and the first match in depth-first order is returned.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * The user's points as World holds them after the app's requests.
     */
    private static int amount(int userId) {
        return World.get().user(userId).get("amount").getAsInt();
    }

    // the gift panel: a tab, a gift of it, send
    private static void giveGift(AppDriver app, String tab, String gift) throws Exception {
        app.click(R.id.room_gift_btn);
        app.waitForText(tab);
        app.clickText(tab);
        app.waitForText(gift);
        app.clickText(gift);
        // Looked up inside the gift panel, because the chat bar has its own room_send_btn with the
        // same id.
        tap(app, app.find(R.id.content_frame).findViewById(R.id.room_send_btn));
    }

    // the star gift panel (the room's star gifts, to the host)
    private static void giveStarGift(AppDriver app, String gift) throws Exception {
        // The star gift button may not be shown yet right after entering, so the wait gives it up
        // to 5000 ms.
        app.waitUntil("the star gift button", () -> app.find(R.id.gift_fast_btn1).isShown(), 5000);
        app.click(R.id.gift_fast_btn1);
        app.waitForText(gift);
        app.clickText(gift);
        tapText(app, app.find(R.id.content_frame), "赠送");
    }

    private static void tap(AppDriver app, View v) throws Exception {
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails here.
        assertTrue(v.performClick());
        app.step();
    }

    private void waitChat(AppDriver app, String text) throws Exception {
        // The timeout message carries the lines seen so far. Any line recorded since enter() can
        // satisfy the wait, which is why a test that repeats an action clears chat first.
        app.waitUntil("chat \"" + text + "\" in " + chat, () -> {
            for (String line : chat) if (line.contains(text)) return true;
            return false;
        }, 5000);
    }

    // a user of the room goes on (op 2) or off (op 3) a mike, counted from 1
    private static void mike(RoomPeer peer, int userId, int op, int num) throws Exception {
        // Requester and destination are the same user, so each user moves itself on or off a mike.
        KoufeiReqInfo req = new KoufeiReqInfo();
        req.m_nUserID_Request = userId;
        req.m_nUserID_Dest = userId;
        req.m_nMikeOPType = op;
        req.m_nMikeNum = num;
        // The request's bytes are taken from the ByteBuffer's backing array.
        peer.send(RoomCmd.VEDIO_MESS, req.GetData().array());
    }

    @Test
    public void entersAndWatchesUpToThreeMikes() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        ViewGroup play = (ViewGroup) app.find(R.id.vedio_xiuchang);
        // The host's video is the first child of the play area once it is a VideoPlay.
        app.waitUntil("the host's video", () -> play.getChildCount() > 0 && play.getChildAt(0) instanceof VideoPlay, 5000);
        // two more users go on the second and third mike
        RoomPeer vip = new RoomPeer(RoomServer.port(), ROOM, 10002), sweet = new RoomPeer(RoomServer.port(), ROOM, 10007);
        mike(vip, 10002, KoufeiReqInfo.MIKE_OP_UP, 2);
        mike(sweet, 10007, KoufeiReqInfo.MIKE_OP_UP, 3);
        waitChat(app, "VIP大哥</a>(10002)上麦");
        waitChat(app, "新秀甜甜</a>(10007)上麦");
        mike(vip, 10002, KoufeiReqInfo.MIKE_OP_DOWN, 2);
        waitChat(app, "VIP大哥</a>(10002)下麦");
        // Taking mike 2 off leaves the first slot with the host's player.
        assertTrue(play.getChildAt(0) instanceof VideoPlay); // the host still plays
    }

    @Test
    public void chatsInPublic() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        RoomPeer vip = new RoomPeer(RoomServer.port(), ROOM, 10002);
        app.type(R.id.room_speak_text, "大家好");
        app.click(R.id.room_send_btn);
        // The app's own echo of the line, in the chat page's script form.
        waitChat(app, "歌手阿杰</a> 说：','大家好"); // to the host on the mike
        // What the room relayed to the other peer, decoded as UTF-16LE.
        assertTrue(new String(vip.next(RoomCmd.PUBLIC_MESS), "UTF-16LE").contains("大家好"));
    }

    @Test
    public void sendsAGiftAndAgainByTheFastGift() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        int before = amount(10001);
        giveGift(app, "热门", "玫瑰");
        waitChat(app, "玫瑰");
        // A rose costs 100 points: before − 100.
        assertEquals(before - 100, amount(10001));
        // the last gift again, by the fast gift button
        app.waitUntil("the fast gift", () -> app.find(R.id.gift_fast_btn).isShown(), 5000);
        // Cleared so the first rose's line cannot satisfy the second wait.
        chat.clear();
        app.click(R.id.gift_fast_btn);
        waitChat(app, "玫瑰");
        // The second rose costs another 100: before − 200 in all.
        assertEquals(before - 200, amount(10001));
    }

    @Test
    public void sendsAStarGiftToTheHost() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        int before = amount(10001);
        giveStarGift(app, "棒棒糖");
        waitChat(app, "棒棒糖");
        // The star lollipop costs 200 points.
        assertEquals(before - 200, amount(10001));
    }

    @Test
    public void hornsWithTheBagItemThenWithPoints() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        int before = amount(10001);
        app.click(R.id.room_horn_btn);
        // The horn button turns the send button into a horn button.
        assertEquals("喇叭", text(app, R.id.room_send_btn));
        app.type(R.id.room_speak_text, "第一声");
        app.click(R.id.room_send_btn);
        waitChat(app, "第一声");
        // The first horn is paid with bag item 102, so points stay the same and World's count of
        // that item drops to 0.
        assertEquals(before, amount(10001)); // the horn of the bag
        assertEquals(0, World.get().packages(10001, 102));
        // Waits until the app has reloaded its bag and no longer holds item 102, so the second
        // horn is paid in points: before − 2000.
        app.waitUntil("the bag reloaded", () -> Utility.packageBoList.size() > 0 && !hasPackage(102), 5000);
        app.type(R.id.room_speak_text, "第二声");
        app.click(R.id.room_send_btn);
        waitChat(app, "第二声");
        assertEquals(before - 2000, amount(10001));
    }

    private static boolean hasPackage(int packageId) {
        for (PackageBo bo : Utility.packageBoList) {
            // An item counts only while its number is above zero.
            if (bo.getPackageId() == packageId && bo.getPackageNum() > 0) return true;
        }
        return false;
    }

    @Test
    public void flipsWithTheBagItemsThenWithPoints() throws Exception {
        AppDriver app = AppDriver.startAs("vipking", "vip888");
        enter(app);
        int before = amount(10002);
        app.click(R.id.feipin_layout);
        assertEquals("飞屏", text(app, R.id.room_send_btn));
        for (int i = 1; i <= 3; i++) {
            final String line = "飞屏" + i;
            // Before each flip, the app's bag must agree with World on whether card 103 is left,
            // so the app picks a card or points from current data.
            app.waitUntil("the bag", () -> hasPackage(103) == (World.get().packages(10002, 103) > 0), 5000);
            app.type(R.id.room_speak_text, line);
            app.click(R.id.room_send_btn);
            // The flip shows on fly_text. The wait gives it up to 15000 ms.
            app.waitUntil("the flip " + line, () -> text(app, R.id.fly_text).contains(line), 15000);
        }
        // The first two flips use the two cards, and the third costs 20000 points.
        assertEquals(0, World.get().packages(10002, 103)); // two flip cards, then points
        assertEquals(before - 20000, amount(10002));
    }

    @Test
    public void sendsColourStrips() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        RoomPeer vip = new RoomPeer(RoomServer.port(), ROOM, 10002);
        app.click(R.id.caitiao_layout);
        // The first strip choice, found by its string resource. The relayed command carries its
        // number as <number>1<number>.
        tapText(app, app.popup(), app.current().getString(R.string.caitiao1));
        waitChat(app, "appendCaitiao");
        assertTrue(new String(vip.next(RoomCmd.CAITIAO_MESS), "UTF-16LE").contains("<number>1<number>"));
    }

    @Test
    public void putsEmoticonsIntoTheLine() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        app.click(R.id.room_face_btn);
        app.waitUntil("the faces", () -> app.find(R.id.room2_face_frame_new).isShown(), 5000);
        View faces = app.find(R.id.room2_face_frame_new);
        AdapterView<?> grid = (AdapterView<?>) findView(faces, AdapterView.class);
        // The grid's second cell puts the code :/A02 into the line.
        tap(app, grid.getChildAt(1));
        assertEquals(":/A02", text(app, R.id.room_speak_text));
        app.click(R.id.room_send_btn);
        waitChat(app, ":/A02");
    }

    // the row of a list under root that shows this text, tapped
    private static View row(AppDriver app, View root, String text) throws Exception {
        // Rows are matched only in a shown AdapterView. Otherwise the search goes on into
        // children, which also covers lists nested inside a list.
        if (root instanceof AdapterView && root.isShown()) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    // Child indexes start at the first visible row, so the adapter position adds
                    // getFirstVisiblePosition().
                    int pos = list.getFirstVisiblePosition() + i;
                    // performItemClick runs the list's item listener just as a tap on the row
                    // would.
                    list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
                    app.step();
                    return list.getChildAt(i);
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View r = row(app, ((ViewGroup) root).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static View findView(View v, Class<?> cls) {
        // A match must be shown. The first one in depth-first order is returned.
        if (cls.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findView(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void voiceInputTellsItIsNotAvailable() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        // Opening the face panel changes the mike button's job to voice input. Without it, the
        // same button opens song ordering, as ordersASong shows.
        app.click(R.id.room_face_btn); // the input panel is open: the mike button takes voice
        app.click(R.id.room_mike_btn);
        app.waitForText("语音识别不可用");
        // After the message, the bar shows the gift button again.
        assertTrue(app.find(R.id.room_gift_btn).isShown()); // back to the gift button
    }

    @Test
    public void whispersToAUserOfTheList() throws Exception {
        AppDriver app = AppDriver.startAs("vipking", "vip888");
        enter(app);
        RoomPeer fan = new RoomPeer(RoomServer.port(), ROOM, 10001);
        app.clickText("在线");
        app.waitForText("小明");
        // Tapping the user's row opens its menu, and 私聊 is looked for under that row.
        tapText(app, row(app, app.find(R.id.roomPager), "小明"), "私聊");
        app.type(R.id.room_speak_text, "只告诉你");
        app.click(R.id.room_send_btn);
        // The whole private line as the script call the chat page receives, with the prefix added
        // by enter().
        waitChat(app, "[private] javascript:appendItem2('<a class=\"personself\" >您 </a> 对  <a class=\"person\" android_user_id=\"10001\">小明</a> 悄悄的说： ','只告诉你')");
        assertTrue(new String(fan.next(RoomCmd.PRIVATE_MESS), "UTF-16LE").contains("只告诉你"));
    }


    // what the chat page's script does when a name in the chat is tapped
    private static void tapName(AppDriver app, int userId, String name) throws Exception {
        // The first shown WebView under the room pager is the chat page.
        WebView page = (WebView) findView(app.find(R.id.roomPager), WebView.class);
        // The object the page's script reaches under the name android.
        Object js = shadowOf(page).getJavascriptInterface("android");
        Method click = js.getClass().getMethod("personClick", int.class, String.class);
        // getMethod finds only public methods. Invoking one on a class that isn't public from this
        // package still needs setAccessible.
        click.setAccessible(true);
        click.invoke(js, userId, name);
        app.step();
    }

    @Test
    public void mutesAndKicksFromTheNameMenu() throws Exception {
        AppDriver app = AppDriver.startAs("vipking", "vip888"); // a room manager
        enter(app);
        RoomPeer fan = new RoomPeer(RoomServer.port(), ROOM, 10001);
        fan.say(1, 10001, 0, "你好");
        waitChat(app, "你好");
        tapName(app, 10001, "小明");
        tapText(app, app.popup(), "设置禁言");
        waitChat(app, "小明</a>被 <a class=\"person\" android_user_id=\"10002\">VIP大哥</a>禁言了");
        fan.say(1, 10001, 0, "还能说吗");
        // After the mute, a further line from that user gets a MESS_102 reply, read as UTF-8
        // rather than UTF-16LE.
        assertTrue(new String(fan.next(RoomCmd.MESS_102), "UTF-8").contains("禁言"));
        tapName(app, 10001, "小明");
        tapText(app, app.popup(), "踢他出房间");
        waitChat(app, "T出了房间");
        // After the kick, the socket layer's record for that user holds id 0.
        assertEquals(0, SocketsServer.getInstance().getUserInfoByid(10001).m_nUserInfo.m_nUserId);
    }

    @Test
    public void hidesAndShowsMyself() throws Exception {
        AppDriver app = AppDriver.startAs("vipking", "vip888");
        enter(app);
        RoomPeer fan = new RoomPeer(RoomServer.port(), ROOM, 10001);
        app.clickText("在线");
        app.waitForText("VIP大哥");
        // Tapping the account's own row opens its menu. Its 在线 item hides the user, and the item
        // then reads 隐身.
        tapText(app, row(app, app.find(R.id.roomPager), "VIP大哥"), "在线");
        app.waitForText("隐身成功!");
        // 1 while the user's flag marks them hidden, 0 once shown again.
        assertEquals(1, RoomUtils.isHideMan(SocketsServer.getInstance().getUserInfoByid(10002).m_nUserInfo.m_nUserFlag));
        // The row's menu stays open, so the same item is tapped again without a new row tap.
        tapText(app, app.find(R.id.roomPager), "隐身"); // my row, still open
        app.waitForText("显身成功!");
        assertEquals(0, RoomUtils.isHideMan(SocketsServer.getInstance().getUserInfoByid(10002).m_nUserInfo.m_nUserFlag));
    }

    @Test
    public void settingsPopReportsAndAppliesToTheFansGroup() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        app.click(R.id.right_btn_2);
        tapText(app, app.popup(), "举报");
        app.waitForText("感谢您的举报");
        app.click(R.id.right_btn_2);
        tapText(app, app.popup(), "粉丝群");
        app.waitForText("申请已经发送,等待审核!");
    }

    @Test
    public void sharesTheRoom() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        app.click(R.id.right_btn_2);
        tapText(app, app.popup(), "分享");
        // The share flow ends with 分享已取消 in this setup.
        app.waitForText("分享已取消"); // the share service stand-in: the user cancelled
    }

    @Test
    public void followsAndUnfollowsTheHostOnTheFlip() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        // The account already follows the room's host (10004).
        app.waitForText("已关注");
        tapText(app, app.find(R.id.att_lay_new), "已关注");
        app.waitForText("取消关注成功!");
        app.waitForText("+关注");
        // Matches 10004 as a substring anywhere in the follows array's JSON text.
        assertTrue(!World.get().user(10001).getAsJsonArray("follows").toString().contains("10004"));
        tapText(app, app.find(R.id.att_lay_new), "+关注");
        app.waitForText("新增关注成功!");
        app.waitForText("已关注");
        assertTrue(World.get().user(10001).getAsJsonArray("follows").toString().contains("10004"));
    }

    @Test
    public void entersAnotherRoomFromTheOnlineList() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        Room51Activity room = enter(app);
        app.click(R.id.pop_att_online_btn);
        app.waitForText("主播小美");
        app.clickText("主播小美");
        app.waitForText("ID:10003");
        // The room switches inside the same activity instead of starting a new one. The wait
        // checks that the socket layer has moved to room 20001 with that host present.
        assertTrue(room == app.current());
        app.waitUntil("the new room", () -> SocketsServer.getInstance().room.getRoomid() == 20001
                && SocketsServer.getInstance().getUserInfoByid(10003).m_nUserInfo.m_nUserId == 10003, 5000);
    }

    @Test
    public void smashesAnEgg() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        app.clickText("更多");
        app.clickText("砸金蛋");
        app.click(R.id.wood_lay);
        waitChat(app, "恭喜您砸中");
        // After the smash, the app's cached balance matches World's.
        assertEquals(Utility.amount, amount(10001));
    }

    @Test
    public void opensATreasureBox() throws Exception {
        AppDriver app = AppDriver.startAs("vipking", "vip888");
        enter(app);
        // 每消费10W获1个宝箱: two sports cars
        giveGift(app, "奢侈", "跑车");
        app.waitUntil("the fast gift", () -> app.find(R.id.gift_fast_btn).isShown(), 5000);
        app.click(R.id.gift_fast_btn);
        app.clickText("更多");
        app.waitUntil("my box", () -> text(app, R.id.more_box_cnt_text).equals("1"), 5000);
        app.clickText("宝箱");
        app.click(R.id.box_img_kai);
        waitChat(app, "恭喜您开宝箱获得 1000 点券!"); // a tenth of the room's pool
    }

    @Test
    public void ordersASong() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        int before = amount(10001);
        // With the input panel closed, the mike button opens song ordering.
        app.click(R.id.room_mike_btn);
        app.waitFor(SongViewPagerActivity.class);
        app.waitForText("晴天");
        tapText(app, row(app, app.current().getWindow().getDecorView(), "晴天"), "点歌");
        app.clickText("确认");
        app.waitForText("点歌成功!");
        // A song costs 1000 points.
        assertEquals(before - 1000, amount(10001));
    }

    @Test
    public void watchesFullScreenWithDanmaku() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        RoomPeer vip = new RoomPeer(RoomServer.port(), ROOM, 10002);
        app.click(R.id.right_btn_4);
        // The rotation applies the landscape layout. Then the danmaku view shows and the bottom
        // bar hides.
        app.rotate();
        View danmaku = app.find(R.id.sv_danmaku);
        assertTrue(danmaku.isShown());
        assertTrue(!app.find(R.id.relative_bottom).isShown());
        vip.say(1, 10002, 0, "弹幕来了");
        waitChat(app, "弹幕来了");
        app.run(3000); // it comes in a second later
        // createBitmap throws on a zero width or height, so the view must have been laid out.
        Bitmap b = Bitmap.createBitmap(danmaku.getWidth(), danmaku.getHeight(), Bitmap.Config.ARGB_8888);
        danmaku.draw(new Canvas(b));
        // Under native graphics, drawing into the bitmap gives real pixels.
        assertTrue(painted(b));
        app.click(R.id.hor_left_btn_3); // back to portrait
        app.rotate();
        assertTrue(!danmaku.isShown());
    }

    private static boolean painted(Bitmap b) {
        // Samples every second pixel in each direction, and any pixel that is not 0 counts as
        // painted.
        for (int x = 0; x < b.getWidth(); x += 2) {
            for (int y = 0; y < b.getHeight(); y += 2) {
                if (b.getPixel(x, y) != 0) return true;
            }
        }
        return false;
    }

    @Test
    public void turnsVideoAndSoundOffAndOn() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        ImageButton video = (ImageButton) app.find(R.id.right_btn_3);
        app.click(R.id.right_btn_3);
        // The drawable's source resource tells whether the button now shows video off or on.
        assertEquals(R.drawable.xiu2_room_vedio_off, shadowOf(video.getDrawable()).getCreatedFromResId());
        app.click(R.id.right_btn_3);
        assertEquals(R.drawable.xiu2_room_vedio_on, shadowOf(video.getDrawable()).getCreatedFromResId());
        app.click(R.id.right_btn_2);
        // Sound off. The next menu then offers 开启 to turn it back on.
        tapText(app, app.popup(), "关闭声音");
        app.click(R.id.right_btn_2);
        tapText(app, app.popup(), "开启");
        app.click(R.id.right_btn_2);
        // Once sound is back on, the menu offers 静音 again.
        assertTrue(withText(app.popup(), "静音") != null);
    }

    @Test
    public void showsTheAlbumOfAnOfflineHost() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        // The room is marked offline and the host given an album picture before entering, so the
        // room opens in its offline mode.
        World.get().rooms.get(ROOM).addProperty("isonline", 0);
        World.get().user(10004).getAsJsonArray("album").add("/img/album/10004-1.jpg");
        enter(app);
        ImageSwitcher album = (ImageSwitcher) app.find(R.id.switcher);
        app.waitUntil("the album picture", () -> album.isShown() && album.getCurrentView() != null
                && ((ImageView) album.getCurrentView()).getDrawable() != null, 10000);
    }

    // the rules and error paths under the jobs

    @Test
    public void aGiftBeyondTheBalanceAsksToRecharge() throws Exception {
        AppDriver app = AppDriver.startAs("qiongren", "poor123"); // 10 points (and the day's bonus)
        enter(app);
        // The gift costs more than the account's balance.
        giveGift(app, "抢星", "棒棒糖");
        app.waitForText("您的余额不足,请充值!");
        app.clickText("去充值");
        app.waitFor(PayActivity.class);
    }

    @Test
    public void aUserKickedOutLeavesTheRoom() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        RoomPeer manager = new RoomPeer(RoomServer.port(), ROOM, 10002);
        KickUserInfo kick = new KickUserInfo();
        kick.SetKickUserInfo(10002, ROOM, 10001, 0, "");
        // The peer joined as 10002 sends the kick command for this account. The app then leaves
        // the room for the home screen.
        manager.send(RoomCmd.KICK_USER, kick.GetData().array());
        app.waitFor(HomeNewActivity.class);
        app.waitForText("您被T出了房间!");
    }

    @Test
    public void onlyAVipWhispers() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        // For an account that is not VIP, switching to whispers only shows the VIP notice, and the
        // private tips stay hidden.
        app.click(R.id.chart_kind_lay); // the host is the one spoken to
        app.waitForText("VIP会员才能使用悄悄话!");
        assertTrue(!app.find(R.id.private_tips).isShown());
    }

    @Test
    public void noBoxBeforeSpendingEnough() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        enter(app);
        app.clickText("更多");
        app.clickText("宝箱");
        app.click(R.id.box_img_kai);
        // This account has not spent enough for a box, so opening one only shows the rule.
        app.waitForText("您没有宝箱,每消费10W获1个宝箱!");
    }

    @Test
    public void noStarGiftWhenTheHostIsAway() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        // With the host offline, the star gift is refused and no points are taken.
        World.get().rooms.get(ROOM).addProperty("isonline", 0);
        enter(app);
        int before = amount(10001);
        giveStarGift(app, "棒棒糖");
        app.waitForText("主播不在房间!");
        assertEquals(before, amount(10001));
    }
}
