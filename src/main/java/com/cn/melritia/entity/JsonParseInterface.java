/*
 * The json field is the shared state: parseJson stores the incoming object there, buildJson
 * overrides normally replace it with a new one, and every helper reads whatever is current. The
 * put helper therefore needs json to be set first. Typed fields are only as fresh as the last
 * parse or set.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Base of the entities sent to and read from the service: each one names its block (getShortName,
 * the lower-cased simple class name), writes its short keys into {@link #json} (buildJson) and
 * reads them back (parseJson). The helpers read from {@link #json}.
 */
public abstract class JsonParseInterface {

    protected JSONObject json;

    public String getShortName() {
        return getClass().getSimpleName().toLowerCase(Locale.getDefault());
    }

    /**
     * Without an override, returns the stored object itself rather than a copy, or a new empty one
     * when nothing was parsed.
     */
    public JSONObject buildJson() {
        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }

    public void parseJson(JSONObject jsonObject) {
        json = jsonObject;
    }

    protected void put(String key, Object value) throws JSONException {
        json.put(key, value);
    }

    /** The text under key, or null when it is absent or JSON null. */
    protected String getString(String key) {
        // isNull is true for a missing key and for JSON null, so only present, non-null values
        // reach optString, which turns the number 5 into "5".
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    protected int getInt(String key, int defaultValue) {
        // optInt converts numeric text, so "12" gives 12, and returns defaultValue for a missing
        // key or non-numeric text.
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    protected long getLong(String key, long defaultValue) {
        return json == null ? defaultValue : json.optLong(key, defaultValue);
    }

    protected double getDouble(String key, double defaultValue) {
        return json == null ? defaultValue : json.optDouble(key, defaultValue);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }
}
