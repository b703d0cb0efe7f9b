/*
 * Advances a sprite-sheet animation one frame per update() call and exposes the current cell as
 * the pixel offsets offsetX and offsetY. By default, frames are 1-based and walk the sheet row by
 * row across columns. A non-null frameIndexList instead names each frame's 0-based cell and skips
 * pass counting and callbacks. Reaching frameCount counts a pass and may fire the callback.
 */
package com.cn.welnetec.spritesheet;

import com.cn.welnetec.callback.AnimCallBack;

import java.util.List;

@SuppressWarnings("unused")
public class SpriteSheet {

    public float frameWidth;
    public float frameHeight;
    public float offsetX;
    public float offsetY;
    public int frameIndex;
    public int frameCount;
    public int columns;
    public int repeatCount;
    public boolean loop;
    public List<Integer> frameIndexList;
    private AnimCallBack callback;
    private int playedCount;
    protected boolean paused;

    private void notifyCallback() {
        if (callback != null) {
            callback.call();
            // The callback is kept only when looping without a repeat count, so it fires on every
            // pass; otherwise it fires once.
            if (!loop || repeatCount > 0) {
                callback = null;
            }
        }
    }

    private void reset() {
        frameIndex = 1;
        offsetX = 0f;
        offsetY = 0f;
    }

    protected void nextFrame() {
        if (frameIndex != frameCount) {
            return;
        }
        // With repeatCount > 0 the callback fires only after the last pass and the frame stays on
        // frameCount; earlier passes show the last frame and rewind to frame 1 on the next update.
        if (repeatCount > 0) {
            if (repeatCount == ++playedCount) {
                notifyCallback();
            }
        } else {
            if (loop) {
                // A looping sheet shows its last frame and rewinds on the next update.
                frameIndex = frameCount;
            } else {
                frameIndex = frameCount;
            }
            notifyCallback();
        }
    }

    protected void updateFrameFromList() {
        if (frameIndex > frameIndexList.size()) {
            if (!loop) {
                return;
            }
            frameIndex = 1;
        }
        // With 4 columns, entry 5 gives column 1, row 1.
        int curFrameIndex = frameIndexList.get(frameIndex - 1);
        offsetX = frameWidth * (curFrameIndex % columns);
        offsetY = frameHeight * (curFrameIndex / columns);
        frameIndex++;
    }

    public void update() {
        if (paused) {
            return;
        }
        if (frameIndexList != null) {
            updateFrameFromList();
            return;
        }
        // Rewind while passes remain: playedCount is below repeatCount, or loop is set when
        // repeatCount is 0 or less.
        if (frameIndex == frameCount && (repeatCount > 0 ? playedCount < repeatCount : loop)) {
            reset();
            return;
        }
        // Once finished, frameIndex creeps up to frameCount + 3 with the offsets frozen on the
        // last cell.
        if (frameIndex > frameCount + 2) {
            return;
        }

        // A 1-based index that is a multiple of columns ends a row: with 4 columns, frame 4 moves
        // to frame 5 at offsetX 0, one row down.
        boolean changeRow = frameIndex % columns == 0;
        if (changeRow) {
            frameIndex++;
            if (frameIndex <= frameCount) {
                offsetY += frameHeight;
                offsetX = 0f;
            }
            nextFrame();
        } else {
            frameIndex++;
            if (frameIndex <= frameCount) {
                offsetX += frameWidth;
            }
            nextFrame();
        }
    }

}
