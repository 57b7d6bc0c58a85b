/*
 * Stand-in (test side): the shared in-memory state of the stand-in servers (HTTP API, room socket, IM,
 * egg game), seeded from stubs/host/data/world.json. What the jobs change (balances, follows, messages…)
 * is kept here for as long as the servers run.
 */
package com.telvivex.stubs.server;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class World {
    public static final String SEED = "stubs/host/data/world.json";
    private static World world;

    /** The parsed seed file; its top-level arrays ("users", "rooms", …) are shared, mutable state. */
    public final JsonObject seed;
    /** Users by "userId"; the point balance is "amount", the login key "sign" (sent as usersign). */
    public final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
    /** Rooms by "roomId". */
    public final Map<Integer, JsonObject> rooms = new LinkedHashMap<Integer, JsonObject>();

    private World() throws Exception {
        Reader in = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8);
        try {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
        index("users", "userId", users);
        index("rooms", "roomId", rooms);
        for (JsonObject u : users.values()) keys(u);
        ago(seed, System.currentTimeMillis() / 1000);
    }

    /** Seed records give their age in seconds ("ago"); they get a "time" (epoch seconds) from it. */
    private static void ago(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) ago(c, now);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("ago")) o.addProperty("time", now - o.remove("ago").getAsLong());
            for (Map.Entry<String, JsonElement> c : o.entrySet()) ago(c.getValue(), now);
        }
    }

    private void index(String key, String id, Map<Integer, JsonObject> into) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get(id).getAsInt(), e.getAsJsonObject());
        }
    }

    /** Every account has its own "sign" (the usersign of the signed calls and the egg game) and "imKey". */
    private static void keys(JsonObject u) {
        if (!u.has("sign")) u.addProperty("sign", UUID.randomUUID().toString().replace("-", ""));
        if (!u.has("imKey")) u.addProperty("imKey", UUID.randomUUID().toString().replace("-", ""));
    }

    public static synchronized World get() {
        if (world == null) {
            try {
                world = new World();
            } catch (Exception e) {
                throw new IllegalStateException("can't read " + SEED, e);
            }
        }
        return world;
    }

    /** Back to the seed (each test starts from the same state). */
    public static synchronized void reset() {
        world = null;
    }

    public synchronized JsonObject user(int userId) {
        return users.get(userId);
    }

    /** The user whose login "sign" this is, or null. */
    public synchronized JsonObject userBySign(String sign) {
        if (sign == null || sign.length() == 0) return null;
        for (JsonObject u : users.values()) {
            if (sign.equals(u.get("sign").getAsString())) return u;
        }
        return null;
    }

    /** Adds a new account (its "userId" the next free id) and gives it its keys. */
    public synchronized JsonObject addUser(JsonObject u) {
        int id = 10001;
        for (int k : users.keySet()) id = Math.max(id, k + 1);
        u.addProperty("userId", id);
        keys(u);
        array("users").add(u);
        users.put(id, u);
        return u;
    }

    /** A top-level array of the seed, made empty when the seed has none. */
    public synchronized JsonArray array(String key) {
        if (!seed.has(key)) seed.add(key, new JsonArray());
        return seed.getAsJsonArray(key);
    }

    /** The element of array key whose field idKey is id, or null. */
    public synchronized JsonObject find(String key, String idKey, int id) {
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && o.get(idKey).getAsInt() == id) return o;
        }
        return null;
    }

    /** Lowers the user's balance by points if it is enough; false (and no change) otherwise. */
    public synchronized boolean spend(int userId, int points) {
        JsonObject u = users.get(userId);
        if (u == null || points < 0) return false;
        int amount = u.get("amount").getAsInt();
        if (amount < points) return false;
        u.addProperty("amount", amount - points);
        return true;
    }

    /** Raises the user's balance (a prize, a bonus). */
    public synchronized void credit(int userId, int points) {
        JsonObject u = users.get(userId);
        if (u != null) u.addProperty("amount", u.get("amount").getAsInt() + points);
    }

    /** How many of the bag item packageId the user holds ("packages": {"<packageId>": count}). */
    public synchronized int packages(int userId, int packageId) {
        JsonObject u = users.get(userId);
        if (u == null || !u.has("packages") || !u.getAsJsonObject("packages").has(String.valueOf(packageId))) return 0;
        return u.getAsJsonObject("packages").get(String.valueOf(packageId)).getAsInt();
    }

    /** Adds (num > 0) or uses up (num < 0) bag items; false (and no change) when too few are held. */
    public synchronized boolean addPackages(int userId, int packageId, int num) {
        JsonObject u = users.get(userId);
        int have = packages(userId, packageId);
        if (u == null || have + num < 0) return false;
        if (!u.has("packages")) u.add("packages", new JsonObject());
        u.getAsJsonObject("packages").addProperty(String.valueOf(packageId), have + num);
        return true;
    }

    /** Records a gift that was paid for (the ranks are counted from this log). */
    public synchronized void logGift(int fromId, int toId, int stageId, int num, int points, int roomId, int shareId) {
        JsonObject g = new JsonObject();
        g.addProperty("from", fromId);
        g.addProperty("to", toId);
        g.addProperty("stageId", stageId);
        g.addProperty("num", num);
        g.addProperty("points", points);
        g.addProperty("roomId", roomId);
        g.addProperty("shareId", shareId);
        g.addProperty("time", System.currentTimeMillis() / 1000);
        array("giftLog").add(g);
    }
}
