/*
 * Stand-in (test side): the endpoints of the app's HTTP API (sdk/data/ApiClient: the BASE "/api", SHARE "/m"
 * and SITE hosts) over the shared World. Each answers in the envelope that ApiData and the callers parse:
 * {"code": 0, "message": …, "info": …}, or a non-zero code with "message" (and "info.msg").
 */
package com.telvivex.stubs.server.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.telvivex.stubs.server.World;

/**
 * Maps a request path to a handler through the switch in call, which returns null for a path it
 * does not know. On every call it first fetches World.get() into w, and the handlers then read and
 * change that World's users, rooms, shares, families and gift log. Answers are wrapped by ok or
 * fail; fail copies its message into info.msg. Handlers that change a user's state pass through
 * self, which wants the user found by usersign and also a matching userId when one is sent.
 * Rankings add up gift-log entries inside a time span, and stored paths that begin with "/" are
 * prefixed with server.base().
 */
class Api {
    private static final long DAY = 86400;
    private final ApiServer server;
    private final Random random = new Random();
    private World w;

    Api(ApiServer server) {
        this.server = server;
    }

    /** The answer to path (BASE paths start with /api, SHARE paths with /m), or null when there is no such endpoint. */
    JsonObject call(String path, Map<String, String> p, Map<String, ApiServer.Part> files) {
        w = World.get();
        switch (path) {
            case "/api/latestSetting": return ok(setting());
            case "/api/active/getActiveFlag": return ok(abs(w.array("events").deepCopy()));
            case "/api/active/getHostStar": return ok(w.array("hostStars").deepCopy());
            case "/api/active/ads": return ads();
            case "/api/room/liveRoomIndex": return roomIndex(p);
            case "/api/room/liveRoomList": case "/api/room/liveRoomListNew": return roomList(page(rooms(0, true), p));
            case "/api/room/chnlRoom": return roomList(page(rooms(i(p, "channelId", 0), false), p));
            case "/api/room/channelListHome": return channels();
            case "/api/room/search": return roomList(searchRoom(i(p, "roomId", 0)));
            case "/m/room2/searchRoom": return roomList(findRooms(str(p, "roomKey")));
            case "/api/room/giftList": case "/api/room/giftListByParter": case "/api/tv/getAllstages": return gifts(i(p, "parterId", 0));
            case "/api/user/login": return login(p);
            case "/api/user/register": return register(p);
            case "/api/user/thirdUserLogin": return snsLogin(p);
            case "/api/user/thirdUserBind": return snsBind(p);
            case "/api/user/usercardInfo": return card(p);
            case "/api/user/account": return account(p);
            case "/api/user/updatePass": return updatePass(p);
            case "/api/user/updateInfo": return updateInfo(p);
            case "/api/user/uploadPhoto": case "/api/user/uploadAlbum": return uploadPhoto(path, p, files);
            case "/api/user/album": return album(p);
            case "/api/user/honor": return honor(i(p, "userId", 0));
            case "/api/user/addAtt": return follow(p, true);
            case "/api/user/delAtt": return follow(p, false);
            case "/api/user/attentions": return attentions(p);
            case "/api/user/fansList": return fans(p);
            case "/api/rank/fansList": return rankFans(p);
            case "/api/rank/superstarList": return rankStars(p);
            case "/api/rank/giftStarList": return rankGifts(p);
            case "/api/car/carList": return carList();
            case "/api/car/userCarList": return userCars(p);
            case "/api/car/buy": case "/api/car/care": return buyCar(p, path.endsWith("care"));
            case "/api/car/setCar": return setCar(p);
            case "/api/task/userTask": return tasks(p);
            case "/api/task/mobileSp": return spTask(p);
            case "/api/task/spFinish": return spFinish(p);
            case "/api/game/list": return games();
            case "/api/gift/extra": return giftExtras();
            case "/api/family/allFamilyInfo": return families(p, 0);
            case "/api/family/myFamilyList": return families(p, i(p, "userId", 0));
            case "/api/family/familyDetail": return familyDetail(p);
            case "/api/family/giftRank": case "/api/family/timeRank": case "/api/family/hostAddRank": return familyRank(path, p);
            case "/api/family/richRank": case "/api/family/hostRank": return familyInsideRank(path, p);
            case "/api/family/hostList": return familyHosts(p);
            case "/api/family/hostManager": return familyManagers(p);
            case "/api/family/join": case "/api/family/quit": return familyJoin(p, path.endsWith("join"));
            case "/api/family/buy": case "/api/family/wear": return familyBadge(p, path.endsWith("buy"));
            case "/api/family/hornor": return familyHonour(p);
            case "/api/report/start": case "/m/report/share": return report(path, p);
            case "/api/pay/fastBill": return fail(1, "支付未完成");
            case "/m/mapi/shareList": return shareList(p);
            case "/m/mapi/shareLikeList": return shares(p, s -> has(s.getAsJsonArray("likes"), i(p, "userId", 0)), "time");
            case "/m/mapi/userShareList": return shares(p, s -> n(s, "userId") == i(p, "hostId", 0), "time");
            case "/m/mapi/search": return shares(p, s -> contains(s, str(p, "shareKey")), "time");
            case "/m/mapi/getShareById": return shareById(p);
            case "/m/mapi/commentList": return comments(p);
            case "/m/mapi/comment": return comment(p);
            case "/m/mapi/play": return play(p);
            case "/m/mapi/like": return like(p);
            case "/m/mapi/shareGiftList": return shareGifts(p);
            case "/m/gift/send": return sendGift(p);
            case "/m/gift/allPackage": return packages(0);
            case "/m/gift/getPackage": return packages(i(p, "userId", 0));
            case "/m/gift/sendPackage": return sendPackage(p);
            case "/m/emo/list": return emos(p);
            case "/m/emo/detail": return emoDetails(i(p, "emoId", 0));
            case "/m/im/sound": case "/m/im/pic": return imUpload(path, p, files);
            case "/userc/smsServiceApi": return sms(p);
            default: return null;
        }
    }

    // ---- envelope and small helpers

