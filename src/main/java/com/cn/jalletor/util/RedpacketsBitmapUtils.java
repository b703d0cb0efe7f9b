/*
 * Two helpers: one decodes a downsampled bitmap from a stream, the other converts dp to pixels.
 */
package com.cn.jalletor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;

/**
 * 行列式图片处理类
 */
public class RedpacketsBitmapUtils {

    /**
     * Returns null if decoding throws or runs out of memory. The stream is closed in every case,
     * so the caller must not use it afterwards.
     */
    public static Bitmap decodeSampledBitmap(InputStream is, int sampleSize) {
        Bitmap bitmap = null;
        try {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = false;
                options.inPreferredConfig = null;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A sampleSize of 4 keeps one pixel in four along each side, so a 400x400 image
                // decodes to 100x100.
                options.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                return bitmap;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        // A null context returns dp truncated to an int, with no scaling; -1 and -2 pass through
        // as the layout constants.
        if (context == null) {
            return (int) dp;
        } else if (-1.0f == dp) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (-2.0f == dp) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5, plus 0.5 is
            // 5.0, which becomes 5.
            return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5F);
        }
    }

}
