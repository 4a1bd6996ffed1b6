/*
 * Keeps a WebSocket session alive with a ping every 60 s after it opens. While the app is in the
 * background it also polls the server for push messages every 5 minutes and hands them to
 * PushMessageHandler. The socket listener, the Handler and the public methods share the connected,
 * inBackground, lastConnectTime, lastPushTime and pushCount fields. connect must run once before
 * reconnectIfNeeded or checkConnection can reconnect, because both require lastConnectTime to be
 * set. setContext must run before a poll reply arrives.
 */
package com.lormedex.feizao.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lormedex.feizao.common.push.AppForegroundChecker;
import com.lormedex.feizao.common.push.PushMessage;
import com.lormedex.feizao.common.push.PushMessageHandler;
import com.lormedex.feizao.websocket.client.WebSocketClient;
import com.lormedex.user.api.UserRepository;
import com.lormedex.user.api.model.PollingMessage;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.network.CookieStore;
import com.gj.basemodule.utils.ClickUtils;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

import tv.guojiang.core.log.LogUtils;
import tv.guojiang.core.network.exception.ApiException;

/**
 * Socket心跳与app后台轮询推送消息管理
 */
public class OnlineTimerManager {
    private static final String TAG = "OnlineTimerManager";
    private static final long HEARTBEAT_INTERVAL = 60 * 1000;
    private static final long BACKGROUND_INTERVAL = 5 * 60 * 1000;

    private Context context;

    private static OnlineTimerManager instance;

    /**
     * Only builds the client; nothing connects until connect is called.
     */
    private OnlineTimerManager() {
        initSocket();
    }

    private WebSocketClient webSocket;

    private void initSocket() {
        webSocket = new WebSocketClient(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);

                connected = true;
                // Opening starts the heartbeat loop. Closing or failing only clears connected;
                // queued heartbeats stay until disconnect removes them.
                scheduleHeartbeat(); // 启动心跳包
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);

