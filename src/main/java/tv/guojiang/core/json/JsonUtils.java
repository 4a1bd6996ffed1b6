/*
 * Holds one shared Gson: ApiClient writes non-scalar parameters with it and the response
 * transformers read data with it, so a change in its settings affects both.
 */
package tv.guojiang.core.json;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public final class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();
    private final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
