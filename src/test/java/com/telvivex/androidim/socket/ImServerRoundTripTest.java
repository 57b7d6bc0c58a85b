/*
 * Runs ImServer against ImStubServer and checks the JSON pushes that come back through
 * MessageHandler. Each push is posted to a main-looper Handler, which parses it into the shared
 * got list. await() runs that looper and takes out the first push with a given cmd. logIn starts
 * the connection, waits for cmd 0 and then sends the login. To switch users, a test calls safeStop
 * first so the next start() opens a new connection.
 */
package com.telvivex.androidim.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvivex.androidim.sqllite.GroupSystemMessage;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.Servers;
import com.telvivex.stubs.server.World;
import com.telvivex.stubs.server.im.ImStubServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ImServer against the stand-in IM server: the lines the client sends and the pushes it gets back. */
@RunWith(RobolectricTestRunner.class)
public class ImServerRoundTripTest {
    /**
     * Pushes received and not yet taken by await(). logIn clears it, so each session starts with
     * none.
     */
    private final List<JSONObject> got = new ArrayList<JSONObject>();

    @Before
    public void startServer() throws Exception {
        Servers.start(); // the app's hosts and ports point at the stand-ins before ApiClient and ImServer load
        World.reset();
        ImStubServer.start(Integer.getInteger("telvivex.im.port")); // afresh, on the port ImServer has read
        MessageHandler.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    got.add(new JSONObject(msg.getData().getString("message")));
                } catch (Exception e) {
                    // A push that is not JSON fails the test from inside the looper run instead of
                    // being dropped.
                    throw new AssertionError(e);
                }
            }
        });
    }

    @After
    public void stopServer() {
        ImServer.getInstance().safeStop();
        // Clearing the handler keeps later tests' pushes out of this instance's list.
        MessageHandler.getInstance().setHandler(null);
    }

    @Test
    public void loginEnterGroupAndChatComesBackToTheSender() throws Exception {
        logIn(10001);
        JSONArray mine = await(7).getJSONArray("info");
        assertTrue(mine.toString().contains("\"groupId\":10003"));

        ImServer.getInstance().loginIm(10003);
        JSONArray users = await(12).getJSONArray("info");
        assertTrue(users.toString().contains("\"userId\":10001"));
        assertEquals(2, await(21).getJSONArray("info").length()); // the group's history

        ImServer.getInstance().SendChatMessage("你好:/A02", 10003);
        JSONObject chat = await(3);
        assertEquals("你好:/A02", chat.getString("content"));
        assertEquals(10001, chat.getInt("userId"));
        assertEquals(10003, chat.getInt("groupId"));
        assertTrue(chat.getLong("messId") > 0);
    }

    @Test
    public void joinRequestIsApprovedByTheOwner() throws Exception {
        logIn(10005);
        ImServer.getInstance().applyInIm(10003);
        ImServer.getInstance().PullSystemMessage(0);
        assertEquals(1, await(9).getJSONArray("info").length()); // his own request, waiting
        // Stopping here lets the next start() open a fresh connection for the owner's session.
        ImServer.getInstance().safeStop();

        logIn(10003);
        ImServer.getInstance().PullSystemMessage(0);
        JSONArray sys = await(9).getJSONArray("info");
        assertEquals(1, sys.length());
        GroupSystemMessage request = new GroupSystemMessage(sys.getJSONObject(0));
        assertEquals(10005, request.getUserId());
        // Approves with 1. The last logIn then expects 10005's cmd 7 list to include group 10003.
        ImServer.getInstance().applyInImRe(request, 1);
        ImServer.getInstance().safeStop();

        logIn(10005);
        assertTrue(await(7).getJSONArray("info").toString().contains("\"groupId\":10003"));
    }

    @Test
    public void wrongImKeyIsRefused() throws Exception {
        logIn(10001, "not-the-key");
        assertEquals(1, await(1).getInt("code"));
        ImServer.getInstance().loginIm(10003);
        // There is no cmd to wait for, so a fixed 200 ms pause and one looper run give any reply
        // to loginIm time to arrive. logIn's clear and its two awaits left the list empty, so any
        // push here fails the test.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }

    @Test
    public void aFailedFirstConnectLeavesTheNextStartFreeToConnect() throws Exception {
        ImServer.getInstance().safeStop();
        ImStubServer.stop(); // no IM server when the app starts
        ImServer.getInstance().start();
        assertFalse(ImServer.getInstance().isActive());
        ImStubServer.start(Integer.getInteger("telvivex.im.port"));
        ImServer.getInstance().start();
        // A cmd 0 push after the second start shows the failed first attempt did not block a new
        // connection.
        await(0);
    }

    private void logIn(int userId) throws Exception {
        // Takes the correct imKey from World and requires code 0 in the cmd 1 reply.
        logIn(userId, World.get().user(userId).get("imKey").getAsString());
        assertEquals(0, await(1).getInt("code"));
    }

    private void logIn(int userId, String imKey) throws Exception {
        got.clear();
        User user = new User(userId);
        user.setImKey(imKey);
        user.setNickname(World.get().user(userId).get("nick").getAsString());
        // Utility.user is set before start() and loginImSerVer. The wrong-key test depends on the
        // key set here being the one the server checks.
        Utility.user = user;
        ImServer.getInstance().start();
        await(0);
        ImServer.getInstance().loginImSerVer(1, 0);
    }

    private JSONObject await(int cmd) throws Exception {
        // Makes up to 500 passes 10 ms apart, about five seconds. Each pass runs the main looper
        // so posted pushes reach got. The first match is removed so it cannot satisfy a later
        // await, and pushes with other cmds stay for later calls.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Iterator<JSONObject> it = got.iterator(); it.hasNext();) {
                JSONObject o = it.next();
                if (o.getInt("cmd") == cmd) {
                    it.remove();
                    return o;
                }
            }
            Thread.sleep(10);
        }
        fail("no cmd " + cmd + " from the IM server");
        return null;
    }
}
