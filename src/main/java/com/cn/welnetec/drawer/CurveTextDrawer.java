/*
 * Draws the text twice: once flat through TextDrawer, and once along a path whose middle bows by
 * waveOffset. The offset moves in steps of 6 between -12 and 36, and waveTick ends the wave after
 * 18 calls.
 */
package com.cn.welnetec.drawer;

import android.graphics.Canvas;
import android.graphics.Path;
import android.util.Log;

public class CurveTextDrawer extends TextDrawer {



    //curve path
    Path path;
    private int baseline;
    private int waveOffset;
    private int waveDirection;
    void resetWave(Canvas canvas) {
        waveOffset = 0;
        updatePath();
        waveDirection = 2;
    }

    void initPath() {
        path.moveTo(0, baseline);
        path.lineTo(getWidth(), baseline);
        path.close();
    }

    private int waveTick;

    /**
     * Direction 0 rises and direction 1 falls; any other value, such as the 2 set by resetWave,
     * yields 0.
     */
    int nextWaveOffset() {
        if (waveDirection == 0) {
            return waveOffset + 6;
        } else if (waveDirection == 1) {
            return waveOffset - 6;
        }
        Log.v("CurveTextDrawer", "return 0");
        return 0;
    }

    void drawWave(Canvas canvas) {
        if (text == null) {
            return;
        }

        // The path is built lazily as a flat line on the first call, and updatePath needs it to be
        // non-null, so resetWave can only run after this.
        if (path == null) {
            path = new Path();
            initPath();
        } else {
            updatePath();
            waveOffset = nextWaveOffset();

            //达到上限后开始减小
            if (waveOffset >= 36) {
                waveDirection = 1;
            }
            //达到下限后开始增大
            else if (waveOffset <= -12) {
                waveDirection = 0;
            }
        }

        // waveTick is not cleared here, so after 18 calls every later call runs resetWave, which
        // keeps the offset at 0 and the path flat.
        if (waveTick < 18) {
            waveTick++;
        } else {
            resetWave(canvas);
        }
        canvas.drawTextOnPath(text, path, 0, 0, paint);
    }

    void updatePath() {
        path.reset();
        path.moveTo(0, baseline);
        path.quadTo(0, baseline, 5, baseline);
        // The middle control point sits waveOffset below the baseline, since canvas y grows
        // downward; for example, 36 gives the deepest sag.
        path.quadTo(getWidth() / 2, baseline + waveOffset, getWidth() - 5, baseline);
        path.quadTo(getWidth() * 5 / 6, baseline, getWidth(), baseline);
        path.close();


    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y, int alpha) {
        super.drawContent(canvas, x, y, alpha);
        drawWave(canvas);
    }
}
