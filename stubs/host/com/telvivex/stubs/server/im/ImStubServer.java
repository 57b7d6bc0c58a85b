/*
 * Stand-in (test side) for the IM server of the fan groups, which androidim/socket/ImServer reaches at
 * ApiClient's IM_URL (-Dtelvivex.im.host) and port 8023 (-Dtelvivex.im.port). One UTF-8 JSON object a
 * line each way on 127.0.0.1; every reply carries "cmd" and "code" (0 = ok). It checks the login key
 * against the user's "imKey" in World, pushes the group lists after login, relays chat to everyone
 * in the group's room (the sender too), keeps join requests as system messages until the group's
 * owner approves them, and lets members quit. Groups come from World's "groups" (group id = the
 * owner's user id) and one group per family (World "families", ids below 10000); level settings
 * from "groupLevels". State lives in memory while the server runs.
 */
package com.telvivex.stubs.server.im;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvivex.stubs.server.World;

public class ImStubServer {
    // CmdEnum codes
    static final int CONNECT = 0, LOGIN_SERVER = 1, LOGIN_IM = 2, CHAT = 3, APPLY = 5, APPLY_RE = 6,
            USER_IM_LIST = 7, REC_IM_LIST = 8, SYSTEM_MESSAGE = 9, QUIT = 11, USER_LIST_IM = 12,
            LEVEL_INFO = 16, KEEP_ALIVE = 17, CHAT_LIST = 21, LOGOUT_IM = 22, FAMILY_LIST = 25, ALL_USER = 1000;
    /** groupId of the system messages in the keep-alive reply. */
    static final int SYS_GROUP = 1;
    static final int HISTORY = 50;

    private static ImStubServer running;

    private final ServerSocket server;
    private final Thread acceptor;
    private final List<Session> sessions = new ArrayList<Session>();
    private final Map<Integer, JsonObject> groups = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, Set<Integer>> members = new HashMap<Integer, Set<Integer>>();
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final List<JsonObject> sysMessages = new ArrayList<JsonObject>();
    /** Per user: the newest system message id already pulled. */
    private final Map<Integer, Long> sysSeen = new HashMap<Integer, Long>();
    /** Per "user:group": the newest message id the user has been shown. */
    private final Map<String, Long> seen = new HashMap<String, Long>();
    private long lastMessId, lastSysId;

