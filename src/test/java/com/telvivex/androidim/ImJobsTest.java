package com.telvivex.androidim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonPrimitive;
import com.telvivex.AppDriver;
import com.telvivex.androidmeinvzbj.HomeNewActivity;
import com.telvivex.androidmeinvzbj.HomePagerFragment;
import com.telvivex.androidmeinvzbj.ImChatRoomActivity;
import com.telvivex.androidmeinvzbj.ImGroupInfoActivity;
import com.telvivex.androidmeinvzbj.Room51Activity;
import com.telvivex.androidmeinvzbj.RoomActivity;
import com.telvivex.androidmeinvzbj.SearchActivity;
import com.telvivex.androidmeinvzbj.SearchImActivity;
import com.telvivex.androidim.listview.InfiniteScrollListView;
import com.telvivex.sdk.AlbumActivity;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.sqllite.GroupMessage;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.Servers;
import com.telvivex.stubs.server.World;
import com.telvivex.stubs.server.im.ImStubServer;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The IM jobs (the 粉丝群 tab), from the app's start against the stand-in IM server and API. One
 * resource folder makes every R, so this package's R has all the app's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    private AppDriver app;

    @Before
    public void freshImServer() throws Exception {
        Servers.start();
        ImStubServer.start(Integer.getInteger("telvivex.im.port")); // the seed's groups, no requests yet
        // a finger on the screen: the windows are in touch mode, as on a phone
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void imTabListsMyGroupsWithUnreadCountsTheRecommendedOnesAndFamilies() throws Exception {
        imTab("telvivex01", "abc123");
        app.waitForText("小美的粉丝群");
        app.waitForText("甜甜的小窝");
        app.waitForText("星光家族"); // my family's group
        // the keep-alive every 3 s brings the unread counts: the 2 lines said in 小美's group
        app.waitUntil("the unread count", () -> list().getChildAt(0).findViewById(R.id.un_read_text).isShown()
                && "2".contentEquals(((TextView) list().getChildAt(0).findViewById(R.id.un_read_text)).getText()), 10000);

        im(R.id.im_header_rec_lay).performClick();
        app.waitForText("阿杰歌迷会");
        assertTrue(app.screenText().contains("一起跳舞吧")); // a recommended group shows its notice
        assertFalse(app.screenText().contains("小美的粉丝群"));

        im(R.id.im_header_rec_family_lay).performClick();
        tapRow("音乐家族");
        app.waitForText("申请已经发送,等待审核!");
        // Checked in the server's data, not only by the toast: 10001's families now include 2.
        assertTrue(World.get().user(10001).getAsJsonArray("families").contains(new JsonPrimitive(2)));
    }

    @Test
    public void theOwnerApprovesAJoinRequestFromTheSystemMessages() throws Exception {
        imTab("telvivex01", "abc123");
        im(R.id.im_header_rec_lay).performClick();
        tapRow("阿杰歌迷会");
        app.waitForText("申请已经发送,等待审核!");

        // the group's owner, 歌手阿杰, on his phone: the keep-alive shows the banner of requests
        imTab("zhubo51", "host123");
        app.waitUntil("the system-message banner", () -> im(R.id.sys_message_lay).isShown(), 10000);
        // Exactly one pending request: the one just sent.
        assertEquals("1", ((TextView) im(R.id.sys_un_read_text)).getText().toString());
        im(R.id.sys_message_lay).performClick();
        app.waitFor(ImSystemMessageActivity.class);
        app.waitForText("用户10001请求加入10004");
        // The arrow approves the request, and it hides once handled.
        app.click(R.id.item_arrow);
        app.waitForText("已处理!");
        assertFalse(app.find(R.id.item_arrow).isShown());
        app.back();
        app.waitUntil("the banner gone", () -> !im(R.id.sys_message_lay).isShown(), 10000);

        // Back as the requester. Approval put the group among my groups.
        imTab("telvivex01", "abc123");
        app.waitForText("阿杰歌迷会"); // now among my groups
    }

    @Test
    public void joinRequestsFromTheSearchAndFromARoomAreListedAsMine() throws Exception {
        imTab("telvivex01", "abc123");
        im(R.id.nav_left_btn).performClick();
        app.waitFor(SearchImActivity.class);
        app.type(R.id.search_editText, "舞者");
        // The result list fills only once the search answers.
        app.waitUntil("a room found", () -> ((AdapterView<?>) app.find(R.id.roomList)).getCount() > 0, 10000);
        app.clickItem(R.id.roomList, 0);
        app.waitForText("申请已经发送,等待审核!");
        app.back();

        // 歌手阿杰's room, found from the live tab: the 粉丝群 button of its settings
        app.click(R.id.tab_btn1);
        // The live tab's fragment has its own nav_left_btn with the IM tab's id, so it is found
        // through the fragment.
        for (Fragment f : ((HomeNewActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePagerFragment) f.getView().findViewById(R.id.nav_left_btn).performClick();
        }
        app.waitFor(SearchActivity.class);
        app.type(R.id.search_editText, "阿杰");
        app.waitForText("歌手阿杰");
        app.clickItem(R.id.roomList, 0);
        app.waitFor(Room51Activity.class);
        app.click(R.id.right_btn_2);
        // The 粉丝群 button is in the popup opened by right_btn_2, not in the activity's own views.
        app.popup().findViewById(R.id.fans_btn_lay).performClick();
        app.waitForText("申请已经发送,等待审核!");
        app.closePopup();
        // Two backs, the room and then the search, lead to home.
        app.back();
        app.back();

        // my requests, pulled from the IM server (the button at the IM tab's top right)
        app.waitFor(HomeNewActivity.class);
        app.click(R.id.tab_btn3);
        im(R.id.nav_right_btn).performClick();
        app.waitFor(ImSystemMessageActivity.class);
        // One line per request made above: 10004 from the search, 10006 from the room.
        app.waitForText("你请求加入10004");
        assertTrue(app.screenText().contains("你请求加入10006"));
        assertFalse(app.find(R.id.item_arrow).isShown()); // nothing for me to approve
    }

    @Test
    public void aGroupChatShowsHistoryAndLiveLinesAndSendsTextWithAFace() throws Exception {
        enterGroup("小美的粉丝群");
        app.waitForText("小美今天好漂亮"); // the last line of the history, its sender by name
        assertTrue(app.screenText().contains("VIP大哥(10002)"));

        // Sent over its own socket as 10002 into group 10003. It reaches this app as a live line.
        says(10002, 10003, "晚上好");
        app.waitForText("晚上好");

        app.type(R.id.chat_sendmessage, "大家好");
        ((EditText) app.find(R.id.chat_sendmessage)).setSelection(3); // typed: the cursor at the end
        panel(R.id.face_add_btn);
        // Child 1 is the second face. Its code :/A02 goes in at the cursor.
        first(app.popup(), GridView.class).getChildAt(1).performClick(); // the second face
        assertEquals("大家好:/A02", ((TextView) app.find(R.id.chat_sendmessage)).getText().toString());
        app.click(R.id.btn_send);
        app.waitForText("小明(10001)");
        assertTrue(app.screenText().contains("大家好\uFFFC")); // the face as a picture

        // my groups: the group's last line
        app.back();
        // The list of groups shows the raw text, face code included.
        app.waitForText("小明 : 大家好:/A02");
    }

    @Test
    public void aPictureAndAVoiceMessageAreUploadedSentAndPlayed() throws Exception {
        ImChatRoomActivity room = enterGroup("小美的粉丝群");
        // a picture from the gallery: the "+" panel, 发送图片, 相册
        panel(R.id.btn_send_add);
        app.popup().findViewById(R.id.more_pic).performClick();
        app.clickText("相册");
        // The app's cache dir, so the app can open it by a file Uri.
        File picture = new File(room.getCacheDir(), "picked.jpg");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3};
        write(picture.getPath(), jpeg);
        // This must match the request the app started for 相册, or the result does not reach it.
        Intent asked = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        shadowOf(room).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Kind 2 marks the picture here. The tests below wait for 1 for a voice, 3 for an emoticon
        // and 4 for a gift.
        app.waitUntil("the picture in the chat", () -> last(chat()) != null && last(chat()).getKind() == 2, 10000);
        GroupMessage sent = last(chat());
        // The server's copy equals the picked bytes.
        assertArrayEquals(jpeg, served(sent.getFileId()));
        lastRow().findViewById(R.id.gift_im_img).performClick(); // full screen
        // The image URLs come as a string array extra, and the first one names the uploaded file.
        assertTrue(app.waitFor(AlbumActivity.class).getIntent().getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES")[0]
                .contains("fileId=" + sent.getFileId()));
        app.back();

        // hold to talk: the microphone records for 1.5 s, the clip goes up and into the voice list
        app.click(R.id.chat_mode_btn);
        int[] at = new int[2];
        app.find(R.id.press_to_say).getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Sent through the activity 5 px inside the button's corner, in window coordinates, as a
        // finger would land.
        room.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // The app's recorder, reached through mSensor. Its shadow holds the output path the app
        // set.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "mSensor"), "mRecorder");
        byte[] amr = "#!AMR\n voice".getBytes(StandardCharsets.UTF_8);
        // The file is written before the finger lifts, since lifting ends the recording and sends
        // what is at this path.
        write(shadowOf(recorder).getOutputPath(), amr); // what the microphone gave
        // The finger is held 1500 ms, the same span as the up event's t + 1500. The row then shows
        // the clip as 1".
        app.run(1500);
        room.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        ListView voices = (ListView) app.find(R.id.chat_listview);
        app.waitUntil("the voice message", () -> last(voices) != null && last(voices).getKind() == 1, 10000);
        GroupMessage clip = last(voices);
        assertArrayEquals(amr, served(clip.getFileId()));

        // a tap plays the clip from the server
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(clip.getSoundLength(), 0));
        app.clickText("1\"");
        // The player is the list adapter's, behind the header wrapper.
        MediaPlayer player = ReflectionHelpers.getField(((HeaderViewListAdapter) voices.getAdapter()).getWrappedAdapter(), "mMediaPlayer");
        app.waitUntil("the clip playing", player::isPlaying, 5000);
        // Played as a stream from the API with this user's id and IM key.
        assertEquals(DataSource.toDataSource(ApiClient.getShareBaseUrl() + "/im/file?fileId=" + clip.getFileId()
                + "&userId=10001&imKey=" + Utility.user.getImKey()), shadowOf(player).getDataSource());
    }

    @Test
    public void aGiftToAMemberIsPaidAndShownInTheGroup() throws Exception {
        enterGroup("小美的粉丝群");
        // The balance before, to check the charge.
        int amount = World.get().user(10001).get("amount").getAsInt();
        // VIP大哥's face by his line: the gift panel, him as the receiver
        View row = lastRow();
        assertEquals("VIP大哥(10002)", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        row.findViewById(R.id.iv_userhead).performClick();
        app.waitForText("玫瑰");
        app.clickText("玫瑰");
        app.find(R.id.content_frame).findViewById(R.id.room_send_btn).performClick();
        app.waitForText("发送成功!");
        app.waitUntil("the gift in the chat", () -> last(chat()) != null && last(chat()).getKind() == 4, 10000);
        app.waitForText("共1朵");
        assertTrue(app.screenText().contains("送给 | VIP大哥"));
        // One 玫瑰 costs 100, so the balance drops by exactly that.
        assertEquals(amount - 100, World.get().user(10001).get("amount").getAsInt());
    }

    @Test
    public void membersLePaiGroupInfoLevelsTheRoomAndQuitting() throws Exception {
        ImChatRoomActivity room = enterGroup("小美的粉丝群");
        View tabs = app.find(R.id.pager_chat_room);
        app.clickText("成员");
        app.waitForText("群主 | 主播小美 | ID:10003");
        // Group 2 of the member list holds the plain members.
        assertEquals(2, first(tabs, ExpandableListView.class).getExpandableListAdapter().getChildrenCount(2)); // 小明, VIP大哥
        app.clickText("乐拍"); // the host's album and shares
        ListView shares = (ListView) tabs.findViewById(R.id.homeShareList);
        // Only the wrapped adapter's rows count, so header rows are excluded.
        app.waitUntil("the host's share", () -> ((HeaderViewListAdapter) shares.getAdapter()).getWrappedAdapter().getCount() == 1, 10000);
        assertTrue(tabs.findViewById(R.id.album_view).isShown()); // her 2 pictures

        // the menu at the top right: the group's room, then the group's page
        app.click(R.id.pop_info_btn);
        app.popup().findViewById(R.id.room_btn_lay).performClick();
        // Defaults to 0, so a missing extra fails instead of passing.
        assertEquals(20001, app.waitFor(RoomActivity.class).getIntent().getIntExtra("roomId", 0));
        app.back();
        app.waitFor(ImChatRoomActivity.class);
        app.click(R.id.pop_info_btn);
        app.popup().findViewById(R.id.group_info_btn_lay).performClick();
        app.waitFor(ImGroupInfoActivity.class);
        app.waitForText("每晚八点开播, 不见不散");
        assertTrue(app.screenText().contains("LV2 | 成员 3"));
        app.clickText("群成员");
        app.waitFor(ImUserListActivity.class);
        app.waitForText("VIP大哥");
        app.back();
        app.clickText("群等级");
        app.waitFor(ImGroupLevelActivity.class); // the levels came at login
        app.back();

        app.clickText("退出该群");
        app.clickText("确定");
        app.waitFor(HomeNewActivity.class); // the server's answer closes the chat
        app.waitUntil("the group gone from my groups", () -> !app.screenText().contains("小美的粉丝群"), 5000);
        assertTrue(app.screenText().contains("甜甜的小窝"));
        // Leaving the group finishes the chat opened at the start.
        assertTrue(room.isFinishing());
    }

    @Test
    public void anEmoticonPackFromTheShopIsSentInTheChat() throws Exception {
        enterGroup("小美的粉丝群");
        panel(R.id.face_add_btn);
        app.popup().findViewById(R.id.gif_add_btn).performClick(); // the shop
        app.waitFor(EmoListActivity.class);
        app.waitForText("兔斯基");
        ((AdapterView<?>) app.find(R.id.systemMessList)).getChildAt(1).findViewById(R.id.download_btn).performClick(); // 熊猫
        app.waitForText("下载完毕!");
        app.back();
        app.closePopup();
        // The keyboard goes down first, so the back after it leaves the chat.
        keyboardDown();
        app.back();

        // the next time the chat opens, the pack's 10 emoticons are a tab of the face panel, 8 a page
        openGroup("小美的粉丝群");
        panel(R.id.face_add_btn);
        ViewPager packs = (ViewPager) app.popup().findViewById(R.id.pager);
        // Two tabs: the built-in faces and the new pack.
        assertEquals(2, packs.getAdapter().getCount());
        packs.setCurrentItem(1);
        app.step();
        // The page just made for item 1 is taken as the pager's last child.
        ViewPager pages = first(packs.getChildAt(packs.getChildCount() - 1), ViewPager.class);
        // 10 emoticons at 8 a page give 2 pages: 8, then 2.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        app.step();
        GridView gifs = first(pages.getChildAt(pages.getChildCount() - 1), GridView.class);
        // The second page holds 10 - 8 = 2.
        assertEquals(2, gifs.getCount());
        // Child 1 of page 2 is the tenth emoticon overall.
        View cheer = gifs.getChildAt(1);
        assertEquals("加油", ((TextView) cheer.findViewById(R.id.gif_name)).getText().toString());
        cheer.performClick();
        app.waitUntil("the emoticon in the chat", () -> last(chat()) != null && last(chat()).getKind() == 3, 10000);
        // The message carries the emoticon's address.
        assertTrue(last(chat()).getMessage().endsWith("/emo/30.gif"));
        app.closePopup();
        keyboardDown();
        // The drawable becomes a GifDrawable only once the gif is fetched and decoded.
        app.waitUntil("the emoticon shown", () -> ((ImageView) lastRow().findViewById(R.id.gift_im_img)).getDrawable() instanceof GifDrawable, 5000);
    }

    /** A run of the app with the stored account: home, then the IM tab once its list is there. */
    private void imTab(String user, String password) throws Exception {
        app = AppDriver.startAs(user, password);
        app.waitFor(HomeNewActivity.class);
        app.click(R.id.tab_btn3);
        // Rows come only after the IM login answers. 15 s allows for a first start.
        app.waitUntil("the IM tab's list", () -> list().getCount() > 0, 15000);
        // The bonus dialog appears on some logins and covers the tab. It is closed only when
        // shown.
        if (app.screenText().contains("您已连续登录")) app.clickText("确定"); // the day's login bonus
    }

    /** A view of the IM tab (its ids repeat on the live tab). */
    private View im(int id) {
        // Looked up inside ImHomeFragment2, because app.find could hit the live tab's views with
        // the same ids.
        for (Fragment f : ((HomeNewActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ImHomeFragment2) return f.getView().findViewById(id);
        }
        // Fails with what is on screen.
        throw new AssertionError("no IM tab; " + app.describe());
    }

    private AdapterView<?> list() {
        return (AdapterView<?>) im(R.id.imListView);
    }

    /** Taps the row of the IM tab's list with this group name. */
    private void tapRow(String name) throws Exception {
        app.waitForText(name);
        AdapterView<?> list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only visible rows are children, so a row scrolled away is not found.
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.host_name)).getText())) {
                // The child index is relative to the first visible row. The same value serves as
                // position and id.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, position);
                // One step lets the click start the chat.
                app.step();
                return;
            }
        }
        throw new AssertionError("no row " + name + "; " + app.describe());
    }

    /** From the start into the chat room of one of telvivex01's groups. */
    private ImChatRoomActivity enterGroup(String name) throws Exception {
        imTab("telvivex01", "abc123");
        return openGroup(name);
    }

    /** Opens the group from the IM tab, once its history is shown. */
    private ImChatRoomActivity openGroup(String name) throws Exception {
        tapRow(name);
        ImChatRoomActivity room = app.waitFor(ImChatRoomActivity.class);
        // the activity's shadow reports no focused view unless told: the text box is the one with focus
        shadowOf(room).setCurrentFocus(room.findViewById(R.id.chat_sendmessage));
        // The keyboard handler is in place before the chat asks for the keyboard.
        keyboard(room);
        // A non-null last message means the history has arrived.
        app.waitUntil("the group's history", () -> last(chat()) != null, 10000);
        return room;
    }

    /**
     * The phone's soft keyboard (there is no input method here) goes up or down as the app asks: while
     * up it takes the lower 200 px of the window, as adjustResize does, and of the visible frame.
     */
    private static void keyboard(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
        shadowOf(imm).setSoftInputVisibilityHandler(up -> {
            // With the keyboard up, an 800 px decor view leaves a 600 px display.
            int height = up ? 200 : 0;
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(a.getWindow().getDecorView().getHeight() - height);
            // Bottom padding shrinks the content, as adjustResize would.
            a.findViewById(android.R.id.content).setPadding(0, 0, 0, height);
        });
    }

    /** The back key while the keyboard is up: it goes down. */
    private void keyboardDown() throws Exception {
        InputMethodManager imm = (InputMethodManager) app.current().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The handler set in keyboard() restores the full height.
        imm.hideSoftInputFromWindow(app.current().getWindow().getDecorView().getWindowToken(), 0);
        app.step();
    }

    /** Taps the face or "+" button: the keyboard comes up, then the panel in its place. */
    private void panel(int button) throws Exception {
        app.click(button);
        // The panel is a popup that takes the keyboard's place.
        app.waitUntil("the panel", () -> app.popup() != null, 5000);
    }

    /** The chat tab's message list. */
    private ListView chat() {
        return first(app.find(R.id.pager_chat_room), InfiniteScrollListView.class);
    }

    /** The chat's bottom row. */
    private View lastRow() {
        // The child index counts from the first visible row. With rows 5 to 12 visible, the bottom
        // row is child 7.
        return chat().getChildAt(chat().getLastVisiblePosition() - chat().getFirstVisiblePosition());
    }

    /** The newest message of a chat list. */
    private static GroupMessage last(ListView list) {
        // Unwrapped so header rows don't count. An empty list gives null, which every wait checks
        // first.
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return a.getCount() == 0 ? null : (GroupMessage) a.getItem(a.getCount() - 1);
    }

    /**
     * Depth-first, with the view itself checked first. Returns null when nothing matches.
     */
    private static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Another member on his own phone: logs in to the IM server and says a line in the group. */
    private static void says(int userId, int groupId, String text) throws Exception {
        try (Socket s = new Socket("127.0.0.1", Integer.getInteger("telvivex.im.port"))) {
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // Three lines, each ended by \n: login (cmd 1) with the imKey as token, a text line
            // (cmd 3, kind 0), then a keep-alive (cmd 17).
            out.write("{\"cmd\":1,\"userId\":" + userId + ",\"token\":\"" + World.get().user(userId).get("imKey").getAsString() + "\"}\n");
            out.write("{\"cmd\":3,\"userId\":" + userId + ",\"groupId\":" + groupId + ",\"kind\":0,\"content\":\"" + text + "\"}\n");
            out.write("{\"cmd\":17,\"userId\":" + userId + "}\n");
            out.flush();
            // Returning earlier would close the socket before the line is taken.
            while (!in.readLine().contains("\"cmd\":17")) {
                // up to the keep-alive's reply: the line before it has been taken
            }
        }
    }

    private static void write(String path, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    /** What the API serves for an uploaded file, as the chat rows fetch it. */
    private static byte[] served(long fileId) throws Exception {
        // Fetched without userId or imKey, unlike the player's address.
        try (InputStream in = new URL(ApiClient.getShareBaseUrl() + "/im/file?fileId=" + fileId).openStream()) {
            return in.readAllBytes();
        }
    }
}
