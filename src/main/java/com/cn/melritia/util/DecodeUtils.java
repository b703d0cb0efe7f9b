/*
 * Thin wrappers over BitmapFactory that pass the caller's options through unchanged, so sampling,
 * config and bounds-only decoding stay the caller's choice. Each gives null when no bitmap comes
 * back.
 */
package com.cn.melritia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes the frames of the gift and room effects (files unzipped to the cache, or asset streams).
 */
public class DecodeUtils {

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeStream(InputStream inputStream, BitmapFactory.Options options) {
        return BitmapFactory.decodeStream(inputStream, null, options);
    }
}
