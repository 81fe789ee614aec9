package com.brinevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the game's own server, on 127.0.0.1 at the port of the settings file: the sign-in
 * exchange issues tokens, recharge makes orders for them, statistics events are only printed.
 */
public class GameServer {
    private static HttpServer server;
    /** Each request that it got, as "path body". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final AtomicLong orders = new AtomicLong(System.currentTimeMillis());

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/initparam.properties")) {
            settings.load(in);
        }
        int port = Integer.parseInt(settings.getProperty("serverUrl").replaceAll(".*:", ""));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("game server: " + path + " " + body);
        requests.add(path + " " + body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String answer;
        if (path.startsWith("/bridging/")) {
            answer = bridging(form);
        } else if (path.equals("/recharge")) {
            answer = recharge(form);
        } else {
            answer = "{\"code\":0}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String bridging(Map<String, String> form) {
        for (String key : new String[] {"id", "u", "t", "tm"}) {
            if (form.getOrDefault(key, "").isEmpty()) {
                return error(1, "missing " + key);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, form.get("id"));
        long expiry = System.currentTimeMillis() + 3600 * 1000;
        return "{\"code\":0,\"data\":{\"token\":\"" + token + "\",\"userId\":\"" + form.get("id")
                + "\",\"expiry\":\"" + expiry + "\"}}";
    }

    private static String recharge(Map<String, String> form) {
        String userId = tokens.get(form.getOrDefault("token", ""));
        if (userId == null || !userId.equals(form.get("user_id"))) {
            return error(2, "invalid token");
        }
        return "{\"code\":0,\"data\":{\"order_sn\":\"" + orders.incrementAndGet() + "\",\"e3\":\""
                + form.getOrDefault("e3", "").replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }
}
