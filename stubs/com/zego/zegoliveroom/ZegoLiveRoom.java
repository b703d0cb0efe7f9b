/* Stand-in for the Zego live SDK (com.zego), which no registry serves: a plain host stand-in that plays nothing. */
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * Init and room login report success on the main thread; a stream "plays" nothing on the given
 * view and reports its play state (0, playing), then its first video frame received and rendered,
 * to the player callback.
 */
public class ZegoLiveRoom {

    public interface SDKContextEx {
        Application getAppContext();

        IZegoLogHookCallback getLogHookCallback();

        String getSoFullPath();

        String getSubLogFolder();

        long getLogFileSize();

        String getLogPath();
    }

    private static SDKContextEx sdkContext;
    private static String userID;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String roomID;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePlayerCallback2 playerCallback;
    private IZegoLiveEventCallback eventCallback;

    public static void setSDKContext(SDKContextEx context) {
        sdkContext = context;
    }

    public static void setTestEnv(boolean testEnv) {
    }

    public static void setVerbose(boolean verbose) {
    }

    public static void setConfig(String config) {
    }

    public static boolean setUser(String id, String name) {
        userID = id;
        return id != null && !id.isEmpty();
    }

    /**
     * The appID and appSign are not checked here; success depends only on setSDKContext having
     * been called first, so the error code is -1 without it.
     */
    public boolean initSDK(long appID, byte[] appSign, IZegoInitSDKCompletionCallback callback) {
        initialized = sdkContext != null;
        final int errorCode = initialized ? 0 : -1;
        handler.post(() -> callback.onInitSDK(errorCode));
        return true;
    }

    public boolean unInitSDK() {
        initialized = false;
        roomID = null;
        return true;
    }

    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        if (!initialized || userID == null) {
            return false;
        }
        this.roomID = roomID;
        ZegoStreamInfo stream = new ZegoStreamInfo();
        stream.streamID = roomID;
        handler.post(() -> callback.onLoginCompletion(0, new ZegoStreamInfo[]{stream}));
        return true;
    }

    public boolean logoutRoom() {
        boolean wasIn = roomID != null;
        roomID = null;
        return wasIn;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
    }

    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
        eventCallback = callback;
    }

    public boolean startPlayingStream(String streamID, View view) {
        return startPlayingStream(streamID, view, null);
    }

    public boolean startPlayingStream(String streamID, View view, ZegoStreamExtraPlayInfo info) {
        if (!initialized || streamID == null) {
            return false;
        }
        handler.post(() -> {
            if (playerCallback != null) {
                playerCallback.onPlayStateUpdate(0, streamID);
                playerCallback.onRecvRemoteVideoFirstFrame(streamID);
                playerCallback.onRenderRemoteVideoFirstFrame(streamID);
            }
        });
        return true;
    }

    public void pauseModule(int modules) {
    }

    public void resumeModule(int modules) {
    }

    /**
     * Nothing is stopped here; this only reports whether init succeeded, unlike the Zego SDK,
     * which stops pulling the stream.
     */
    public boolean stopPlayingStream(String streamID) {
        return initialized;
    }

    public boolean setViewMode(int mode, String streamID) {
        return initialized;
    }
}
