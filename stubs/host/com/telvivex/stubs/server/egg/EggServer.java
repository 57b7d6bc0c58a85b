/*
 * Stand-in (test side) for the egg game's TCP server (BaseInfo's eggIp/eggPort, reached by sdk/util/TcpUtil from
 * RoomEggFragment2): one UTF-8 JSON object a line. A request {"cmd":1001|1002|1003,"sign":…,"pid":…,"num":…}
 * breaks an egg with the wooden, silver or golden hammer (1000, 2000, 5000 points from the balance of the
 * user whose login sign it is, in World); the prize is points or a bag item. The server answers one line
 * {"success":1|0,"getamount":…,"stageid":…,"stagenum":…,"upoint":…} and closes the connection.
 */
package com.telvivex.stubs.server.egg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvivex.stubs.server.World;

public class EggServer {
    private final Random random = new Random();
    private ServerSocket server;

    /** Listens on 127.0.0.1:port (0: a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "egg-server");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                OutputStream out = s.getOutputStream();
                out.write((answer(line) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException | RuntimeException e) {
                // a broken connection or request ends only that connection
            }
        }
    }

    static int cost(int cmd) {
        return cmd == 1003 ? 5000 : cmd == 1002 ? 2000 : cmd == 1001 ? 1000 : -1;
    }

    JsonObject answer(String line) {
        JsonObject req = JsonParser.parseString(line).getAsJsonObject();
        int cost = cost(req.has("cmd") ? req.get("cmd").getAsInt() : 0);
        JsonObject r = new JsonObject();
        World w = World.get();
        synchronized (w) {
            JsonObject u = w.userBySign(req.has("sign") ? req.get("sign").getAsString() : null);
            int id = u == null ? 0 : u.get("userId").getAsInt(), amount = 0, stage = 0, num = 0;
            boolean ok = u != null && cost > 0 && w.spend(id, cost);
            if (ok) {
                // Half the eggs hold points (a half to three times the hammer's price), half a bag item.
                JsonArray items = w.array("packageTypes");
                if (items.size() == 0 || random.nextBoolean()) {
                    amount = cost / 2 * (1 + random.nextInt(6));
                    w.credit(id, amount);
                } else {
                    stage = items.get(random.nextInt(items.size())).getAsJsonObject().get("packageId").getAsInt();
                    num = 1 + random.nextInt(3);
                    w.addPackages(id, stage, num);
                }
            }
            r.addProperty("success", ok ? 1 : 0);
            r.addProperty("getamount", amount);
            r.addProperty("stageid", stage);
            r.addProperty("stagenum", num);
            r.addProperty("upoint", u == null ? 0 : u.get("amount").getAsInt());
        }
        return r;
    }
}
