/*
 * Drives the app end to end under Robolectric to check how a user finds rooms: the live tab's
 * channel pages and ad carousel, the channel picker, the followed-hosts panel, search with its
 * history, and shared links. Every test except the two link tests starts through home, which logs
 * in, closes the login bonus dialog and the tips, and leaves the app on the live tab. live, pager
 * and page then look up views inside that tab's fragments. Server data sits in World, and one test
 * adds rooms to it mid-run so that a pull-to-refresh loads them.
 */
package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.telvivex.AppDriver;
import com.telvivex.sdk.views.LoginTaskDialog;
import com.telvivex.stubs.server.World;

/** Finding rooms (the live tab, its panels, search and history, links), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FindRoomsJobsTest {

    /** A later run up to the live tab, with the login bonus dialog and the tips closed. */
    static AppDriver home(String user, String password) throws Exception {
        AppDriver app = AppDriver.startAs(user, password);
        app.waitFor(HomeNewActivity.class);
        // For a null user the bonus dialog is neither awaited nor closed.
        if (user != null) {
            // The dialog may come late, so the wait allows 30 seconds; bonus() is then called
            // again to get the dialog itself.
            app.waitUntil("the login bonus", () -> bonus() != null, 30000);
            bonus().findViewById(R.id.sure_btn).performClick();
            app.step();
        }
        app.click(R.id.xiu_home_tips_lay);
        return app;
    }

    private static Dialog bonus() {
        // Returns the first LoginTaskDialog among the dialogs shown so far; the isShowing check
        // skips any already closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoginTaskDialog && d.isShowing()) return d;
        return null;
    }

    private static HomePagerFragment live(AppDriver app) {
        // Only the fragments of the current activity are searched, so this throws if that activity
        // is not HomeNewActivity or the live tab's fragment is not attached.
        for (Fragment f : ((HomeNewActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePagerFragment) return (HomePagerFragment) f;
        }
        throw new AssertionError("no live tab");
    }

    /** Taps a view of the live tab (the other tabs hold views with the same ids). */
    private static void tapLive(AppDriver app, int id) throws Exception {
        live(app).getView().findViewById(id).performClick();
        app.step();
    }

    private static ViewPager pager(AppDriver app) {
        return (ViewPager) live(app).getView().findViewById(R.id.homePager);
    }

    /** The page of a channel (0: 首页). */
    static View page(AppDriver app, int channelId) {
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<item id>, so
        // the lookup is by channel id, not by position; with no such fragment, getView() is called
        // on null and throws.
        return ((HomeNewActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.homePager + ":" + channelId).getView();
    }

    /** Taps the first room of a channel page's list. */
    static void tapFirstRoom(AppDriver app, ListView list) throws Exception {
        app.waitUntil("the first room's row", () -> firstRoom(list) != null, 10000);
        firstRoom(list).findViewById(R.id.top_btn).performClick();
        app.step();
    }

    /** The first room of the list once its row is laid out, else null. */
    private static View firstRoom(ListView list) {
        // Index getHeaderViewsCount() skips the header rows to reach the first data row; before
        // layout that child is missing and null comes back, which tapFirstRoom polls for.
        View row = list.getChildAt(list.getHeaderViewsCount());
        return row == null ? null : row.findViewById(R.id.item1);
    }

    /**
     * Pulls the list down and lets go. The frame's animations finish at once: the looper's clock
     * stands still while it runs what is posted, so a running scroll would be posted for ever.
     */
    private static void pullDown(View v) {
        ((PtrFrameLayout) v).setDurationToClose(0);
        ((PtrFrameLayout) v).setDurationToCloseHeader(0);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Sixty moves, 10 pixels apart from y=60 to y=650, each stamped y milliseconds after the
        // down, drag the list 600 pixels before the release at t+700.
        for (int y = 60; y <= 650; y += 10) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    @Test
    public void liveTabShowsChannelTabsTheAdCarouselAndChannelGroups() throws Exception {
        AppDriver app = home("telvivex01", "abc123");
        ViewPager pager = pager(app);
        // Five tabs are expected, titled 首页 at 0 through 舞蹈 at 4.
        app.waitUntil("channel tabs", () -> pager.getAdapter().getCount() == 5, 10000);
        assertEquals("首页", pager.getAdapter().getPageTitle(0));
        assertEquals("舞蹈", pager.getAdapter().getPageTitle(4));
        View index = page(app, 0);
        ExpandableListView groups = (ExpandableListView) index.findViewById(R.id.homeItemList);
        ViewPager ads = (ViewPager) index.findViewById(R.id.adsPic_pager1);
        // The single header holds the carousel, and with at least two ads the next wait can see it
        // move on by one.
        app.waitUntil("the ad carousel", () -> groups.getHeaderViewsCount() == 1 && ads.getAdapter().getCount() > 1, 10000);
        int first = ads.getCurrentItem();
        app.waitUntil("the next ad", () -> ads.getCurrentItem() == first + 1, 8000);
        // 热门, 好声音, 新秀, 舞蹈 and the trailing 众星 group
        app.waitUntil("channel groups", () -> groups.getExpandableListAdapter().getGroupCount() == 5, 10000);
        // getFlatListPosition turns group 1's packed position into its row in the list;
        // subtracting the first visible position gives that row's index among the children on
        // screen. The click on group 1 must move the pager to item 2.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, 1);
        app.step();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void channelRoomsOpenByPartnerPullToRefreshAndPage() throws Exception {
        AppDriver app = home("telvivex01", "abc123");
        app.clickText("好声音");
        View chan = page(app, 3);
        ListView list = (ListView) chan.findViewById(R.id.homeItemList);
        // At first the channel lists one room, 20002, which the tap opens.
        app.waitUntil("the channel's room", () -> list.getAdapter().getCount() == 1, 10000);
        tapFirstRoom(app, list);
        assertEquals(20002, app.waitFor(Room51Activity.class).getIntent().getIntExtra("roomId", 0));
        app.back();
        app.waitFor(HomeNewActivity.class);
        // meanwhile 22 partner-55 rooms go live in the channel: 23 with 20002
        for (int k = 0; k < 22; k++) {
            // deepCopy leaves room 20002's record untouched while each copy gets its own id,
            // partner 55 and an online count from 100 to 121.
            JsonObject r = World.get().rooms.get(20002).deepCopy();
            r.addProperty("roomId", 21000 + k);
            r.addProperty("parterid", 55);
            r.addProperty("online", 100 + k);
            World.get().rooms.put(21000 + k, r);
        }
        // The refresh reloads the first page and so picks up the 22 new rooms.
        pullDown(chan.findViewById(R.id.rotate_header_list_view_frame));
        // the first load had reached the end (its footer gone): 20 rooms, then the next 3
        app.waitUntil("page 1: 20 rooms", () -> list.getAdapter().getCount() == 10, 10000);
        app.run(500);
        // Selecting row 9, the last of the 10, scrolls to the list's end so the next page loads;
        // the selection then goes back to row 0 for the tap.
        list.setSelection(9);
        app.waitUntil("page 2", () -> list.getAdapter().getCount() == 12, 10000);
        list.setSelection(0);
        app.run(300);
        tapFirstRoom(app, list);
        // Room 21021 has 121 online, the highest of the copies; the partner-55 rooms open
        // RoomActivity where 20002 opened Room51Activity.
        assertEquals(21021, app.waitFor(RoomActivity.class).getIntent().getIntExtra("roomId", 0));
    }

    @Test
    public void channelPickerSwitchesTheChannel() throws Exception {
        AppDriver app = home("telvivex01", "abc123");
        ViewPager pager = pager(app);
        app.waitUntil("channel tabs", () -> pager.getAdapter().getCount() == 5, 10000);
        tapLive(app, R.id.more_tab_btn);
        // The picker is recognised by its title 切换频道; after choosing 舞蹈 the title must be gone and
        // the cover view hidden.
        assertTrue(app.screenText().contains("切换频道"));
        app.clickText("舞蹈");
        assertEquals(4, pager.getCurrentItem());
        assertTrue(!app.screenText().contains("切换频道"));
        assertEquals(View.GONE, app.find(R.id.cover_view).getVisibility());
    }

    @Test
    public void followedOnlinePanelOpensAFollowedRoom() throws Exception {
        AppDriver app = home("telvivex01", "abc123");
        tapLive(app, R.id.nav_right_btn);
        ListView panel = (ListView) app.find(R.id.attOnlineList);
        // Two rows, hosts 20001 and 20002; the second is tapped.
        app.waitUntil("the followed hosts", () -> panel.getChildCount() == 2, 10000);
        assertTrue(app.screenText().contains("正在直播 | 主播小美 | ID:20001 | 歌手阿杰 | ID:20002"));
        panel.getChildAt(1).findViewById(R.id.host_info).performClick();
        assertEquals(20002, app.waitFor(Room51Activity.class).getIntent().getIntExtra("roomId", 0));
    }

    @Test
    public void withNoFollowedHostLiveThePanelOffersARandomRoom() throws Exception {
        // This account has no followed host live, so the panel offers a random room, and either
        // room activity may open.
        AppDriver app = home("qiongren", "poor123");
        tapLive(app, R.id.nav_right_btn);
        app.waitForText("您关注的主播都不在线");
        app.clickText("您关注的主播都不在线");
        app.waitUntil("a room", () -> app.current() instanceof RoomActivity || app.current() instanceof Room51Activity, 10000);
    }

    @Test
    public void searchOpensARoomThatTheHistoryKeeps() throws Exception {
        AppDriver app = home("telvivex01", "abc123");
        tapLive(app, R.id.nav_left_btn);
        app.waitFor(SearchActivity.class);
        app.type(R.id.search_editText, "阿杰");
        app.waitForText("歌手阿杰");
        app.clickItem(R.id.roomList, 0);
        app.waitFor(Room51Activity.class);
        app.back();
        app.waitFor(SearchActivity.class);
        app.back();
        // the search screen shows the rooms entered before anything is typed
        tapLive(app, R.id.nav_left_btn);
        app.waitFor(SearchActivity.class);
        app.waitForText("歌手阿杰");
        app.back();
        // The room entered from search is listed again under 我的 → 观看历史 and opens from there.
        app.clickText("我的");
        app.clickText("观看历史");
        app.waitFor(HistoryActivity.class);
        app.clickText("歌手阿杰");
        assertEquals(20002, app.waitFor(Room51Activity.class).getIntent().getIntExtra("roomId", 0));
    }

    @Test
    public void aLinkWithRoomIdOpensThatRoom() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example/roomc/share?roomId=20001"));
        // Resolving the link against the package manager gives it the app's matching component, so
        // it starts as an explicit intent.
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        AppDriver app = AppDriver.startWith(link);
        assertEquals(20001, app.waitFor(RoomActivity.class).getIntent().getIntExtra("roomId", 0));
    }

    @Test
    public void aLinkToNoRoomSaysSoAndStaysHome() throws Exception {
        // World holds no room 29999, so the app says the room was not found and stays on
        // HomeNewActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example/roomc/share?roomId=29999"));
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        AppDriver app = AppDriver.startWith(link);
        app.waitForText("未找到对应的房间!");
        assertTrue(app.current() instanceof HomeNewActivity);
    }
}
