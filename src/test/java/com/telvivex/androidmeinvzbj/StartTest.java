/*
 * Drives the app's start in Robolectric through AppDriver and checks what the user reaches: the
 * first-run guide, automatic login from a stored password or SNS account, the guest path, and the
 * home screen's tabs, tips and back-to-exit. Tests share static login state in Utility.IS_LOGIN
 * and Utility.user, and preferences read and written through AppInfoKeeper and TelvivexUserKeeper.
 * Each test first waits for HomeNewActivity, because login and the switch to home finish after
 * start returns.
 */
package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telvivex.AppDriver;
import com.telvivex.androidim.ImHomeFragment2;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.util.Utility;

/** The start (WelcomeActivity: guide, stored login, guest) and the home shell (tabs, tips, leaving). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void laterRunLogsInTheStoredAccountAndShowsRoomsAtHome() throws Exception {
        // A stored account with the right password; the checks below expect the welcome screen's
        // login to have set the static flag and user id 10001 by the time home shows.
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        app.waitFor(HomeNewActivity.class);
        app.waitForText("主播小美");
        assertTrue(Utility.IS_LOGIN);
        assertEquals(10001, Utility.user.getUserid());
    }

    @Test
    public void firstRunShowsTheThreePageGuideWhoseButtonOpensHome() throws Exception {
        AppDriver app = AppDriver.start();
        ViewPager pager = (ViewPager) app.find(R.id.first_page);
        // Three guide pages, so index 2 is the last one.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        app.step();
        // The pager keeps more than one page as children, so only the go_in_app button that is
        // visible counts; if none is, go stays null and the click fails the test.
        View go = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.go_in_app);
            if (b.getVisibility() == View.VISIBLE) go = b;
        }
        assertTrue(go.performClick());
        app.waitFor(HomeNewActivity.class);
        // Passing the guide records one login run, which is what later runs check to skip it.
        assertEquals(1, AppInfoKeeper.getAppLoginNum(app.current()));
    }

    @Test
    public void laterRunLogsInTheStoredSnsAccount() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A login count of 1 makes this a later run, so no guide is shown.
        AppInfoKeeper.setAppLoginNum(ctx, 1);
        // Id 0 is a placeholder; the last assertion only checks that the stored id equals whatever
        // id the login produced.
        User qq = new User(0);
        qq.setUserKind("qq");
        qq.setUsername("QQUID42");
        qq.setNickname("企鹅");
        TelvivexUserKeeper.keepUserInfo(ctx, qq);
        // Starts through the launcher intent, as a real launch does.
        AppDriver app = AppDriver.startWith(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        app.waitFor(HomeNewActivity.class);
        assertTrue(Utility.IS_LOGIN);
        assertEquals("企鹅", Utility.user.getNickname());
        assertEquals("qq", TelvivexUserKeeper.readUserKind(ctx));
        assertEquals(Utility.user.getUserid(), TelvivexUserKeeper.readUserId(ctx));
    }

    @Test
    public void wrongStoredPasswordClearsTheStoredLogin() throws Exception {
        // With a wrong password home still opens, but the stored login is cleared and the user in
        // memory is not the stored account.
        AppDriver app = AppDriver.startAs("telvivex01", "wrong1");
        app.waitFor(HomeNewActivity.class);
        assertFalse(TelvivexUserKeeper.isLogin(app.current()));
        assertTrue(Utility.user.getUserid() != 10001);
    }

    @Test
    public void guestGoesStraightHomeAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        AppDriver app = AppDriver.startAs(null, null);
        app.waitFor(HomeNewActivity.class);
        // the welcome screen logged nobody in: home made the automatic account
        app.waitUntil("automatic account", () -> "clientid".equals(Utility.user.getUserKind()), 10000);
        assertFalse(TelvivexUserKeeper.isLogin(app.current()));
        // The first back only shows the exit prompt. After 2100 ms the two-second window has
        // passed, so the second back shows the prompt again and home stays. The third back comes
        // within the window and closes it, leaving no current activity.
        app.back();
        app.waitForText("再按一次退出");
        app.run(2100);
        app.back();
        assertTrue(app.current() instanceof HomeNewActivity);
        app.back();
        assertNull(app.current());
    }

    @Test
    public void theFiveTabsSwitchTheirFragments() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        HomeNewActivity home = app.waitFor(HomeNewActivity.class);
        // Parallel arrays: clicking tabs[i] must show frags[i]. The order starts at tab 2 and ends
        // at tab 1, so each click selects a different tab from the one before.
        int[] tabs = {R.id.tab_btn2, R.id.tab_btn3, R.id.tab_btn4, R.id.tab_btn5, R.id.tab_btn1};
        Class<?>[] frags = {HomeSharePagerFragment.class, ImHomeFragment2.class, HomeFind2Fragment.class,
                HomeMeFragment.class, HomePagerFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Lets the fragment transaction from the click run before it is inspected.
            app.step();
            assertTrue(home.findViewById(tabs[i]).isSelected());
            Fragment shown = null;
            // Only fragments of the five tab classes are counted; finding a second visible one
            // fails the test.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                for (Class<?> c : frags) {
                    if (c == f.getClass() && f.isVisible()) {
                        assertNull("one tab at a time", shown);
                        shown = f;
                    }
                }
            }
            assertSame(frags[i], shown.getClass());
        }
    }

    @Test
    public void theHomeTipsShowOnce() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        app.waitFor(HomeNewActivity.class);
        // The tips layer shows on first start and hides on click; starting again in the same test
        // still finds it hidden, so the dismissal is stored.
        assertEquals(View.VISIBLE, app.find(R.id.xiu_home_tips_lay).getVisibility());
        app.click(R.id.xiu_home_tips_lay);
        assertEquals(View.GONE, app.find(R.id.xiu_home_tips_lay).getVisibility());
        app = AppDriver.startAs("telvivex01", "abc123");
        app.waitFor(HomeNewActivity.class);
        assertEquals(View.GONE, app.find(R.id.xiu_home_tips_lay).getVisibility());
    }
}
