package com.galratro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's user server (/token) and pay-event server (/event/v1.0/pay), on 127.0.0.1:443
 * with the certificate in javax.net.ssl.trustStore. An order is unpaid until {@link #markPaid} is called.
 */
public class GameServers {

    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private final HttpsServer server;

    public GameServers() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/token", exchange -> answer(exchange, token(read(exchange))));
        server.createContext("/event/v1.0/pay", exchange -> answer(exchange, pay(read(exchange))));
        server.start();
    }

    public static void markPaid(String orderNo) {
        PAID.add(orderNo);
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject token(JsonObject request) {
        JsonObject response = new JsonObject();
        String code = request.has("authorize_code") ? request.get("authorize_code").getAsString() : "";
        if (code.isEmpty()) {
            response.addProperty("code", 400);
            response.addProperty("msg", "authorize_code is empty");
            return response;
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", "u" + Integer.toHexString(code.hashCode()));
        data.addProperty("user_name", "player_" + Integer.toHexString(code.hashCode()));
        data.addProperty("access_token", UUID.randomUUID().toString());
        response.addProperty("code", 200);
        response.add("data", data);
        return response;
    }

    private static JsonObject pay(JsonObject request) {
        JsonObject data = new JsonObject();
        for (JsonElement orderNo : request.getAsJsonArray("order_no_l")) {
            data.addProperty(orderNo.getAsString(), PAID.contains(orderNo.getAsString()) ? 1 : 0);
        }
        JsonObject response = new JsonObject();
        response.addProperty("state", 1);
        response.add("data", data);
        return response;
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    private static void answer(HttpExchange exchange, JsonObject response) throws IOException {
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
