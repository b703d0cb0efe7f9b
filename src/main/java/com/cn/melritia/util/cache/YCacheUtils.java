/*
 * Wraps an LruCache whose budget and entry sizes are both counted in kilobytes, so the least
 * recently used bitmaps are evicted once the total passes the budget.
 */
package com.cn.melritia.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps (gift icons, badges, level images) keyed by their url or path,
 * sized to an eighth of the memory the process may use.
 */
public class YCacheUtils {
    private final LruCache<String, Bitmap> bitmaps;

    public YCacheUtils(Context context) {
        // With a 256 MB heap limit this gives 262144 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        bitmaps = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The floor of 1 keeps bitmaps under 1 KB from counting as free.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // Null keys or bitmaps are dropped here, since LruCache rejects them.
        if (key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }

    public void put(String key, Bitmap bitmap) {
        putBitmap(key, bitmap);
    }

    public Bitmap getBitmap(String key) {
        return key == null ? null : bitmaps.get(key);
    }

    public boolean hasBitmap(String key) {
        return getBitmap(key) != null;
    }
}
