/*
 * Decodes image streams into ARGB_8888 bitmaps, optionally subsampled. A shared instance crops
 * bitmaps into circles for avatars.
 */
package com.cn.melritia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.InputStream;

/**
 * Decodes raw and drawable streams (optionally scaled down) and rounds avatar bitmaps.
 */
public class BitmapUtil {

    private static final BitmapUtil INSTANCE = new BitmapUtil();

    public static BitmapUtil getInstance() {
        return INSTANCE;
    }

    public static Bitmap decodeStream(InputStream is) {
        return decodeStream(is, 1);
    }

    /**
     * @param sampleSize 压缩倍数——1:原大小 2：宽高缩小1半
     */
    public static Bitmap decodeStream(InputStream is, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each dimension is divided by the sample size: 2 turns a 400×300 image into about
        // 200×150, a quarter of the pixels. The decode gives null when the stream holds no
        // decodable image.
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * The largest centred circle of the bitmap, on a transparent square.
     */
    public Bitmap toRoundedBitmap(Bitmap bitmap) {
        // Worked: a 400×300 bitmap gives size 300 and a shader shifted by (-50, 0). The circle of
        // radius 150 at (150, 150) then covers the middle 300×300 square, and CLAMP only repeats
        // edge pixels.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * Prepares an uploaded avatar for display: rounded like the other avatars.
     */
    public Bitmap processBitmap(Bitmap bitmap) {
        return toRoundedBitmap(bitmap);
    }
}
