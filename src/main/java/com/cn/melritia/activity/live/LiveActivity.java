/*
 * Wires one live room's views, fragments, dialogs and network model around the anchor held in
 * currentAnchor. onCreate finds the top, bottom and recommendation views, defers both fragments
 * until the effect container is attached, builds LiveModel and the helpers, registers the IM
 * receiver and the RxBus subscriber, and then calls loadRoom. When the pager moves to another
 * room, resetRoom cancels the model's requests, drops every dialog built for the old room and its
 * red packet manager, replaces both fragments and runs loadRoom again. Dialogs are built lazily
 * with the room's ids and cached until that release. onDestroy undoes the registrations made in
 * onCreate.
 */
package com.cn.melritia.activity.live;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.ChatActivity;
import com.cn.melritia.activity.NewPersonalInfoActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.activity.RichRankActivity;
import com.cn.melritia.activity.UserScoreboardActivity;
import com.cn.melritia.broadcast.ReceiverAndSendMsgBroadcast;
import com.cn.melritia.dialog.DialogAct2Live;
import com.cn.melritia.dialog.DialogAnchorMedal;
import com.cn.melritia.dialog.DialogCheckInResult;
import com.cn.melritia.dialog.DialogGiftRechargeHint;
import com.cn.melritia.dialog.DialogGuardTeam;
import com.cn.melritia.dialog.DialogHeadlineDetail;
import com.cn.melritia.dialog.DialogMiFanAndGuard;
import com.cn.melritia.adapter.IMMessageAdapter;
import com.cn.melritia.dialog.DialogNewLiveUserInfo;
import com.cn.melritia.dialog.DialogNewPeopleGift;
import com.cn.melritia.dialog.DialogNewSingleChat;
import com.cn.melritia.dialog.DialogViewer2Live;
import com.cn.melritia.dialog.car.DialogCar;
import com.cn.melritia.dialog.gift.DialogGiftBox;
import com.cn.melritia.entity.AllOverRedPacketVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.AwardGiftVo;
import com.cn.melritia.entity.CheckInfoVo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.HeadLineVo;
import com.cn.melritia.entity.LiveExtraData;
import com.cn.melritia.entity.NewPeopleGiftVo;
import com.cn.melritia.entity.OnlineUserInfo;
import com.cn.melritia.entity.RoomInfoVo;
import com.cn.melritia.entity.RoomOnlineInfo;
import com.cn.melritia.entity.SingleChatUserInfo;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.fragment.AnimFragment;
import com.cn.melritia.fragment.ChatFragment;
import com.cn.melritia.fragment.FaceFragment;
import com.cn.melritia.entity.im.Chest;
import com.cn.melritia.listener.ActivityCallback;
import com.cn.melritia.listener.CarportActionListener;
import com.cn.melritia.listener.ChatMessageListener;
import com.cn.melritia.listener.ChatPanelListener;
import com.cn.melritia.listener.ChatSendListener;
import com.cn.melritia.listener.FreeGiftListener;
import com.cn.melritia.listener.HostActivityListener;
import com.cn.melritia.listener.LiveRoomListener;
import com.cn.melritia.listener.RedPacketListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cn.melritia.helper.LiveLayoutDecorHelper;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.listener.OnAnimCallback;
import com.cn.melritia.listener.DialogUserInfoCallBack;
import com.cn.melritia.listener.OnRoomCustomViewCallback;
import com.cn.melritia.model.LiveModel;
import com.cn.melritia.packets.RedPacketsManager;
import com.cn.melritia.util.KeyboardUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.room.LiveBottomInfoView;
import com.cn.melritia.widget.room.LiveRecommendView;
import com.cn.melritia.widget.room.LiveTopInfoView;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room every "enter room" path opens (LiveStartActionHelper, Constants.LIVETVACTIVITY_PATH).
 * LiveBaseActivity holds the room: pager, player, IM join and leave, share and login. This screen
 * loads the anchor's info (U60) and the online users (C24) through LiveModel and shows them in the
 * top info bar, with the current headline (U103); swiping to another room reloads them. It hosts
 * the room's pieces: the bottom bar (gift box, gift shortcut, activity panel), the effect layer
 * AnimFragment in live_act_showLayout fed with the room's IM messages, the room's public chat
 * ChatFragment in live_chatLayout (its host listeners are implemented here), red packets and the
 * recommendations shown when the stream fails.
 */
