/*
 * Transparent surface above the window that redraws its children about 30 times a second on its
 * own thread. Any thread may change the synchronized child list, and each frame works on a copy of
 * it. Drawing runs only while tickStart is in force and the surface exists: surfaceCreated starts
 * the thread if ticking was asked for earlier, and surfaceDestroyed stops it and waits for it to
 * end.
 */
package com.cn.welnetec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A see-through surface that draws its display objects at a fixed frame rate on its own thread,
 * between tickStart and tickStop.
 */
public class FPSSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final long FPS = 30;

    private final List<DisplayBase> displayList = Collections.synchronizedList(new ArrayList<DisplayBase>());
    private volatile boolean surfaceReady;
    private volatile boolean ticking;
    private Thread tickThread;

    public FPSSurfaceView(Context context) {
        this(context, null);
    }

    public FPSSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public void addChild(DisplayBase child) {
        // Attached first, so the child's animator already has the fps when the next frame ticks
        // it.
        child.attach(this, FPS);
        displayList.add(child);
    }

    public void removeChild(DisplayBase child) {
        displayList.remove(child);
    }

    public void removeChildAt(int index) {
        displayList.remove(index);
    }

    public int getChildrenSize() {
        return displayList.size();
    }

    /** The live list of children; removing through its iterator removes from the surface. */
    public List<DisplayBase> getDisplayList() {
        // Iterating it needs a synchronized (list) block, as with any
        // Collections.synchronizedList.
        return displayList;
    }

    public void clearChildren() {
        displayList.clear();
    }

    public synchronized void tickStart() {
        // Set even when the surface is not ready yet, so surfaceCreated can start the thread
        // later.
        ticking = true;
        if (surfaceReady && (tickThread == null || !tickThread.isAlive())) {
            tickThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    tickLoop();
                }
            }, "FPSSurfaceView");
            tickThread.start();
        }
    }

    public synchronized void tickStop() {
        ticking = false;
        if (tickThread != null) {
            // The interrupt ends a sleep in tickLoop at once; a frame that is already drawing
            // finishes first.
            tickThread.interrupt();
            tickThread = null;
        }
    }

    /** Stops drawing and drops every child. */
    public void release() {
        tickStop();
        clearChildren();
    }

    private void tickLoop() {
        long interval = 1000 / FPS;
        while (ticking && surfaceReady) {
            long start = System.currentTimeMillis();
            drawFrame();
            // 1000 / 30 gives 33 ms. A frame that took 10 ms sleeps 23 ms, and one that took over
            // 33 ms starts the next frame at once.
            long rest = interval - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Moves every child one frame and draws it; children may remove themselves meanwhile. */
    void drawFrame() {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas gives null when the surface is unavailable, so that frame is skipped.
        if (canvas == null) {
            return;
        }
        try {
            // CLEAR wipes the last frame to transparent; without it the translucent surface would
            // keep every earlier frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            List<DisplayBase> children;
            synchronized (displayList) {
                // Snapshot taken under the list's lock, so children that remove themselves during
                // tick, such as from an animator callback, cannot break the loop.
                children = new ArrayList<>(displayList);
            }
            for (DisplayBase child : children) {
                child.tick(canvas);
            }
        } finally {
            // In finally, so the canvas is posted and unlocked even if a child throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (ticking) {
            tickStart();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        Thread thread;
        synchronized (this) {
            thread = tickThread;
            if (tickThread != null) {
                tickThread.interrupt();
                tickThread = null;
            }
        }
        if (thread != null) {
            try {
                // Waits for the drawing thread, so that no frame locks the canvas after the
                // surface is gone.
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
