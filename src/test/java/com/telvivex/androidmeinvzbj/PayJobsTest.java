/*
 * Drives the top-up screens reached from 我的 under Robolectric and checks that none of them changes
 * the balance. Each test logs in through ShareJobsTest.home, opens the pay screen and follows one
 * way of paying to its end: an amount check, a page loaded in a WebView, a failure toast or a
 * request to log in. balance() reads the server's amount for user 10001. backReadsTheBalance
 * checks that leaving a pay page sends a refreshUserInfo broadcast and that the server,
 * Utility.amount and the screen all still show the starting amount.
 */
package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.WebView;

import com.telvivex.AppDriver;
import com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity;
import com.telvivex.androidmeinvzbj.wxapi.WXPayEntryActivity;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.World;

/** Top-ups from 我的 → 充值: each way ends unpaid, and the balance read back is the server's, unchanged. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /** From the start (the stored account logs in) to 我的. */
    private static AppDriver me() throws Exception {
        AppDriver app = ShareJobsTest.home("telvivex01", "abc123");
        app.click(R.id.tab_btn5);
        return app;
    }

    private static AppDriver payScreen() throws Exception {
        AppDriver app = me();
        app.click(R.id.user_pay_lay);
        app.waitFor(PayActivity.class);
        return app;
    }

    private static int balance() {
        // Reads under World's lock, the same lock taken when the test changes the user's sign.
        synchronized (World.get()) {
            return World.get().user(10001).get("amount").getAsInt();
        }
    }

    private static void toastAfter(AppDriver app, int id, String text) throws Exception {
        // Taking the count before the click means only a toast shown after it can match, even if
        // an earlier toast had the same text.
        int shown = ShadowToast.shownToastCount();
        app.click(id);
        app.waitUntil("toast " + text, () -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static long refreshes() {
        // Counts every broadcast sent so far with the refreshUserInfo action; callers compare it
        // with a count taken earlier.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter((Intent i) -> "com.telvivex.refreshUserInfo".equals(i.getAction())).count();
    }

    /** Back from the pay page, the balance is read from the server again: it is what it was. */
    private static void backReadsTheBalance(AppDriver app, int before) throws Exception {
        long sent = refreshes();
        app.back();
        // The count taken before going back must grow, so the balance checked below is one reread
        // after leaving.
        app.waitUntil("balance read again", () -> refreshes() > sent, 10000);
        assertEquals(before, balance());
        assertEquals(before, Utility.amount);
        app.waitForText(before + "点券");
    }

    @Test
    public void payAsksALoggedOutUserToLogInFirst() throws Exception {
        AppDriver app = me();
        app.clickText("切换账号");
        app.waitFor(UserManagerActivity.class);
        app.clickText("退出登录");
        app.waitFor(HomeNewActivity.class);
        app.click(R.id.user_pay_lay);
        // A logged-out user is asked to log in first; confirming opens the login screen, and once
        // logged in the pay screen opens.
        app.waitForText("请先登录");
        app.clickText("确定");
        app.waitFor(WXEntryActivity.class);
        app.type(R.id.userName, "telvivex01");
        app.type(R.id.password, "abc123");
        app.click(R.id.login_btn);
        app.waitFor(HomeNewActivity.class);
        app.click(R.id.user_pay_lay);
        app.waitFor(PayActivity.class);
        app.waitForText("支付宝充值");
    }

    @Test
    public void alipayChecksTheAmountThenOpensItsPage() throws Exception {
        AppDriver app = payScreen();
        int before = balance();
        app.click(R.id.alipay_btn);
        app.waitFor(AlipayActivity.class);
        // A leading zero and an eleven-digit number are each refused with the same toast.
        for (String wrong : new String[] {"05", "12345678901"}) {
            app.type(R.id.pay_amount, wrong);
            toastAfter(app, R.id.next_btn, "请输入正确的充值金额!");
        }
        app.click(R.id.pay_money_30);
        app.click(R.id.next_btn);
        app.waitFor(MyWebViewAliActivity.class);
        String url = shadowOf((WebView) app.find(R.id.web_view)).getLastLoadedUrl();
        // The URL carries user 10001 and the chosen 30; the trailing & shows more parameters
        // follow.
        assertTrue(url, url.contains("/AliPay/AliPayIndex.aspx?UserID=10001&Money=30&"));
        backReadsTheBalance(app, before);
    }

    @Test
    public void bankCardAsksYeePayForItsPageOrSaysError() throws Exception {
        AppDriver app = payScreen();
        int before = balance();
        app.click(R.id.bill_btn);
        app.waitFor(BillpayActivity.class);
        app.type(R.id.pay_amount, "12345678901"); // digits only, but more than an int holds
        toastAfter(app, R.id.next_btn, "请输入正确的充值金额!");
        app.click(R.id.pay_money_50);
        app.click(R.id.next_btn);
        app.waitFor(MyWebView2Activity.class);
        app.waitForText("银行卡充值");
        assertTrue(shadowOf((WebView) app.find(R.id.web_view)).getLastLoadedUrl().contains("/YeePay/Order.aspx?Money=50"));
        backReadsTheBalance(app, before);

        // the pay server no longer knows the user's sign: it answers "Error"
        synchronized (World.get()) {
            World.get().user(10001).addProperty("sign", "expired");
        }
        // Another order is placed with the changed sign; the error toast must show and the screen
        // must stay on BillpayActivity.
        toastAfter(app, R.id.next_btn, "发生异常,请稍后再试!");
        assertTrue(app.current() instanceof BillpayActivity);
    }

    @Test
    public void phoneCardAndWeChatEndUnpaid() throws Exception {
        AppDriver app = payScreen();
        int before = balance();
        app.click(R.id.yidong_btn);
        app.waitFor(MobilepayActivity.class);
        app.type(R.id.pay_amount, "30");
        // The amount alone is refused without card number and password; with them the card payment
        // fails and nothing is paid.
        toastAfter(app, R.id.next_btn, "请输入充值卡卡号和密码!");
        app.type(R.id.card_no, "1234567890");
        app.type(R.id.card_pass, "654321");
        toastAfter(app, R.id.next_btn, "充值卡支付失败,未充值!");
        app.back();
        app.click(R.id.weixin_btn);
        app.waitFor(WXPayEntryActivity.class);
        app.type(R.id.pay_amount, "30");
        // The WeChat way stops at a missing client, and the server balance stays as it was.
        toastAfter(app, R.id.next_btn, "请先安装微信客户端!");
        assertEquals(before, balance());
    }
}