public class LiveActivity extends LiveBaseActivity implements LiveModel.OnLiveModelListener, OnAnimCallback,
        HostActivityListener, ChatPanelListener, LiveRoomListener, ActivityCallback, ChatMessageListener,
        RedPacketListener, FreeGiftListener, CarportActionListener, ChatSendListener, FaceFragment.OnFaceClickListener {
    /**
     * Built once in onCreate with the activity as its listener; resetRoom points it at the new
     * anchor instead of building another one.
     */
    private LiveModel liveModel;
    private LiveTopInfoView topInfoView;
    private LiveBottomInfoView bottomInfoView;
    private LiveRecommendView recommendView;
    /**
     * Both fragments stay null until the effect container is first attached, so every use checks
     * for null or goes through isAnimReady.
     */
    private AnimFragment animFragment;
    private ChatFragment chatFragment;
    /**
     * Replaced in resetRoom after releaseRoomDialogs, so the new room gets a manager with no
     * dialogs open; the same redPacketsListener is reused each time.
     */
    private RedPacketsManager redPacketsManager;
    private LiveLayoutDecorHelper decorHelper;
    private ReceiverAndSendMsgBroadcast imReceiver;
    /**
     * These dialogs are created on first use with the room and anchor ids of that moment.
     * releaseRoomDialogs sets them back to null, so the next show after a room change builds them
     * with the new ids.
     */
    private DialogGiftBox giftBox;
    private DialogAct2Live actDialog;
    private DialogCar carDialog;
    private DialogGiftRechargeHint giftRechargeHint;
    private DialogNewLiveUserInfo userCard;
    private DialogNewSingleChat singleChat;
    /** The private chat panel's partners: the room's anchor, then each user who wrote to this one. */
    private List<SingleChatUserInfo> chatPartners;
    private DialogViewer2Live viewerDialog;
    private DialogGuardTeam guardTeamDialog;
    private DialogMiFanAndGuard miFanDialog;
    private DialogAnchorMedal anchorMedalDialog;
    private DialogHeadlineDetail headlineDialog;
    /** Users of the room the user card marks as entered with a manager's rights (type 3). */
    private final Map<String, String> enterRoomUsers = new HashMap<>();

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
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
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
        // The fields read below, such as currentAnchor, timeHandler and screenWidth, belong to
        // LiveBaseActivity, so the base setup runs first.
        super.onCreate(savedInstanceState);
        registerActivity();
        topInfoView = findRoomView(R.id.live_topInfoView);
        // The top bar and LiveModel get the same timeHandler; the codes handled in onCustomMessage
        // name their retry and refresh methods.
        topInfoView.setHandler(timeHandler);
        topInfoView.setWindowWidth(screenWidth);
        topInfoView.setAnchorInfo(currentAnchor);
        topInfoView.setOnRoomCustomViewCallback(roomViewCallback);
        bottomInfoView = findRoomView(R.id.live_bottomInfoView);
        bottomInfoView.setOnRoomCustomViewCallback(roomViewCallback);
        recommendView = findRoomView(R.id.live_recommendView);
        recommendView.setOnLiveRecommendViewListener(new LiveRecommendView.OnLiveRecommendViewListener() {
            @Override
            public void onAnchorSelected(Anchorinfo anchor) {
                // enterOtherRoom ignores the room already shown; any other anchor opens a new room
                // and this one finishes.
                enterOtherRoom(anchor.getRoomId(), anchor.getUserId(), anchor.getNickName(), anchor.getIcon(),
                        anchor.getUserLevel(), anchor.getAnchorLevel(), anchor.getAnchorType());
            }
        });
        // The room view of the pager is attached to the window only when its first page is laid
        // out; the fragment manager finds the effect container from then on.
        findRoomView(R.id.live_act_showLayout).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removed first so that a later detach and reattach adds nothing. From then on,
                // room switches replace the fragments in resetRoom.
                v.removeOnAttachStateChangeListener(this);
                showAnimFragment();
                showChatFragment();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        liveModel = new LiveModel(this, currentAnchor, timeHandler, this);
        redPacketsManager = new RedPacketsManager(this, redPacketsListener);
        decorHelper = new LiveLayoutDecorHelper(this, new LiveLayoutDecorHelper.AnimClickCallBack() {
            @Override
            public void onAnimClick() {
            }
        });
        // The receiver and the bus are registered before loading starts. IM messages that arrive
        // before AnimFragment has a view are dropped by dispatchRoomMessage, not queued.
        registerImReceiver();
        RxBus.getDefault().register(this);
        loadRoom();
    }

    /**
     * Runs for the first room from onCreate and for each later room from resetRoom, always for
     * whatever currentAnchor holds at that moment.
     */
    private void loadRoom() {
        liveModel.fetchAnchorInfo(currentAnchor.getUserId(), currentAnchor.getUserId());
        liveModel.fetchRoomOnlineUsers();
        topInfoView.getRoomInfo();
        topInfoView.getHeadLine();
        decorHelper.recordIntoRoom();
        // showNewPeopleGift and isAutoCheckIn are read from LiveBaseActivity, so each load asks
        // only for what the entry path set.
        if (showNewPeopleGift) {
            liveModel.fetchNewPeopleGifts();
        }
        if (isAutoCheckIn) { // entered from the check-in dialog (startLiveFlagged): 3510 checks in
            liveModel.checkDailySignIn(3510);
        }
    }

    /** AnimFragment keeps the room and anchor it was made for, so each room gets its own. */
    private void showAnimFragment() {
        animFragment = AnimFragment.newInstance(currentAnchor.getRoomId(), currentAnchor.getUserId(), currentAnchor.getAnchorType());
        // replace removes the previous room's fragment from the container. commitAllowingStateLoss
        // lets the swap run even after the state has been saved, at the cost that the swap is not
        // restored with that state.
        getSupportFragmentManager().beginTransaction().replace(R.id.live_act_showLayout, animFragment).commitAllowingStateLoss();
    }

    /** The room's public chat, made for this room and anchor (ChatFragment keeps them). */
    private void showChatFragment() {
        chatFragment = ChatFragment.newInstance(2, currentAnchor.getRoomId(), currentAnchor.getUserId(), currentAnchor.getNickName(),
                currentAnchor.getUserLevel(), currentAnchor.getAnchorLevel(), currentAnchor.getIcon());
        getSupportFragmentManager().beginTransaction().replace(R.id.live_chatLayout, chatFragment).commitAllowingStateLoss();
    }

    private boolean isAnimReady() {
        // False before the first attach, and also when the fragment has been added but has no view
        // yet.
        return animFragment != null && animFragment.isAdded() && animFragment.getView() != null;
    }

    private void registerImReceiver() {
        imReceiver = new ReceiverAndSendMsgBroadcast(new ReceiverAndSendMsgBroadcast.OnIMListener() {
            @Override
            public void onMessageReceived(MsgData msgData) {
                dispatchRoomMessage(msgData);
            }

            @Override
            public void onSpeakingTooFast() {
            }

            @Override
            public void onSessionExpired() {
            }

            @Override
            public void onRoomRefresh() {
                // A room refresh from the IM side is answered by rejoining IM through the base
                // class.
                reconnectIm();
            }

            @Override
            public void onErrorMessage(String message) {
                showMsgToast(message);
            }
        });
        // One receiver is registered for both socket actions; ReceiverAndSendMsgBroadcast sorts
        // the broadcasts into the listener calls above. onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.getSocketGetMsgAction(this));
        filter.addAction(Utils.getSocketSendMsgAction(this));
        registerReceiver(imReceiver, filter);
    }

    /**
     * Hands the room's IM messages to the effect layer by their local type (MsgData maps the
     * server codes): 5 gift, 12 horn, 14 chest, 16 egg win, 23 guard, 25 lucky gift, 26 user
     * upgrade, 29 lucky monkey win, 8981 headline, and the effect types AnimFragment.showGiftEffect
     * plays (28, 9991, 9992, 9995).
     */
    private void dispatchRoomMessage(MsgData msgData) {
        // A null message, or one that arrives while the effect layer is not ready, is dropped
        // here.
        if (msgData == null || !isAnimReady()) {
            return;
        }
        switch (msgData.getType()) {
            case 5:
                // A gift message feeds both the combo display and the gift effect queue.
                animFragment.addSeriesGift(msgData);
                animFragment.enqueueGift(msgData);
                break;
            case 12:
                animFragment.addScrollNotice(msgData);
                break;
            case 14:
                animFragment.enqueueChest(msgData.getChat2Content().getChest());
                break;
            case 16:
                // Egg and lucky monkey wins reach the activity panel only after it has been opened
                // in this room; otherwise they are dropped.
                if (actDialog != null) {
                    actDialog.dispatchHitEggMsg(msgData);
                }
                break;
            case 23:
                animFragment.enqueueMsg(msgData);
                break;
            case 29:
                if (actDialog != null) {
                    actDialog.dispatchLuckyMonkeyMsg(msgData);
                }
                break;
            case 25:
                animFragment.addLuckyGift(msgData.getChat2Content().getChat2LuckyGift());
                break;
            case 26:
                animFragment.enqueueUpgrade(msgData);
                break;
            case 28:
            case 9991:
            case 9992:
            case 9995:
                animFragment.enqueueSnowMsg(msgData);
                break;
            case 8981:
                // Headline messages go to the top bar, not to the effect layer.
                topInfoView.onHeadLineMessage(msgData);
                break;
            default:
                break;
        }
    }

    private void showGiftBox() {
        // The free gift count is fetched only when the box is built; onFreeGiftCount fills it in
        // later, and onFreeGiftCountChanged fetches it again.
        if (giftBox == null) {
            giftBox = new DialogGiftBox(this, R.style.Theme_dialog, currentAnchor.getRoomId(), currentAnchor.getUserId(), 0, giftBoxListener);
            liveModel.fetchFreeGiftCount();
        }
        giftBox.show();
    }

    private void showActDialog() {
        if (actDialog == null) {
            actDialog = new DialogAct2Live(this, R.style.Theme_dialog, currentAnchor.getUserId(), currentAnchor.getRoomId(), currentAnchor.getUserId(), actListener);
        }
        actDialog.show();
    }

    private void showCarDialog() {
        if (carDialog == null) {
            carDialog = new DialogCar(this, R.style.Theme_dialog, currentAnchor.getUserId(), currentAnchor.getAnchorLevel(), currentAnchor.getRoomId(),
                    new DialogCar.OnDialogCarListener() {
                        @Override
                        public void onLoginRequired() {
                            gotoLogin(0);
                        }

                        @Override
                        public void onRefresh() {
                            startTimerService("com.cn.get.car.info");
                        }
                    });
        }
        carDialog.show();
    }

    /** The user card of a user of the room (the anchor's avatar, a viewer). */
    private void showUserCard(String userId) {
        if (userCard == null) {
            userCard = new DialogNewLiveUserInfo(this, R.style.Theme_dialog, 0, userCardListener);
        }
        // The card is shared by all users, so setData points it at the tapped user on each
        // opening, together with the room and the enterRoomUsers map.
        userCard.setData(userId, currentAnchor.getRoomId(), enterRoomUsers);
        userCard.show();
    }

    /**
     * A private message the room's chat hands on (IM msgType 1) goes to the private chat panel, made
     * if not yet open so that it keeps what the room receives while closed; a sender not among the
     * partners is added, and one from another user marks the bottom bar's chat button.
     */
    private void addPrivateMessage(MsgData msgData) {
        // Builds the panel and chatPartners on first use, so the list is never null in the loop
        // below.
        singleChat();
        Chat2User sender = msgData.getUser();
        // A null sender counts as this user, and then the short-circuit in the loop never reads
        // its id. Example: partners are [anchor]; a message from user B is unknown, so B is
        // appended and the list is pushed to the panel. A second message from B finds B and
        // appends nothing.
        boolean mine = sender == null || sender.getUserId().equals(MelritiaApplication.getInstance().getUid());
        boolean known = mine;
        for (SingleChatUserInfo partner : chatPartners) {
            known = known || partner.userId.equals(sender.getUserId());
        }
        if (!known) {
            chatPartners.add(new SingleChatUserInfo(sender.getUserId(), sender.getNickname(), sender.getAvatar()));
            singleChat.replaceUserList(chatPartners);
        }
        singleChat.addMessage(msgData, true);
        singleChat.updateLastMessage(chatPartners, msgData);
        // The badge is set only for others' messages while the panel is closed; the panel's show
        // callback clears it again.
        if (!mine && !singleChat.isShowing()) {
            bottomInfoView.setChatBadgeVisible(true);
        }
    }

    /** The room's private chat panel, which the bottom bar's chat button opens. */
    private DialogNewSingleChat singleChat() {
        if (singleChat == null) {
            singleChat = new DialogNewSingleChat(this, R.style.Theme_dialog, currentAnchor, new IMMessageAdapter.OnChatContentViewClickListener() {
                @Override
                public void onPChatGuide(int type) {
                }

                @Override
                public void onGo2Room(Chat2UserUpGrade upGrade) {
                }

                @Override
                public void onGo2Room(ChatHorn chatHorn) {
                    onHornClick(chatHorn);
                }
            }, new DialogNewSingleChat.DialogNewSingleChatCallBack() {
                @Override
                public void show() {
                    bottomInfoView.setChatBadgeVisible(false);
                }

                @Override
                public void onDismissed(boolean hasNewMsg) {
                }

                @Override
                public void onRechargeRequested() {
                    openRecharge();
                }

                @Override
                public void onPrivateChatDeclined() {
                }

                @Override
                public void onUserChatSelected(String targetId, boolean isPrivChat) {
                }

                @Override
                public void onRechargeSelected(int callType) {
                    openRecharge();
                }
            });
            // The panel's chat partners start with the room's anchor, whom it marks as such.
            SingleChatUserInfo anchor = new SingleChatUserInfo(currentAnchor.getUserId(), currentAnchor.getNickName(), currentAnchor.getIcon());
            anchor.setUserType(1);
            // chatPartners is created together with the panel, so releaseRoomDialogs dropping the
            // panel also makes the next panel start again from the new anchor.
            chatPartners = new ArrayList<>();
            chatPartners.add(anchor);
            singleChat.replaceUserList(chatPartners);
        }
        return singleChat;
    }

    /** The top bar's guard button: the room's guard team (U72), where a guard is opened (U71). */
    private void showGuardTeam() {
        if (guardTeamDialog == null) {
            guardTeamDialog = new DialogGuardTeam(this, R.style.Theme_dialog, currentAnchor.getUserId(), currentAnchor.getRoomId(),
                    new DialogGuardTeam.OnGuardTeamListener() {
                        @Override
                        public void onUserClick(String userId) {
                            showUserCard(userId);
                        }

                        @Override
                        public void onRequest(int requestCode) {
                            gotoLogin(requestCode);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
        }
        guardTeamDialog.show();
    }

    /**
     * The top bar's fan club button (shown once the anchor is followed): the anchor's fan club and
     * guard team. Joining the fan club goes to the gift box; a member's level row to the guard team.
     */
    private void showMiFanAndGuard() {
        // Unlike the other dialogs, this one is a new instance on every opening and is shown
        // through the fragment manager under its tag.
        miFanDialog = DialogMiFanAndGuard.newInstance(currentAnchor);
        miFanDialog.setCallBack(new DialogMiFanAndGuard.MiFanAndGuardCallBack() {
            @Override
            public void onMiFanAction() {
                showGiftBox();
            }

            @Override
            public void onGuardAction() {
                showGuardTeam();
            }
        });
        miFanDialog.show(getSupportFragmentManager(), "miFanAndGuard");
    }

    /** The room's viewers (U15); a viewer tapped opens the user card. */
    private void showViewers() {
        if (viewerDialog == null) {
            viewerDialog = new DialogViewer2Live(this, R.style.Theme_dialog, currentAnchor.getUserId(), currentAnchor.getRoomId(),
                    new DialogViewer2Live.OnViewerListener() {
                        @Override
                        public void onUsersUpdated(List<OnlineUserInfo> onlineUsers) {
                        }

                        @Override
                        public void onUserClick(String uid) {
                            showUserCard(uid);
                        }
                    });
        }
        viewerDialog.show();
    }

    /** The top bar's contribution board: who gave the anchor the most gold (C7), by day, week, month and all time. */
    private void showContribution() {
        Intent intent = new Intent(this, UserScoreboardActivity.class);
        intent.putExtra("userId", currentAnchor.getUserId());
        intent.putExtra("roomId", currentAnchor.getRoomId());
        startActivity(intent);
    }

    /** The top bar's medal button: the anchor's medals (U67), lit and not. */
    private void showAnchorMedal() {
        if (anchorMedalDialog == null) {
            anchorMedalDialog = new DialogAnchorMedal(this, R.style.Theme_dialog, currentAnchor.getRoomId(), currentAnchor.getUserId(),
                    new DialogAnchorMedal.OnAnchorInfoListener() {
                        @Override
                        public void dismiss() {
                        }
                    });
        }
        anchorMedalDialog.show();
    }

    /** The headline shown in the top bar, whose dialog leads to the headline's room. */
    private void showHeadLine(HeadLineVo headLine) {
        if (headlineDialog == null) {
            headlineDialog = new DialogHeadlineDetail(this, R.style.Theme_dialog, currentAnchor.getRoomId());
        }
        // The cached dialog is given the tapped headline before each show.
        headlineDialog.setHeadLine(headLine);
        headlineDialog.show();
    }

    /** The top bar's anchor info: the anchor's personal page, as the older rooms' anchor info opened it. */
    private void showAnchorPage() {
        Intent intent = new Intent(this, NewPersonalInfoActivity.class);
        intent.putExtra("userId", currentAnchor.getUserId());
        intent.putExtra("isAnchor", true);
        startActivity(intent);
    }

    /** The room's dialogs (gift box, horn, car, the games on too little gold) ask for a recharge on the bus (1026). */
    @Subscribe(code = 1026, threadMode = ThreadMode.MAIN)
    public void rxBusRecharge() {
        openRecharge();
    }

    /** The backpack or gift list fetched again (TimerUpdateService; OperateDaoUtil sends 1033 once stored): the open gift box shows it. */
    @Subscribe(code = 1033, threadMode = ThreadMode.MAIN)
    public void rxBusGiftsUpdated() {
        // Only an open gift box reloads; a closed or unbuilt one fetches its data when it is next
        // built.
        if (giftBox != null && giftBox.isShowing()) {
            giftBox.reloadTab();
        }
    }

    private void openRecharge() {
        startActivity(new Intent(this, RechargeActivity.class));
    }

    private void enterOtherRoom(String roomId, String userId, String nickname, String avatar, String userLevel, String anchorLevel, int anchorType) {
        // Entering the room already shown does nothing. Any other room starts a new activity
        // through LiveStartActionHelper and finishes this one, instead of switching the pager.
        if (roomId.equals(currentAnchor.getRoomId())) {
            return;
        }
        LiveStartActionHelper.startLive(this, roomId, userId, nickname, avatar, userLevel, anchorLevel, anchorType);
        finish();
    }

    /** The dialogs made for one room are dropped when the pager switches to another. */
    private void releaseRoomDialogs() {
        // Each dialog is dismissed and set to null, so the show methods build fresh ones with the
        // new room's ids; the red packet manager's dialogs are closed last.
        if (giftBox != null) {
            giftBox.dismiss();
            giftBox = null;
        }
        if (actDialog != null) {
            actDialog.destroyWebView();
            actDialog.dismiss();
            actDialog = null;
        }
        if (carDialog != null) {
            carDialog.dismiss();
            carDialog = null;
        }
        if (userCard != null) {
            userCard.dismiss();
            userCard = null;
        }
        if (viewerDialog != null) {
            viewerDialog.dismiss();
            viewerDialog = null;
        }
        if (singleChat != null) {
            singleChat.dismiss();
            singleChat = null;
        }
        if (guardTeamDialog != null) {
            guardTeamDialog.dismiss();
            guardTeamDialog = null;
        }
        if (miFanDialog != null) {
            miFanDialog.dismissAllowingStateLoss();
            miFanDialog = null;
        }
        if (anchorMedalDialog != null) {
            anchorMedalDialog.dismiss();
            anchorMedalDialog = null;
        }
        if (headlineDialog != null) {
            headlineDialog.dismiss();
            headlineDialog = null;
        }
        redPacketsManager.dismissSendDialog();
        redPacketsManager.releaseDialogs();
    }

    @Override
    public void resetRoom(Anchorinfo newAnchor) {
        // cancelRequests drops the old room's pending calls before the model is pointed at the new
        // anchor. A late anchor answer is also ignored by the user id check in onAnchorInfoLoaded.
        super.resetRoom(newAnchor);
        liveModel.cancelRequests();
        liveModel.setAnchorInfo(newAnchor);
        topInfoView.resetRoomInfo();
        topInfoView.setAnchorInfo(newAnchor);
        releaseRoomDialogs();
        redPacketsManager = new RedPacketsManager(this, redPacketsListener);
        // While animFragment is still null the container has not been attached yet; the attach
        // listener will add both fragments for whatever currentAnchor holds then.
        if (animFragment != null) {
            showAnimFragment();
            showChatFragment();
        }
        loadRoom();
    }

    @Override
    protected void onDestroy() {
        // Everything started in onCreate and by the views is stopped before the base class tears
        // down the room. unregisterReceiver pairs with the registration in onCreate.
        liveModel.cancelRequests();
        topInfoView.cancelCountDown();
        bottomInfoView.stopAnimations();
        bottomInfoView.cancelCountDown();
        decorHelper.cancelAnimations();
        unregisterReceiver(imReceiver);
        RxBus.getDefault().unregister(this);
        releaseRoomDialogs();
        super.onDestroy();
    }

    @Override
    public boolean canScrollPage() {
        return LiveStartActionHelper.pagerEnabled;
    }

    @Override
    public void onPlayStateChanged(boolean isFailed) {
        NSLogUtils.INSTANCE.iTag("NSLogZeGo", "onPlayStateChanged", isFailed);
        // A stream that fails to play offers the other anchors that are live.
        if (recommendView != null) {
            // Shown when the stream fails and hidden again when play resumes.
            recommendView.setRecommendVisible(isFailed);
        }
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
        // Codes not listed here are ignored.
        switch (what) {
            case 3509: // anchor info retry (LiveModel.fetchAnchorInfo)
                liveModel.fetchAnchorInfo(currentAnchor.getUserId(), currentAnchor.getUserId());
                break;
            case 3496: // room info refresh (LiveTopInfoView.getRoomInfo)
                topInfoView.getRoomInfo();
                break;
            case 3497: // headline retry (LiveTopInfoView.getHeadLine)
                topInfoView.getHeadLine();
                break;
            case 3510: // auto check-in (LiveModel.checkDailySignIn, not checked in today)
                liveModel.handleCheckIn();
                break;
            case 3495: // a headline's bar has run 5 s: it takes its place in the top bar
                topInfoView.showOccupiedHeadLine();
                break;
        }
    }

    @Override
    public void onUserInfoReceived() {
        // Once the user info arrives, the model fetches the user's gold.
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
        // Example: after a swipe from anchor 1 to anchor 2, a late answer for anchor 1 no longer
        // matches currentAnchor and is dropped.
        if (isFinishing() || !currentAnchor.getUserId().equals(anchorInfo.getUserId())) {
            return;
        }
        // Only the nickname, icon and show image are copied, so the room id and levels already in
        // currentAnchor stay as they were.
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
        // Built once and reused; showGift sets the gift and count before each show.
        if (giftRechargeHint == null) {
            giftRechargeHint = new DialogGiftRechargeHint(this, R.style.Theme_dialog, new DialogGiftRechargeHint.GiftRechargeCallBack() {
                @Override
                public void onRechargeClick() {
                    openRecharge();
                }
            });
        }
        giftRechargeHint.showGift(gift, giftNum);
        giftRechargeHint.show();
    }

    @Override
    public void onGiftErrorCode(int errorCode) {
        // 11 and 12: the gift needs a logged-in user.
        gotoLogin(0);
    }

    @Override
    public void onFreeGiftCount(int count) {
        // A count that arrives while no gift box exists is dropped.
        if (giftBox != null) {
            giftBox.setFreeGiftNumber(count);
        }
    }

    @Override
    public void onFreeGiftState(boolean available, int count) {
    }

    @Override
    public void onFreeGiftImage(String imgUrl, String giftName) {
        if (giftBox != null) {
            giftBox.setFreeGiftInfo(imgUrl, giftName);
        }
    }

    @Override
    public void onAwardGiftsReceived(int count, List<AwardGiftVo> awardGiftList) {
    }

    @Override
    public void onBindingChecked(boolean isBound) {
    }

    @Override
    public void onDataRefresh() {
        topInfoView.setAttentionEnable(true);
    }

    @Override
    public void onRedPacketsLoaded(List<AllOverRedPacketVo> list) {
    }

    @Override
    public void onRedPacketsFailed() {
    }

    @Override
    public void onCheckInResult(CheckInfoVo checkInfo, Anchorinfo anchorInfo) {
        // A new result dialog is built for each check-in.
        new DialogCheckInResult(this, R.style.Theme_dialog, checkInfo, anchorInfo).show();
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
        // Skipped while the activity is finishing, since a dialog cannot be shown on a window that
        // is going away.
        if (!isFinishing()) {
            new DialogNewPeopleGift(this, R.style.Theme_dialog, remark, dataList).show();
        }
    }

    //endregion

    //region -------------- AnimFragment ---------------

    @Override
    public void onRedPacket(String name, String imageUrl, String redPacketsId, int type) {
        // The session id is read from shared preferences at the moment of opening.
        redPacketsManager.openRedPacket(name, imageUrl, type, redPacketsId, SharedPreferencesUtils.getInstance(this).getSessionId(), 0, null, null);
    }

    @Override
    public void onHornClick(ChatHorn chatHorn) {
        // A horn leads to the room it names, through the same same-room check as the
        // recommendations.
        enterOtherRoom(chatHorn.roomId, chatHorn.anchorId, chatHorn.nickname, chatHorn.avatar, chatHorn.userLevel, chatHorn.anchorLevel, chatHorn.anchorType);
    }

    @Override
    public void onRocketSoundPlayed() {
    }

    //endregion

    //region -------------- ChatFragment ---------------
    // The room's IM messages reach the effect layer through dispatchRoomMessage; the chat's own
    // hand-on of them (gifts, horns, effects) needs nothing more here.

    /** A face picked in the chat's face panel goes into its input. */
    @Override
    public void onFaceSelected(String face) {
        // The chat fragment is null until the container is attached, so a face picked before then
        // is dropped.
        if (chatFragment != null) {
            chatFragment.insertSmile(face);
        }
    }

    @Override
    public void openLogin() {
        gotoLogin(0);
    }

    @Override
    public void relogin() {
        gotoLogin(0);
    }

    @Override
    public void closeInputPanel() {
    }

    @Override
    public void onInputPanelOpened() {
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onGagged() {
        showMsgToast(getString(R.string.toast_gag));
    }

    /** A kick addressed to this user (IM type 7): the room's kick-out dialog, whose confirm leaves. */
    @Override
    public void onKicked() {
        showKickoutDialog();
    }

    @Override
    public void onServiceTimeAppended(MsgData data) {
    }

    @Override
    public void onSpecialEffect(MsgData data) {
    }

    @Override
    public void onFirstPay(MsgData data) {
    }

    @Override
    public void onHornMessage(MsgData data) {
    }

    @Override
    public void onAnchorMatured() {
    }

    @Override
    public void onSingleGift(MsgData data) {
    }

    @Override
    public void onGiftReceived(MsgData data) {
    }

    @Override
    public void onComboGift(MsgData data) {
    }

    @Override
    public void onGuardChanged(int guardType) {
    }

    @Override
    public void onOwnLuckyGift(MsgData data) {
    }

    @Override
    public void onOtherLuckyGift(MsgData data) {
    }

    @Override
    public void onUpgradeEffect(MsgData data) {
    }

    @Override
    public void onActivityWinPush(MsgData data) {
    }

    @Override
    public void onRedPacketsArrived(String nickname, String avatar, String redPacketsId) {
    }

    @Override
    public void openRedPackets(String nickname, String avatar, String redPacketsId) {
        // The chat hands the avatar on as the packet's image, with type 0.
        onRedPacket(nickname, avatar, redPacketsId, 0);
    }

    @Override
    public void openSendRedPackets() {
        redPacketsManager.showSendDialog(currentAnchor.getRoomId(), currentAnchor.getUserId(), false, false);
    }

    @Override
    public void onFreeGiftCountChanged(int count) {
        // The chat's free gift loop (U20, U19) changed the count: the model that gives free gifts reads it again.
        liveModel.fetchFreeGiftCount();
    }

    @Override
    public void onInputClicked() {
    }

    @Override
    public void onCarArrived() {
    }

    @Override
    public void onChestReceived(Chest chest) {
    }

    @Override
    public void onGuardStateChanged() {
    }

    @Override
    public void onHornClicked(ChatHorn chatHorn) {
        onHornClick(chatHorn);
    }

    @Override
    public void openHornPanel() {
        // The chat's horn entry opens the activity panel.
        showActDialog();
    }

    @Override
    public void showTip(boolean show) {
    }

    @Override
    public void onPrivateMessageSent() {
    }

    @Override
    public void addPrivateMessage(MsgData data, DisplayImageOptions defaultOptions, DisplayImageOptions avatarOptions,
                                  DisplayImageOptions medal1Options, DisplayImageOptions medal2Options) {
        // The display options are not passed on; the private chat panel shows the message in its
        // own way.
        addPrivateMessage(data);
    }

    @Override
    public void openPrivateChat(String userId, String nickname, MsgData data) {
        // Only the user id and nickname are passed on; the message is not.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

    //endregion

    //region -------------- room views, dialogs ---------------

    /**
     * Shared by the top and bottom bars. The bottom bar: gift button opens the gift box, the
     * shortcut sends its gift, the act button opens the activity panel, the more button shares the
     * room (as the older rooms' "more" held their share button). The top bar: the follow
     * button follows the anchor, or asks a guest to log in; the guard button opens the guard team, the
     * fan club button the fan club and guard panel; the contribution, rich board, medal and headline
     * buttons their boards and dialogs, the anchor info the anchor's page.
     */
    private final OnRoomCustomViewCallback roomViewCallback = new OnRoomCustomViewCallback() {
        @Override
        public void onCustomViewShow() {
            showViewers();
        }

        @Override
        public void onCustomViewHide() {
            showGuardTeam();
        }

        @Override
        public void onCustomViewReset() {
            showAnchorMedal();
        }

        @Override
        public void onCustomViewRefresh() {
            startActivity(new Intent(LiveActivity.this, RichRankActivity.class));
        }

        @Override
        public void onPanelSwitch() {
            showGiftBox();
        }

        @Override
        public void onPanelPrepare() {
            shareHelper.shareLive();
        }

        @Override
        public void onPositionChanged(int positiontYPos) {
            if (positiontYPos == Gravity.CENTER) {
                gotoLogin(0);
            }
        }

        @Override
        public void onHeadLineClick(HeadLineVo headLine) {
            showHeadLine(headLine);
        }

        @Override
        public void onGiftSelected(Gift gift, int num) {
            // A null gift means there is no shortcut gift yet, so the gift box opens; otherwise
            // the shortcut gift is sent directly with its count.
            if (gift == null) {
                showGiftBox();
            } else {
                liveModel.sendGift(gift, num, 0);
            }
        }

        @Override
        public void onRoomInfoUpdate(RoomInfoVo roomInfoVo) {
        }

        @Override
        public void onMessageShow(String message) {
            liveModel.setAttention(1, message);
        }

        @Override
        public void onMessageShowWithFlag(String message, boolean force) {
            showUserCard(message);
        }

        @Override
        public void onFullScreenChanged(boolean isFullScreen) {
            // Builds the private chat panel on first use, together with its partner list.
            singleChat().show();
        }

        /** The bottom bar's chat entry: opens the room chat's input (its focus and the keyboard). */
        @Override
        public void onMicChanged(boolean isMuted) {
            // Both the fragment and its input can be null before the container is attached, and
            // then nothing opens.
            if (chatFragment != null && chatFragment.messageInput != null) {
                KeyboardUtils.showSoftInput(chatFragment.messageInput);
            }
        }

        @Override
        public void onRoomClose() {
            showActDialog();
        }

        @Override
        public void onRoomOpen() {
            showContribution();
        }

        @Override
        public void onRoomReload() {
            showAnchorPage();
        }

        @Override
        public void onRoomQuit() {
            showMiFanAndGuard();
        }
    };

    /**
     * The listener fields are set when the object is constructed, before onCreate, so they are
     * ready when the dialogs and managers built in onCreate receive them.
     */
    private final DialogGiftBox.OnDialogGiftListener giftBoxListener = new DialogGiftBox.OnDialogGiftListener() {
        @Override
        public void onLoginRequired() {
            gotoLogin(0);
        }

        @Override
        public void onRetryLoad() {
            startTimerService("com.cn.get.gift.info.base");
        }

        @Override
        public void onBackpackRequested() {
            startTimerService("com.cn.get.gift.info.knapsack");
        }

        @Override
        public void onFreeGiftSelected() {
            liveModel.sendFreeGift(1);
        }

        @Override
        public void onRechargeGiftSelected() {
            openRecharge();
        }

        @Override
        public void onGiftSelected(Gift gift, int count) {
            // The chosen or sent gift becomes the bottom bar's shortcut.
            bottomInfoView.setShortcutGift(gift, count, false);
        }

        @Override
        public void onPacketClicked(boolean packetsBackpack) {
            // The argument chooses whether the send dialog opens on the backpack's packets.
            redPacketsManager.showSendDialog(currentAnchor.getRoomId(), currentAnchor.getUserId(), packetsBackpack, false);
        }

        @Override
        public void dismiss() {
        }
    };

    /** DialogAct2Live's entries by type: 4 the car, 32 and 39 the room red packet (39 calls together). */
    private final DialogAct2Live.OnAct2LiveCallBack actListener = new DialogAct2Live.OnAct2LiveCallBack() {
        @Override
        public void dismiss() {
        }

        @Override
        public void onLoginRequired(int loginFrom) {
            gotoLogin(loginFrom);
        }

        @Override
        public void onRechargeRequired() {
            showCarDialog();
        }

        @Override
        public void onPanelOpen(boolean showMission) {
            // The flag from the activity panel decides whether the send dialog opens with its
            // mission part shown.
            redPacketsManager.showSendDialog(currentAnchor.getRoomId(), currentAnchor.getUserId(), false, showMission);
        }

        @Override
        public void onMyTaskStarted() {
            showGiftBox();
        }

        @Override
        public void onMyTaskFinished() {
        }
    };

    private final DialogUserInfoCallBack userCardListener = new DialogUserInfoCallBack() {
        @Override
        public void onUserInfoClose() {
        }

        @Override
        public void onUserInfoLoaded(Anchorinfo anchorinfo) {
        }

        @Override
        public void onUserActionResult(String uid, int statusCode) {
        }

        @Override
        public void onUserInfoUpdated(Anchorinfo anchorinfo) {
        }

        @Override
        public void toLogin() {
            gotoLogin(0);
        }

        @Override
        public void onAttention(String userId, int type) {
            // The card's follow type is passed on unchanged, with the card's user as the target.
            liveModel.setAttention(type, userId);
        }

        @Override
        public void onPrivateChat(Anchorinfo anchorinfo) {
            // Unlike openPrivateChat, this path also passes the avatar.
            Intent intent = new Intent(LiveActivity.this, ChatActivity.class);
            intent.putExtra("userId", anchorinfo.getUserId());
            intent.putExtra("nickname", anchorinfo.getNickName());
            intent.putExtra("avatarUrl", anchorinfo.getIcon());
            startActivity(intent);
        }

        @Override
        public void onSendGift(Anchorinfo anchorinfo) {
            showGiftBox();
        }
    };

    /**
     * Passed to each RedPacketsManager, including the one built in resetRoom for each new room.
     */
    private final RedPacketsManager.OnRedPacketsManagerListener redPacketsListener = new RedPacketsManager.OnRedPacketsManagerListener() {
        @Override
        public void onBalanceChanged(long newGold) {
            openRecharge();
        }

        @Override
        public void onPacketSent(boolean callTogether) {
        }

        @Override
        public void onRechargeRequired() {
            gotoLogin(0);
        }

        @Override
        public void onOpenDismissed() {
        }

        @Override
        public void onDetailRequested() {
            redPacketsManager.showSendDialog(currentAnchor.getRoomId(), currentAnchor.getUserId(), false, false);
        }

        @Override
        public void onBalanceRequested() {
            liveModel.setAttention(1, currentAnchor.getUserId());
        }
    };

    //endregion
}
