/*
 * Contract for a view that draws video from an IMediaPlayer. Callers feed it video size, sample
 * aspect ratio, rotation and an aspect mode, and get the backing View. They register
 * IRenderCallback objects to learn when the surface is created, resized or changed. The
 * ISurfaceHolder passed to those callbacks can bind a media player to that surface.
 */
package com.cn.melritia.widget.media;

import android.support.annotation.NonNull;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Render view 接口
 */
public interface IRenderView {

    void setAspectRatio(int aspectRatio);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    void setSampleAspectRatio(int videoSarNum, int videoSarDen);

    View getView();

    boolean isWaitingForResize();

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    // Surface Holder
    interface ISurfaceHolder {

        @NonNull
        IRenderView getRenderView();

        void bindMediaPlayer(IMediaPlayer mp);

    }

    interface IRenderCallback {

        void onSurfaceCreated(@NonNull ISurfaceHolder holder);

        void onSurfaceSizeChanged(@NonNull ISurfaceHolder holder, int width, int height);

        /**
         * Surface 发生改变时被调用
         */
        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

    }
}
