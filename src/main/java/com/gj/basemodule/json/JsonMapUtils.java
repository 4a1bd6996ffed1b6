/*
 * Parses a JSON object string into an ordered map of strings with Gson.
 */
package com.gj.basemodule.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/** JSON objects read as maps. */
public final class JsonMapUtils {
    private JsonMapUtils() {
    }

    /** A JSON object's members as strings, in their order; null or empty JSON gives an empty map. */
    public static Map<String, String> toStringMap(String json) {
        // The LinkedHashMap type keeps member order, and Gson returns null for null or empty
        // input, hence the fallback. Number values are read as their text, and malformed input
        // throws JsonSyntaxException.
        Map<String, String> map = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        return map == null ? new LinkedHashMap<>() : map;
    }
}
