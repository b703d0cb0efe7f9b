/*
 * Checks a byte array by decoding only its header, and keeps the bytes together with the width and
 * height found there so that FrameSequenceDrawable can decode the frames later.
 */
package android.support.rastermill;

import android.graphics.BitmapFactory;

/** An animated GIF or WebP file held in memory, checked to be an image the platform can decode. */
public class FrameSequence {
    /**
     * Package-private so that FrameSequenceDrawable can pass the same bytes to the platform
     * decoder; the array is stored as passed, not copied.
     */
    final byte[] data;
    private final int width;
    private final int height;

    private FrameSequence(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /** @throws IllegalArgumentException when the bytes are no image the platform can decode */
    public static FrameSequence decodeByteArray(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating any pixels, so checking a large
        // file stays cheap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        // A non-positive size means the header could not be read; a null array fails earlier, on
        // data.length.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("not a GIF or WebP image");
        }
        return new FrameSequence(data, bounds.outWidth, bounds.outHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
