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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class World {
    public static final String SEED = "stubs/host/data/world.json";
    private static World world;

    /** The parsed seed file; its top-level arrays ("users", "rooms", …) are shared, mutable state. */
    public final JsonObject seed;
    /** Users by "userId"; the point balance is "amount". */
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
    }

    private void index(String key, String id, Map<Integer, JsonObject> into) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get(id).getAsInt(), e.getAsJsonObject());
        }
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

    /** Lowers the user's balance by points if it is enough; false (and no change) otherwise. */
    public synchronized boolean spend(int userId, int points) {
        JsonObject u = users.get(userId);
        if (u == null || points < 0) return false;
        int amount = u.get("amount").getAsInt();
        if (amount < points) return false;
        u.addProperty("amount", amount - points);
        return true;
    }
}
