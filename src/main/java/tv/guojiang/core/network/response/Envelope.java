/*
 * The three response transformers share this code: check parses and validates the body, then fill
 * copies msg into the response.
 */
package tv.guojiang.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tv.guojiang.core.network.exception.ApiException;

/**
 * Reads the backend's envelope and turns a non-zero errno into an ApiException.
 */
public final class Envelope {
    private Envelope() {
    }

    /** Parses the body and checks its errno; returns the envelope object on success. */
    public static JsonObject check(String body) {
        // A malformed body makes Gson throw JsonSyntaxException, and valid JSON that is not an
        // object makes getAsJsonObject throw IllegalStateException.
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        // A missing or null errno counts as success, so {"data":1} passes; an errno that is not a
        // number makes getAsInt throw.
        int errno = root.has("errno") && !root.get("errno").isJsonNull() ? root.get("errno").getAsInt() : 0;
        if (errno != 0) {
            JsonElement msg = root.get("msg");
            throw new ApiException(errno, msg == null || msg.isJsonNull() ? null : msg.getAsString(), body);
        }
        return root;
    }

    static void fill(ApiResponse response, JsonObject root) {
        // errno is set to 0 because fill only runs after check has passed.
        response.errno = 0;
        JsonElement msg = root.get("msg");
        response.msg = msg == null || msg.isJsonNull() ? null : msg.getAsString();
    }
}
