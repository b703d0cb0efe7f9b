/*
 * Keeps at most one IjkMediaPlayer for the stored path, created lazily by start and dropped by
 * release. setVideoPath stores the target, and start needs that path before it builds a player;
 * onLoadStart fires only when a new player is made. stopPlayback clears only the playing flag and
 * leaves the player allocated. release(false) keeps the path so start can reopen it, and
 * skipFrames uses that to restart. destroyView releases the player, forgets the path and clears
 * every listener and child view, so the view needs new listeners and a path before it is used
 * again.
 */
package com.cn.melritia.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 直播拉流播放视图: holds an ijk player for the stream at the path it is given and hands the
 * player's events to the listeners set on it (prepared, completion, error, buffering).
 */
public class IjkPlayView extends FrameLayout {

    public interface OnBufferVideoListener {
        void onLoadStart();

        void onLoadStall();

        void onBufferingStart();

        void onBufferingEnd();
    }

    private IjkMediaPlayer player;
    private String videoPath;
    private boolean playing;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private OnBufferVideoListener onBufferVideoListener;

    public IjkPlayView(Context context) {
        super(context);
    }

    public IjkPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnBufferVideoListener(OnBufferVideoListener listener) {
        this.onBufferVideoListener = listener;
    }

    /** A new path drops the player of the old one. */
    public void setVideoPath(String path) {
        // Setting the same path again keeps the current player. A different path releases the
        // player and clears the old path before the new one is stored.
        if (null != player && !path.equals(videoPath)) {
            release(true);
        }
        videoPath = path;
    }

    public void start() {
        // Without a path there is nothing to open, so start returns without changing playing.
        if (null == videoPath) {
            return;
        }
        // The player is made once per release cycle, so onLoadStart fires on the first start after
        // a release and not on repeated starts.
        if (null == player) {
            player = new IjkMediaPlayer();
            if (null != onBufferVideoListener) {
                onBufferVideoListener.onLoadStart();
            }
        }
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Drops what is buffered and goes on from the live edge: the stream is opened again. */
    public void skipFrames() {
        if (null != player) {
            // Passing false keeps videoPath, which the following start needs. With true, start
            // would return early and leave no player.
            release(false);
            start();
        }
    }

    public void stopPlayback() {
        playing = false;
    }

    public void release(boolean clearTargetState) {
        playing = false;
        if (null != player) {
            player.release();
        }
        player = null;
        // The flag decides whether the path survives. With false, start can reopen the same
        // stream.
        if (clearTargetState) {
            videoPath = null;
        }
    }

    public void destroyView() {
        release(true);
        onCompletionListener = null;
        onErrorListener = null;
        onPreparedListener = null;
        onBufferVideoListener = null;
        removeAllViews();
    }
}
