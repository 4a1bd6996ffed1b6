// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.gj.basemodule.api.ApiUrls;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services the app runs by itself: the app config they need (/app/config: os = the presence
 * socket's "host:port", showSign, banTime = the chat ban Rooms applies, bindMobile), daily sign-in (/user/isSigned, /user/sign, /user/signList,
 * kept per user as the dates signed), push messages waiting for a user (/user/pollingMessage hands
 * out the oldest one, errno 2000 when none is left; push() adds one) and the presence socket
 * ws://127.0.0.1:port/push?PHPSESSID=..&uid=.. (the session must be that user's; {"cmd":"ping"}
 * frames are counted per user). Tests reach it with ServiceEndpoints.of(backend).
 * The config's public_key is the stand-in's RSA public key (KEYS, made once at start, Base64 of its
 * X.509 form); /user/thirdPartyLogin reads with its private key. /app/dynamicConfig gives showSign as
 * it is now; /app/plain whether the call's session is signed in.
 */
public final class ServiceEndpoints {
    public static final int NO_MESSAGE = 2000;
    static final KeyPair KEYS = rsaKeys();
    private static final Map<Backend, ServiceEndpoints> BY_BACKEND = new ConcurrentHashMap<>();

    private final Backend backend;
    /** The config's showSign: whether the app offers the daily sign-in prompt. */
    public volatile boolean showSign = true;
    private final Map<String, Set<LocalDate>> signed = new ConcurrentHashMap<>();
    private final Map<String, Deque<Map<String, String>>> messages = new ConcurrentHashMap<>();
    private final Map<String, Integer> pings = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> online = new ConcurrentHashMap<>();
    private final Presence presence = new Presence();

    private ServiceEndpoints(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        ServiceEndpoints s = new ServiceEndpoints(b);
        BY_BACKEND.put(b, s);
        b.route("/app/config", call -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("public_key", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
            m.put("os", s.socketAddress());
            m.put("showSign", s.showSign);
            m.put("banTime", Rooms.BAN_TIME);
            m.put("bindMobile", true);
            return m;
        });
        b.route("/user/isSigned", call -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", s.days(call.me().id).contains(LocalDate.now()) ? 1 : 0);
            return m;
        });
        b.route("/user/sign", call -> {
            String uid = call.me().id;
            s.days(uid).add(LocalDate.now());
            return s.week(uid);
        });
        b.route("/user/signList", call -> s.week(call.me().id));
        b.route("/user/pollingMessage", call -> {
            Map<String, String> next;
            Deque<Map<String, String>> queue = s.messages.get(call.me().id);
            synchronized (s) {
                next = queue == null ? null : queue.poll();
            }
            if (next == null) {
                throw new ApiError(NO_MESSAGE, "no message");
            }
            return next;
        });
        b.route(ApiUrls.DYNAMIC_CONFIG, call -> Collections.singletonMap("showSign", s.showSign));
        b.route(ApiUrls.PLAIN_REQUEST, call -> Collections.singletonMap("login", call.user() != null));
        s.presence.setReuseAddr(true);
        s.presence.start();
    }

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ServiceEndpoints of(Backend backend) {
        return BY_BACKEND.get(backend);
    }

    /** Keeps a message for the user until the app polls it. */
    public synchronized void push(String uid, String title, String content, String url, String icon) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("content", content);
        m.put("url", url);
        m.put("icon", icon);
        messages.computeIfAbsent(uid, k -> new ArrayDeque<>()).add(m);
    }

    /** "host:port" of the presence socket (the app's AppConfig.os). */
    public String socketAddress() {
        return "127.0.0.1:" + presence.getPort();
    }

    public boolean isOnline(String uid) {
        return online.containsValue(uid);
    }

    public int pings(String uid) {
        return pings.getOrDefault(uid, 0);
    }

    public void stop() throws InterruptedException {
        presence.stop(1000);
        BY_BACKEND.remove(backend);
    }

    private Set<LocalDate> days(String uid) {
        return signed.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private Map<String, Object> week(String uid) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("date", day.getMonthValue() + "-" + day.getDayOfMonth());
            d.put("signed", days(uid).contains(day));
            d.put("today", day.equals(today));
            list.add(d);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("days", list);
        return m;
    }

    private final class Presence extends WebSocketServer {
        Presence() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Map<String, String> q = new LinkedHashMap<>();
            String raw = URI.create(handshake.getResourceDescriptor()).getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    try {
                        q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()) : "");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            State.User user = q.get("PHPSESSID") == null ? null : backend.state.userOfSession(q.get("PHPSESSID"));
            if (user == null || !user.id.equals(q.get("uid"))) {
                conn.close(4001, "not logged in");
                return;
            }
            online.put(conn, user.id);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            online.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            String uid = online.get(conn);
            if (uid != null && message.replace(" ", "").contains("\"cmd\":\"ping\"")) {
                pings.merge(uid, 1, Integer::sum);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }
}
