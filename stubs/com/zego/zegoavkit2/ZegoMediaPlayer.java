/* Stand-in for the Zego live SDK (com.zego), which no registry serves: a plain host stand-in that plays nothing. */
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Plays nothing: start reports the start and the first video frame, pause/resume/stop report their state. */
public class ZegoMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoMediaPlayerWithIndexCallback callback;
    private int index;
    private int volume;
    private View view;
    private int viewMode;

    public void init(int index, int mode) {
        this.index = index;
    }

    public void uninit() {
        callback = null;
        view = null;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.callback = callback;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    /**
     * The path and repeat flag are ignored and no media plays, unlike the Zego player, which opens
     * and plays the file.
     */
    public void start(String path, boolean repeat) {
        handler.post(() -> {
            if (callback != null) {
                callback.onPlayStart(index);
                callback.onVideoBegin(index);
            }
        });
    }

    public void pause() {
        if (callback != null) callback.onPlayPause(index);
    }

    public void resume() {
        if (callback != null) callback.onPlayResume(index);
    }

    public void stop() {
        if (callback != null) callback.onPlayStop(index);
    }
}
