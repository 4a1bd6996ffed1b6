/*
 * Owns one WebSocketClient per joined room and turns its frames and connection events into Results
 * on one PublishSubject. connect closes the earlier room first, so callbacks from a replaced
 * client fail isCurrent and are dropped. close drops the client the same way without emitting any
 * status. Room events pass only while active is true, but connection status always passes.
 * Outgoing commands are wrapped as {cmd, data} and go to whichever client is current.
 */
package com.lormedex.feizao.websocket.live;

import com.gj.basemodule.model.Result;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormedex.feizao.websocket.client.WebSocketClient;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The room's message socket. Frames are JSON objects {"cmd", "errno", "msg", "data"} both ways: the
 * room's events come in as {@link Result}s on {@link #messages()}; commands go out with
 * {@link #send(String, JsonObject)}. The connection's own state is reported as a Result with cmd
 * {@value #CMD_CONNECT_STATUS} (msg = text to show, errno "0" when connected).
 */
public class LiveSocketManager {
    public static final String CMD_CONNECT_STATUS = "onConnectStatus";
    /**
     * Volatile so that double-checked locking publishes a fully built instance.
     */
    private static volatile LiveSocketManager instance;

    private final Gson gson = new Gson();
    private final PublishSubject<Result<JsonElement>> messages = PublishSubject.create();
    private WebSocketClient client;
    private String roomId;

    /** True while the socket is open. */
    public boolean connected;
    /** While false, the room's events are not passed on (the connection stays as it is). */
    private boolean active = true;

    public static LiveSocketManager getInstance() {
        if (instance == null) {
            synchronized (LiveSocketManager.class) {
                if (instance == null) {
                    instance = new LiveSocketManager();
                }
            }
        }
        return instance;
    }

    /** Joins the socket of room {@code rid} at host:port as user {@code uid}; an earlier room's socket is closed. */
    public synchronized void connect(String host, int port, String rid, String uid) {
        close();
        roomId = rid;
        active = true;
        String url = new HttpUrl.Builder().scheme("http").host(host).port(port).addPathSegment("room")
                .addQueryParameter("rid", rid).addQueryParameter("uid", uid).build().toString()
                .replaceFirst("^http", "ws");
        // A one-slot array, because the listener is built before its client exists and must
        // compare itself with the client it belongs to.
        final WebSocketClient[] self = new WebSocketClient[1];
        self[0] = new WebSocketClient(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (isCurrent(self[0])) {
                    connected = true;
                    emit(new Result<>(CMD_CONNECT_STATUS, "0", "已连接", null));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (isCurrent(self[0]) && active) {
                    JsonObject in = JsonParser.parseString(text).getAsJsonObject();
                    Result<JsonElement> result = new Result<>();
                    result.cmd = string(in, "cmd");
                    result.errno = string(in, "errno");
                    result.msg = string(in, "msg");
                    // data stays a raw JsonElement, and is null when the key is absent.
                    result.data = in.get("data");
                    emit(result);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                lost(self[0], "连接已断开");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                lost(self[0], "连接失败");
            }
        });
        client = self[0];
        client.connect(url);
    }

    /**
     * Synchronized so that socket-thread callbacks see the client that connect or close last set.
     */
    private synchronized boolean isCurrent(WebSocketClient c) {
        return c == client;
    }

    private void lost(WebSocketClient c, String text) {
        if (isCurrent(c)) {
            connected = false;
            // errno "1" marks the loss, as against "0" on open.
            emit(new Result<>(CMD_CONNECT_STATUS, "1", text, null));
        }
    }

    private void emit(Result<JsonElement> result) {
        // Serialized because Rx subjects must not receive onNext from two threads at once, and
        // these calls come from OkHttp threads.
        synchronized (messages) {
            messages.onNext(result);
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key or a JSON null gives null; a number comes back as its text, so errno 0
        // gives "0".
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The room's events and the connection state, on the socket's thread. */
    public Observable<Result<JsonElement>> messages() {
        return messages;
    }

    public String getRoomId() {
        return roomId;
    }

    /** Sends a command {"cmd": cmd, "data": data} to the room. */
    public boolean send(String cmd, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("cmd", cmd);
        // A null data is sent as {}.
        out.add("data", data == null ? new JsonObject() : data);
        WebSocketClient c;
        synchronized (this) {
            // Read under the lock but sent outside it, so sending does not hold the manager's
            // lock.
            c = client;
        }
        return c != null && c.send(gson.toJson(out));
    }

    /** Tells the room that this user followed its host. */
    public void notifyFollowHost() {
        send("followHost", null);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public synchronized void close() {
        if (client != null) {
            // client is nulled next, so this client's onClosed fails isCurrent and no status is
            // emitted.
            client.close();
            client = null;
        }
        connected = false;
        roomId = null;
    }
}