                connected = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);

                connected = false;
            }
        });
    }

    public static OnlineTimerManager getInstance() {
        if (instance == null) {
            synchronized (OnlineTimerManager.class) {
                if (instance == null) {
                    instance = new OnlineTimerManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // socket连接状态标记
    private boolean connected;

    // 上次连接socket时间
    private long lastConnectTime;

    // 上次获取轮询消息时间
    private long lastPushTime = 0;

    // 上次发送心跳包时间
    private long lastHeartbeatTime = 0;

    // 后台标记
    private boolean inBackground = false;

    // 轮询消息获取次数
    private int pushCount;

    // 心跳包&app后台定时器
    private Handler heartbeatHandler = new Handler() {
        // Runs on the Looper that the no-argument Handler bound to, which belongs to the thread
        // that first called getInstance, so that thread needs a Looper.
        @Override
        public void handleMessage(@NonNull Message msg) {
            // what 1 is the heartbeat, which posts its next run 60 s later and loops until
            // removeMessages(1). what 2 runs the background poll.
            if (msg.what == 1) {
                lastHeartbeatTime = System.currentTimeMillis();
                LogUtils.debug(TAG, "OnlineTimerManger running sendHeartBeat", true);
                sendPing();
                sendEmptyMessageDelayed(1, HEARTBEAT_INTERVAL);
            } else if (msg.what == 2) {
                // 后台5分钟之后获取一次轮询消息
                fetchPushMessages();
                sendEmptyMessageDelayed(2, BACKGROUND_INTERVAL);
            }
        }
    };

    /**
     * 建立Socket连接后，启动心跳包定时器
     */
    public void scheduleHeartbeat() {
        if (ClickUtils.isRestrictedMode()) {
            return;
        }
        // Removing pending heartbeats first keeps a repeated onOpen from starting a second loop;
        // the first ping goes out 60 s after opening.
        heartbeatHandler.removeMessages(1);
        heartbeatHandler.sendEmptyMessageDelayed(1, HEARTBEAT_INTERVAL);
    }

    /**
     * 进入前台，取消app后台时触发的定时器
     */
    public void onForeground() {
        if (ClickUtils.isRestrictedMode()) {
            return;
        }
        if (inBackground) {
            LogUtils.info(TAG, "app \u56de\u5230\u524d\u53f0", true);
            // Only the poll timer is cancelled; the heartbeat keeps running in the foreground.
            heartbeatHandler.removeMessages(2);

            inBackground = false;
        }
    }

    /**
     * 进入后台，5分钟后获取轮询消息
     */
    public void onBackground() {
        if (ClickUtils.isRestrictedMode()) {
            return;
        }

        LogUtils.info(TAG, "app \u8fdb\u5165\u540e\u53f0", true);

        inBackground = true;
        heartbeatHandler.removeMessages(2);
        heartbeatHandler.sendEmptyMessageDelayed(2, BACKGROUND_INTERVAL);
    }

    /**
     * Socket重连
     */
    public void reconnectIfNeeded() {
        if (ClickUtils.isRestrictedMode()) {
            return;
        }

        // In the foreground fetchPushMessages only clears inBackground, so this poll sends a
        // request only in the background.
        fetchPushMessages();

        // Example: connect at time t, then the socket fails; a call at t + 3 s does nothing and
        // one at t + 6 s reconnects. Only connect updates lastConnectTime, so after those 5 s
        // every call retries while disconnected.
        if (!connected
                && lastConnectTime != 0
                && System.currentTimeMillis() - lastConnectTime > 5000
                && LoginManager.getInstance().loggedIn) {
            if (webSocket == null) {
                initSocket();

                webSocket.connect(buildSocketUrl());
            } else {
                webSocket.reconnect(buildSocketUrl());
            }
        }
    }

    /**
     * 后台超过5分钟时获取轮询消息，并在需要时重连Socket
     */
    public void checkConnection() {
        if (ClickUtils.isRestrictedMode()) {
            return;
        }

        // Requires an earlier poll (lastPushTime above 0) and more than 300000 ms since it.
        if (inBackground
                && lastPushTime > 0
                && System.currentTimeMillis() - lastPushTime > BACKGROUND_INTERVAL) {
            fetchPushMessages();
        }

        if (!connected
                && lastConnectTime != 0
                && System.currentTimeMillis() - lastConnectTime > 5000
                && LoginManager.getInstance().loggedIn) {
            if (webSocket == null) {
                initSocket();

                webSocket.connect(buildSocketUrl());
            } else {
                webSocket.reconnect(buildSocketUrl());
            }
        }
    }

    public void fetchPushMessages() {
        if (ClickUtils.isRestrictedMode()) {
            return;
        }

        // pushCount counts successful replies. At 10, or when error code 2000 forces it to 10,
        // polling stops until connect resets it to 0.
        if (pushCount >= 10) {
            // 已获取10次轮询消息，不再获取
            return;
        }

        if (!AppForegroundChecker.isForeground()) {
            // The 10 s slack lets the timer's poll, posted 300000 ms after the last request, pass
            // this 290000 ms check despite delays. lastPushTime is set before the request, so a
            // failed request also counts.
            if (System.currentTimeMillis() - lastPushTime > BACKGROUND_INTERVAL - 10000) {
                lastPushTime = System.currentTimeMillis();
                UserRepository.getInstance().getPollingMessage().subscribe(new ApiObserver<PollingMessage>() {
                    @Override
                    public void onNext(PollingMessage response) {
                        pushCount++;

                        PushMessageHandler handler = new PushMessageHandler();
                        PushMessage pushMessage = new PushMessage();
                        pushMessage.title = response.getTitle();
                        pushMessage.content = response.getContent();
                        pushMessage.type = 1;
                        pushMessage.url = response.getUrl();
                        pushMessage.icon = response.getIcon();
                        LogUtils.info(TAG, "app\u540e\u53f0\u4e86\uff0c5\u5206\u949f\u540e\u83b7\u53d6\u63a8\u9001\u6d88\u606f", true);
                        // Every reply is shown as a type 1 push through the application context,
                        // which needs setContext to have run.
                        handler.handle(context.getApplicationContext(), pushMessage);
                    }

                    // Errors are dropped; only the repeating poll timer tries again.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    protected boolean onApiError(ApiException error) {
                        if (error.getCode() == 2000) {
                            pushCount = 10;
                        }
                        return super.onApiError(error);
                    }
                });
            }

            heartbeatHandler.removeMessages(2);
            heartbeatHandler.sendEmptyMessageDelayed(2, BACKGROUND_INTERVAL);
        } else {
            // In the foreground no request is sent and the poll timer is not reposted.
            inBackground = false;
        }
    }

    /**
     * 关闭Socket连接
     */
    public void disconnect() {
        if (webSocket == null) {
            return;
        }

        try {
            Log.d(TAG, "disConnect");

            // The client is dropped after closing, so the next connect builds a fresh one through
            // initSocket. Only the heartbeat stops; a pending background poll stays.
            webSocket.cancel();
            webSocket.close();
            webSocket = null;
            connected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        heartbeatHandler.removeMessages(1);
    }

    /**
     * Socket发送心跳
     */
    private void sendPing() {
        if (ClickUtils.isRestrictedMode()) {
            return;
        }

        if (LoginManager.getInstance().loggedIn) {
            if (webSocket != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("cmd", "ping");
                    webSocket.send(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Socket连接
     */
    public void connect() {
        Log.d(TAG, "connectSocket");

        // The time is recorded before the restricted-mode check, so the 5 s reconnect wait counts
        // this call even when nothing connects.
        lastConnectTime = System.currentTimeMillis();

        if (ClickUtils.isRestrictedMode()) {
            return;
        }

        if (LoginManager.getInstance().loggedIn) {
            if (webSocket == null) {
                initSocket();
            }
            try {
                if (!TextUtils.isEmpty(AppConfig.getInstance().os)) {
                    webSocket.connect(buildSocketUrl());
                }
                // pushCount is reset even when os is empty and no connection was tried.
                pushCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String buildSocketUrl() {
        // os must contain ":". Its first two parts fill the first two format slots, and the
        // PHPSESSID and uid cookies fill the next two. Without ":", values[1] throws
        // ArrayIndexOutOfBoundsException, which connect catches.
        String[] values = AppConfig.getInstance().os.split(":");
        return String.format(Constants.PUSH_MESSAGE_URL, values[0], values[1], CookieStore.getInstance().get("PHPSESSID"), CookieStore.getInstance().get("uid"));
    }
}
