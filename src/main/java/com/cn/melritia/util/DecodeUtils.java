package com.cn.melritia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cn.selvenor.util.NSLogUtils;

import java.io.InputStream;

/**
 * Decodes the frames of the effect animations with the caller's options; a frame that does not fit
 * in memory decodes to null instead of ending the animation thread.
 */
public class DecodeUtils {

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            NSLogUtils.INSTANCE.eTag("NSLogEffects", "decodeFile", path, e.getMessage());
            return null;
        }
    }

    public static Bitmap decodeStream(InputStream is, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
            NSLogUtils.INSTANCE.eTag("NSLogEffects", "decodeStream", e.getMessage());
            return null;
        }
    }
}
