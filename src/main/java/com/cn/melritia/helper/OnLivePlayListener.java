/*
 * Callback contract reporting fullscreen changes, play or pause state, and the stream URL with its
 * video size.
 */
package com.cn.melritia.helper;

public interface OnLivePlayListener {
    void onFullScreenChanged(boolean fullScreen);

    void onPlayPausedChanged(boolean isPlaying);

    void onPlayInfo(String url, int width, int height);
}
