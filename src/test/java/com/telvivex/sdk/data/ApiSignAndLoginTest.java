/*
 * Checks two ApiClient and ApiData steps without a server: the request signature, and turning a
 * login reply into a User.
 */
package com.telvivex.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Utility;

@RunWith(RobolectricTestRunner.class)
public class ApiSignAndLoginTest {

    /**
     * Hex MD5; %032x keeps the leading zeros that BigInteger drops.
     */
    private static String md5Hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signSortsKeysSkipsBlankValuesAndAppendsToken() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "1001");
        params.put("pageNo", "1");
        params.put("usersign", "");
        params.put("sid", null);
        params.put("name", "主播");
        String sign = ApiClient.getInstance().getSignParam(params);
        // Expected input: keys sorted (name, pageNo, userId), the empty usersign and null sid left
        // out, pairs joined by &, and the token appended with no separator before hashing.
        assertEquals(md5Hex("name=主播&pageNo=1&userId=1001" + Utility.TOKEN), sign);
    }

    @Test
    public void loginReplyBecomesUser() {
        String reply = "{\"code\":0,\"info\":{\"UserId\":1001,\"UserName\":\"alice\",\"Nick\":\"小爱\","
                + "\"Grade\":2,\"FansNum\":5,\"AttentionNum\":7,\"starlevel\":3,\"sex\":1,\"flag\":128,"
                + "\"token\":\"tk\",\"PicUrl\":\"http://img/a.jpg\",\"exp\":123456789012,"
                + "\"car\":{\"CarID\":9,\"CarName\":\"跑车\",\"CarImage\":\"c.png\",\"carimageid\":4},"
                + "\"sign\":\"s1\",\"imKey\":\"ik\",\"Account\":5000,\"richlevel\":6,\"score\":30}}";
        // The exp value 123456789012 is beyond int range, so the parser must read it as a long.
        User user = ApiData.getInstance().doParseUser(reply);
        assertEquals(0, user.getReturnCode());
        assertEquals(1001, user.getUserid());
        assertEquals("alice", user.getUsername());
        assertEquals("小爱", user.getNickname());
        assertEquals(3, user.getStarlevel());
        assertEquals(128, user.getFlag());
        assertEquals(123456789012L, user.getExp());
        assertEquals("s1", user.getSign());
        assertEquals(5000, user.getAmount());
        assertEquals(6, user.getRichLevel());
        // Car fields come from the nested car object.
        assertEquals(4, user.getCarInfo().getCarimageid());
        // A successful reply has no message.
        assertNull(user.getMessage());

        // A failure reply without info still gives its code and message.
        User failed = ApiData.getInstance().doParseUser("{\"code\":1001,\"message\":\"用户名或密码错误\"}");
        assertEquals(1001, failed.getReturnCode());
        assertEquals("用户名或密码错误", failed.getMessage());
    }
}
