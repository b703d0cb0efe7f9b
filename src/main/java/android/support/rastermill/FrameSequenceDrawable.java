/*
 * Wraps whichever platform drawable this Android version can build from the sequence's bytes, and
 * forwards drawing, bounds, alpha, colour filter and animation calls to it. It registers itself as
 * the inner drawable's callback, so invalidations and frame scheduling pass up through this
 * drawable to whatever hosts it. Loop settings become a repeat count on the inner animated
 * drawable, and the end of its animation reaches the OnFinishedListener. After destroy() the inner
 * drawable is gone and every forwarding method does nothing.
 */
package android.support.rastermill;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Plays a FrameSequence with the platform's decoder: on Android 9 and later an
 * AnimatedImageDrawable runs the frames; before that the first frame is shown still.
 */
public class FrameSequenceDrawable extends Drawable implements Animatable, Drawable.Callback {
    /**
     * Any value other than LOOP_INF passed to setLoopBehavior acts like LOOP_FINITE.
     */
    public static final int LOOP_FINITE = 1;
    public static final int LOOP_INF = 2;

    public interface OnFinishedListener {
        void onFinished(FrameSequenceDrawable drawable);
    }

    private Drawable frames;
    private OnFinishedListener onFinishedListener;
    /**
     * How many times a finite loop plays; setLoopCount keeps it at one or more.
     */
    private int loopCount = 1;

    public FrameSequenceDrawable(FrameSequence sequence) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            frames = decodeAnimated(sequence.data);
        } else {
            // Older versions decode only the first frame into a bitmap, so start, stop and the
            // loop settings have no effect there.
            frames = new BitmapDrawable(null, BitmapFactory.decodeByteArray(sequence.data, 0, sequence.data.length));
        }
        // Without this callback, the inner drawable's invalidate and schedule calls would reach
        // nobody and an animation would not be redrawn.
        frames.setCallback(this);
    }

    public FrameSequenceDrawable(InputStream inputStream) throws IOException {
        // The whole stream is read into memory and checked before decoding; the stream is not
        // closed here.
        this(FrameSequence.decodeByteArray(readAll(inputStream)));
    }

    @TargetApi(Build.VERSION_CODES.P)
    private Drawable decodeAnimated(byte[] data) {
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable d) {
                        if (onFinishedListener != null) {
                            onFinishedListener.onFinished(FrameSequenceDrawable.this);
                        }
                    }
                });
            }
            return drawable;
        } catch (IOException e) {
            // Turns a decode failure into the same unchecked exception that
            // FrameSequence.decodeByteArray throws for bytes it cannot read.
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8192-byte chunks until read() returns -1 at the end of the stream; an empty
        // stream yields an empty array.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        onFinishedListener = listener;
    }

    /** LOOP_INF repeats for ever; LOOP_FINITE plays the number of times set by setLoopCount. */
    public void setLoopBehavior(int loopBehavior) {
        // Example: after setLoopCount(3), LOOP_FINITE sets a repeat count of 2, so the animation
        // plays three times; LOOP_INF passes -1, which AnimatedImageDrawable treats as repeating
        // for ever.
        setRepeat(loopBehavior == LOOP_INF ? -1 : loopCount - 1);
    }

    public void setLoopCount(int count) {
        // Counts below one are raised to one, so the lowest repeat count applied is zero, a single
        // play.
        loopCount = Math.max(1, count);
        setRepeat(loopCount - 1);
    }

    private void setRepeat(int repeatCount) {
        // Does nothing before Android 9, for a still image, or after destroy(), since instanceof
        // is false for null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && frames instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) frames).setRepeatCount(repeatCount);
        }
    }

    /** Stops and lets go of the frames; the drawable draws nothing afterwards. */
    public void destroy() {
        // Stops first, while frames is still set, so that a running animation is halted before it
        // is released.
        stop();
        if (frames != null) {
            // Clears the callback so that the released drawable can no longer invalidate or
            // schedule through this one.
            frames.setCallback(null);
            frames = null;
        }
    }

    @Override
    public void start() {
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
    }

    @Override
    public void stop() {
        if (frames instanceof Animatable) {
            ((Animatable) frames).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return frames instanceof Animatable && ((Animatable) frames).isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        if (frames != null) {
            frames.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (frames != null) {
            frames.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells the framework that there is no intrinsic size once the frames are released.
        return frames == null ? -1 : frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames == null ? -1 : frames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (frames != null) {
            frames.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (frames != null) {
            frames.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Every invalidation of the inner drawable is passed on as an invalidation of this one.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
