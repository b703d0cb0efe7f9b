/*
 * Softens a bitmap by running a horizontal and then a vertical box blur three times, which
 * approximates a Gaussian blur. blurBitmap copies the source into a mutable ARGB_8888 bitmap,
 * reads its pixels into one array and passes them back and forth with a second array through
 * boxBlur. index maps a line and a position along it to the flat row-major array for either
 * direction.
 */
package com.cn.melritia.blurry;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Gaussian-like blur of a bitmap (a box blur run three times over a copy).
 */
public class Blur {

    /**
     * @param radius blur radius in pixels, 1 to 25
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        // Works on a mutable ARGB_8888 copy, so the source bitmap keeps its pixels.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Clamps the radius to 1..25: 0 becomes 1 and 40 becomes 25.
        int r = Math.max(1, Math.min(radius, 25));
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so after the loop the result is in pixels again.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from in to out. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Primes the running sums with the window around position 0, clamping positions to
                // the line: with r = 2 the window reads pixels 0, 0, 0, 1, 2.
                int p = in[index(line, Math.max(0, Math.min(length - 1, i)), w, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int div = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                // Each channel is the window average, sum / (2r+1), so it stays within 0..255 and
                // the shifted channels never overlap.
                out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step: the pixel at i-r leaves and the one at i+r+1 enters,
                // both clamped to the line, so each output costs the same whatever r is.
                int pOut = in[index(line, Math.max(0, i - r), w, horizontal)];
                int pIn = in[index(line, Math.min(length - 1, i + r + 1), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
