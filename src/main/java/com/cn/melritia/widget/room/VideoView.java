/*
 * Hosts a live video SurfaceView with a watermark overlay and hands playback to a ZGManageHelper.
 * startPlay must come first: it binds the child views and builds the helper around the surface,
 * releasing any earlier helper and its phone listener. Every other playback method calls the
 * helper without a null check, so it throws if startPlay has not run. Buffering show and hide
 * calls go to an optional VideoViewPlayListener. The watermark is scaled to the screen width and
 * moved down when adjustWaterMark is passed true.
 */
package com.cn.melritia.widget.room;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.LivePullVo;
import com.cn.melritia.util.BarUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.zego.ZGManageHelper;
import com.cn.melritia.zego.ZGVideoListener;
import com.cn.bravatix.util.YUnitUtil;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;

public class VideoView extends FrameLayout {

    private SurfaceView playView;
    private ImageView waterMark;
    private VideoViewPlayListener playListener;

    private ZGManageHelper playHelper;

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    /**
     * Only inflates. Children are bound later in startPlay, so until then waterMark is null and
     * adjustWaterMark returns early.
     */
    private void initWithContext(Context context) {
        inflate(context, R.layout.layout_video_view, this);
    }

    /**
     * Runs on every startPlay, so the watermark is hidden again when Utils.isOffbeatPackage is
     * true and its top margin is reset to 0 for each new stream.
     */
    private void initViews() {
        playView = (SurfaceView) findViewById(R.id.play_view);
        waterMark = (ImageView) findViewById(R.id.live_water_mark);
        if (Utils.isOffbeatPackage(getContext())) {
            waterMark.setVisibility(View.GONE);
        }
        adjustWaterMark(false);
    }

    public void startPlay(Anchorinfo anchorinfo, ZGVideoListener videoListener) {
        initViews();
        // Unregisters the old helper's phone listener and releases it before replacing it, so
        // neither is left attached to the previous helper.
        if (playHelper != null) {
            playHelper.unregisterPhoneListener(getContext());
            playHelper.release();
        }
        playHelper = new ZGManageHelper(playView, anchorinfo, videoListener);
        playHelper.registerPhoneListener(getContext());
    }

    public void adjustWaterMark(boolean isHasGSY) {
        try {
            if (null == waterMark) {
                return;
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) waterMark.getLayoutParams();
            if (params == null)
                return;

            // With true, the top margin is the status bar height plus 74.5 dp, using 28 dp for the
            // bar when its height reads as zero or less. With false, the margin is 0.
            if (isHasGSY) {
                int statusBarHeight = BarUtils.getStatusBarHeight();
                if (statusBarHeight <= 0) {
                    statusBarHeight = YUnitUtil.dipToPx(getContext(), 28);
                }
                params.topMargin = statusBarHeight + YUnitUtil.dipToPx(getContext(), 74.5f);
            } else {
                params.topMargin = YUnitUtil.dipToPx(getContext(), 0);
            }
            resizeWaterMark(params);

            waterMark.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // scales the watermark to the screen width
    private void resizeWaterMark(FrameLayout.LayoutParams params) {
        // Keeps a 160:60 box scaled from an 800 px reference width. For example, a 1080 px screen
        // gives 216 by 81 px. Multiplying before dividing keeps integer rounding from zeroing
        // small widths early.
        try {
            int screenWidth = ScreenResolution.getScreenSize(getContext()).first;
            params.width = 160 * screenWidth / 800;
            params.height = 60 * screenWidth / 800;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return playHelper.isStopped();
    }

    public void stopPlay() {
        playHelper.loginZG();
    }

    public void resumePlay() {
        try {
            playHelper.unregisterPhoneListener(getContext());
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogZeGo", e.getMessage());
        }
    }

    public void pausePlay() {
        playHelper.stopPull();
    }

    public void restartPlay() {
        try {
            playHelper.release();
            playHelper.unregisterPhoneListener(getContext());
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogZeGo", e.getMessage());
        }
    }

    /**
     * Logs each call even when no listener is set, which helps trace buffering events.
     */
    public void showBuffering() {
        NSLogUtils.INSTANCE.iTag("NSLogZeGo", "showBuffering");
        if (playListener != null) {
            playListener.show();
        }
    }

    public void onBuffering() {
        showBuffering();
    }

    public void hideBuffering() {
        NSLogUtils.INSTANCE.iTag("NSLogZeGo", "hideBuffering");
        if (playListener != null) {
            playListener.hide();
        }
    }

    public void release() {
        playHelper.stopReplay();
    }

    public boolean isLive() {
        return playHelper.isInterrupted();
    }

    public void setLiveEventCallback(IZegoLiveEventCallback liveEventCallback) {
        playHelper.setLiveEventCallback(liveEventCallback);
    }

    public void setLivePullVo(LivePullVo livePullVo) {
        playHelper.setLivePullVo(livePullVo);
    }

    public void setAnchorInfo(Anchorinfo anchorInfo) {
        playHelper.setAnchorInfo(anchorInfo);
    }

    public void setMuted(boolean isMuted) {
        playHelper.startPull(isMuted);
    }

    /**
     * Only status values 1 and 5 record a start time; all others are ignored.
     */
    public void onPlayStatusChanged(int playingMsg) {
        if (playingMsg == 1 || playingMsg == 5) {
            playHelper.recordStartTime();
        }
    }

    /**
     * Receives buffering show and hide calls; showBuffering and hideBuffering skip it while it is
     * unset.
     */
    public interface VideoViewPlayListener {
        void show();

        void hide();
    }

    public void setVideoViewPlayListener(VideoViewPlayListener playListener) {
        this.playListener = playListener;
    }
}
