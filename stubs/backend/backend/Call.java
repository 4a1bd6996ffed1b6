// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * One request as an endpoint sees it: its parameters (query, form, multipart text parts,
 * PATHINFO pairs), its uploaded files and the session (cookie PHPSESSID).
 */
public final class Call {
    public final Backend backend;
    public final Map<String, String> params;
    /** Uploaded files (multipart parts with a filename) by part name. */
    public final Map<String, byte[]> files;
    private final HttpExchange exchange;

    Call(Backend backend, HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) {
        this.backend = backend;
        this.exchange = exchange;
        this.params = params;
        this.files = files;
    }

    /** The parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter; refused with BAD_PARAM when missing or empty. */
    public String required(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty() || "null".equals(value)) {
            throw new ApiError(ApiError.BAD_PARAM, "missing " + name);
        }
        return value;
    }

    public String cookie(String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    public void setCookie(String name, String value) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    /** The signed-in user of this session, or null. */
    public State.User user() {
        String session = cookie("PHPSESSID");
        return session == null ? null : backend.state.userOfSession(session);
    }

    /** The signed-in user; refused with NOT_LOGGED_IN when there is none. */
    public State.User me() {
        State.User user = user();
        if (user == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    /** The user with this id; refused with NOT_FOUND when there is none. */
    public State.User userById(String uid) {
        State.User user = uid == null ? null : backend.state.users.get(uid);
        if (user == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such user: " + uid);
        }
        return user;
    }
}