    static JsonObject ok(JsonElement info) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", "成功");
        r.add("info", info);
        return r;
    }

    static JsonObject fail(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        JsonObject info = new JsonObject();
        info.addProperty("msg", message);
        r.add("info", info);
        return r;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) o.add((String) kv[k], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[k], (Number) v);
            else o.addProperty((String) kv[k], v == null ? "" : v.toString());
        }
        return o;
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static int i(Map<String, String> p, String k, int d) {
        try {
            return Integer.parseInt(str(p, k));
        } catch (NumberFormatException e) {
            return d;
        }
    }

    private static int n(JsonObject o, String k) {
        return o != null && o.has(k) ? o.get(k).getAsInt() : 0;
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) ? o.get(k).getAsString() : "";
    }

    private static boolean has(JsonArray a, int v) {
        return a != null && a.contains(new JsonPrimitive(v));
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement e : w.array(key)) r.add(e.getAsJsonObject());
        return r;
    }

    /** One page (pageNo from 1, pageSize default 20) of a list. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = Math.max(1, i(p, "pageSize", 20)), from = (Math.max(1, i(p, "pageNo", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** Image and page paths of the seed ("/img/…") become URLs of this server. */
    private String url(String rel) {
        return rel.startsWith("/") ? server.base() + rel : rel;
    }

    private JsonElement abs(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) abs(c);
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                if (c.getValue().isJsonPrimitive() && c.getValue().getAsString().startsWith("/")) c.setValue(new JsonPrimitive(url(c.getValue().getAsString())));
            }
        }
        return e;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(seconds * 1000));
    }

    /** The user whose "usersign" came with the call, when it is the user the call names (userId), or null. */
    private JsonObject self(Map<String, String> p) {
        JsonObject u = w.userBySign(p.get("usersign"));
        if (u == null || (p.containsKey("userId") && i(p, "userId", 0) != n(u, "userId"))) return null;
        return u;
    }

    private static JsonObject notLoggedIn() {
        return fail(1, "请先登录");
    }

    // ---- users

    private String pic(JsonObject u) {
        return url(u.has("pic") ? s(u, "pic") : "/img/avatar/" + n(u, "userId") + ".png");
    }

    private int fansCount(int id) {
        int c = 0;
        for (JsonObject u : w.users.values()) if (has(u.getAsJsonArray("follows"), id)) c++;
        return c;
    }

    /** The user object of the login answers and of friendinfo (ApiData.doParseUser, User(JSONObject)). */
    private JsonObject userJson(JsonObject u) {
        int id = n(u, "userId");
        JsonObject car = null;
        for (JsonElement e : u.getAsJsonArray("cars")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject type = w.find("cars", "CarID", n(c, "carId"));
            if (n(c, "state") == 3 && type != null) car = obj("CarID", n(type, "CarID"), "CarName", s(type, "CarName"), "CarImage", url("/img/car/" + n(type, "CarID") + ".png"), "carimageid", n(type, "carimageid"));
        }
        return obj("UserId", id, "UserName", s(u, "username"), "Nick", s(u, "nick"), "Grade", n(u, "grade"), "FansNum", fansCount(id),
                "AttentionNum", u.getAsJsonArray("follows").size(), "starlevel", n(u, "starlevel"), "sex", n(u, "sex"), "flag", n(u, "flag"),
                "token", s(u, "sign"), "PicUrl", pic(u), "exp", u.get("exp").getAsLong(), "car", car == null ? "" : car, "sign", s(u, "sign"),
                "imKey", s(u, "imKey"), "hdflag", 0, "Account", n(u, "amount"), "richlevel", n(u, "richlevel"), "score", n(u, "score"),
                "bedgeflag", u.has("familyBadge") ? 1 : 0, "nRongyuFlag", 0);
    }

    /** A small user as in shares and comments (bo/UserBo). */
    private JsonObject userBo(int id) {
        JsonObject u = w.user(id);
        if (u == null) return obj("userId", id, "nickName", "", "picUrl", "", "userLevel", 0, "hostLevel", 0, "richLevel", 0);
        return obj("userId", id, "nickName", s(u, "nick"), "picUrl", pic(u), "userLevel", n(u, "grade"), "hostLevel", n(u, "starlevel"), "richLevel", n(u, "richlevel"));
    }

    private JsonObject findLogin(String name) {
        for (JsonObject u : w.users.values()) {
            if (name.equals(s(u, "username")) || name.equals(String.valueOf(n(u, "userId")))) return u;
        }
        return null;
    }

    /** The first login of a day pays the day's bonus of task 3 (consecutive days raise it). */
    private void loginBonus(JsonObject u) {
        String today = day(now()), last = s(u, "lastLogin");
        if (today.equals(last)) return;
        int days = day(now() - DAY).equals(last) ? n(u, "loginDays") + 1 : 1;
        String[] bonus = s(setting(), "loginBonus").split(",");
        int points = Integer.parseInt(bonus[Math.min(days, bonus.length) - 1].trim());
        u.addProperty("lastLogin", today);
        u.addProperty("loginDays", days);
        u.addProperty("loginBonus", points);
        w.credit(n(u, "userId"), points);
    }

    private JsonObject loggedIn(JsonObject u) {
        loginBonus(u);
        return ok(userJson(u));
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject u = findLogin(str(p, "username"));
        if (u == null || s(u, "password").length() == 0 || !s(u, "password").equals(p.get("password"))) return fail(1001, "用户名或密码错误");
        return loggedIn(u);
    }

    private JsonObject register(Map<String, String> p) {
        String name = str(p, "username"), phone = str(p, "phoneNumber");
        if (name.length() < 4) return fail(1, "用户名至少4位!");
        if (findLogin(name) != null) return fail(1, "该用户名已存在!");
        if (str(p, "password").length() < 6) return fail(1, "密码至少6位!");
        JsonObject codes = w.seed.getAsJsonObject("smsCodes");
        if (codes == null || !codes.has(phone) || !codes.getAsJsonObject(phone).get("code").getAsString().equals(str(p, "smsCode"))) return fail(1, "验证码错误!");
        codes.remove(phone);
        JsonObject u = newUser(name, name);
        u.addProperty("password", str(p, "password"));
        u.addProperty("phone", phone);
        if (w.user(i(p, "invCode", 0)) != null) u.addProperty("inviter", i(p, "invCode", 0));
        return loggedIn(u);
    }

    private JsonObject newUser(String username, String nick) {
        JsonObject u = obj("username", username, "password", "", "nick", nick, "sex", 0, "grade", 0, "starlevel", 0, "richlevel", 0, "flag", 0,
                "exp", 0, "score", 0, "amount", 0, "follows", new JsonArray(), "album", new JsonArray(), "packages", new JsonObject(),
                "cars", new JsonArray(), "families", new JsonArray());
        return w.addUser(u);
    }

    private JsonObject snsLogin(Map<String, String> p) {
        String type = str(p, "snsType"), uid = str(p, "snsUsername");
        if (type.length() == 0 || uid.length() == 0) return fail(1, "登录失败");
        for (JsonObject u : w.users.values()) {
            if (type.equals(s(u, "snsType")) && uid.equals(s(u, "snsUsername"))) return loggedIn(u);
        }
        JsonObject u = newUser(type + "_" + uid, "");
        u.addProperty("nick", str(p, "nickname").length() > 0 ? str(p, "nickname") : "用户" + n(u, "userId"));
        if (str(p, "snsUrl").length() > 0) u.addProperty("pic", str(p, "snsUrl"));
        u.addProperty("snsType", type);
        u.addProperty("snsUsername", uid);
        return loggedIn(u);
    }

    private JsonObject snsBind(Map<String, String> p) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        u.addProperty("snsType", str(p, "snsType"));
        u.addProperty("snsUsername", str(p, "snsUsername"));
        return ok(new JsonObject());
    }

    private JsonObject card(Map<String, String> p) {
        JsonObject u = w.user(i(p, "userId", 0));
        if (u == null) return fail(1, "用户不存在");
        JsonObject me = w.user(i(p, "myUserId", 0));
        int id = n(u, "userId"), exp = n(u, "exp"), level = 0;
        while ((level + 1) * (level + 1) * 1000 <= exp) level++;
        JsonArray profile = new JsonArray();
        for (JsonElement a : u.getAsJsonArray("album")) profile.add(obj("url", url(a.getAsString())));
        // the rich points ("levelpoint") are exp/10, what the app reads the rich level from (RoomUtils.getRichLevel)
        JsonObject r = obj("UserId", id, "UserName", s(u, "username"), "Nick", s(u, "nick"), "Grade", n(u, "grade"), "FansNum", fansCount(id),
                "AttentionNum", u.getAsJsonArray("follows").size(), "starlevel", n(u, "starlevel"), "sex", n(u, "sex"), "flag", n(u, "flag"),
                "PicUrl", pic(u), "isadd", me != null && has(me.getAsJsonArray("follows"), id) ? 1 : 0, "exp", exp, "ProfileList", profile,
                "levelinfo", obj("levels", level, "levelscore", exp, "thislevelscore", level * level * 1000, "nextlevelscore", (level + 1) * (level + 1) * 1000,
                        "levelp", 100 * (exp - level * level * 1000) / ((2 * level + 1) * 1000), "levelpoint", exp / 10, "thislevelpoint", 0, "nextlevelpoint", 1000));
        JsonObject room = w.rooms.get(n(u, "roomId"));
        r.addProperty("isonline", room == null ? 0 : n(room, "isonline"));
        if (room != null) r.add("roomInfo", room(room));
        return ok(r);
    }

    private JsonObject account(Map<String, String> p) {
        JsonObject u = w.user(i(p, "userId", 0));
        return u == null ? fail(1, "用户不存在") : ok(obj("amount", n(u, "amount")));
    }

    private JsonObject updatePass(Map<String, String> p) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        if (s(u, "password").length() > 0 && !s(u, "password").equals(p.get("oldPass"))) return fail(1, "原密码错误");
        if (str(p, "newPass").length() < 6) return fail(1, "密码至少6位!");
        u.addProperty("password", str(p, "newPass"));
        return ok(new JsonObject());
    }

    private JsonObject updateInfo(Map<String, String> p) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        String nick = str(p, "nickname");
        if (nick.length() == 0) return fail(1, "昵称不能为空!");
        for (JsonObject o : w.users.values()) if (o != u && nick.equals(s(o, "nick"))) return fail(1, "该昵称已被使用!");
        u.addProperty("nick", nick);
        u.addProperty("sex", i(p, "sex", n(u, "sex")));
        return ok(new JsonObject());
    }

    private JsonObject uploadPhoto(String path, Map<String, String> p, Map<String, ApiServer.Part> files) {
        JsonObject u = w.user(i(p, "userId", 0));
        ApiServer.Part image = files.get("image");
        if (u == null || image == null) return fail(1, "上传失败");
        String url = "/m/im/file?fileId=" + server.keep(image.bytes, "image/jpeg");
        if (path.endsWith("Photo")) u.addProperty("pic", url);
        else u.getAsJsonArray("album").add(url);
        return ok(obj("url", url(url)));
    }

    /** The host's honours: for each of the last four weeks with gifts, "gifts received,start (s),7". */
    private JsonObject honor(int hostId) {
        StringBuilder h = new StringBuilder();
        for (int k = 0; k < 4; k++) {
            long end = now() + 1 - k * 7 * DAY;
            int got = sum(new long[] {end - 7 * DAY, end}, g -> n(g, "to") == hostId, "to", "num").getOrDefault(hostId, 0);
            if (got > 0) h.append(h.length() == 0 ? "" : "|").append(got).append(',').append(end - 7 * DAY).append(",7");
        }
        return ok(obj("subHonor", h.toString()));
    }

    private JsonObject album(Map<String, String> p) {
        JsonObject u = w.user(i(p, "userId", 0));
        JsonArray a = new JsonArray();
        if (u != null) for (JsonElement e : u.getAsJsonArray("album")) a.add(obj("url", url(e.getAsString())));
        return ok(obj("albumlist", a));
    }

    private JsonObject follow(Map<String, String> p, boolean add) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        int id = i(p, "followId", 0);
        JsonArray follows = u.getAsJsonArray("follows");
        if (w.user(id) == null || id == n(u, "userId")) return fail(1, "不能关注该用户");
        if (add == has(follows, id)) return fail(1, add ? "已经关注过了" : "还没有关注");
        if (add) follows.add(id);
        else follows.remove(new JsonPrimitive(id));
        return ok(new JsonObject());
    }

    private JsonObject attentions(Map<String, String> p) {
        JsonObject u = w.user(i(p, "userId", 0));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if (u != null) {
            for (JsonElement e : u.getAsJsonArray("follows")) {
                JsonObject f = w.user(e.getAsInt());
                JsonObject room = w.rooms.get(n(f, "roomId"));
                rows.add(obj("userid", n(f, "userId"), "roomid", n(f, "roomId"), "hostlevel", n(f, "starlevel"), "onlineuser", room == null ? 0 : n(room, "online"),
                        "isonline", room == null ? 0 : n(room, "isonline"), "username", s(f, "nick"), "roomimage", url("/img/room/" + n(f, "roomId") + ".jpg")));
            }
        }
        return ok(obj("totalSize", rows.size(), "attentionList", arr(page(rows, p))));
    }

    private JsonObject fans(Map<String, String> p) {
        int id = i(p, "userId", 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject u : w.users.values()) if (has(u.getAsJsonArray("follows"), id)) rows.add(obj("friendinfo", userJson(u)));
        return ok(obj("totalSize", rows.size(), "fansList", arr(page(rows, p))));
    }

    // ---- rooms, channels, gifts

    private JsonObject setting() {
        JsonObject s = w.seed.getAsJsonObject("setting").deepCopy();
        s.addProperty("avatarPath", server.base() + "/tx/head");
        s.addProperty("welcomeImgage", url(s(s, "welcomeImgage")));
        s.addProperty("activeUrl", url(s(s, "activeUrl")));
        if (System.getProperty("telvivex.egg.ip") != null) {
            s.addProperty("eggIp", System.getProperty("telvivex.egg.ip"));
            s.addProperty("eggPort", Integer.getInteger("telvivex.egg.port", 0));
        }
        return s;
    }

    /** A room as dal/Room(JSONObject) reads it; the socket address is the room server's (telvivex.room.host/port). */
    private JsonObject room(JsonObject r) {
        JsonObject host = w.user(n(r, "hostId"));
        String ip = System.getProperty("telvivex.room.host", "127.0.0.1");
        int port = Integer.getInteger("telvivex.room.port", 0), online = n(r, "isonline") == 1 ? n(r, "online") : 0;
        return obj("roomid", n(r, "roomId"), "roomname", s(r, "name"), "usercount", String.valueOf(online), "image", url("/img/room/" + n(r, "roomId") + ".jpg"),
                "roomexp", n(r, "exp"), "isonline", n(r, "isonline"), "tuijian", n(r, "tuijian"), "onlineuser", online, "mngerid", n(r, "hostId"),
                "level", n(r, "level"), "mngeridname", host == null ? "" : s(host, "nick"), "sex", host == null ? 0 : n(host, "sex"),
                "roomipaddr_ctc", ip, "port_ctc", port, "roomipaddr_cnc", ip, "port_cnc", port, "stagestartype", 0, "parterid", n(r, "parterid"),
                "roomflag", n(r, "parterid") == 11 ? 11 : 6, "agentsrvlist", "");
    }

    /** The rooms of a channel (0: every room), live ones first and the fullest first; liveOnly drops the others. */
    private List<JsonObject> rooms(int channel, boolean liveOnly) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject o : w.rooms.values()) {
            if ((channel == 0 || n(o, "channelId") == channel) && (!liveOnly || n(o, "isonline") == 1)) r.add(o);
        }
        r.sort(Comparator.comparingInt((JsonObject o) -> -n(o, "isonline")).thenComparingInt(o -> -n(o, "online")));
        return r;
    }

    private JsonObject roomList(List<JsonObject> rooms) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rooms) a.add(room(r));
        return ok(obj("roomList", a));
    }

    private JsonObject roomIndex(Map<String, String> p) {
        JsonObject r = roomList(page(rooms(0, true), p));
        JsonArray groups = new JsonArray();
        for (JsonObject c : list("channels")) {
            if (n(c, "chnllevel") == 1) continue;
            JsonObject g = channel(c);
            g.add("roomList", roomList(rooms(n(c, "chnlid"), false)).getAsJsonObject("info").get("roomList"));
            groups.add(g);
        }
        r.getAsJsonObject("info").add("chnlRoomList", groups);
        return r;
    }

    private JsonObject channel(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("chnllogo", url("/img/channel/" + n(c, "chnlid") + ".png"));
        return o;
    }

    private JsonObject channels() {
        JsonArray all = new JsonArray();
        int total = 0;
        for (JsonObject c : list("channels")) {
            JsonObject o = channel(c);
            JsonArray children = new JsonArray();
            for (JsonObject k : list("channels")) if (n(k, "Parentchnlid") == n(c, "chnlid")) children.add(channel(k));
            o.add("childList", children);
            all.add(o);
        }
        for (JsonObject r : rooms(0, true)) total += n(r, "online");
        return ok(obj("childList", all, "totalNum", total));
    }

    private List<JsonObject> searchRoom(int id) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject o : w.rooms.values()) if (n(o, "roomId") == id || n(o, "hostId") == id) r.add(o);
        return r;
    }

    private List<JsonObject> findRooms(String key) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject o : rooms(0, false)) {
            JsonObject host = w.user(n(o, "hostId"));
            if (key.length() > 0 && (s(o, "name").contains(key) || key.equals(String.valueOf(n(o, "roomId"))) || (host != null && s(host, "nick").contains(key)))) r.add(o);
        }
        return r;
    }

    private JsonObject gift(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("parters");
        o.addProperty("imageurl", url("/img/gift/" + n(g, "stageid") + ".png"));
        o.addProperty("imageurl4", url("/img/gift/" + n(g, "stageid") + "-4.png"));
        return o;
    }

    private JsonObject gifts(int parterId) {
        JsonArray a = new JsonArray();
        for (JsonObject g : list("gifts")) if (!g.has("parters") || has(g.getAsJsonArray("parters"), parterId)) a.add(gift(g));
        return ok(a);
    }

    private JsonObject giftExtras() {
        JsonArray a = new JsonArray();
        for (JsonObject g : list("giftExtras")) a.add(obj("giftId", n(g, "giftId"), "giftExtraUrl", url("/giftextra/" + n(g, "giftId") + ".zip"), "hasSound", n(g, "hasSound")));
        return ok(a);
    }

    private JsonObject ads() {
        JsonArray roomAds = new JsonArray();
        for (JsonObject r : rooms(0, false)) {
            if (n(r, "tuijian") != 1) continue;
            JsonObject host = w.user(n(r, "hostId"));
            roomAds.add(obj("user_id", n(r, "hostId"), "user_nickname", s(host, "nick"), "user_avatar_mobi", pic(host),
                    "room_cover_mobi", url("/img/room/" + n(r, "roomId") + ".jpg"), "room_online", n(r, "online"), "room_status", n(r, "isonline")));
        }
        return ok(obj("roomAds", roomAds, "webAds", abs(w.array("ads").deepCopy())));
    }

    // ---- ranks (counted from the gifts paid for, World.logGift)

    /** [from, to) in epoch seconds: 1 a day, 2 a week, 3 a month, else everything. */
    private static long[] span(int timespan) {
        long t = now() + 1;
        return new long[] {timespan == 1 ? t - DAY : timespan == 2 ? t - 7 * DAY : timespan == 3 ? t - 30 * DAY : 0, t};
    }

    /** Points (or counts) per user id over the gifts in [from, to) that pass, by sender or by receiver. */
    private Map<Integer, Integer> sum(long[] span, java.util.function.Predicate<JsonObject> pass, String by, String what) {
        Map<Integer, Integer> m = new java.util.LinkedHashMap<Integer, Integer>();
        for (JsonObject g : list("giftLog")) {
            long t = g.get("time").getAsLong();
            if (t >= span[0] && t < span[1] && pass.test(g)) m.merge(n(g, by), n(g, what), Integer::sum);
        }
        return m;
    }

    private List<Map.Entry<Integer, Integer>> ranked(Map<Integer, Integer> m) {
        List<Map.Entry<Integer, Integer>> r = new ArrayList<Map.Entry<Integer, Integer>>(m.entrySet());
        r.removeIf(e -> w.user(e.getKey()) == null);
        r.sort((a, b) -> b.getValue() - a.getValue());
        return r;
    }

    private JsonObject rankUser(int id) {
        JsonObject u = w.user(id);
        return obj("userid", id, "username", s(u, "nick"), "avarter", pic(u), "richrank", n(u, "richlevel"), "viprank", n(u, "grade"), "compererank", n(u, "starlevel"));
    }

    private JsonObject rankFans(Map<String, String> p) {
        int roomId = i(p, "roomId", 0);
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Integer> e : ranked(sum(span(i(p, "timespan", 3)), g -> n(g, "roomId") == roomId, "from", "points"))) {
            JsonObject u = w.user(e.getKey());
            a.add(obj("userid", e.getKey(), "username", s(u, "nick"), "avarter", pic(u), "richrank", n(u, "richlevel"), "userrank", n(u, "grade"), "consumption", e.getValue()));
        }
        return ok(a);
    }

    private JsonObject rankStars(Map<String, String> p) {
        boolean stars = i(p, "category", 1) == 1;
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Integer> e : ranked(sum(span(i(p, "timespan", 1)), g -> true, stars ? "to" : "from", "points"))) {
            if (!stars || n(w.user(e.getKey()), "starlevel") > 0) a.add(rankUser(e.getKey()));
        }
        return ok(a);
    }

    /** Per gift, the host who received most of it: 1 this week, 2 the week before, 3 today, 4 yesterday. */
    private JsonObject rankGifts(Map<String, String> p) {
        int t = i(p, "timespan", 1);
        long end = now() + 1, len = t <= 2 ? 7 * DAY : DAY;
        long[] span = t == 2 || t == 4 ? new long[] {end - 2 * len, end - len} : new long[] {end - len, end};
        JsonArray a = new JsonArray();
        for (JsonObject gift : list("gifts")) {
            List<Map.Entry<Integer, Integer>> top = ranked(sum(span, g -> n(g, "stageId") == n(gift, "stageid"), "to", "num"));
            if (top.isEmpty()) continue;
            JsonObject o = rankUser(top.get(0).getKey());
            o.addProperty("stageid", n(gift, "stageid"));
            o.addProperty("stagenum", top.get(0).getValue());
            o.addProperty("stagename", s(gift, "stagename"));
            o.addProperty("giftPic", url("/img/gift/" + n(gift, "stageid") + ".png"));
            a.add(o);
        }
        return ok(obj("giftList", a));
    }

    // ---- cars

    private JsonObject carList() {
        JsonArray a = new JsonArray();
        for (JsonObject c : list("cars")) {
            JsonObject o = c.deepCopy();
            o.addProperty("CarImage", url("/img/car/" + n(c, "CarID") + ".png"));
            o.addProperty("carPngImage1", url("/img/car/" + n(c, "CarID") + "-1.png"));
            a.add(o);
        }
        return ok(obj("carList", a));
    }

    private JsonObject userCars(Map<String, String> p) {
        JsonObject u = w.user(i(p, "userId", 0));
        JsonArray a = new JsonArray();
        if (u != null) {
            for (JsonElement e : u.getAsJsonArray("cars")) {
                JsonObject c = e.getAsJsonObject(), type = w.find("cars", "CarID", n(c, "carId"));
                a.add(obj("CarID", n(c, "carId"), "CarName", s(type, "CarName"), "Price", n(type, "CarPrice"), "carPngImage1", url("/img/car/" + n(c, "carId") + "-1.png"),
                        "ItemID", n(c, "itemId"), "CarImage", url("/img/car/" + n(c, "carId") + ".png"), "CarState", n(c, "state"),
                        "carimageid", n(type, "carimageid"), "endTime", s(c, "endTime")));
            }
        }
        return ok(obj("userCarList", a));
    }

    private JsonObject ownedCar(JsonObject u, int carId) {
        for (JsonElement e : u.getAsJsonArray("cars")) if (n(e.getAsJsonObject(), "carId") == carId) return e.getAsJsonObject();
        return null;
    }

    /** Buys a car for a month, or renews one held (care: monthNum months); the price is paid from the balance. */
    private JsonObject buyCar(Map<String, String> p, boolean care) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        JsonObject type = w.find("cars", "CarID", i(p, "carId", 0));
        JsonObject held = type == null ? null : ownedCar(u, n(type, "CarID"));
        if (type == null || (care && held == null)) return fail(1, "没有这辆车");
        int months = care ? Math.max(1, i(p, "monthNum", 1)) : 1;
        if (!w.spend(n(u, "userId"), n(type, "CarPrice") * months)) return fail(2, "余额不足,请先充值!");
        long from = now();
        if (held == null) {
            int item = 1;
            for (JsonObject o : w.users.values()) for (JsonElement e : o.getAsJsonArray("cars")) item = Math.max(item, n(e.getAsJsonObject(), "itemId") + 1);
            held = obj("carId", n(type, "CarID"), "itemId", item, "state", 1);
            u.getAsJsonArray("cars").add(held);
        } else {
            try {
                from = Math.max(from, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(held, "endTime")).getTime() / 1000);
            } catch (java.text.ParseException e) {
                // an unreadable end counts from now
            }
        }
        held.addProperty("endTime", date(from + months * 30 * DAY));
        return ok(obj("amount", n(u, "amount")));
    }

    private JsonObject setCar(Map<String, String> p) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        JsonObject held = ownedCar(u, i(p, "carId", 0));
        if (held == null || s(held, "endTime").compareTo(date(now())) < 0) return fail(1, "座驾已过期或不存在");
        for (JsonElement e : u.getAsJsonArray("cars")) e.getAsJsonObject().addProperty("state", 1);
        held.addProperty("state", 3);
        return ok(new JsonObject());
    }

    // ---- tasks and games

    private JsonObject tasks(Map<String, String> p) {
        JsonObject u = w.user(i(p, "userId", 0));
        JsonArray a = new JsonArray();
        if (u == null) return ok(a);
        int invites = 0;
        for (JsonObject o : w.users.values()) if (n(o, "inviter") == n(u, "userId")) invites++;
        for (JsonObject t : list("tasks")) {
            JsonObject o = t.deepCopy();
            int id = n(t, "taskId"), done;
            o.addProperty("taskCurDays", id == 3 ? n(u, "loginDays") : 0);
            o.addProperty("inviteCount", id == 4 ? invites : 0);
            if (id == 3) {
                done = day(now()).equals(s(u, "lastLogin")) ? 1 : 0;
                o.addProperty("bonus", String.valueOf(n(u, "loginBonus")));
                o.addProperty("bonusArray", s(setting(), "loginBonus"));
            } else if (id == 4) {
                done = invites > 0 ? 1 : 0;
                o.addProperty("bonus", String.valueOf(n(setting(), "inviteBonus")));
            } else {
                done = u.getAsJsonArray("follows").size() > 0 ? 1 : 0;
            }
            o.addProperty("status", done);
            o.addProperty("bonusStatus", done == 1 ? "已完成" : "未完成");
            o.addProperty("recMoney", 0);
            a.add(o);
        }
        return ok(a);
    }

    private JsonObject spTask(Map<String, String> p) {
        JsonObject u = w.user(i(p, "userId", 0));
        int status = u == null ? 0 : day(now()).equals(s(u, "spDay")) ? 2 : 1;
        return ok(obj("cangetpoint", n(setting(), "spTaskPoint"), "status", status));
    }

    /** Today's points of the daily task, once a day (the answer's code is inside info). */
    private JsonObject spFinish(Map<String, String> p) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        if (day(now()).equals(s(u, "spDay"))) return ok(obj("code", 1, "nowPoint", n(u, "amount")));
        u.addProperty("spDay", day(now()));
        w.credit(n(u, "userId"), n(setting(), "spTaskPoint"));
        return ok(obj("code", 0, "nowPoint", n(u, "amount")));
    }

    private JsonObject games() {
        JsonArray a = new JsonArray();
        for (JsonObject g : list("games")) {
            JsonObject o = g.deepCopy();
            o.addProperty("iconUrl", url("/img/game/" + n(g, "gameId") + ".png"));
            o.addProperty("gameUrl", url("/game/" + n(g, "gameId") + ".html"));
            a.add(o);
        }
        return ok(a);
    }

    // ---- families

    private List<JsonObject> members(int familyId) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject u : w.users.values()) if (has(u.getAsJsonArray("families"), familyId)) r.add(u);
        return r;
    }

    private JsonObject family(JsonObject f, JsonObject viewer) {
        int id = n(f, "familyid"), hosts = 0;
        for (JsonObject m : members(id)) if (n(m, "starlevel") > 0) hosts++;
        JsonObject o = f.deepCopy();
        o.remove("managers");
        o.addProperty("familypic", url("/img/family/" + id + "-b.png"));
        o.addProperty("familyusercount", members(id).size());
        o.addProperty("familyhostcount", hosts);
        o.addProperty("isAdd", viewer != null && has(viewer.getAsJsonArray("families"), id) ? 1 : 0);
        o.addProperty("familyownername", s(w.user(n(f, "familyownerid")), "nick"));
        return o;
    }

    private JsonObject families(Map<String, String> p, int memberId) {
        JsonObject viewer = memberId != 0 ? w.user(memberId) : w.userBySign(p.get("usersign"));
        JsonArray a = new JsonArray();
        for (JsonObject f : list("families")) {
            if (memberId == 0 || (viewer != null && has(viewer.getAsJsonArray("families"), n(f, "familyid")))) a.add(family(f, viewer));
        }
        return ok(a);
    }

    private JsonObject familyDetail(Map<String, String> p) {
        JsonObject f = w.find("families", "familyid", i(p, "familyId", 0));
        return f == null ? fail(1, "家族不存在") : ok(family(f, w.userBySign(p.get("usersign"))));
    }

    /** type (the tab) 0 a day, 1 a week, 2 a month. */
    private JsonObject familyRank(String path, Map<String, String> p) {
        long[] span = span(i(p, "type", 0) + 1);
        List<JsonObject> fs = list("families");
        Map<Integer, Integer> score = new java.util.HashMap<Integer, Integer>(), received = sum(span, g -> true, "to", "points");
        for (JsonObject f : fs) {
            int id = n(f, "familyid"), v = 0;
            if (path.endsWith("timeRank")) v = -n(f, "createtime");
            else if (path.endsWith("giftRank")) v = n(f, "familydotmoney");
            for (JsonObject m : members(id)) {
                if (path.endsWith("giftRank")) v += received.getOrDefault(n(m, "userId"), 0);
                if (path.endsWith("hostAddRank") && n(m, "starlevel") > 0) v++;
            }
            score.put(id, v);
        }
        fs.sort((a, b) -> score.get(n(b, "familyid")) - score.get(n(a, "familyid")));
        JsonArray a = new JsonArray();
        for (int k = 0; k < fs.size(); k++) a.add(obj("id", n(fs.get(k), "familyid"), "rank", k + 1));
        return ok(a);
    }

    private JsonObject familyInsideRank(String path, Map<String, String> p) {
        int familyId = i(p, "familyId", 0);
        boolean hosts = path.endsWith("hostRank");
        Map<Integer, Integer> pts = sum(span(i(p, "type", 0) + 1), g -> true, hosts ? "to" : "from", "points");
        List<JsonObject> ms = members(familyId);
        if (hosts) ms.removeIf(m -> n(m, "starlevel") == 0);
        ms.sort((a, b) -> pts.getOrDefault(n(b, "userId"), 0) - pts.getOrDefault(n(a, "userId"), 0));
        JsonArray a = new JsonArray();
        for (int k = 0; k < ms.size(); k++) {
            JsonObject m = ms.get(k);
            a.add(obj("id", n(m, "userId"), "name", s(m, "nick"), "url", pic(m), "rank", k + 1, "value", pts.getOrDefault(n(m, "userId"), 0)));
        }
        return ok(a);
    }

    private JsonObject familyHosts(Map<String, String> p) {
        List<JsonObject> rooms = new ArrayList<JsonObject>();
        for (JsonObject m : members(i(p, "familyId", 0))) if (w.rooms.containsKey(n(m, "roomId"))) rooms.add(w.rooms.get(n(m, "roomId")));
        JsonObject r = roomList(rooms);
        r.getAsJsonObject("info").add("hostList", r.getAsJsonObject("info").remove("roomList"));
        return r;
    }

    private JsonObject familyManagers(Map<String, String> p) {
        JsonObject f = w.find("families", "familyid", i(p, "familyId", 0));
        JsonArray a = new JsonArray();
        if (f != null) {
            for (JsonElement e : f.getAsJsonArray("managers")) {
                JsonObject m = w.user(e.getAsInt());
                a.add(obj("familyid", n(f, "familyid"), "familymngerid", n(m, "userId"), "familymngername", s(m, "nick"), "familymngerlevel", n(m, "richlevel"),
                        "familymngerexp", n(m, "exp"), "familymngerheadurl", pic(m)));
            }
        }
        return ok(a);
    }

    private JsonObject familyJoin(Map<String, String> p, boolean join) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        JsonObject f = w.find("families", "familyid", i(p, "familyId", 0));
        if (f == null) return fail(1, "家族不存在");
        int id = n(f, "familyid");
        JsonArray mine = u.getAsJsonArray("families");
        if (join == has(mine, id)) return fail(1, join ? "您已经在该家族中" : "您不在该家族中");
        if (!join && n(f, "familyownerid") == n(u, "userId")) return fail(1, "族长不能退出家族");
        if (join) mine.add(id);
        else {
            mine.remove(new JsonPrimitive(id));
            if (n(u, "familyBadge") == id) u.remove("familyBadge");
            if (n(u, "wearFamily") == id) u.remove("wearFamily");
        }
        return ok(new JsonObject());
    }

    /** buy: a member buys the family's badge (1000 points a level); wear: shows a bought badge. */
    private JsonObject familyBadge(Map<String, String> p, boolean buy) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        JsonObject f = w.find("families", "familyid", i(p, "familyId", 0));
        if (f == null || !has(u.getAsJsonArray("families"), n(f, "familyid"))) return fail(1, "请先加入该家族");
        int id = n(f, "familyid");
        if (buy) {
            if (!w.spend(n(u, "userId"), 1000 * Math.max(1, n(f, "familylevel")))) return fail(2, "余额不足,请先充值!");
            u.addProperty("familyBadge", id);
        } else {
            if (n(u, "familyBadge") != id) return fail(1, "请先购买徽章");
            u.addProperty("wearFamily", id);
        }
        return ok(obj("amount", n(u, "amount")));
    }

    /** honour: a user pays the family honour, which adds to its badge's 魅力 (medaladmire). */
    private JsonObject familyHonour(Map<String, String> p) {
        if (self(p) == null) return notLoggedIn();
        JsonObject f = w.find("families", "familyid", i(p, "familyId", 0));
        if (f == null) return fail(1, "家族不存在");
        f.addProperty("medaladmire", n(f, "medaladmire") + 1);
        return ok(obj("medaladmire", n(f, "medaladmire")));
    }

    private JsonObject report(String path, Map<String, String> p) {
        JsonObject r = new JsonObject();
        r.addProperty("path", path);
        for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("sign")) r.addProperty(e.getKey(), e.getValue());
        w.array("reports").add(r);
        return ok(new JsonObject());
    }

    // ---- shares

    private JsonObject share(JsonObject s, int viewer) {
        JsonObject owner = w.user(n(s, "userId"));
        JsonObject room = w.rooms.get(n(owner, "roomId"));
        int id = n(s, "id");
        return obj("id", id, "userId", n(s, "userId"), "user", userBo(n(s, "userId")), "title", s(s, "title"), "picUrl", url("/img/share/" + id + ".jpg"),
                "vedioUrl", url("/video/" + id + ".mp4"), "vedioTime", n(s, "vedioTime"), "isOnline", room == null ? 0 : n(room, "isonline"),
                "roomId", room == null ? 0 : n(room, "roomId"), "likeCount", s.getAsJsonArray("likes").size(), "commentCount", s.getAsJsonArray("comments").size(),
                "playCount", n(s, "plays"), "isLike", has(s.getAsJsonArray("likes"), viewer) ? 1 : 0, "createTime", s.get("time").getAsLong() * 1000);
    }

    private static boolean contains(JsonObject s, String key) {
        return key.length() > 0 && s(s, "title").contains(key);
    }

    private int viewer(Map<String, String> p) {
        JsonObject u = w.userBySign(p.get("usersign"));
        return u != null ? n(u, "userId") : i(p, "userId", 0);
    }

    /** The shares that pass, newest first ("time") or most liked first ("likes"), one page. */
    private JsonObject shares(Map<String, String> p, java.util.function.Predicate<JsonObject> pass, String order) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject s : list("shares")) if (pass.test(s)) r.add(s);
        if (order.equals("likes")) r.sort((a, b) -> b.getAsJsonArray("likes").size() - a.getAsJsonArray("likes").size());
        else r.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray a = new JsonArray();
        for (JsonObject s : page(r, p)) a.add(share(s, viewer(p)));
        return ok(a);
    }

    /** kind 0 (or none) the newest, 1 the recommended, 3 the most liked. */
    private JsonObject shareList(Map<String, String> p) {
        int kind = i(p, "kind", 0);
        return shares(p, s -> kind != 1 || n(s, "recommend") == 1, kind == 3 ? "likes" : "time");
    }

    private JsonObject shareById(Map<String, String> p) {
        JsonObject s = w.find("shares", "id", i(p, "shareId", 0));
        return s == null ? fail(1, "分享不存在") : ok(share(s, viewer(p)));
    }

    private JsonObject comment(JsonObject c, int viewer) {
        return obj("id", n(c, "id"), "user", userBo(n(c, "userId")), "content", s(c, "content"), "createTime", c.get("time").getAsLong() * 1000,
                "likeCount", c.getAsJsonArray("likes").size(), "isLike", has(c.getAsJsonArray("likes"), viewer) ? 1 : 0);
    }

    private JsonObject comments(Map<String, String> p) {
        JsonObject s = w.find("shares", "id", i(p, "shareId", 0));
        List<JsonObject> r = new ArrayList<JsonObject>();
        if (s != null) for (JsonElement e : s.getAsJsonArray("comments")) r.add(0, e.getAsJsonObject());
        JsonArray a = new JsonArray();
        for (JsonObject c : page(r, p)) a.add(comment(c, viewer(p)));
        return ok(a);
    }

    private JsonObject comment(Map<String, String> p) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        JsonObject s = w.find("shares", "id", i(p, "shareId", 0));
        if (s == null) return fail(1, "分享不存在");
        if (str(p, "content").length() == 0) return fail(1, "评论内容不能为空");
        int id = 1;
        for (JsonObject o : list("shares")) for (JsonElement e : o.getAsJsonArray("comments")) id = Math.max(id, n(e.getAsJsonObject(), "id") + 1);
        JsonObject c = obj("id", id, "userId", n(u, "userId"), "content", str(p, "content"), "time", now(), "likes", new JsonArray());
        s.getAsJsonArray("comments").add(c);
        return ok(comment(c, n(u, "userId")));
    }

    private JsonObject play(Map<String, String> p) {
        JsonObject s = w.find("shares", "id", i(p, "shareId", 0));
        if (s == null) return fail(1, "分享不存在");
        s.addProperty("plays", n(s, "plays") + 1);
        return ok(obj("playCount", n(s, "plays")));
    }

    /** kind 1: like a comment (shareId is the comment's id); otherwise like a share. Once each. */
    private JsonObject like(Map<String, String> p) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        int id = i(p, "shareId", 0);
        JsonObject target = null;
        for (JsonObject s : list("shares")) {
            if (i(p, "kind", 0) != 1 && n(s, "id") == id) target = s;
            if (i(p, "kind", 0) == 1) for (JsonElement e : s.getAsJsonArray("comments")) if (n(e.getAsJsonObject(), "id") == id) target = e.getAsJsonObject();
        }
        if (target == null) return fail(1, "内容不存在");
        JsonArray likes = target.getAsJsonArray("likes");
        if (has(likes, n(u, "userId"))) return fail(1, "您已经喜欢过!");
        likes.add(n(u, "userId"));
        return ok(obj("likeCount", likes.size()));
    }

    private JsonObject shareGifts(Map<String, String> p) {
        int shareId = i(p, "shareId", 0);
        List<JsonObject> r = new ArrayList<JsonObject>();
        List<JsonObject> log = list("giftLog");
        for (int k = log.size() - 1; k >= 0; k--) {
            JsonObject g = log.get(k), gift = w.find("gifts", "stageid", n(g, "stageId"));
            if (n(g, "shareId") != shareId || shareId == 0) continue;
            r.add(obj("user", userBo(n(g, "from")), "giftId", n(g, "stageId"), "giftNum", n(g, "num"), "giftName", s(gift, "stagename"),
                    "giftPic", url("/img/gift/" + n(g, "stageId") + ".png"), "createTime", g.get("time").getAsLong() * 1000));
        }
        return ok(arr(page(r, p)));
    }

    /** A gift bought with the balance and given to a user (for a share, or in a group). */
    private JsonObject sendGift(Map<String, String> p) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        JsonObject gift = w.find("gifts", "stageid", i(p, "stageId", 0));
        int num = i(p, "stageNum", 0), to = i(p, "toUserId", 0);
        if (gift == null || num <= 0 || w.user(to) == null) return fail(1, "礼物或用户不存在");
        int cost = n(gift, "price") * num;
        if (!w.spend(n(u, "userId"), cost)) return fail(2, "余额不足,请先充值!");
        w.logGift(n(u, "userId"), to, n(gift, "stageid"), num, cost, 0, i(p, "shareId", 0));
        u.addProperty("exp", u.get("exp").getAsLong() + cost);
        return ok(obj("account", n(u, "amount")));
    }

    private JsonObject packages(int userId) {
        JsonArray a = new JsonArray();
        for (JsonObject t : list("packageTypes")) {
            int held = w.packages(userId, n(t, "packageId"));
            if (userId != 0 && held == 0) continue;
            JsonObject o = t.deepCopy();
            o.remove("points");
            o.addProperty("packagePic", url("/img/package/" + n(t, "packageId") + ".png"));
            o.addProperty("packageNum", held);
            a.add(o);
        }
        return ok(a);
    }

    /** Uses bag items: a gift item goes to toUserId; a points card (kind 11) pays its points to the user. */
    private JsonObject sendPackage(Map<String, String> p) {
        JsonObject u = self(p);
        if (u == null) return notLoggedIn();
        JsonObject t = w.find("packageTypes", "packageId", i(p, "packageId", 0));
        int num = Math.max(1, i(p, "packageNum", 1)), id = n(u, "userId"), to = i(p, "toUserId", id);
        if (t == null || w.user(to) == null) return fail(1, "物品不存在");
        if (!w.addPackages(id, n(t, "packageId"), -num)) return fail(1, "包裹数量不足");
        if (n(t, "packageKind") == 11) w.credit(id, n(t, "points") * num);
        else if (n(t, "giftId") > 0) w.logGift(id, to, n(t, "giftId"), num, 0, 0, 0);
        return ok(obj("packageId", n(t, "packageId"), "packageNum", w.packages(id, n(t, "packageId")), "amount", n(u, "amount")));
    }

    // ---- emoticons, IM uploads, SMS

    private JsonObject emoDetail(int packId, JsonObject d) {
        int id = n(d, "detailId");
        return obj("detailId", id, "parentId", packId, "name", s(d, "name"), "url", url("/emo/" + id + ".gif"), "coverUrl", url("/emo/" + id + ".png"));
    }

    private JsonObject emos(Map<String, String> p) {
        JsonArray a = new JsonArray();
        for (JsonObject e : page(list("emos"), p)) {
            JsonObject o = obj("id", n(e, "id"), "name", s(e, "name"), "tips", s(e, "tips"), "detail", s(e, "detail"), "status", n(e, "status"));
            o.add("coverEmo", emoDetail(n(e, "id"), e.getAsJsonArray("items").get(0).getAsJsonObject()));
            a.add(o);
        }
        return ok(a);
    }

    private JsonObject emoDetails(int emoId) {
        JsonObject e = w.find("emos", "id", emoId);
        JsonArray a = new JsonArray();
        if (e != null) for (JsonElement d : e.getAsJsonArray("items")) a.add(emoDetail(emoId, d.getAsJsonObject()));
        return ok(a);
    }

    private JsonObject imUpload(String path, Map<String, String> p, Map<String, ApiServer.Part> files) {
        boolean sound = path.endsWith("sound");
        ApiServer.Part f = files.get(sound ? "sound" : "image");
        if (f == null || w.user(i(p, "userId", 0)) == null) return fail(1, "发送失败");
        long id = server.keep(f.bytes, sound ? "audio/amr" : "image/jpeg");
        return sound ? ok(obj("id", id, "length", i(p, "soundLength", 0))) : ok(obj("id", id));
    }

    /** The SMS gateway stand-in: a 6-digit code for the phone, at most one a minute; ApiServer.smsCode reads it. */
    private JsonObject sms(Map<String, String> p) {
        String phone = str(p, "phoneNumber");
        if (!phone.matches("1\\d{10}")) return fail(1, "手机号错误");
        if (!w.seed.has("smsCodes")) w.seed.add("smsCodes", new JsonObject());
        JsonObject codes = w.seed.getAsJsonObject("smsCodes");
        if (codes.has(phone) && now() - codes.getAsJsonObject(phone).get("time").getAsLong() < 60) return fail(1, "发送失败!请1分钟后重试");
        codes.add(phone, obj("code", String.format("%06d", random.nextInt(1000000)), "time", now()));
        return ok(new JsonObject());
    }
}
