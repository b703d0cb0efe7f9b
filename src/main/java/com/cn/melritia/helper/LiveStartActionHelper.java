/*
 * Entry points for opening a live room. Each public start method picks a LiveExtraData preset and
 * passes it to startLiveInternal. That method drops taps that arrive within 500 ms of the previous
 * one, optionally sends the player config on RxBus, and then opens LiveActivity if live rooms are
 * enabled. The static flags are process-wide switches read at call time. startLiveWithRoomList
 * also stores the room list in CacheController under roomPageData when caching is on.
 */
package com.cn.melritia.helper;

import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.activity.live.LiveActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.LiveExtraData;
import com.cn.melritia.util.cache.CacheController;
import com.cn.melritia.widget.media.IjkConfig;
import com.cn.bravatix.rxbus.RxBus;

import java.util.List;

public class LiveStartActionHelper {

    /** Global: Live enable flag */
    public static boolean enableLive = true;

    /** Room data cache */
    public static boolean cacheRoomData = true;

    /** Rooms are swiped vertically in a pager (activity_live_pager) */
    public static boolean pagerEnabled = true;

    /** The room view uses layout_live_cls instead of layout_live */
    public static boolean clsLayoutEnabled = false;

    public static boolean forceEnter = false;

    /**
     * Time of the previous start attempt, shared by all callers; it is updated even when the
     * attempt is rejected.
     */
    private static long lastClickTime;

    /**
     * Normal room: announce set, replay and flagged cleared (LiveExtraData takes replay, announce,
     * flagged in that order), and no player-config broadcast.
     */
    public static void startLive(Context context, String roomId, String anchorId, String anchorRoomId, String anchorName, String token, String source, int anchorType) {
        startLiveInternal(context, roomId, anchorId, anchorRoomId, anchorName, token, source, anchorType, new LiveExtraData(false, true, false), false);
    }

    /**
     * Same as startLive but with flagged set.
     */
    public static void startLiveFlagged(Context context, String roomId, String anchorId, String anchorRoomId, String anchorName, String token, String source, int anchorType) {
        startLiveInternal(context, roomId, anchorId, anchorRoomId, anchorName, token, source, anchorType, new LiveExtraData(false, true, true), false);
    }

    /**
     * Replay: replay set, announce cleared.
     */
    public static void startLiveReplay(Context context, String roomId, String anchorId, String anchorRoomId, String anchorName, String token, String source, int anchorType) {
        startLiveInternal(context, roomId, anchorId, anchorRoomId, anchorName, token, source, anchorType, new LiveExtraData(true, false, false), false);
    }

    /**
     * The only entry that passes true as the last argument, so the player config is broadcast
     * before the room opens.
     */
    public static void startLiveWithExtra(Context context, String roomId, String anchorId, String anchorRoomId, String anchorName, String token, String source,
                                          int anchorType, boolean replay, boolean announce, boolean flagged) {
        startLiveInternal(context, roomId, anchorId, anchorRoomId, anchorName, token, source, anchorType, new LiveExtraData(replay, announce, flagged), true);
    }

    public static void startLiveWithRoomList(Context context, String roomId, String anchorId, String anchorRoomId, String anchorName, String token, String source,
                                             int anchorType, int beginRandNum, int endRandNum, int typeId, int stdid, int memo, List<Anchorinfo> roomList) {
        // The old list is removed before the new one is stored, so the cache holds only this
        // launch's list.
        if (cacheRoomData) {
            CacheController.INSTANCE.remove("roomPageData");
            CacheController.INSTANCE.putList("roomPageData", roomList);
        }
        // The five extra ints are forwarded inside LiveExtraData and are not checked here.
        startLiveInternal(context, roomId, anchorId, anchorRoomId, anchorName, token, source, anchorType,
                new LiveExtraData(false, true, false, beginRandNum, endRandNum, typeId, stdid, memo), false);
    }

    public static void startLiveInternal(Context context, String roomId, String anchorId, String anchorRoomId, String anchorName, String token, String source,
                                         int anchorType, LiveExtraData extraData, boolean announce) {
        // Checked first, so a rejected tap neither broadcasts nor opens a room.
        if (isDoubleClick()) {
            NSLogUtils.INSTANCE.w("能进入房间？--不！！--你妹的，点太快了");
            return;
        }
        if (announce) {
            // Sends event code 1013 with IjkConfig.playerConfig as the payload.
            RxBus.getDefault().send(1013, IjkConfig.playerConfig);
        }
        if (enableLive) {
            LiveActivity.startLiveRoom(context, roomId, anchorId, anchorRoomId, anchorName, token, source, anchorType, extraData);
        } else {
            NSLogUtils.INSTANCE.w("警告！！配置有误，旧直播间已移除");
        }
    }

    /**
     * True when less than 500 ms passed since the last call. For example, calls at t=1000 and
     * t=1300 differ by 300, so the second is rejected. A third call at t=1600 is also rejected,
     * because the stored time moves on every call. Math.abs makes a backward clock jump count by
     * its size.
     */
    private static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = Math.abs(currentTime - lastClickTime);
        lastClickTime = currentTime;
        return timeDiff < 500;
    }
}
