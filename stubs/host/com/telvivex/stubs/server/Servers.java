/*
 * Stand-in start (test side): runs the stand-in servers (HTTP API with its image, file and pay pages, egg
 * game, room socket, IM) on 127.0.0.1 with free ports and points the app at them through the telvivex.*
 * system properties that the app reads where its host constants stand. Start them before the app's classes
 * (ApiClient) are first used in a class loader (a Robolectric sandbox): the properties are read once, and every
 * test that makes ApiClient load calls start() first.
 */
package com.telvivex.stubs.server;

import java.lang.reflect.Method;

import com.telvivex.sdk.data.ApiClient;
import com.telvivex.stubs.server.api.ApiServer;
import com.telvivex.stubs.server.egg.EggServer;

public final class Servers {
    /** The room-socket and IM stand-ins, each with static int start(int port) and static void stop(). */
    static final String ROOM = "com.telvivex.stubs.server.room.RoomServer", IM = "com.telvivex.stubs.server.im.ImStubServer";
    /** Every property that takes the HTTP server's address (http://127.0.0.1:port), and the path it adds. */
    static final String[][] HTTP = {{"telvivex.api.url", "/api"}, {"telvivex.share.url", "/m"}, {"telvivex.site.url", ""}, {"telvivex.pay.url", ""},
        {"telvivex.egg.url", ""}, {"telvivex.image.url", ""}, {"telvivex.imagecdn.url", ""}, {"telvivex.alipay.url", ""}, {"telvivex.newpay.url", ""},
        {"telvivex.event.url", ""}, {"telvivex.stream.url", ""}, {"telvivex.help.url", ""}};

    private static ApiServer api;
    private static EggServer egg;
    /** The ports of the last start (API, egg, room, IM): a restart takes them again, since the app read them once. */
    private static final int[] ports = new int[4];

    private Servers() {
    }

    /** Starts every server once (later calls return the running API server) and sets the properties. */
    public static synchronized ApiServer start() throws Exception {
        if (api != null) return api;
        api = new ApiServer();
        egg = new EggServer();
        ports[0] = api.start(ports[0]);
        ports[1] = egg.start(ports[1]);
        for (String[] h : HTTP) System.setProperty(h[0], api.base() + h[1]);
        System.setProperty("telvivex.im.host", "127.0.0.1");
        System.setProperty("telvivex.room.host", "127.0.0.1");
        System.setProperty("telvivex.egg.ip", "127.0.0.1");
        System.setProperty("telvivex.egg.port", String.valueOf(ports[1]));
        Integer room = call(ROOM, "start", ports[2]), im = call(IM, "start", ports[3]);
        if (room != null) System.setProperty("telvivex.room.port", String.valueOf(ports[2] = room));
        if (im != null) System.setProperty("telvivex.im.port", String.valueOf(ports[3] = im));
        if (!ApiClient.getShareBaseUrl().startsWith(api.base())) {
            throw new IllegalStateException("ApiClient was loaded before Servers.start() in this class loader: start the servers first");
        }
        return api;
    }

    /** Hook for the room and IM servers: calls their static method when the class is there, else null. */
    private static Integer call(String cls, String method, Object... args) throws Exception {
        Class<?> c;
        try {
            c = Class.forName(cls, true, Servers.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        for (Method m : c.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object r = m.invoke(null, args);
                return r instanceof Integer ? (Integer) r : null;
            }
        }
        return null;
    }
}
