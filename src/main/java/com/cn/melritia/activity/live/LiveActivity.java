package com.cn.melritia.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.AllOverRedPacketVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.AwardGiftVo;
import com.cn.melritia.entity.CheckInfoVo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.LiveExtraData;
import com.cn.melritia.entity.NewPeopleGiftVo;
import com.cn.melritia.entity.RoomOnlineInfo;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.model.LiveModel;
import com.cn.melritia.widget.room.LiveTopInfoView;

import java.util.List;

/**
 * The live room every "enter room" path opens (LiveStartActionHelper, Constants.LIVETVACTIVITY_PATH).
 * LiveBaseActivity holds the room: pager, player, IM join and leave, share and login. This screen
 * loads the anchor's info (U60) and the online users (C24) through LiveModel and shows them in the
 * top info bar; swiping to another room reloads both.
 */
public class LiveActivity extends LiveBaseActivity implements LiveModel.OnLiveModelListener {
    private LiveModel liveModel;
    private LiveTopInfoView topInfoView;

    /**
     * The arguments are the ones LiveStartActionHelper passes on (its callers hand in room id, user
     * id, nickname, avatar, user level, anchor level and anchor type, in that order); they go into
     * the extras LiveBaseActivity reads in initAnchorInfoFromIntent and initExtraData.
     */
    public static void startLiveRoom(Context context, String roomId, String userId, String nickname, String avatar,
                                     String userLevel, String anchorLevel, int anchorType, LiveExtraData extraData) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("userId", userId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("avatar", avatar);
        intent.putExtra("userLevel", userLevel);
        intent.putExtra("anchorLevel", anchorLevel);
        intent.putExtra("anchorType", anchorType);
        intent.putExtra("liveExtraData", extraData);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topInfoView = findRoomView(R.id.live_topInfoView);
        topInfoView.setHandler(timeHandler);
        topInfoView.setWindowWidth(screenWidth);
        topInfoView.setAnchorInfo(currentAnchor);
        liveModel = new LiveModel(this, currentAnchor, timeHandler, this);
        loadRoom();
    }

    private void loadRoom() {
        liveModel.fetchAnchorInfo(currentAnchor.getUserId(), currentAnchor.getUserId());
        liveModel.fetchRoomOnlineUsers();
        topInfoView.getRoomInfo();
    }

    @Override
    public void resetRoom(Anchorinfo newAnchor) {
        super.resetRoom(newAnchor);
        liveModel.cancelRequests();
        liveModel.setAnchorInfo(newAnchor);
        topInfoView.resetRoomInfo();
        topInfoView.setAnchorInfo(newAnchor);
        loadRoom();
    }

    @Override
    protected void onDestroy() {
        liveModel.cancelRequests();
        topInfoView.cancelCountDown();
        super.onDestroy();
    }

    @Override
    public boolean canScrollPage() {
        return LiveStartActionHelper.pagerEnabled;
    }

    @Override
    public void onPlayStateChanged(boolean isFailed) {
        NSLogUtils.INSTANCE.iTag("NSLogZeGo", "onPlayStateChanged", isFailed);
    }

    @Override
    protected void onCoverHidden() {
        coverShown = false;
    }

    @Override
    public void onVideoClicked() {
    }

    @Override
    public void onShareCallback(int callbackType, int loginStatus) {
        liveModel.recordShare(callbackType, loginStatus);
    }

    @Override
    public void onCustomMessage(int what, Message msg) {
        switch (what) {
            case 3509: // anchor info retry (LiveModel.fetchAnchorInfo)
                liveModel.fetchAnchorInfo(currentAnchor.getUserId(), currentAnchor.getUserId());
                break;
            case 3496: // room info refresh (LiveTopInfoView.getRoomInfo)
                topInfoView.getRoomInfo();
                break;
        }
    }

    @Override
    public void onUserInfoReceived() {
        liveModel.fetchUserGold();
    }

    @Override
    public void onCarUpdated() {
    }

    @Override
    public void onLoginChanged() {
        checkLoginAndJoin();
    }

    //region -------------- LiveModel ---------------

    @Override
    public void onAnchorInfoLoaded(Anchorinfo anchorInfo) {
        if (isFinishing() || !currentAnchor.getUserId().equals(anchorInfo.getUserId())) {
            return;
        }
        currentAnchor.setNickName(anchorInfo.getNickName());
        currentAnchor.setIcon(anchorInfo.getIcon());
        currentAnchor.setShowImg(anchorInfo.getShowImg());
        topInfoView.setAnchorInfo(currentAnchor);
        updateLastPageRoomData();
    }

    @Override
    public void onRoomOnlineUsers(List<RoomOnlineInfo> users) {
        topInfoView.loadOnlineUsers(0);
    }

    @Override
    public void onToast(String msg) {
        showMsgToast(msg);
    }

    @Override
    public void onGoldUpdated() {
    }

    @Override
    public void onGiftSent(int giftNum) {
    }

    @Override
    public void onGiftNeedsConfirm(Gift gift, int giftNum, boolean showNotEnoughGold, int goldType) {
    }

    @Override
    public void onGiftErrorCode(int errorCode) {
    }

    @Override
    public void onFreeGiftCount(int count) {
    }

    @Override
    public void onFreeGiftState(boolean available, int count) {
    }

    @Override
    public void onFreeGiftImage(String imgUrl, String giftName) {
    }

    @Override
    public void onAwardGiftsReceived(int count, List<AwardGiftVo> awardGiftList) {
    }

    @Override
    public void onBindingChecked(boolean isBound) {
    }

    @Override
    public void onDataRefresh() {
    }

    @Override
    public void onRedPacketsLoaded(List<AllOverRedPacketVo> list) {
    }

    @Override
    public void onRedPacketsFailed() {
    }

    @Override
    public void onCheckInResult(CheckInfoVo checkInfo, Anchorinfo anchorInfo) {
    }

    @Override
    public void onAttentionChanged(String anchorId, boolean isAttentioned) {
        topInfoView.setAttentionVisible(isAttentioned);
    }

    @Override
    public void onShowGameGuide() {
    }

    @Override
    public void onNewPeopleGifts(List<NewPeopleGiftVo> dataList, String remark) {
    }

    //endregion
}
