package com.normenix.socioadvocacy.Parser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe lookups shared by the parsers: each gives null for a null object or a missing key.
 */
public class BaseParser {

    public static String optString(JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key))
            return null;
        return jsonObject.optString(key);
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        if (jsonObject == null)
            return null;
        return jsonObject.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        if (jsonObject == null)
            return null;
        return jsonObject.optJSONArray(key);
    }
}
