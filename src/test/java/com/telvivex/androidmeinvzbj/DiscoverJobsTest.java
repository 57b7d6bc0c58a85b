/*
 * Drives the app through AppDriver from login to the discover tab, the rank and family screens,
 * the game centre, web pages and the home ads. Each test checks the screen opened, the intent
 * extras it got and the user state World holds afterwards. Rows are tapped by position once the
 * list has that many children. Web pages are read from the shadow WebView or fetched from the URL
 * it loaded. Links are followed by calling the view's WebViewClient directly. The helpers' own
 * waits use 10000 ms limits.
 */
package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import com.telvivex.AppDriver;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.World;

/** The discover tab (ranks, families, games, web pages) and the ads, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
    // the discover list: group headers at 0, 5 and 7
    private static final int RANKS = 1, FAMILIES = 2, SHOP = 3, EVENTS = 4, APPS = 6, GAMES = 8;

    /** Opens the discover tab (its tip closed). */
    private static AppDriver discover(String user, String password) throws Exception {
        AppDriver app = FindRoomsJobsTest.home(user, password);
        app.clickText("发现");
        app.click(R.id.xiu_home_tips_lay);
        return app;
    }

    /** The page that the web view on top shows, once loaded (fetched here when the view loads it itself). */
    private static String page(AppDriver app) throws Exception {
        ShadowWebView web = shadowOf((WebView) app.find(R.id.web_view));
        // Waits for either way the view can get content: data loaded with a base URL, or a URL
        // loaded by address.
        app.waitUntil("the page", () -> web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl() != null, 10000);
        // Loaded data wins if both are set. Only a URL load needs the fetch below.
        if (web.getLastLoadDataWithBaseURL() != null) return web.getLastLoadDataWithBaseURL().data;
        try (Scanner in = new Scanner(new URL(web.getLastLoadedUrl()).openStream(), "UTF-8")) {
            // \A matches only at the start of the input, so the single token returned is the whole
            // response body.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Taps a link of the page shown (the web view asks its client before it goes there). */
    private static void tapLink(AppDriver app, String href) throws Exception {
        // The page is the assertion message, so a missing link shows what the view did display.
        assertTrue(page(app), page(app).contains("href=\"" + href + "\""));
        WebView web = (WebView) app.find(R.id.web_view);
        // Calling the client's shouldOverrideUrlLoading directly plays the check the view makes
        // before it navigates. step() then lets any screen it starts come up.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href);
        app.step();
    }

    private static String url(AppDriver app) {
        // The url extra of the current activity's intent, or null when it has none.
        return app.current().getIntent().getStringExtra("url");
    }

    private static void tapRow(AppDriver app, int id, int row) throws Exception {
        tapRow(app, (ListView) app.find(id), row);
    }

    /** Taps a row of the list on the pager's current page. */
    private static void tapPageRow(AppDriver app, int id, int row) throws Exception {
        int item = ((ViewPager) app.find(R.id.pager)).getCurrentItem();
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager id>:<item>, so
        // the current page's fragment is found by building that tag.
        Fragment page = ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + item);
        tapRow(app, (ListView) page.getView().findViewById(id), row);
    }

    private static void tapRow(AppDriver app, ListView list, int row) throws Exception {
        // Rows appear only after the list's data arrives, so this waits until the row exists as a
        // child. getChildAt counts from the first visible row, so row equals the position only
        // while the list is at its top.
        app.waitUntil("row " + row, () -> list.getChildCount() > row, 10000);
        list.performItemClick(list.getChildAt(row), row, row);
        app.step();
    }

    @Test
    public void eachDiscoverRowOpensItsScreen() throws Exception {
        AppDriver app = discover("telvivex01", "abc123");
        // Each entry holds a row constant, the activity it must open and a text to find there. Web
        // rows check the page source, since their text is inside the web view.
        Object[][] rows = {{RANKS, RankActivity.class, "明星榜"}, {FAMILIES, FamilyActivity.class, "星光家族"},
                {SHOP, SmallActivity.class, "宝马"}, {EVENTS, MyWebViewActivity.class, "春季主播赛"},
                {APPS, MyWebViewActivity.class, "应用推荐"}, {GAMES, GameListActivity.class, "斗地主"}};
        for (Object[] r : rows) {
            app.clickItem(R.id.find_list_lay, (Integer) r[0]);
            app.waitFor((Class<? extends android.app.Activity>) r[1]);
            if (r[1] == MyWebViewActivity.class) assertTrue(page(app).contains((String) r[2]));
            else app.waitForText((String) r[2]);
            // Each pass must end on HomeNewActivity so the next clickItem finds the discover list
            // again.
            app.back();
            app.waitFor(HomeNewActivity.class);
        }
    }

    @Test
    public void rankListsSwitchKindsAndOpenAUsersCard() throws Exception {
        AppDriver app = discover("telvivex01", "abc123");
        app.clickItem(R.id.find_list_lay, RANKS);
        app.waitFor(RankActivity.class);
        // today's stars: the hosts by the gifts they got
        app.waitForText("主播小美 | ID:10003");
        app.click(R.id.home_tag_title);
        // The rank kind is switched from a popup opened by the title; kind 2 and then kind 3 are
        // picked from it.
        app.popup().findViewById(R.id.rank_kind2).performClick();
        // today's rich: the users by the gifts they gave
        app.waitForText("富豪榜 | 日榜 | 周榜 | 月榜 | VIP大哥 | ID:10002 | 小明 | ID:10001");
        app.click(R.id.home_tag_title);
        app.popup().findViewById(R.id.rank_kind3).performClick();
        // this week's gift stars: per gift, the host who got most of it
        app.waitForText("礼物之星 | 本周 | 上周 | 当日 | 昨日 | 玫瑰 | 主播小美 | 10朵");
        // Row 0 is expected to be host 10003, the id the opened card must hold.
        tapPageRow(app, R.id.rankList, 0);
        User card = (User) app.waitFor(UserDetailActivity.class).getIntent().getSerializableExtra("userDetail");
        assertEquals(10003, card.getUserid());
    }

    @Test
    public void aRoomsFansRankOpensAFansCard() throws Exception {
        AppDriver app = FindRoomsJobsTest.home("telvivex01", "abc123");
        app.clickText("好声音");
        // The 好声音 tab is pager page 3. Its list must hold exactly one room before the first room
        // is tapped.
        ListView rooms = (ListView) FindRoomsJobsTest.page(app, 3).findViewById(R.id.homeItemList);
        app.waitUntil("the channel's room", () -> rooms.getAdapter().getCount() == 1, 10000);
        FindRoomsJobsTest.tapFirstRoom(app, rooms);
        app.waitFor(Room51Activity.class);
        app.waitForText("贡献榜");
        app.clickText("贡献榜");
        // The room opened is 20002, and the fans rank must receive that id as its roomId extra.
        assertEquals(20002, app.waitFor(RankFansPagerActivity.class).getIntent().getIntExtra("roomId", 0));
        app.clickText("月榜");
        app.waitForText("VIP大哥 | ID:10002 | 3000");
        tapPageRow(app, R.id.rankList, 0);
        User card = (User) app.waitFor(UserDetailActivity.class).getIntent().getSerializableExtra("userDetail");
        assertEquals(10002, card.getUserid());
    }

    @Test
    public void familyDetailJoinsBuysWearsHonoursAndQuits() throws Exception {
        AppDriver app = discover("telvivex01", "abc123");
        app.clickItem(R.id.find_list_lay, FAMILIES);
        app.waitFor(FamilyActivity.class);
        app.waitForText("音乐家族");
        app.clickItem(R.id.app_grid, 1);
        app.waitFor(FamilyDetailActivity.class);
        app.waitForText("族长: 歌手阿杰");
        app.clickText("申请加入");
        app.waitForText("已加入家族!");
        app.clickText("佩戴徽章");
        app.waitForText("请先购买徽章");
        // The balance is read before buying so the check after the purchase can compare it with
        // World's new value.
        int amount = World.get().user(10001).get("amount").getAsInt();
        app.clickText("购买徽章");
        app.waitForText("购买成功!");
        // the badge of a level-2 family costs 2000 points
        assertEquals(amount - 2000, World.get().user(10001).get("amount").getAsInt());
        app.clickText("佩戴徽章");
        app.waitForText("佩戴成功!");
        // Wearing stores family id 2, the family opened from grid item 1, under wearFamily.
        assertEquals(2, World.get().user(10001).get("wearFamily").getAsInt());
        app.clickText("致敬");
        app.waitForText("勋章魅力: 1");
        app.clickText("退出家族");
        app.waitForText("已退出家族!");
        app.waitForText("申请加入");
        // Quitting must also remove wearFamily from the user, not only leave the family.
        assertFalse(World.get().user(10001).has("wearFamily"));
    }

    @Test
    public void myFamiliesListTheFamiliesJoined() throws Exception {
        AppDriver app = FindRoomsJobsTest.home("telvivex01", "abc123");
        app.clickText("我的");
        app.clickText("我的家族");
        app.waitFor(FamilyMeActivity.class);
        app.waitForText("星光家族");
        // Row 0 of 我的家族 is 星光家族, whose detail must name 主播小美 and offer 退出家族 rather than 申请加入.
        tapRow(app, R.id.app_list, 0);
        app.waitFor(FamilyDetailActivity.class);
        app.waitForText("族长: 主播小美");
        app.waitForText("退出家族");
    }

    @Test
    public void familyRanksAndAFamilysInsideRanks() throws Exception {
        AppDriver app = discover("telvivex01", "abc123");
        app.clickItem(R.id.find_list_lay, FAMILIES);
        app.waitFor(FamilyActivity.class);
        app.click(R.id.nav_right_btn);
        app.waitFor(FamilyRankActivity.class);
        // The default kind lists family 1 before family 2; kind 3 reverses that order, as the next
        // check expects.
        app.waitForText("礼物收入 | 日榜 | 周榜 | 月榜 | 星光家族 | ID:1 | 音乐家族 | ID:2");
        app.click(R.id.home_tag_title);
        app.popup().findViewById(R.id.rank_kind3).performClick();
        // the family with most hosts first
        app.waitForText("新增主播 | 日榜 | 周榜 | 月榜 | 音乐家族 | ID:2 | 星光家族 | ID:1");
        app.back();
        app.waitFor(FamilyActivity.class);
        // Grid item 0 is family 1, whose detail page has host and rich ranks of its own.
        app.clickItem(R.id.app_grid, 0);
        app.waitFor(FamilyDetailActivity.class);
        app.waitForText("主播榜 | 富豪榜 | 日榜 | 周榜 | 月榜 | 主播小美 | ID:10003");
        app.clickText("富豪榜");
        app.waitForText("主播榜 | 富豪榜 | 日榜 | 周榜 | 月榜 | VIP大哥 | ID:10002 | 小明 | ID:10001");
    }

    @Test
    public void gameCentrePlaysEachGameInItsOrientation() throws Exception {
        AppDriver app = discover("telvivex01", "abc123");
        app.clickItem(R.id.find_list_lay, GAMES);
        app.waitFor(GameListActivity.class);
        tapRow(app, R.id.gameList, 1);
        app.waitFor(MyWebViewGameActivity.class);
        // Game row 1 opens game 2 in MyWebViewGameActivity, with the logged-in user's sign on its
        // URL. Row 0 opens game 1 in MyWebViewVerActivity.
        assertTrue(url(app), url(app).endsWith("/game/2.html?sign=" + Utility.user.getSign()));
        assertTrue(page(app).contains("斗地主"));
        app.back();
        tapRow(app, R.id.gameList, 0);
        app.waitFor(MyWebViewVerActivity.class);
        assertTrue(url(app), url(app).contains("/game/1.html?sign="));
    }

    @Test
    public void eventPageLinksOpenARoomAGameOrAnotherPage() throws Exception {
        AppDriver app = discover("telvivex01", "abc123");
        app.clickItem(R.id.find_list_lay, EVENTS);
        app.waitFor(MyWebViewActivity.class);
        assertTrue(url(app), url(app).contains("/active.jsp?usersign="));
        tapLink(app, "http://www.gamesite.example/room/20002");
        assertEquals(20002, app.waitFor(Room51Activity.class).getIntent().getIntExtra("roomId", 0));
        app.back();
        app.waitFor(MyWebViewActivity.class);
        tapLink(app, "game:gameId=2");
        app.waitFor(MyWebViewGameActivity.class);
        app.back();
        app.waitFor(MyWebViewActivity.class);
        // (?s) lets .* cross newlines, so the whole page is replaced by the last href ending in
        // app_recom.html. With no such link the page stays as it is, and tapLink's check fails.
        String apps = page(app).replaceAll("(?s).*href=\"([^\"]*app_recom.html)\".*", "$1");
        tapLink(app, apps);
        app.waitFor(MyWebViewActivity.class);
        // The page opened must be exactly the linked address.
        assertEquals(apps, url(app));
        app.waitForText("应用推荐");
    }

    @Test
    public void helpAndAHostsScoreExchangePages() throws Exception {
        AppDriver app = FindRoomsJobsTest.home("telvivex01", "abc123");
        app.clickText("我的");
        app.clickText("帮助");
        app.waitFor(MyWebViewActivity.class);
        assertTrue(url(app), url(app).contains("/m/help/bangzhu.html?v="));
        assertTrue(page(app).contains("充值后点券即时到账"));
        // a host's 兑换: the score exchange page, which closes when it goes to the pay site
        app = FindRoomsJobsTest.home("zhubo01", "host123");
        app.clickText("我的");
        app.clickText("兑换");
        app.waitFor(MyWebView2Activity.class);
        app.waitForText("积分兑换");
        tapLink(app, "http://pay.gamesite.example/exchange");
        app.waitFor(HomeNewActivity.class);
    }

    @Test
    public void adsOpenARoomAPageOrAGame() throws Exception {
        AppDriver app = FindRoomsJobsTest.home("telvivex01", "abc123");
        ViewPager ads = (ViewPager) app.find(R.id.adsPic_pager1);
        app.waitUntil("the ads", () -> ads.getAdapter().getCount() > 1, 10000);
        // room ads of the hosts 10003 and 10004, the event page, the game 1: page k shows ad k - 1
        tapAd(app, ads, 2);
        // Item 2 shows ad 1, the room of host 10004, which is expected to be room 20002.
        assertEquals(20002, app.waitFor(Room51Activity.class).getIntent().getIntExtra("roomId", 0));
        app.back();
        app.waitFor(HomeNewActivity.class);
        tapAd(app, ads, 3);
        app.waitFor(MyWebViewActivity.class);
        assertTrue(url(app), url(app).contains("/active.jsp?usersign="));
        app.back();
        app.waitFor(HomeNewActivity.class);
        tapAd(app, ads, 4);
        app.waitFor(MyWebViewVerActivity.class);
        assertTrue(url(app), url(app).contains("/game/1.html?sign="));
    }

    private static void tapAd(AppDriver app, ViewPager ads, int item) throws Exception {
        // Jumps without animation so the page is in place after one step().
        ads.setCurrentItem(item, false);
        app.step();
        for (int i = 0; i < ads.getChildCount(); i++) {
            View page = ads.getChildAt(i);
            // A child's index need not match its item, so the page shown is the child whose left
            // edge equals the pager's scroll offset.
            if (page.getLeft() == ads.getScrollX()) {
                page.findViewById(R.id.ads_image).performClick();
                app.step();
                return;
            }
        }
        // No child at that offset means the item was never laid out.
        throw new AssertionError("no ad page " + item);
    }
}
