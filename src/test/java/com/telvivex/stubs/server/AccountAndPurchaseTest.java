package com.telvivex.stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account and purchase rules the jobs rest on, through the app's ApiClient and ApiData against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndPurchaseTest {

    @Before
    public void start() throws Exception {
        Servers.start();
        World.reset();
    }

    @AfterClass
    public static void stop() throws Exception {
        Servers.stop();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        User wrong = ApiData.getInstance().doParseUser(login("telvivex01", "abc124"));
        assertEquals(1001, wrong.getReturnCode());
        assertEquals("用户名或密码错误", wrong.getMessage());

        User user = ApiData.getInstance().doParseUser(login("telvivex01", "abc123"));
        assertEquals(0, user.getReturnCode());
        assertEquals(10001, user.getUserid());
        assertEquals(World.get().user(10001).get("sign").getAsString(), user.getSign());
        assertEquals(World.get().user(10001).get("amount").getAsInt(), user.getAmount());
    }

    @Test
    public void carIsBoughtOnlyWithEnoughMoney() throws Exception {
        Utility.user = ApiData.getInstance().doParseUser(login("qiongren", "poor123"));
        int before = Utility.user.getAmount();
        ReturnMessage refused = ApiData.getInstance().doBuyCarAction(buyCar(3));
        assertNotEquals(0, refused.getReturnCode());
        assertEquals("余额不足,请先充值!", refused.getMessage());
        assertEquals(before, account());

        Utility.user = ApiData.getInstance().doParseUser(login("vipking", "vip888"));
        before = Utility.user.getAmount();
        assertEquals(0, ApiData.getInstance().doBuyCarAction(buyCar(3)).getReturnCode());
        assertEquals(before - 1000, Utility.amount);
        assertEquals(before - 1000, account());
    }

    private String login(String name, String password) throws Exception {
        Reply r = new Reply();
        ApiClient.getInstance().doLoginAction(r, name, password);
        return r.await();
    }

    private String buyCar(int carId) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("userId", String.valueOf(Utility.user.getUserid()));
        p.put("carId", String.valueOf(carId));
        p.put("usersign", Utility.user.getSign());
        Reply r = new Reply();
        ApiClient.getInstance().doBuyCarAction(r, p);
        return r.await();
    }

    private int account() throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("userId", String.valueOf(Utility.user.getUserid()));
        Reply r = new Reply();
        ApiClient.getInstance().getUserAccount(r, p);
        return ApiData.getInstance().getUserAccount(r.await());
    }

    /** The answer body, delivered on the main looper as the app gets it. */
    static class Reply extends AsyncHttpResponseHandler {
        String body;

        @Override
        public void onSuccess(String content) {
            body = content;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            body = "failure: " + error;
        }

        String await() throws InterruptedException {
            for (int t = 0; body == null && t < 500; t++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", body != null && !body.startsWith("failure"));
            return body;
        }
    }
}
