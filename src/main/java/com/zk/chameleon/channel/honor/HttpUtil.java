/*
 * Sends a parameter map as a JSON POST through one shared OkHttp client, returning at once and
 * delivering the response or failure to the given callback.
 */
package com.zk.chameleon.channel.honor;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtil {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static HttpUtil instance;

    /**
     * One client for all requests, so its connection pool and threads are reused.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * POSTs the map as a JSON body; the callback runs on OkHttp's thread.
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        // Gson turns the map into the request body, with each map key as a JSON key.
        RequestBody body = RequestBody.create(new Gson().toJson(params), JSON);
        // enqueue returns immediately; a callback that updates views must post its work to the
        // main thread.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
