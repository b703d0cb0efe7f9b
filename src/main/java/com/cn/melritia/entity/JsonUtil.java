/*
 * Static helpers that turn a JSON string into objects of JsonParseInterface subclasses. Each
 * target object is created by reflection with newInstance, so the class needs an accessible
 * no-argument constructor, and is then filled by its own parseJson. The array or object is found
 * under the class's getShortName(), under a caller-given key, or is the whole string itself. Empty
 * input, a missing or JSON-null key, malformed text, a wrong value type or a failed instantiation
 * all end in a null result, because every such exception is swallowed. Callers must therefore
 * null-check every return value.
 */
package com.cn.melritia.entity;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless; every method is static and builds its own JSONObject or JSONArray from the string it
 * is given.
 */
public class JsonUtil {

    /**
     * 解析Json数组
     *
     * @param clazz  要返回的类的Class对象
     * @param result Json对象的String形态
     * */
    public static JsonParseInterface[] parseJSonArray(Class<?> clazz, String result) {
        // TextUtils.isEmpty treats both null and "" as empty, so either returns null before any
        // parsing.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(result);
            // This instance is created only to ask for the key name; the array elements are
            // separate instances.
            JsonParseInterface base = (JsonParseInterface) clazz.newInstance();

            // isNull is true both when the key is absent and when its value is JSON null, so both
            // cases fall through to return null.
            if (!json.isNull(base.getShortName())) {
                JSONArray array = json.getJSONArray(base.getShortName());
                if (array != null) {
                    // Array.newInstance gives an array whose runtime type is clazz[], so a caller
                    // can cast the result to, for example, Code[]. For
                    // {"code":[{"a":"1"},{"a":"2"}]} and Code.class, this is a Code[2].
                    JsonParseInterface[] results = (JsonParseInterface[]) Array.newInstance(clazz, array.length());

                    for (int i = 0 ; i < array.length() ; i ++) {
                        JsonParseInterface jsonInfo = (JsonParseInterface) clazz.newInstance();
                        // getJSONObject throws if an element is not an object, and the catch then
                        // drops the whole array; partial results are never returned.
                        jsonInfo.parseJson(array.getJSONObject(i));
                        results[i] = jsonInfo;
                    }

                    return results;
                }
            }
        }
        catch (JSONException e) {

        }
        catch (IllegalAccessException e) {

        }
        catch (InstantiationException e) {

        }
        // Reached on any failure or when the short-name key is missing.
        return null;
    }

    /**
     * Same as the short-name version, but the array is read from the caller's key, so the class's
     * getShortName() is not consulted.
     */
    public static JsonParseInterface[] parseJSonArray(Class<?> clazz, String result, String key) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(result);
            JsonParseInterface base = (JsonParseInterface) clazz.newInstance();

            if (!json.isNull(key)) {
                JSONArray array = json.getJSONArray(key);
                if (array != null) {
                    JsonParseInterface[] results = (JsonParseInterface[]) Array.newInstance(clazz, array.length());

                    for (int i = 0 ; i < array.length() ; i ++) {
                        JsonParseInterface jsonInfo = (JsonParseInterface) clazz.newInstance();
                        jsonInfo.parseJson(array.getJSONObject(i));
                        results[i] = jsonInfo;
                    }

                    return results;
                }
            }
        }
        catch (JSONException e) {

        }
        catch (IllegalAccessException e) {

        }
        catch (InstantiationException e) {

        }
        return null;
    }

    /**
     * For input that is a bare JSON array such as [{...},{...}]. An object at the top level makes
     * the JSONArray constructor throw, which yields null.
     */
    public static JsonParseInterface[] parseJSonArrayNotShortName(Class<?> clazz, String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONArray array = new JSONArray(result);

            // An empty array [] gives a zero-length array, not null.
            JsonParseInterface[] results = (JsonParseInterface[]) Array.newInstance(clazz, array.length());

            for (int i = 0 ; i < array.length() ; i ++) {
                JsonParseInterface jsonInfo = (JsonParseInterface) clazz.newInstance();
                jsonInfo.parseJson(array.getJSONObject(i));
                results[i] = jsonInfo;
            }

            return results;
        }
        catch (JSONException e) {

        }
        catch (IllegalAccessException e) {

        }
        catch (InstantiationException e) {

        }

        return null;
    }

    /**
     * List form of the keyed array parse; elements are typed as T through the class token, so no
     * cast is needed at the call site.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JsonParseInterface> List<T> parseJSonList(Class<? extends T> clazz, String result, String key) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(result);
            JsonParseInterface base = (JsonParseInterface) clazz.newInstance();

            if (!json.isNull(key)) {
                JSONArray array = json.getJSONArray(key);
                if (array != null) {
                    // An empty array under the key returns an empty list; a missing key returns
                    // null.
                    List<T> list = new ArrayList<T>();

                    for (int i = 0 ; i < array.length() ; i ++) {
                        T jsonInfo = clazz.newInstance();
                        jsonInfo.parseJson(array.getJSONObject(i));
                        list.add(jsonInfo);
                    }

                    return list;
                }
            }
        }
        catch (JSONException e) {

        }
        catch (IllegalAccessException e) {

        }
        catch (InstantiationException e) {

        }

        return null;
    }

    /**
     * The input is itself a JSON array of objects; returns null when it is empty or not an array.
     */
    public static <T extends JsonParseInterface> List<T> parseJSonList(Class<? extends T> clazz, String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONArray array = new JSONArray(result);
            List<T> list = new ArrayList<T>();
            for (int i = 0 ; i < array.length() ; i ++) {
                T jsonInfo = clazz.newInstance();
                jsonInfo.parseJson(array.getJSONObject(i));
                list.add(jsonInfo);
            }
            return list;
        }
        catch (JSONException e) {

        }
        catch (IllegalAccessException e) {

        }
        catch (InstantiationException e) {

        }
        return null;
    }

    /**
     * Reads the object stored under the class's short name and fills the same instance that
     * supplied the name. For example, Code.class looks under "code".
     */
    public static <T extends JsonParseInterface> T parseJSonObject(Class<? extends T> clazz, String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(result);
            T base = clazz.newInstance();

            // Missing, JSON-null or non-object values all lead to null (getJSONObject throws on a
            // non-object).
            if (!json.isNull(base.getShortName())) {
                JSONObject object = json.getJSONObject(base.getShortName());
                if (object != null) {
                    base.parseJson(object);
                    return base;
                }
            }
        }
        catch (JSONException e) {

        }
        catch (IllegalAccessException e) {

        }
        catch (InstantiationException e) {

        }
        return null;
    }

    /**
     * Parses the whole string as one object, with no key lookup.
     */
    public static <T extends JsonParseInterface> T parseJSonObjectNotShortName(Class<? extends T> clazz, String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // base stays null if the text is not a JSON object or the class cannot be instantiated,
        // because the exception is caught before the assignment.
        T base = null;
        try {
            JSONObject object = new JSONObject(result);

            base = clazz.newInstance();
            base.parseJson(object);
        }
        catch (JSONException e) {

        }
        catch (IllegalAccessException e) {

        }
        catch (InstantiationException e) {

        }


        return base;
    }

    /**
     * Like parseJSonObject, but the object is looked up under the caller's key instead of the
     * short name.
     */
    public static <T extends JsonParseInterface> T parseJSonObjectNoShortName(Class<? extends T> clazz, String result, String key) {
        // A value under key that is not an object makes getJSONObject throw, and the result is
        // null.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(result);
            // The instance is created only once the key is known to hold a non-null value.
            if (!json.isNull(key)) {
                T base = clazz.newInstance();
                base.parseJson(json.getJSONObject(key));
                return base;
            }
        }
        catch (JSONException e) {

        }
        catch (IllegalAccessException e) {

        }
        catch (InstantiationException e) {

        }
        return null;
    }

    /**
     * Reads the object under key as a map from its numeric keys to their values; keys that are not
     * numbers are left out.
     */
    public static Map<Integer, Object> parseJsonMap(String result, String key) {
        // Worked case: result {"m":{"1":"a","x":"b"}} with key "m" gives {1="a"}.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(result);
            if (!json.isNull(key)) {
                JSONObject object = json.getJSONObject(key);
                Map<Integer, Object> map = new HashMap<Integer, Object>();
                // Key iteration order is not defined by JSONObject. If two keys parse to the same
                // integer, such as "01" and "1", the one seen later overwrites the earlier one.
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    try {
                        // Values are the raw org.json values (String, Integer, nested
                        // JSONObject/JSONArray and so on), not converted.
                        map.put(Integer.valueOf(name), object.get(name));
                    }
                    catch (NumberFormatException e) {

                    }
                }
                // An object with no numeric keys returns an empty map rather than null.
                return map;
            }
        }
        catch (JSONException e) {

        }
        // Missing key, JSON-null value or malformed text.
        return null;
    }

}
