/*
 * Adds zoom and pan to an ordinary image view: touches feed the detectors created by enable(), and
 * every zoom step goes through zoomBy, which keeps the scale between 1x and 4x. Above 1x the view
 * draws with the MATRIX scale type and the zoom matrix; back at 1x the matrix is reset and the
 * remembered fit scale type returns.
 */
package com.cn.bravatix.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that, once enabled, zooms with two fingers (1x to 4x), toggles 2x with a double
 * tap and pans the zoomed image with one finger. Taps still reach the click listener.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * The last scale type set other than MATRIX, restored when the zoom returns to 1x.
     */
    private ScaleType fitType = ScaleType.FIT_CENTER;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(getScaleType());
    }

    /** Turns on the zoom and pan gestures. */
    public void enable() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 2.5x the factor is 1/2.5, which brings the scale back to 1x; at 1x the factor
                // is 2.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap becomes a click only once it is known not to be the start of a
                // double tap.
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // Scroll distances run from the newer point back to the older one, so negating
                    // them moves the image with the finger.
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) {
            fitType = scaleType;
        }
        // While zoomed, the view stays in MATRIX mode, and a new type takes effect only after
        // zooming back out.
        super.setScaleType(scale > 1f ? ScaleType.MATRIX : scaleType);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: at 3x a pinch factor of 2 asks for 6x, is clamped to 4x, and the factor applied
        // becomes 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        if (scale == 1f && target > 1f) {
            // On the first zoom above 1x the matrix starts from the fitted image's current matrix,
            // so the zoom begins from what is on screen.
            zoom.set(getImageMatrix());
        }
        scale = target;
        if (scale == 1f) {
            zoom.reset();
            super.setScaleType(fitType);
            return;
        }
        zoom.postScale(factor, factor, focusX, focusY);
        apply();
    }

    private void apply() {
        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > 1f) {
            // While zoomed, the parent may not intercept, so a scrolling parent does not take over
            // the pan.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Consumes every event once enabled, so the detectors keep receiving whole gestures.
        return true;
    }
}
