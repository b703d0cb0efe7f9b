/*
 * Keeps one shared, thread-safe map from string keys to arbitrary objects, reached through
 * getInstance; callers choose the keys and cast the values back through the typed get.
 */
package com.cn.melritia.util.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide memory cache of small values (settings read from the server, device name, room
 * lists) keyed by name; it is emptied when the process ends.
 */
public class CacheMemoryUtils {
    private static final CacheMemoryUtils instance = new CacheMemoryUtils();

    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    public static CacheMemoryUtils getInstance() {
        return instance;
    }

    public void put(String key, Object value) {
        // ConcurrentHashMap refuses null values, so storing null removes the key instead.
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public Object get(String key) {
        return cache.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = cache.get(key);
        // A stored value of another type passes this unchecked cast and only fails where the
        // caller uses it as T.
        return value != null ? (T) value : defaultValue;
    }

    public Object remove(String key) {
        return cache.remove(key);
    }
}
