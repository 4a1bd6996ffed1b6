/*
 * Holds at most one OkHttp WebSocket at a time, with every method synchronized on the instance.
 * close and cancel drop it, but the old socket's later callbacks still reach the same listener.
 */
package com.lormedex.feizao.websocket.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket connection on OkHttp: connect / reconnect to an address, send text, close or cancel.
 * Everything the connection reports goes to the listener it was made with.
 */
public class WebSocketClient {
    /**
     * Shared by every instance; a ping every 30 s lets OkHttp fail a dead connection through
     * onFailure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    private final WebSocketListener listener;
    private WebSocket webSocket;

    public WebSocketClient(WebSocketListener listener) {
        this.listener = listener;
    }

    public synchronized void connect(String url) {
        // A held socket, even to another url or one that has failed, makes this a no-op until
        // close, cancel or reconnect.
        if (webSocket != null) {
            return;
        }
        webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), listener);
    }

    /** Drops the connection now in use (if any) and opens a new one. */
    public synchronized void reconnect(String url) {
        cancel();
        connect(url);
    }

    public synchronized boolean send(String text) {
        // False when there is no socket, or when OkHttp refuses the text because the socket is
        // closing or its queue is full.
        return webSocket != null && webSocket.send(text);
    }

    public synchronized void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    public synchronized void cancel() {
        if (webSocket != null) {
            webSocket.cancel();
            webSocket = null;
        }
    }
}
