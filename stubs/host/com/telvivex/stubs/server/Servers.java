/*
 * Stand-in start (test side): runs the stand-in servers (HTTP API with its image, file and pay pages, egg
 * game, room socket, IM) on 127.0.0.1 with free ports and points the app at them through the telvivex.*
 * system properties that the app reads where its host constants stand. Start them before the app's classes
 * (ApiClient) are first used in a class loader (a Robolectric sandbox): the properties are read once, and every
 * test that makes ApiClient load calls start() first.
 */
package com.telvivex.stubs.server;

import com.telvivex.sdk.data.ApiClient;
import com.telvivex.stubs.server.api.ApiServer;
import com.telvivex.stubs.server.egg.EggServer;
import com.telvivex.stubs.server.im.ImStubServer;
import com.telvivex.stubs.server.room.RoomServer;

public final class Servers {
    /** Every property that takes the HTTP server's address (http://127.0.0.1:port), and the path it adds. */
    static final String[][] HTTP = {{"telvivex.api.url", "/api"}, {"telvivex.share.url", "/m"}, {"telvivex.site.url", ""}, {"telvivex.pay.url", ""},
        {"telvivex.egg.url", ""}, {"telvivex.image.url", ""}, {"telvivex.imagecdn.url", ""}, {"telvivex.alipay.url", ""}, {"telvivex.newpay.url", ""},
        {"telvivex.event.url", ""}, {"telvivex.stream.url", ""}, {"telvivex.help.url", ""}};

    private static ApiServer api;

    private Servers() {
    }

    /** Starts every server once (later calls return the running API server) and sets the properties. */
    public static synchronized ApiServer start() throws Exception {
        if (api != null) return api;
        api = new ApiServer();
        api.start(0);
        int egg = new EggServer().start(0);
        for (String[] h : HTTP) System.setProperty(h[0], api.base() + h[1]);
        System.setProperty("telvivex.im.host", "127.0.0.1");
        System.setProperty("telvivex.room.host", "127.0.0.1");
        System.setProperty("telvivex.egg.ip", "127.0.0.1");
        System.setProperty("telvivex.egg.port", String.valueOf(egg));
        System.setProperty("telvivex.room.port", String.valueOf(RoomServer.start(0)));
        System.setProperty("telvivex.im.port", String.valueOf(ImStubServer.start(0)));
        if (!ApiClient.getShareBaseUrl().startsWith(api.base())) {
            throw new IllegalStateException("ApiClient was loaded before Servers.start() in this class loader: start the servers first");
        }
        return api;
    }
}
