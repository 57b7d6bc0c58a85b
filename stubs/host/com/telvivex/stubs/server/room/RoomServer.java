/*
 * Stand-in (test side) for the live rooms' socket server, which can't be had here: a small working
 * server on 127.0.0.1 that speaks the framing written down in sdk/sockets/SocketsServer (u16 cmd,
 * u16 length, little-endian body). It logs users in with their "sign", pushes the room (users, guest
 * count, AV setting, TS list, who is on the mike, songs, the box pool, the star gifts), relays chat,
 * takes gifts, horns, bag items and songs against the balances and bags of the shared World, and does
 * kick, mute, hide, the mike slots (with the host's co-host invitations) and the treasure boxes. A room's live
 * host is in its user list even when his client is not connected here. The media (TS) server itself
 * is not stood in.
 */
package com.telvivex.stubs.server.room;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvivex.sdk.sockets.UserAuth;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfo;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.stubs.server.World;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomServer {
    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final Charset UTF_16LE = Charset.forName("UTF-16LE");
    // the hints of the room's input box: 每次喇叭花费2000点券, 每次飞屏花费20000点券
    static final int HORN_PRICE = 2000;
    static final int FLIP_PRICE = 20000;
    // 每消费10W获1个宝箱; a tenth of every gift goes into the room's box pool
    static final int BOX_POINTS = 100000;
    static final int MANAGERS = UserAuth.ROOM_MANAGER | UserAuth.ROOM_OWNER | UserAuth.ROOM_LORD
            | UserAuth.SERVICE_MANAGER | UserAuth.BUSINESS_MANAGER | UserAuth.AREA_MANAGER
            | UserAuth.CRUISE_MANAGER | UserAuth.SYS_MANAGER;
    static final int YOUKE_BASE = 1000000000; // Utility.minYoukeId: guests get ids above it

    private static RoomServer server;

    private final ServerSocket listen;
    private final Map<Integer, RoomState> rooms = new HashMap<Integer, RoomState>();
    private int guests;
    private int orders;

    /** Starts the server on port (0 = a free port) if it isn't running; returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) server = new RoomServer(port);
        return server.listen.getLocalPort();
    }

    public static int start() throws IOException {
        return start(0);
    }

    /** The port, 0 when stopped. */
    public static synchronized int port() {
        return server == null ? 0 : server.listen.getLocalPort();
    }

    public static synchronized void stop() {
        if (server == null) return;
        try {
            server.listen.close();
        } catch (IOException e) {
        }
        synchronized (server) {
            for (RoomState r : server.rooms.values()) {
                for (Conn c : new ArrayList<Conn>(r.conns)) c.close();
            }
        }
        server = null;
    }

    private RoomServer(int port) throws IOException {
        listen = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Conn c = new Conn(listen.accept());
                        Thread r = new Thread(c, "room-server-conn");
                        r.setDaemon(true);
                        r.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "room-server");
        t.setDaemon(true);
        t.start();
    }

    /** What the server keeps of one room while it runs. */
    private static class RoomState {
        final JsonObject record; // the World's room: a new World (a reset) starts the room again
        final int roomId;
        final int hostId;
        final List<Conn> conns = new ArrayList<Conn>();
        final int[] mike = new int[14]; // the user on each mike slot, 0 = none
        final Set<Integer> muted = new HashSet<Integer>();
        final Map<Integer, Integer> spent = new HashMap<Integer, Integer>();
        final Map<Integer, Integer> opened = new HashMap<Integer, Integer>();
        final JsonArray orders = new JsonArray();
        final Map<Integer, Integer> invited = new HashMap<Integer, Integer>(); // co-host invitations: user, slot
        int boxPool;

        RoomState(JsonObject r) {
            record = r;
            roomId = r.get("roomId").getAsInt();
            hostId = r.get("hostId").getAsInt();
            if (r.has("isonline") && r.get("isonline").getAsInt() == 1) mike[0] = hostId;
        }

        int boxes(int userId) {
            Integer s = spent.get(userId), o = opened.get(userId);
            return (s == null ? 0 : s / BOX_POINTS) - (o == null ? 0 : o);
        }

        int youke() {
            int n = 0;
            for (Conn c : conns) if (c.guest) n++;
            return n;
        }
    }

    /** One client: its reader thread and what it is in its room. */
    private class Conn implements Runnable {
        final Socket socket;
        RoomState room;
        int userId;
        boolean guest;
        UserInfo info = new UserInfo();

        Conn(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int cmd = Short.reverseBytes(in.readShort()) & 0xFFFF;
                    byte[] body = new byte[Short.reverseBytes(in.readShort()) & 0xFFFF];
                    in.readFully(body);
                    synchronized (RoomServer.this) {
                        handle(this, cmd, body);
                    }
                }
            } catch (Exception e) {
                // the client went away, or a request this server can't read: the connection ends
            } finally {
                close();
                synchronized (RoomServer.this) {
                    leave(this);
                }
            }
        }

        synchronized void send(int cmd, byte[] body) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(le(4).putShort((short) cmd).putShort((short) body.length).array());
                out.write(body);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void send(int cmd, JsonObject json) {
            send(cmd, json.toString().getBytes(UTF_8));
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static ByteBuffer le(byte[] body) {
        return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
    }

    // a fixed-width field: the string's bytes, cut to the width, NUL-padded
    static void put(ByteBuffer b, int at, String s, Charset cs, int width) {
        byte[] bytes = s.getBytes(cs);
        b.position(at);
        b.put(bytes, 0, Math.min(bytes.length, width));
    }

    static String get(ByteBuffer b, int at, int width) {
        byte[] bytes = new byte[width];
        b.position(at);
        b.get(bytes);
        int n = 0;
        while (n < width && bytes[n] != 0) n++;
        return new String(bytes, 0, n, UTF_8);
    }

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    // a JSON-only struct goes as the "message" of the event
    static JsonObject message(JsonObject struct) {
        return json("message", struct.toString());
    }

    private void broadcast(RoomState room, Conn except, int cmd, byte[] body) {
        for (Conn c : new ArrayList<Conn>(room.conns)) {
            if (c != except) c.send(cmd, body);
        }
    }

    private void broadcast(RoomState room, Conn except, int cmd, JsonObject json) {
        broadcast(room, except, cmd, json.toString().getBytes(UTF_8));
    }

    private void handle(Conn c, int cmd, byte[] body) {
        if (cmd == RoomCmd.LOGIN_ROOM) {
            login(c, JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject());
            return;
        }
        if (c.room == null) return;
        switch (cmd) {
        case RoomCmd.PUBLIC_MESS: chat(c, body); break;
        case RoomCmd.GIFT_MESS: gift(c, body); break;
        case RoomCmd.SEND_STATUS_MESS: horn(c, body); break;
        case RoomCmd.PACKAGE_SELF_MESS: bagItem(c, body); break;
        case RoomCmd.KICK_USER:
        case RoomCmd.BAN_USER:
        case RoomCmd.BAN_CANCLE_USER: manage(c, cmd, body); break;
        case RoomCmd.USER_HIDE: hide(c, body); break;
        case RoomCmd.VEDIO_MESS: mike(c, body); break;
        case RoomCmd.BOX_SELF_CNT:
            c.send(RoomCmd.BOX_SELF_CNT, message(json("dwErrorCode", 0, "nUserLuckyChestCount", c.room.boxes(c.userId))));
            break;
        case RoomCmd.BOX_OPEN: openBox(c); break;
        case RoomCmd.SONG_ORDER_SELF_RETURN: orderSong(c, body); break;
        default: // KEEP_MESSAGE and what this server doesn't take
        }
    }

    private void login(Conn c, JsonObject req) {
        World world = World.get();
        JsonObject r = world.rooms.get(req.get("roomId").getAsInt());
        if (r == null) {
            c.send(RoomCmd.LOGIN_ROOM, json("nParam0", 1));
            c.close();
            return;
        }
        RoomState room = rooms.get(r.get("roomId").getAsInt());
        if (room == null || room.record != r) rooms.put(r.get("roomId").getAsInt(), room = new RoomState(r));
        JsonObject u = world.userBySign(req.has("sign") ? req.get("sign").getAsString() : null);
        if (u != null && u.get("userId").getAsInt() == req.get("userId").getAsInt()) {
            c.userId = u.get("userId").getAsInt();
            c.info = info(u);
            for (RoomState other : rooms.values()) {
                for (Conn old : new ArrayList<Conn>(other.conns)) {
                    if (old.userId == c.userId) {
                        old.send(RoomCmd.USER_OTHERS_LOGIN, new JsonObject());
                        old.close();
                        leave(old);
                    }
                }
            }
        } else {
            c.guest = true;
            c.userId = YOUKE_BASE + ++guests;
            c.info.m_strUserName = "游客" + guests;
            c.info.m_nUserLevel = -1;
        }
        c.info.m_nUserId = c.userId;
        c.info.m_nRoomId = room.roomId;
        c.room = room;

        c.send(RoomCmd.LOGIN_SERVER, json("userId", c.userId));
        room.conns.add(c);
        // the users in the room come as 22 (the client greets them), who comes in later as 6
        for (Conn o : room.conns) {
            if (!o.guest) c.send(RoomCmd.USER_IN_22, userInfo(o.info));
        }
        // a host live from another client (not this server's) is in the room too
        if (room.mike[0] == room.hostId && find(room, room.hostId) == null) {
            UserInfo host = info(world.user(room.hostId));
            host.m_nRoomId = room.roomId;
            c.send(RoomCmd.USER_IN_22, userInfo(host));
        }
        if (c.guest) broadcast(room, c, RoomCmd.YOUKE_CNT, message(json("youkecount", room.youke())));
        else broadcast(room, c, RoomCmd.USER_IN, userInfo(c.info));
        c.send(RoomCmd.LOGIN_ROOM, json("nParam0", 0));
        c.send(RoomCmd.YOUKE_CNT, message(json("youkecount", room.youke())));
        c.send(RoomCmd.VEDIO_CHANGE, avSetting());
        c.send(RoomCmd.ROOM_TS_MESS, message(json("szTsList", "127.0.0.1", "m_nTsPort", listen.getLocalPort(),
                "m_nTsPort_CNC", listen.getLocalPort())));
        for (int slot = 0; slot < room.mike.length; slot++) {
            if (room.mike[slot] != 0) c.send(RoomCmd.VEDIO_MESS, mikeEvent(room, slot, room.mike[slot], 1));
        }
        JsonArray songs = new JsonArray();
        if (world.seed.has("songs")) {
            for (JsonElement e : world.seed.getAsJsonArray("songs")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("MngerID", room.hostId);
                songs.add(s);
            }
        }
        c.send(RoomCmd.SONG_GET_LIST, songInfo(room, "SONGINFO", songs));
        c.send(RoomCmd.SONG_GET_ORDER_LIST, songInfo(room, "REMOTEINFO", room.orders));
        c.send(RoomCmd.BOX_TOTAL_CNT, json("nParam0", room.boxPool));
        // the star gifts (明星道具) that the room offers, as their ids
        StringBuilder stars = new StringBuilder();
        if (world.seed.has("starGifts")) {
            for (JsonElement e : world.seed.getAsJsonArray("starGifts")) stars.append(stars.length() > 0 ? "," : "").append(e.getAsInt());
        }
        c.send(RoomCmd.ROOM_GIFT_GET, json("message", stars));
    }

    private void leave(Conn c) {
        RoomState room = c.room;
        if (room == null || !room.conns.remove(c)) return;
        if (c.guest) broadcast(room, null, RoomCmd.YOUKE_CNT, message(json("youkecount", room.youke())));
        else broadcast(room, null, RoomCmd.USER_OUT, json("nUserId", c.userId));
        for (int slot = 0; slot < room.mike.length; slot++) {
            if (room.mike[slot] == c.userId) {
                room.mike[slot] = 0;
                broadcast(room, null, RoomCmd.VEDIO_MESS, mikeEvent(room, slot, c.userId, 0));
            }
        }
    }

    private static UserInfo info(JsonObject u) {
        UserInfo info = new UserInfo();
        info.m_nUserId = u.get("userId").getAsInt();
        info.m_strUserName = u.get("nick").getAsString();
        info.m_nUserFlag = u.get("flag").getAsInt();
        info.m_nUserLevel = u.get("richlevel").getAsInt();
        if (u.has("wearFamily")) info.bedgeflag = u.get("wearFamily").getAsInt();
        return info;
    }

    private static byte[] userInfo(UserInfo info) {
        byte[] b = new byte[172];
        info.GetData().getBytes(0, b);
        return b;
    }

    // RoomAVSetting: 352x288, 9 fps, quality 15, video codec 0; audio codec 1, 2 channels, 48000 bps, 44100 Hz
    private static byte[] avSetting() {
        ByteBuffer b = le(20);
        b.putShort((short) 352).putShort((short) 288).put((byte) 9).put((byte) 15).put((byte) 0).put((byte) 1)
                .put((byte) 2).put(new byte[3]).putInt(48000).putInt(44100);
        return b.array();
    }

    private JsonObject mikeEvent(RoomState room, int slot, int userId, int kind) {
        return json("userId", userId, "kind", kind, "ip", "127.0.0.1", "port", listen.getLocalPort(),
                "m_nMikeIndex", slot, "roomId", room.roomId);
    }

    // SongInfoObj: one packet with the whole list
    private static byte[] songInfo(RoomState room, String key, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(key, list);
        byte[] data = o.toString().getBytes(UTF_8);
        ByteBuffer b = le(18 + data.length);
        b.putShort((short) 18).putShort((short) data.length).putInt(0).putInt(room.roomId)
                .putShort((short) 1).putShort((short) list.size()).putShort((short) 0).put(data);
        return b.array();
    }

    // RoomUtils.getVipLevelByFlag(flag) != -1, as the client tests it
    private static boolean isVip(int flag) {
        return (flag & RoomUtils.FLAG_VIP_MASK) != 0;
    }

    private Conn find(RoomState room, int userId) {
        for (Conn c : room.conns) if (c.userId == userId) return c;
        return null;
    }

    // ChatMsgInfo: 0 type, 12 sender, 16 receiver; passed on as it came, with the sender set
    private void chat(Conn c, byte[] body) {
        ByteBuffer b = le(body);
        int type = b.getInt(0);
        int to = b.getInt(16);
        b.putInt(12, c.userId);
        if (c.room.muted.contains(c.userId)) {
            c.send(RoomCmd.MESS_102, json("message", "您已被禁言!"));
        } else if (type == 1) {
            broadcast(c.room, c, RoomCmd.PUBLIC_MESS, body);
        } else if (type == 2) {
            Conn dst = find(c.room, to);
            if (!isVip(c.info.m_nUserFlag)) c.send(RoomCmd.MESS_102, json("message", "VIP会员才能使用悄悄话!"));
            else if (dst != null) dst.send(RoomCmd.PRIVATE_MESS, body);
        } else if (type == 3) {
            broadcast(c.room, c, RoomCmd.CAITIAO_MESS, body);
        } else if (type == 4) { // "#同意连麦#": the invited user takes the slot
            Integer slot = c.room.invited.remove(c.userId);
            if (slot != null) {
                c.room.mike[slot] = c.userId;
                broadcast(c.room, null, RoomCmd.VEDIO_MESS, mikeEvent(c.room, slot, c.userId, 1));
            }
        }
    }

    // the PresentStageResInfo layout: 68 bytes, then the names (i32 length + UTF-16LE)
    private static byte[] stage(int from, int to, int stageId, int num, int dotMoney, int result, int roomId,
            int price, byte[] names) {
        ByteBuffer b = le(68 + names.length);
        b.putShort(0, (short) 68).putShort(2, (short) names.length).putInt(4, from).putInt(8, to)
                .putInt(12, stageId).putInt(16, num).putInt(20, dotMoney).putInt(24, num)
                .putShort(32, (short) result).putInt(40, roomId).putInt(60, roomId).putInt(64, price);
        b.position(68);
        b.put(names);
        return b.array();
    }

    private void gift(Conn c, byte[] body) {
        ByteBuffer b = le(body);
        int to = b.getInt(8), stageId = b.getInt(12), num = b.getInt(16);
        int dataLen = b.getShort(2) & 0xFFFF;
        byte[] names = new byte[Math.min(dataLen, body.length - 68)];
        b.position(68);
        b.get(names);
        World world = World.get();
        JsonObject gift = world.find("gifts", "stageid", stageId);
        int price = gift == null ? 0 : gift.get("price").getAsInt();
        int result = gift == null || num <= 0 ? 1 : world.spend(c.userId, price * num) ? 0 : 21762;
        JsonObject u = world.user(c.userId);
        int balance = u == null ? 0 : u.get("amount").getAsInt();
        c.send(RoomCmd.GIFT_SELF_MESS, stage(c.userId, to, stageId, num, balance, result, c.room.roomId, price, names));
        if (result != 0) return;
        world.logGift(c.userId, to, stageId, num, price * num, c.room.roomId, 0);
        broadcast(c.room, c, RoomCmd.GIFT_MESS, stage(c.userId, to, stageId, num, price * num, 0, c.room.roomId, price, names));
        Integer spent = c.room.spent.get(c.userId);
        c.room.spent.put(c.userId, (spent == null ? 0 : spent) + price * num);
        c.room.boxPool += price * num / 10;
        broadcast(c.room, null, RoomCmd.BOX_TOTAL_CNT, json("nParam0", c.room.boxPool));
    }

    // SendHornReqInfo: 2 text bytes, 8 type (3 horn, 12 flip), 12 the bag item that pays (0: points)
    private void horn(Conn c, byte[] body) {
        ByteBuffer b = le(body);
        int dataLen = b.getShort(2) & 0xFFFF, type = b.getInt(8), packageId = b.getInt(12);
        String text = new String(body, 16, Math.min(dataLen, body.length - 16), UTF_16LE);
        int price = packageId != 0 ? 0 : type == 12 ? FLIP_PRICE : HORN_PRICE;
        World world = World.get();
        boolean paid = packageId != 0 ? world.addPackages(c.userId, packageId, -1) : world.spend(c.userId, price);
        ByteBuffer res = le(24);
        res.putShort((short) 24).putShort((short) 0).putInt(c.userId).putInt(type).putInt(paid ? 0 : 1).putInt(paid ? price : 0);
        c.send(RoomCmd.SEND_STATUS_MESS, res.array());
        if (!paid) return;
        if (packageId != 0) c.send(RoomCmd.PACKAGE_CHANGE_MESS, new JsonObject());
        // what RecvHornInfo reads: byte 0 the kind (0, a user's horn), from 100 UTF-16LE "name:\r\ntext"
        ByteBuffer recv = le(512);
        put(recv, 100, c.info.m_strUserName + ":\r\n" + text, UTF_16LE, 412);
        broadcast(c.room, null, type == 12 ? RoomCmd.FLIP_MESS : RoomCmd.LITTLE_HORN_MESS, recv.array());
    }

    private static JsonObject packageRec(int errorno, int userId, int dstId, int packageId, int num, int moneyLeft,
            String srcName, String dstName) {
        return message(json("errorno", errorno, "userid", userId, "dstuserid", dstId, "packageid", packageId,
                "realpackagenum", num, "moneyleft", moneyLeft, "srcname", srcName, "dstname", dstName));
    }

    // AppSrvReqInfo + the JSON of SendPackageMsg, or AppSrvReqInfoFire alone (one item, the package in bytes 12-15)
    private void bagItem(Conn c, byte[] body) {
        ByteBuffer b = le(body);
        int dataLen = b.getShort(2) & 0xFFFF;
        int packageId = b.getInt(12), num = 1, dstId = 0;
        String dstName = "";
        if (dataLen > 0) {
            JsonObject j = JsonParser.parseString(new String(body, 16, dataLen, UTF_8)).getAsJsonObject();
            packageId = j.get("packageid").getAsInt();
            num = j.get("packagenum").getAsInt();
            dstId = j.get("dstuserid").getAsInt();
            dstName = j.get("dstname").getAsString();
        }
        World world = World.get();
        boolean ok = num > 0 && world.addPackages(c.userId, packageId, -num);
        JsonObject u = world.user(c.userId);
        int balance = u == null ? 0 : u.get("amount").getAsInt();
        JsonObject rec = packageRec(ok ? 0 : 1, c.userId, dstId, packageId, num, balance, c.info.m_strUserName, dstName);
        c.send(RoomCmd.PACKAGE_SELF_MESS, rec);
        if (!ok) return;
        c.send(RoomCmd.PACKAGE_CHANGE_MESS, new JsonObject());
        broadcast(c.room, c, RoomCmd.PACKAGE_MESS, rec);
    }

    // KickUserInfo (24 kick, 25 mute; 140 bytes) and AllowSpeakInfo (26 unmute; 148): 0 manager, 8 the user
    private void manage(Conn c, int cmd, byte[] body) {
        byte[] out = new byte[cmd == RoomCmd.BAN_CANCLE_USER ? 148 : 140];
        System.arraycopy(body, 0, out, 0, Math.min(body.length, out.length));
        ByteBuffer b = le(out);
        int userId = b.getInt(8);
        b.putInt(0, c.userId);
        if ((c.userId != c.room.hostId && (c.info.m_nUserFlag & MANAGERS) == 0) || userId == c.room.hostId) {
            c.send(RoomCmd.MESS_102, json("message", "您没有此权限!"));
            return;
        }
        if (cmd == RoomCmd.BAN_USER) c.room.muted.add(userId);
        if (cmd == RoomCmd.BAN_CANCLE_USER) c.room.muted.remove(userId);
        broadcast(c.room, null, cmd, out);
        Conn dst = find(c.room, userId);
        if (cmd == RoomCmd.KICK_USER && dst != null) {
            dst.close();
            leave(dst);
        }
    }

    // HideUserInfo: 4 the user, 8 1 hide / 0 show, 9 the result
    private void hide(Conn c, byte[] body) {
        ByteBuffer b = le(12);
        int hideFlag = body[8];
        boolean ok = !c.guest && UserHasAuth.canHideMan(c.info.m_nUserFlag);
        b.putInt(0, c.room.roomId).putInt(4, c.userId).put(8, (byte) hideFlag).put(9, (byte) (ok ? 0 : 1));
        int cmd = hideFlag == 1 ? RoomCmd.USER_HIDE : RoomCmd.USER_SHOW;
        if (!ok) {
            c.send(cmd, b.array());
            return;
        }
        c.info.setHideFlag(hideFlag);
        broadcast(c.room, null, cmd, b.array());
    }

    // KoufeiReqInfo: 4 op (2 up, 3 down), 8 the slot counted from 1, 12 the user; the host asking
    // for another user on a slot invites him (58), who takes it by accepting (chat type 4)
    private void mike(Conn c, byte[] body) {
        ByteBuffer b = le(body);
        int op = b.getInt(4), slot = b.getInt(8) - 1, userId = b.getInt(12);
        if (slot < 0 || slot >= c.room.mike.length) return;
        Conn invited = userId == c.userId ? null : find(c.room, userId);
        if (op == 2 && invited != null) {
            if (c.userId != c.room.hostId) return;
            c.room.invited.put(userId, slot);
            invited.send(RoomCmd.ROOM_MIKE_CONNECT, new JsonObject());
        } else if (op == 2 && (slot != 0 || c.userId == c.room.hostId)) {
            c.room.mike[slot] = userId == 0 ? c.userId : userId;
            broadcast(c.room, null, RoomCmd.VEDIO_MESS, mikeEvent(c.room, slot, c.room.mike[slot], 1));
        } else if (op == 3 && c.room.mike[slot] != 0) {
            int was = c.room.mike[slot];
            c.room.mike[slot] = 0;
            broadcast(c.room, null, RoomCmd.VEDIO_MESS, mikeEvent(c.room, slot, was, 0));
        }
    }

    // BaoxiangInfoObj (36 bytes): a box won pays a tenth of the pool
    private void openBox(Conn c) {
        RoomState room = c.room;
        int boxes = room.boxes(c.userId);
        int prize = 0;
        if (boxes > 0) {
            prize = room.boxPool / 10;
            room.boxPool -= prize;
            Integer o = room.opened.get(c.userId);
            room.opened.put(c.userId, (o == null ? 0 : o) + 1);
            World.get().credit(c.userId, prize);
        }
        JsonObject u = World.get().user(c.userId);
        ByteBuffer b = le(36);
        b.putShort((short) 36).putShort((short) 0).putShort((short) (boxes > 0 ? 1 : 0)).putShort((short) 0)
                .putInt(c.userId).putInt(room.roomId).putInt(prize).putInt(u == null ? 0 : u.get("amount").getAsInt())
                .putInt(room.boxPool).putInt(room.boxes(c.userId)).putInt(BOX_POINTS);
        c.send(RoomCmd.BOX_OPEN, b.array());
        if (boxes > 0) broadcast(room, null, RoomCmd.BOX_TOTAL_CNT, json("nParam0", room.boxPool));
    }

    // SongRequest: 12 the host, 16 the song, 104 and 232 the two nicknames (UTF-8, 128 bytes)
    private void orderSong(Conn c, byte[] body) {
        ByteBuffer b = le(body);
        int dest = b.getInt(12), songId = b.getInt(16);
        String nickSrc = get(b, 104, 128), nickDes = get(b, 232, 128);
        World world = World.get();
        JsonObject song = world.seed.has("songs") ? world.find("songs", "SongID", songId) : null;
        int price = song == null ? 0 : song.get("MusicPoint").getAsInt();
        int result = song == null ? 2 : world.spend(c.userId, price) ? 0 : 1;
        String orderId = result == 0 ? String.valueOf(++orders) : "";
        long time = System.currentTimeMillis() / 1000;
        JsonObject u = world.user(c.userId);
        // SongRequestReturn: the request's 616 bytes, then what was paid and what is left
        ByteBuffer r = le(648);
        r.putShort((short) 648).putShort((short) 0).putInt(c.userId).putInt(c.room.roomId).putInt(dest)
                .putInt(songId).putInt(1);
        put(r, 40, orderId, UTF_8, 64);
        put(r, 104, nickSrc, UTF_8, 128);
        put(r, 232, nickDes, UTF_8, 128);
        r.putInt(620, result == 0 ? price : 0).putInt(628, u == null ? 0 : u.get("amount").getAsInt())
                .putInt(632, result == 0 ? price : 0).putLong(636, time).putInt(644, result);
        c.send(RoomCmd.SONG_ORDER_SELF_RETURN, r.array());
        if (result != 0) return;
        c.room.orders.add(json("UserID_Src", c.userId, "UserID_Dest", dest, "RoomID", c.room.roomId, "OrderID", orderId,
                "SongID", songId, "Type", 1, "createtime", time, "NickSrc", nickSrc, "NickDes", nickDes));
        // SongTagRemoteInfo: a new order (type 1) for the others in the room
        ByteBuffer t = le(612);
        t.putInt(0, c.userId).putInt(4, dest).putInt(8, c.room.roomId).putInt(76, songId).putInt(80, 1).putLong(84, time);
        put(t, 12, orderId, UTF_8, 64);
        put(t, 100, nickSrc, UTF_8, 128);
        put(t, 228, nickDes, UTF_8, 128);
        broadcast(c.room, c, RoomCmd.SONG_RemoteInfo, t.array());
    }
}
