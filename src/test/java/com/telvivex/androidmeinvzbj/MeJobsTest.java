/*
 * Runs the me tab and user-centre flows from the app's start under Robolectric, checking screens,
 * toasts and the server-side records World keeps per user id. Every test passes through home,
 * which waits for the LoginTaskDialog and confirms it; most then go on through me to the me tab,
 * or through inRoom to a live room. open clicks a view and waits for the expected activity. tap
 * finds a row by its text and climbs parents until one contains the target view. One test stops
 * the API server and restarts it on the same port in a finally block.
 */
package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.telvivex.AppDriver;
import com.telvivex.androidim.ImSystemMessageActivity;
import com.telvivex.androidim.socket.ImServer;
import com.telvivex.sdk.AlbumActivity;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.LoginTaskDialog;
import com.telvivex.sdk.views.MyAlertDialog;
import com.telvivex.stubs.server.Servers;
import com.telvivex.stubs.server.World;
import com.telvivex.stubs.server.api.ApiServer;

/** The me tab and the user centre, each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /** Starts the app with the account stored, closes the day's login dialog and opens the me tab. */
    private static AppDriver me(String user, String password) throws Exception {
        // Clicks the 我的 tab by its label, after home has closed the day's dialog.
        AppDriver app = home(user, password);
        app.clickText("我的");
        return app;
    }

    private static AppDriver home(String user, String password) throws Exception {
        AppDriver app = AppDriver.startAs(user, password);
        app.waitFor(HomeNewActivity.class);
        // Waits up to 15 seconds for a showing LoginTaskDialog and presses its sure_btn; step lets
        // the dismissal run before the caller goes on.
        app.waitUntil("the login task", () -> shown(LoginTaskDialog.class) != null, 15000);
        shown(LoginTaskDialog.class).findViewById(R.id.sure_btn).performClick();
        app.step();
        return app;
    }

    /** telvivex01 in 主播小美's room, entered from home. */
    private static AppDriver inRoom() throws Exception {
        AppDriver app = home("telvivex01", "abc123");
        // The cell labelled 主播小美 on home holds top_btn, which opens that room.
        tap(app, "主播小美", R.id.top_btn);
        app.waitFor(RoomActivity.class);
        return app;
    }

    /** A dialog of the type that shows (under others, possibly). */
    private static Dialog shown(Class<? extends Dialog> type) {
        // The class must match exactly, so a subclass of type is not found; only dialogs still
        // showing count, and the first match in the shown list is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type == d.getClass() && d.isShowing()) return d;
        return null;
    }

    /** Taps the view viewId in the row (or cell) that shows the text. */
    private static void tap(AppDriver app, String text, int viewId) throws Exception {
        View v = AppDriver.withText(app.current().getWindow().getDecorView(), text);
        // Fails with a description of the current screen when no view shows the text.
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + app.describe());
        while (((View) v.getParent()).findViewById(viewId) == null) v = (View) v.getParent();
        // performClick returns true only when a click listener ran, so a target without one fails
        // here.
        assertTrue(((View) v.getParent()).findViewById(viewId).performClick());
        app.step();
    }

    private static JsonObject user(int id) {
        return World.get().user(id);
    }

    private static <T extends Activity> T open(AppDriver app, int id, Class<T> screen) throws Exception {
        app.click(id);
        return app.waitFor(screen);
    }

    @Test
    public void meTabShowsTheProfileAndEachControlOpensItsScreen() throws Exception {
        AppDriver app = me("telvivex01", "abc123");
        app.waitForText("小明(10001)");
        app.waitForText("点券:8100"); // 8000 and the day's login bonus
        // screens and ids are parallel arrays: the id at each index must open the screen at the
        // same index, and back must return to home before the next one.
        Class<?>[] screens = {UserDetailActivity.class, VipActivity.class, UserAttentionActivity.class, HistoryActivity.class, PayActivity.class,
                TaskActivity.class, MyPackagesActivity.class, UserCarActivity.class, FamilyMeActivity.class, SettingsActivity.class,
                MyWebViewActivity.class, UserManagerActivity.class};
        int[] ids = {R.id.user_avater, R.id.myinfo_text, R.id.attention_text, R.id.history_text, R.id.user_pay_lay, R.id.user_task_lay,
                R.id.me_action_lay1, R.id.me_action_lay2, R.id.me_action_lay_family, R.id.me_action_lay3, R.id.me_action_lay4, R.id.change_user_view};
        for (int k = 0; k < ids.length; k++) {
            open(app, ids[k], screens[k].asSubclass(Activity.class));
            app.back();
            app.waitFor(HomeNewActivity.class);
        }
        // The system message screen is opened only once ImServer reports a connection state of 1.
        app.waitUntil("the IM login", () -> ImServer.getInstance().getmConnectState() == 1, 15000);
        open(app, R.id.me_action_sys, ImSystemMessageActivity.class);
        app.back();
        app.waitFor(HomeNewActivity.class);
        app.click(R.id.user_status);
        app.waitForText("无权限！"); // hiding needs the room right
    }

    @Test
    public void roomMemberListOpensAMembersCard() throws Exception {
        AppDriver app = inRoom();
        AdapterView<?> strip = (AdapterView<?>) app.find(R.id.hor_user_listview);
        app.waitUntil("the room's users", () -> strip.getAdapter().getCount() > 1, 15000);
        int all = strip.getAdapter().getCount() - 1; // the last cell opens the whole list
        strip.performItemClick(null, all, all);
        app.waitFor(RoomUserListActivity.class);
        app.waitForText("小明");
        app.clickItem(R.id.live_room_user_listview, 0);
        app.waitFor(UserDetailActivity.class);
        app.waitForText("ID:10001");
    }

    @Test
    public void roomUserCardLeadsToTheHostsCardWhichFollowsUnfollowsAndShowsTheAlbum() throws Exception {
        AppDriver app = inRoom();
        // Waits until the room socket holds user 10003, so the host card has its data.
        app.waitUntil("the host in the room", () -> SocketsServer.getInstance().getUserInfoByid(10003).m_nUserInfo.m_nUserId == 10003, 15000);
        app.click(R.id.host_info_lay);
        // popup is expected to give the user card once it is open.
        app.waitUntil("the user card", () -> app.popup() != null, 5000);
        assertTrue(app.popup().findViewById(R.id.user_avater).performClick());
        app.waitFor(UserDetailActivity.class);
        app.waitForText("TA的档案");
        app.waitForText("取消关注");
        // The host starts out followed; each click flips the button text and the presence of 10003
        // in the follows array of 10001.
        app.click(R.id.attention_btn);
        app.waitForText("+加关注");
        assertFalse(user(10001).getAsJsonArray("follows").contains(new JsonPrimitive(10003)));
        app.click(R.id.attention_btn);
        app.waitForText("取消关注");
        assertTrue(user(10001).getAsJsonArray("follows").contains(new JsonPrimitive(10003)));
        // The album count of 2 must show before the second picture is opened, and the pager then
        // reads 2/2.
        app.waitForText("相册(数量2)");
        open(app, R.id.pic_view2, AlbumActivity.class);
        app.waitForText("2/2");
    }

    @Test
    public void hostUploadsAPictureToTheOwnAlbum() throws Exception {
        AppDriver app = me("zhubo01", "host123");
        UserDetailActivity card = open(app, R.id.user_avater, UserDetailActivity.class);
        app.waitForText("相册(数量2)");
        app.click(R.id.user_album_upload);
        // The chosen URI is registered with the content resolver as a four-byte stream, so the
        // upload has data to read.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(card.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}));
        Intent asked = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/jpeg");
        // receiveResult answers the GET_CONTENT request that the upload button is expected to
        // start, returning the URI as the picked data; the album of 10003 then holds 3 entries.
        shadowOf(card).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
        app.waitForText("上传成功!");
        assertEquals(3, user(10003).getAsJsonArray("album").size());
    }

    @Test
    public void fansListOpensAFansCard() throws Exception {
        AppDriver app = me("zhubo01", "host123");
        open(app, R.id.user_avater, UserDetailActivity.class);
        open(app, R.id.user_fans_text_num, UserFansActivity.class);
        app.waitForText("VIP大哥");
        // Row 0 of the fans list opens a detail card that shows ID:10001.
        app.clickItem(R.id.followList, 0);
        app.waitFor(UserDetailActivity.class);
        app.waitForText("ID:10001");
    }

    @Test
    public void followsListOpensAFollowedHostsRoom() throws Exception {
        AppDriver app = me("telvivex01", "abc123");
        open(app, R.id.attention_text, UserAttentionActivity.class);
        app.waitForText("歌手阿杰");
        app.clickItem(R.id.followList, 0);
        app.waitFor(RoomActivity.class);
        // The room opened from the follows list gets its id through the roomId extra; the 0
        // default would mean the extra was missing.
        assertEquals(20001, app.current().getIntent().getIntExtra("roomId", 0));
    }

    @Test
    public void fansAndFollowsListsDropTheirSpinnerWhenTheServerIsDown() throws Exception {
        AppDriver app = me("zhubo01", "host123");
        open(app, R.id.user_avater, UserDetailActivity.class);
        // The port is saved before stopping so the finally block can restart the server at the
        // same address whatever the test's outcome.
        ApiServer api = Servers.start();
        int port = api.port();
        api.stop();
        try {
            open(app, R.id.user_fans_text_num, UserFansActivity.class);
            // Each list must hide loading_view within 30 seconds even though its request fails.
            app.waitUntil("the fans spinner gone", () -> !app.find(R.id.loading_view).isShown(), 30000);
            // Two backs leave the fans list and the detail card and return to the me tab, where
            // attention_text is.
            app.back();
            app.back();
            open(app, R.id.attention_text, UserAttentionActivity.class);
            app.waitUntil("the follows spinner gone", () -> !app.find(R.id.loading_view).isShown(), 30000);
        } finally {
            api.start(port);
        }
    }

    @Test
    public void vipShowsThePrivilegesAndBuyingOpensPay() throws Exception {
        AppDriver app = me("telvivex01", "abc123");
        open(app, R.id.myinfo_text, VipActivity.class);
        app.waitForText("防T防禁言");
        open(app, R.id.vip_buy_img, PayActivity.class);
    }

    @Test
    public void shopSellsACarForPoints() throws Exception {
        AppDriver app = me("telvivex01", "abc123");
        open(app, R.id.user_avater, UserDetailActivity.class);
        app.waitForText("宝马"); // the own cars
        app.waitForText("还差 39880 点券"); // to the first rich level: 40000 less exp/10
        app.clickText("买车");
        app.waitFor(SmallActivity.class);
        tap(app, "自行车", R.id.buy_btn);
        app.click(R.id.sure_btn);
        app.waitForText("购买成功!");
        // The bicycle costs 1000: 8100 after the login bonus, less 1000, leaves 7100 both on the
        // server and in Utility.amount, and the cars array grows to 2.
        assertEquals(7100, user(10001).get("amount").getAsInt());
        assertEquals(7100, Utility.amount);
        assertEquals(2, user(10001).getAsJsonArray("cars").size());
    }

    @Test
    public void shopRefusesACarWithoutThePoints() throws Exception {
        AppDriver app = me("qiongren", "poor123");
        open(app, R.id.user_avater, UserDetailActivity.class);
        app.clickText("买车");
        app.waitFor(SmallActivity.class);
        tap(app, "自行车", R.id.buy_btn);
        app.click(R.id.sure_btn);
        app.waitForText("余额不足,请先充值!");
        // With too few points the purchase is refused, and the record keeps its 110 points and its
        // empty cars array.
        assertEquals(110, user(10005).get("amount").getAsInt());
        assertEquals(0, user(10005).getAsJsonArray("cars").size());
    }

    @Test
    public void myCarsSetTheCarInUseAndRenewAnExpiredOne() throws Exception {
        AppDriver app = me("vipking", "vip888");
        open(app, R.id.me_action_lay2, UserCarActivity.class);
        // The expired car must be listed before anything changes.
        app.waitForText("已过期");
        tap(app, "法拉利", R.id.car_view);
        app.waitForText("设置成功!");
        // Setting the car in use writes state 3 on car 0 of 10002.
        assertEquals(3, car(10002, 0).get("state").getAsInt());
        tap(app, "自行车", R.id.car_view);
        app.click(R.id.sure_btn);
        app.waitForText("维护成功!");
        // Renewing the expired car takes points from the balance, which then reads 199100, and its
        // endTime string must sort after the prefix given in the assertion.
        assertEquals(199100, Utility.amount);
        assertTrue(car(10002, 1).get("endTime").getAsString().compareTo("2026") > 0);
    }

    /**
     * Car k of the user's server record, by its index in the cars array.
     */
    private static JsonObject car(int userId, int k) {
        return user(userId).getAsJsonArray("cars").get(k).getAsJsonObject();
    }

    @Test
    public void myPackagesShowWhatTheBagHolds() throws Exception {
        AppDriver app = me("telvivex01", "abc123");
        open(app, R.id.me_action_lay1, MyPackagesActivity.class);
        app.waitForText("免费玫瑰");
        app.waitForText("2张");
    }

    @Test
    public void loginTaskDialogsShowTheDaysBonusAndTheInvitesThenTheTaskList() throws Exception {
        AppDriver app = AppDriver.startAs("xinxiu01", "host123"); // a friend registered with her id
        app.waitFor(HomeNewActivity.class);
        app.waitUntil("the login task", () -> shown(LoginTaskDialog.class) != null, 15000);
        Dialog login = shown(LoginTaskDialog.class);
        // The first dialog reports one consecutive login day; confirming it brings up the invite
        // dialog, a MyAlertDialog that shows the 500 reward.
        assertEquals("您已连续登录1天", ((TextView) login.findViewById(R.id.dialog_title)).getText().toString());
        login.findViewById(R.id.sure_btn).performClick();
        app.step();
        Dialog invites = shown(MyAlertDialog.class); // ShareTaskDialog's
        assertEquals("邀请好友\n奖励：500", ((TextView) invites.findViewById(R.id.dialog_message)).getText().toString());
        invites.findViewById(R.id.sure_btn).performClick();
        app.clickText("我的");
        open(app, R.id.user_task_lay, TaskActivity.class);
        app.waitForText("关注主播");
        // The (?s) flag lets .* span lines, and the pattern needs the three tasks in this order,
        // with login and invite 已完成 and following a host 未完成.
        assertTrue(app.screenText().matches("(?s).*每日登录 .* 已完成 .*邀请好友 .* 已完成 .*关注主播 .* 未完成 .*"));
    }

    @Test
    public void hostGoesOnAirFromTheMeTab() throws Exception {
        AppDriver app = me("zhubo01", "host123");
        app.waitForText("积分:80"); // a host's balance is the score
        app.clickText("我要直播");
        RoomActivity room = app.waitFor(RoomActivity.class);
        // The room opens in host mode through the isHost extra, and starting the live must hide
        // start_live_begin_lay.
        assertTrue(room.getIntent().getBooleanExtra("isHost", false));
        app.click(R.id.room_live_start_text);
        assertEquals(View.GONE, app.find(R.id.start_live_begin_lay).getVisibility());
    }
}
