/*
 * Drives the app's share features under Robolectric from login through the feed, a share's page,
 * search and a host's own list. Each test logs in through home(), which waits for the login flags
 * and closes any dialogs, then works on the share tab. tab() finds one feed kind's list inside the
 * nested pager fragments, and titles() reads that list's loaded ShareBo titles, so waits can poll
 * what the list holds. The feed test adds shares to World's "shares" array, which the app's
 * requests read, before the tab loads them, and adds one more before pull() refreshes the list.
 */
package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.ActivityThread;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvivex.AppDriver;
import com.telvivex.sdk.adapter.HomeShareView2Adapter;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.World;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** The shares: the feed's tabs, a share's page, search and a user's shares, each reached from the start. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /** From the start (a stored account logs in) to the home screen, its login-bonus dialogs closed. */
    static AppDriver home(String user, String pass) throws Exception {
        // a finger on the screen: lists keep no selection
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        AppDriver app = AppDriver.startAs(user, pass);
        app.waitFor(HomeNewActivity.class);
        // Both conditions must hold: the login flag alone is not enough while the user object
        // still has no positive id. The wait gives up after 10000 ms.
        app.waitUntil("login", () -> Utility.IS_LOGIN && Utility.user.getUserid() > 0, 10000);
        // Lets time pass so that dialogs raised after login are already up when the loop checks
        // for them.
        app.run(1500);
        // Checks only the newest dialog on each pass, so stacked dialogs are closed one at a time
        // until none is showing.
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            app.clickText("确定");
            app.run(300);
        }
        return app;
    }

    /** The list of the feed's tab of this kind (0 最新, 1 推荐, 2 喜欢), a page of the share tab's pager. */
    private static ListView tab(AppDriver app, int kind) {
        // The tab fragments live in the share pager's child manager, not the activity's, so the
        // search goes through the pager fragment first.
        for (Fragment pager : ((HomeNewActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (!(pager instanceof HomeSharePagerFragment)) continue;
            for (Fragment f : pager.getChildFragmentManager().getFragments()) {
                // Pages whose view is not built yet are skipped. The private kind field picks the
                // tab because the fragment list is not ordered by kind.
                if (f instanceof HomeShareFragment2 && f.getView() != null
                        && (int) ReflectionHelpers.getField(f, "kind") == kind) {
                    return (ListView) f.getView().findViewById(R.id.homeShareList);
                }
            }
        }
        // Null while that tab's page is not built. titles() turns this into an empty list, so
        // polling waits keep trying instead of throwing.
        return null;
    }

    private static List<String> titles(ListView list) {
        List<String> r = new ArrayList<String>();
        if (list == null) return r;
        // The list's adapter is a HeaderViewListAdapter, so it is unwrapped to reach the app's
        // adapter. Its list holds every loaded share, not only the rows on screen.
        for (ShareBo b : ((HomeShareView2Adapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getShareBoList()) r.add(b.getTitle());
        return r;
    }

    /**
     * A share in the JSON shape the app reads, owned by a fixed user, with empty likes and
     * comments. time is in seconds, like now in the test.
     */
    private static JsonObject share(int id, String title, long time) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("userId", 10006);
        s.addProperty("title", title);
        s.addProperty("time", time);
        s.add("likes", new JsonArray());
        s.add("comments", new JsonArray());
        return s;
    }

    /**
     * A pull released past the header: the frame asks its PtrHandler (the app's) whether the list can be
     * pulled and starts the refresh. (The frame's own drag animation reposts itself at a frozen clock
     * under Robolectric's paused looper, so the gesture is not played.)
     */
    private static void pull(AppDriver app, View list) throws Exception {
        // The list's direct parent must be the PtrFrameLayout, or this cast throws.
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
        PtrHandler h = ReflectionHelpers.getField(frame, "mPtrHandler");
        // True only when the list can be pulled. The test scrolls the list to its top before
        // calling pull().
        assertTrue(h.checkCanDoRefresh(frame, list, frame.getHeaderView()));
        h.onRefreshBegin(frame);
        // Runs the looper so the refresh's request goes out.
        app.step();
    }

    @Test
    public void feedTabsPageAndPullToRefresh() throws Exception {
        AppDriver app = home("telvivex01", "abc123");
        long now = System.currentTimeMillis() / 1000;
        synchronized (World.get()) {
            // Ids 100 to 109, all about 300000 s old and older as k grows, so 旧视频0 is the newest
            // of them and 旧视频9 the oldest. They are added under World's lock.
            for (int k = 0; k < 10; k++) World.get().array("shares").add(share(100 + k, "旧视频" + k, now - 300000 - k));
        }
        app.click(R.id.tab_btn2);
        // The feed already holds three shares, so the first page of 10 is those three plus 旧视频0 to
        // 旧视频6.
        app.waitUntil("newest", () -> titles(tab(app, 0)).size() == 10, 10000);

        // The shares that were already there are newer than the seeded ones, so one of them comes
        // first.
        assertEquals("今晚唱歌给大家听", titles(tab(app, 0)).get(0));
        app.waitUntil("recommended", () -> titles(tab(app, 1)).size() == 2, 10000);
        assertEquals("新舞蹈", titles(tab(app, 1)).get(1));
        app.clickText("喜欢");
        app.waitUntil("liked", () -> titles(tab(app, 2)).size() == 1, 10000);
        assertEquals("今晚唱歌给大家听", titles(tab(app, 2)).get(0));
        app.clickText("最新");

        ListView newest = tab(app, 0);
        // Scrolling to the last row loads the next page. 10 + the 3 seeded shares left = 13, with
        // the oldest, 旧视频9, at index 12.
        newest.setSelection(newest.getCount() - 1);
        app.waitUntil("page 2", () -> titles(tab(app, 0)).size() == 13, 10000);
        assertEquals("旧视频9", titles(newest).get(12));

        synchronized (World.get()) {
            // Time now, so it sorts ahead of everything else.
            World.get().array("shares").add(share(200, "刚刚上传", now));
        }
        // The list must be at its top, or checkCanDoRefresh in pull() fails.
        newest.setSelection(0);
        app.run(300);
        pull(app, newest);
        // The refresh replaces the list with the first page: 10 rows again, with the new share
        // first.
        app.waitUntil("refreshed", () -> titles(newest).size() == 10 && titles(newest).get(0).equals("刚刚上传"), 10000);

        // a row made again for a share that came without its user shows that share's title
        HomeShareView2Adapter rows = new HomeShareView2Adapter(app.current());
        // The first share is complete; the second has only an id and a title.
        List<ShareBo> two = new ArrayList<ShareBo>();
        two.add(((HomeShareView2Adapter) ((HeaderViewListAdapter) newest.getAdapter()).getWrappedAdapter()).getShareBoList().get(0));
        two.add(new ShareBo(new JSONObject().put("id", 300).put("title", "无主视频")));
        rows.setShareBoList(two);
        // Row 0's view is passed back as the convertView for position 1, so the check covers a
        // recycled row being rebound to a share without a user.
        View row = rows.getView(1, rows.getView(0, null, newest), newest);
        assertEquals("无主视频", ((TextView) row.findViewById(R.id.id_text)).getText().toString());
    }

    @Test
    public void openAShareOfAnOnlineHostAsVideoOrRoom() throws Exception {
        AppDriver app = home("telvivex01", "abc123");
        app.click(R.id.tab_btn2);
        // Three shares exist before this test adds any.
        app.waitUntil("newest", () -> titles(tab(app, 0)).size() == 3, 10000);
        // The row asks how to open the share: as a video (精选视频) or in the room (直播互动).
        app.clickItem(R.id.homeShareList, 0);
        app.clickText("精选视频");
        app.waitFor(ShareDetailActivity.class);
        // The same JsonObject the app's requests update, so later reads see the new play count,
        // likes and comments.
        JsonObject share = World.get().find("shares", "id", 1);
        assertTrue(shadowOf((VideoView) app.find(R.id.vedio_view)).getVideoURIString().endsWith("/video/1.mp4"));
        app.waitForText("播放 321");
        assertEquals(321, share.get("plays").getAsInt());

        app.click(R.id.tab_btn2);
        app.waitForText("再来一首");
        ListView comments = (ListView) app.find(R.id.comment_list);
        // With the share's two comments, the top row is element 1 of the comments array.
        comments.getChildAt(0).findViewById(R.id.like_count_lay).performClick();
        app.waitUntil("comment liked", () -> share.getAsJsonArray("comments").get(1).getAsJsonObject().getAsJsonArray("likes").size() == 1, 10000);
        app.type(R.id.comment_edit, "不错");
        app.click(R.id.comment_send);
        // The posted comment is appended to the array at index 2.
        app.waitUntil("comment posted", () -> comments.getAdapter().getCount() == 3, 10000);
        assertEquals("不错", share.getAsJsonArray("comments").get(2).getAsJsonObject().get("content").getAsString());

        app.click(R.id.tab_btn3);
        app.waitForText("送出 棒棒糖 x1");
        // Goes back home and opens the same share again, this time in its host's room.
        app.back();
        app.waitFor(HomeNewActivity.class);
        app.clickItem(R.id.homeShareList, 0);
        app.clickText("直播互动");
        app.waitFor(RoomActivity.class);
        app.waitForText("主播小美");
    }

    @Test
    public void searchSharesAndOpenOne() throws Exception {
        AppDriver app = home("telvivex01", "abc123");
        app.click(R.id.tab_btn2);
        // the share tab's own search button (the other tabs have theirs)
        for (Fragment f : ((HomeNewActivity) app.current()).getSupportFragmentManager().getFragments()) {
            // Every tab has a nav_left_btn, so only the share pager's button is clicked.
            if (f instanceof HomeSharePagerFragment) f.getView().findViewById(R.id.nav_left_btn).performClick();
        }
        app.waitFor(ShareSearchActivity.class);
        app.type(R.id.search_editText, "舞");
        app.waitForText("新舞蹈");
        app.clickItem(R.id.roomList, 0);
        app.waitFor(ShareDetailActivity.class);
        app.waitForText("播放 151");
    }

    @Test
    public void aHostsSharesFromTheirCard() throws Exception {
        // A host account. tab_btn5 leads to the page with its own avatar, which opens its user
        // card.
        AppDriver app = home("zhubo01", "host123");
        app.click(R.id.tab_btn5);
        app.click(R.id.user_avater);
        app.waitFor(UserDetailActivity.class);
        app.waitForText("TA的作品");
        // Opens the host's full list of shares from the card's 作品 line.
        app.click(R.id.share_line1_more);
        app.waitFor(UserShareActivity.class);
        app.waitForText("今晚唱歌给大家听");
        app.clickItem(R.id.userShareList, 0);
        app.waitFor(ShareDetailActivity.class);
        app.waitForText("播放 321");
    }
}
