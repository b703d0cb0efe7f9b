/*
 * Callback from a room's custom view to its host, covering show, hide, reset and refresh, panel
 * switching, position, head-line clicks, gift selection with a count, room info updates, messages
 * with an optional force flag, full-screen and microphone state, and room open, close, reload and
 * quit.
 */
package com.cn.melritia.listener;

import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.HeadLineVo;
import com.cn.melritia.entity.RoomInfoVo;

public interface OnRoomCustomViewCallback {

    void onCustomViewShow();

    void onCustomViewHide();

    void onCustomViewReset();

    void onCustomViewRefresh();

    void onPanelSwitch();

    void onPanelPrepare();

    void onPositionChanged(int positiontYPos);

    void onHeadLineClick(final HeadLineVo headLine);

    void onGiftSelected(Gift gift, int num);

    void onRoomInfoUpdate(final RoomInfoVo roomInfoVo);

    void onMessageShow(final String message);

    void onMessageShowWithFlag(final String message, boolean force);

    void onFullScreenChanged(boolean isFullScreen);

    void onMicChanged(boolean isMuted);

    void onRoomClose();

    void onRoomOpen();

    void onRoomReload();

    void onRoomQuit();
}
