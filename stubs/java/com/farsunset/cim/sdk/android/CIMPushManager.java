// Stands in for the farsunset CIM SDK's client (com.farsunset.cim.sdk.android.CIMPushManager),
// which is not served. It talks to the room chat relay of the backend stand-in at the host and
// port it is given, over HTTP: "cim/connect" opens a session, "cim/send" carries one request and
// answers its reply body, "cim/poll" waits for the messages the relay hands to this session.
// Callbacks reach the CIMListenerManager listeners on the main thread.
package com.farsunset.cim.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CIMPushManager {
    private static final String TAG = "CIMPushManager";
    private static final Gson gson = new Gson();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static ExecutorService sender;
    private static String base;
    private static volatile String session;
    private static volatile Thread poller;
    private static boolean logging;

    public static synchronized void connect(Context context, String host, int port) {
        base = "http://" + host + ":" + port + "/";
        if (sender == null) {
            sender = Executors.newSingleThreadExecutor();
        }
        final String target = base;
        sender.execute(() -> open(target));
    }

    private static void open(String target) {
        try {
            JsonObject reply = JsonParser.parseString(post(target + "cim/connect", "{}")).getAsJsonObject();
            session = reply.get("session").getAsString();
            startPolling(target, session);
            dispatch(l -> l.onConnectFinished(true));
        } catch (Exception e) {
            log("connect failed: " + e);
            session = null;
            dispatch(CIMEventListener::onConnectFailed);
        }
    }

    private static void startPolling(final String target, final String id) {
        Thread t = new Thread(() -> {
            while (id.equals(session)) {
                try {
                    String body = get(target + "cim/poll?session=" + id);
                    JsonArray list = JsonParser.parseString(body).getAsJsonArray();
                    for (JsonElement e : list) {
                        final Message m = gson.fromJson(e, Message.class);
                        dispatch(l -> l.onMessageReceived(m));
                    }
                } catch (Exception e) {
                    if (id.equals(session)) {
                        log("connection closed: " + e);
                        session = null;
                        dispatch(CIMEventListener::onConnectionClosed);
                    }
                    return;
                }
            }
        }, "cim-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    public static void setLoggerEnable(Context context, boolean enable) {
        logging = enable;
    }

    /** Closes the session after the requests already sent. */
    public static synchronized void destroy(Context context) {
        if (sender == null) {
            return;
        }
        final String target = base;
        sender.execute(() -> {
            String id = session;
            session = null;
            if (id != null) {
                try {
                    post(target + "cim/close?session=" + id, "{}");
                } catch (Exception e) {
                    log("close failed: " + e);
                }
            }
        });
    }

    public static boolean isConnected(Context context) {
        return session != null;
    }

    public static synchronized void resume(Context context) {
        if (base != null && session == null) {
            final String target = base;
            sender.execute(() -> {
                if (session == null) {
                    open(target);
                }
            });
        }
    }

    /** Sends after the connection is open (requests keep their order); the reply reaches onReplyReceived. */
    public static synchronized void sendRequest(Context context, final SentBody body) {
        if (sender == null) {
            return;
        }
        sender.execute(() -> {
            String id = session;
            if (id == null) {
                log("not connected, dropped " + body);
                return;
            }
            try {
                JsonObject request = new JsonObject();
                request.addProperty("key", body.getKey());
                request.add("data", gson.toJsonTree(body.getData()));
                final ReplyBody reply = gson.fromJson(post(base + "cim/send?session=" + id, gson.toJson(request)), ReplyBody.class);
                dispatch(l -> l.onSendFinished(body));
                dispatch(l -> l.onReplyReceived(reply));
            } catch (Exception e) {
                log("send failed: " + e);
            }
        });
    }

    private interface Call {
        void on(CIMEventListener listener);
    }

    private static void dispatch(final Call call) {
        main.post(() -> {
            for (CIMEventListener l : CIMListenerManager.snapshot()) {
                call.on(l);
            }
        });
    }

    private static void log(String text) {
        if (logging) {
            Log.d(TAG, text);
        }
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setReadTimeout(30000);
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        if (c.getResponseCode() != 200) {
            throw new java.io.IOException("HTTP " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