    /** Starts the server on 127.0.0.1 (port 0: a free one) and returns its port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new ImStubServer(port);
        return running.server.getLocalPort();
    }

    public static synchronized void stop() {
        if (running == null) return;
        try {
            running.server.close();
            running.acceptor.join(2000); // the port is free once the blocked accept has returned
        } catch (Exception e) {
        }
        synchronized (running) {
            for (Session s : running.sessions) s.close();
        }
        running = null;
    }

    private ImStubServer(int port) throws IOException {
        seed();
        server = new ServerSocket();
        server.setReuseAddress(true); // a restart takes the same port again
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        acceptor = new Thread(new Runnable() {
            public void run() {
                accept();
            }
        }, "im-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void seed() {
        World w = World.get();
        long now = System.currentTimeMillis();
        for (JsonElement e : w.array("groups")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            int id = g.get("groupId").getAsInt();
            g.addProperty("createTime", g.has("time") ? g.get("time").getAsLong() * 1000 : now);
            Set<Integer> m = new LinkedHashSet<Integer>();
            m.add(g.get("hostId").getAsInt());
            if (g.has("members")) for (JsonElement u : g.getAsJsonArray("members")) m.add(u.getAsInt());
            if (g.has("messages")) {
                for (JsonElement me : g.getAsJsonArray("messages")) {
                    JsonObject src = me.getAsJsonObject();
                    JsonObject msg = message(id, src.get("userId").getAsInt(), src.get("kind").getAsInt(),
                            src.has("content") ? src.get("content").getAsString() : null, 0, 0, 0);
                    if (src.has("time")) msg.addProperty("createTime", src.get("time").getAsLong() * 1000);
                }
            }
            groups.put(id, g);
            members.put(id, m);
        }
        for (JsonElement e : w.array("families")) {
            JsonObject f = e.getAsJsonObject();
            int id = f.get("familyid").getAsInt();
            JsonObject g = new JsonObject();
            g.addProperty("groupId", id);
            g.addProperty("hostId", f.get("familyownerid").getAsInt());
            g.addProperty("roomId", f.get("familyroomid").getAsInt());
            g.addProperty("level", f.get("familylevel").getAsInt());
            g.addProperty("activeDay", 365);
            g.addProperty("groupName", f.get("familyname").getAsString());
            g.addProperty("notice", f.get("familymsg").getAsString());
            g.addProperty("createTime", f.get("createtime").getAsLong() * 1000);
            Set<Integer> m = new LinkedHashSet<Integer>();
            m.add(f.get("familyownerid").getAsInt());
            for (JsonObject u : w.users.values()) {
                if (inFamily(u, id)) m.add(u.get("userId").getAsInt());
            }
            groups.put(id, g);
            members.put(id, m);
        }
    }

    private static boolean inFamily(JsonObject user, int familyId) {
        if (user == null || !user.has("families")) return false;
        for (JsonElement f : user.getAsJsonArray("families")) {
            if (f.getAsInt() == familyId) return true;
        }
        return false;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Session s = new Session(server.accept());
                synchronized (this) {
                    sessions.add(s);
                }
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "im-stub-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Session s) {
        s.send(reply(CONNECT, 0));
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() == 0) continue;
                JsonObject o;
                try {
                    o = JsonParser.parseString(line).getAsJsonObject();
                } catch (RuntimeException e) {
                    continue; // not a JSON object: dropped, like the client drops such lines
                }
                synchronized (this) {
                    handle(s, o);
                }
            }
        } catch (IOException e) {
        } finally {
            s.close();
            synchronized (this) {
                sessions.remove(s);
            }
        }
    }

    private void handle(Session s, JsonObject o) {
        int cmd = num(o, "cmd");
        if (cmd == LOGIN_SERVER) {
            login(s, o);
            return;
        }
        if (s.userId == 0) return; // nothing else before a good login
        int me = s.userId;
        int groupId = num(o, "groupId");
        switch (cmd) {
        case KEEP_ALIVE:
            s.send(keepAlive(me));
            break;
        case LOGIN_IM:
            if (!isMember(me, groupId)) {
                s.send(reply(LOGIN_IM, 1));
                break;
            }
            s.groupId = groupId;
            s.send(reply(LOGIN_IM, 0));
            s.send(list(USER_LIST_IM, memberList(groupId)));
            s.send(list(CHAT_LIST, history(groupId)));
            markSeen(me, groupId);
            break;
        case LOGOUT_IM:
            if (s.groupId == groupId) s.groupId = 0;
            break;
        case CHAT:
            if (isMember(me, groupId)) chat(me, groupId, o);
            break;
        case APPLY:
            apply(me, groupId, o);
            break;
        case SYSTEM_MESSAGE:
            s.send(list(SYSTEM_MESSAGE, pullSystem(me, o.has("localId") ? o.get("localId").getAsLong() : 0)));
            break;
        case APPLY_RE:
            approve(me, groupId, o);
            break;
        case QUIT:
            quit(me, groupId);
            break;
        case FAMILY_LIST:
            families(s, o);
            break;
        case ALL_USER:
            JsonObject r = reply(ALL_USER, 0);
            r.addProperty("num", loggedIn().size());
            s.send(r);
            break;
        default:
            break;
        }
    }

    private void login(Session s, JsonObject o) {
        int userId = num(o, "userId");
        JsonObject user = World.get().user(userId);
        String token = o.has("token") ? o.get("token").getAsString() : null;
        if (user == null || !user.has("imKey") || !user.get("imKey").getAsString().equals(token)) {
            s.send(reply(LOGIN_SERVER, 1));
            return;
        }
        s.userId = userId;
        s.nick = o.has("nickName") ? o.get("nickName").getAsString() : null;
        s.pic = o.has("picUrl") ? o.get("picUrl").getAsString() : null;
        s.send(reply(LOGIN_SERVER, 0));
        s.send(list(USER_IM_LIST, groupList(userId, true)));
        s.send(list(REC_IM_LIST, groupList(userId, false)));
        s.send(list(LEVEL_INFO, World.get().array("groupLevels")));
    }

    /** My groups (mine = true), or the fan groups I may apply to (family groups aside). */
    private JsonArray groupList(int userId, boolean mine) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, JsonObject> g : groups.entrySet()) {
            boolean member = members.get(g.getKey()).contains(userId);
            if (mine ? member : (!member && g.getKey() >= 10000)) a.add(groupJson(g.getValue()));
        }
        return a;
    }

    private JsonObject groupJson(JsonObject g) {
        int id = g.get("groupId").getAsInt();
        JsonObject o = new JsonObject();
        for (String k : new String[] {"groupId", "hostId", "roomId", "level", "activeDay", "groupName", "notice"}) {
            o.add(k, g.get(k));
        }
        o.addProperty("curNum", members.get(id).size());
        o.add("createTime", g.get("createTime"));
        // online: the group's live room (World "rooms") is on air; its audience is the group's
        JsonObject room = World.get().rooms.get(g.get("roomId").getAsInt());
        o.addProperty("onlineNum", room != null && room.has("online") ? room.get("online").getAsInt() : 0);
        o.addProperty("isOnline", room != null && room.has("isonline") ? room.get("isonline").getAsInt() : 0);
        return o;
    }

    private JsonArray memberList(int groupId) {
        JsonArray a = new JsonArray();
        int host = groups.get(groupId).get("hostId").getAsInt();
        for (int userId : members.get(groupId)) {
            JsonObject u = new JsonObject();
            u.addProperty("groupId", groupId);
            u.addProperty("userId", userId);
            u.addProperty("level", userId == host ? 1 : 0);
            String nick = nick(userId);
            u.addProperty("nickName", nick);
            u.addProperty("userNick", nick);
            u.addProperty("picUrl", pic(userId));
            a.add(u);
        }
        return a;
    }

    /** The nick the user logged in with, else the account's ("nick" in World). */
    private String nick(int userId) {
        for (Session s : loggedIn()) {
            if (s.userId == userId && s.nick != null) return s.nick;
        }
        JsonObject u = World.get().user(userId);
        return u != null && u.has("nick") ? u.get("nick").getAsString() : String.valueOf(userId);
    }

    private String pic(int userId) {
        for (Session s : loggedIn()) {
            if (s.userId == userId && s.pic != null) return s.pic;
        }
        JsonObject u = World.get().user(userId);
        return u != null && u.has("picUrl") ? u.get("picUrl").getAsString() : "";
    }

    private JsonObject message(int groupId, int userId, int kind, String content, int toUserId, long fileId, int soundLength) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ++lastMessId);
        m.addProperty("groupId", groupId);
        m.addProperty("userId", userId);
        m.addProperty("toUserId", toUserId);
        if (content != null) m.addProperty("message", content);
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("kind", kind);
        m.addProperty("fileId", fileId);
        m.addProperty("soundLength", soundLength);
        messages.add(m);
        return m;
    }

    /** The last HISTORY messages of the group, oldest first, as stored rows (CMD_CHAT_LIST). */
    private JsonArray history(int groupId) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject m : messages) {
            if (m.get("groupId").getAsInt() == groupId) mine.add(m);
        }
        JsonArray a = new JsonArray();
        for (JsonObject m : mine.subList(Math.max(0, mine.size() - HISTORY), mine.size())) a.add(m);
        return a;
    }

    private void chat(int userId, int groupId, JsonObject o) {
        JsonObject m = message(groupId, userId, num(o, "kind"), o.has("content") ? o.get("content").getAsString() : null,
                num(o, "toUserId"), o.has("fileId") ? o.get("fileId").getAsLong() : 0, num(o, "soundLength"));
        // the live form: "messId" and "content" where the stored rows have "id" and "message"
        JsonObject live = reply(CHAT, 0);
        for (Map.Entry<String, JsonElement> e : m.entrySet()) {
            String k = e.getKey().equals("id") ? "messId" : e.getKey().equals("message") ? "content" : e.getKey();
            live.add(k, e.getValue());
        }
        markSeen(userId, groupId);
        for (Session s : loggedIn()) {
            if (s.groupId == groupId) {
                s.send(live);
                markSeen(s.userId, groupId);
            }
        }
    }

    private void markSeen(int userId, int groupId) {
        seen.put(userId + ":" + groupId, lastMessId);
    }

    private JsonObject keepAlive(int userId) {
        JsonArray info = new JsonArray();
        long sysFrom = sysSeen.containsKey(userId) ? sysSeen.get(userId) : 0;
        int sys = 0;
        for (JsonObject m : sysMessages) {
            if (m.get("groupId").getAsInt() == userId && m.get("status").getAsInt() == 0 && m.get("id").getAsLong() > sysFrom) sys++;
        }
        if (sys > 0) info.add(unread(SYS_GROUP, sys));
        for (Map.Entry<Integer, Set<Integer>> g : members.entrySet()) {
            if (!g.getValue().contains(userId)) continue;
            Long from = seen.get(userId + ":" + g.getKey());
            int n = 0;
            for (JsonObject m : messages) {
                if (m.get("groupId").getAsInt() == g.getKey() && m.get("userId").getAsInt() != userId
                        && m.get("id").getAsLong() > (from == null ? 0 : from)) n++;
            }
            if (n > 0) info.add(unread(g.getKey(), n));
        }
        JsonObject r = reply(KEEP_ALIVE, 0);
        r.add("info", info);
        return r;
    }

    private static JsonObject unread(int groupId, int num) {
        JsonObject u = new JsonObject();
        u.addProperty("groupId", groupId);
        u.addProperty("num", num);
        return u;
    }

    /** A join request: kept for the group's owner unless the user is in already or has asked before. */
    private void apply(int userId, int groupId, JsonObject o) {
        if (!groups.containsKey(groupId) || isMember(userId, groupId) || pending(userId, groupId) != null) return;
        JsonObject m = new JsonObject();
        m.addProperty("id", ++lastSysId);
        m.addProperty("groupId", groupId);
        m.addProperty("userId", userId);
        m.addProperty("status", 0);
        if (o.has("content")) m.addProperty("content", o.get("content").getAsString());
        m.addProperty("createTime", System.currentTimeMillis());
        sysMessages.add(m);
    }

    private JsonObject pending(int userId, int groupId) {
        for (JsonObject m : sysMessages) {
            if (m.get("groupId").getAsInt() == groupId && m.get("userId").getAsInt() == userId
                    && m.get("status").getAsInt() == 0) return m;
        }
        return null;
    }

    /** System messages newer than localId that concern the user (to his group, or his own requests). */
    private JsonArray pullSystem(int userId, long localId) {
        JsonArray a = new JsonArray();
        for (JsonObject m : sysMessages) {
            long id = m.get("id").getAsLong();
            if (id > localId && (m.get("groupId").getAsInt() == userId || m.get("userId").getAsInt() == userId)) {
                a.add(m);
            }
        }
        sysSeen.put(userId, lastSysId);
        return a;
    }

    /** The owner answers a request: opKind 1 lets the applicant in (his group list is pushed again). */
    private void approve(int ownerId, int groupId, JsonObject o) {
        JsonObject g = groups.get(groupId);
        if (g == null || g.get("hostId").getAsInt() != ownerId) return;
        JsonObject m = pending(num(o, "applyUserId"), groupId);
        if (m == null || m.get("id").getAsLong() != num(o, "applyId")) return;
        if (num(o, "opKind") == 1) {
            m.addProperty("status", 1);
            int applicant = m.get("userId").getAsInt();
            members.get(groupId).add(applicant);
            for (Session s : loggedIn()) {
                if (s.userId == applicant) s.send(list(USER_IM_LIST, groupList(applicant, true)));
            }
        } else {
            m.addProperty("status", 2);
        }
    }

    /** A member (not the owner) leaves; he and the members online hear of it. */
    private void quit(int userId, int groupId) {
        JsonObject g = groups.get(groupId);
        if (g == null || g.get("hostId").getAsInt() == userId || !members.get(groupId).remove(userId)) return;
        JsonObject r = reply(QUIT, 0);
        r.addProperty("userId", userId);
        r.addProperty("groupId", groupId);
        for (Session s : loggedIn()) {
            if (s.userId == userId || members.get(groupId).contains(s.userId)) s.send(r);
        }
    }

    /** The families the app found for the user: the family groups his account belongs to join his list. */
    private void families(Session s, JsonObject o) {
        if (!o.has("familyIds")) return;
        JsonObject user = World.get().user(s.userId);
        boolean changed = false;
        for (String id : o.get("familyIds").getAsString().split(",")) {
            try {
                int familyId = Integer.parseInt(id.trim());
                if (familyId < 10000 && groups.containsKey(familyId) && inFamily(user, familyId)) {
                    changed |= members.get(familyId).add(s.userId);
                }
            } catch (NumberFormatException e) {
            }
        }
        if (changed) s.send(list(USER_IM_LIST, groupList(s.userId, true)));
    }

    private boolean isMember(int userId, int groupId) {
        return members.containsKey(groupId) && members.get(groupId).contains(userId);
    }

    private List<Session> loggedIn() {
        List<Session> a = new ArrayList<Session>();
        for (Session s : sessions) {
            if (s.userId != 0) a.add(s);
        }
        return a;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static JsonObject reply(int cmd, int code) {
        JsonObject r = new JsonObject();
        r.addProperty("cmd", cmd);
        r.addProperty("code", code);
        return r;
    }

    private static JsonObject list(int cmd, JsonArray info) {
        JsonObject r = reply(cmd, 0);
        r.add("info", info);
        return r;
    }

    private static class Session {
        final Socket socket;
        final Writer out;
        volatile int userId;
        volatile int groupId;
        String nick, pic;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(JsonObject o) {
            try {
                out.write(o.toString() + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
