/*
 * Drives the chat panel of a live room: it turns IM socket broadcasts into rows of a capped
 * message list shown by ChatAdapter, sends the user's typed text back through SocketManager, and
 * hands gifts, red packets, gag and kick notices, horn messages, upgrades and similar events to
 * listener interfaces on the host activity. A static MessageHandler keyed by integer codes runs
 * the timed work: free gift polling, the visitor and send-interval cooldowns, scheduled auto-chat,
 * gold and prize-pool refreshes, and the confession ranking refresh. The host activity must
 * implement every listener cast in onAttach. onCreate reads the arguments from newInstance and
 * registers the broadcast receivers, onCreateView builds the views and starts the first timers,
 * and onDestroy unregisters the receivers and empties the handler queue. The gift and car panels
 * are dialog fragments that read and write this fragment's shared state: the selected gift, the
 * free gift count and the list of users a gift can go to.
 */
package com.cn.melritia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.NewPersonalInfoActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.adapter.ChatAdapter;
import com.cn.melritia.broadcast.GetGiftInfoResultBReceiver;
import com.cn.melritia.db.CarDao;
import com.cn.melritia.db.GiftInfoDao;
import com.cn.melritia.dialog.ChatUserPickDialog;
import com.cn.melritia.dialog.ConfessionDialog;
import com.cn.melritia.dialog.LogoutDialog;
import com.cn.melritia.dialog.ManageDialog;
import com.cn.melritia.dialog.NoticeDialog;
import com.cn.melritia.dialog.ReloginDialog;
import com.cn.melritia.dialog.TipDialog;
import com.cn.melritia.dialog.UserCardDialog;
import com.cn.melritia.listener.ActivityCallback;
import com.cn.melritia.listener.CarportActionListener;
import com.cn.melritia.listener.ChatMessageListener;
import com.cn.melritia.listener.ChatPanelListener;
import com.cn.melritia.listener.ChatSendListener;
import com.cn.melritia.listener.FreeGiftListener;
import com.cn.melritia.listener.HostActivityListener;
import com.cn.melritia.listener.LiveRoomListener;
import com.cn.melritia.listener.RedPacketListener;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.Give2UserInfo;
import com.cn.melritia.entity.MoreInfo;
import com.cn.melritia.entity.OnlineUserInfo;
import com.cn.melritia.entity.ProgressbarVo;
import com.cn.melritia.entity.RoomOnlineInfo;
import com.cn.melritia.entity.im.Chat2Announcement;
import com.cn.melritia.entity.im.Chat2Content;
import com.cn.melritia.entity.im.Chat2LuckyGift;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.zhy.http.okhttp.callback.StringCallback;
import okhttp3.Call;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.VersionUtil;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.StringUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 * <p/>
 * IM聊天
 */
public class ChatFragment extends IMBaseFragment {
    /**
     * 免费礼物数量
     */
    private int freeGiftCount = 0;
    /**
     * 免费礼物提醒
     */
    private ImageView freeGiftToast;
    /**
     * 免费礼物个数
     */
    private TextView freeGiftAddTip;
    /**
     * Loaded once in initViews and replayed on freeGiftToast by updateFreeGiftToast whenever the
     * free gift count is exactly 99.
     */
    private Animation giftTipAnimation;
    /**
     * 是否显示首充提示
     */
    private boolean firstChargeTipVisible = false;
    /**
     * 登录回调
     */
    private HostActivityListener loginCallback;
    /**
     * 聊天输入界面回调
     */
    private ChatPanelListener inputPanelCallback;
    /**
     * 直播间回调
     */
    private LiveRoomListener liveRoomCallback;
    /**
     * Cast from the host activity in onAttach; the relogin dialog calls its relogin method when
     * the user confirms.
     */
    private ActivityCallback chatDialogCallback;
    /**
     * 聊天消息回调
     */
    private ChatMessageListener chatMessageCallback;
    /**
     * 红包界面回调
     */
    private RedPacketListener redPacketCallback;
    /**
     * 免费礼物回调
     */
    private FreeGiftListener freeGiftCallback;
    /**
     * Receives car arrivals, chests, guard changes, horn clicks and the hourly tip. Several call
     * sites invoke it without a null check, so they rely on onAttach having assigned it.
     */
    private CarportActionListener roomEffectCallback;
    /**
     * 私信回调
     */
    private ChatSendListener messageSendCallback;
    /**
     * Cast from the same host activity as loginCallback; the first-charge tip's TipDialog calls
     * its openLogin on confirm.
     */
    private HostActivityListener firstChargeCallback;

    /**
     * Created in onCreate, so every method that schedules or removes handler codes needs onCreate
     * to have run first.
     */
    private MessageHandler messageHandler;
    /**
     * Static, so one LayoutParams object is shared by every "wan" suffix image in showRewardNumber
     * and by every instance of this fragment; createNumberImage adds its bottom-align rule to it
     * again on each use.
     */
    private static RelativeLayout.LayoutParams rewardWanLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Preset visitor phrases from R.array.visitor_chat_array; randomVisitorText picks one by
     * weight, and mapVisitorText compares sent text against the first two entries.
     */
    private String[] visitorTexts;
    /**
     * Set to false when a visitor's own room message comes back over the socket; handler code 5,
     * sent 20 seconds later, sets it back to true.
     */
    private boolean visitorCanSend = true;
    private String[] autoChatTexts;
    /**
     * Filled by initVisitorTexts with one weight per visitor phrase, matched to visitorTexts by
     * index.
     */
    private List<Double> visitorWeights = new ArrayList<Double>();
    private BroadcastReceiver orderCallbackReceiver;
    private SocketMessageReceiver socketMessageReceiver;
    private LinearLayout luckyGiftGiveLayout;
    private ReloginDialog reloginDialog;
    private ManageDialog manageDialog;
    private ImageView luckyGiftGiveImage;
    private TextView luckyGiftGiveCount;
    /**
     * The gift the lucky gift button sends. ChatGiftFragment.onGiftSelected sets it, and
     * loadGiftData puts a default gift here when it is null or has an empty id.
     */
    private Gift selectedGift;
    /**
     * How many of selectedGift one tap of the lucky gift button sends; set together with
     * selectedGift and shown as "x" plus the number.
     */
    private int luckyGiftCount = 1;
    /**
     * Character limit, after trimming, for room messages from low-level users; checkSendAllowed
     * rejects 11 characters and accepts 10.
     */
    private int maxInputLength = 10;
    /**
     * Cleared when a V0 user's own room message comes back over the socket; handler code 9 sets it
     * again 10 seconds later, and until then checkSendAllowed refuses.
     */
    private boolean sendIntervalPassed = true;
    private NoticeDialog noticeDialog;
    private RelativeLayout rewardNumLayout;

    /**
     * Sixty seconds; handler code 10 waits this long before posting code 11.
     */
    private int shortIntervalMs = 60 * 1000;
    /**
     * One hour; handler code 11 waits this long before posting code 10, so the two codes alternate
     * once they start.
     */
    private int longIntervalMs = 60 * 60 * 1000;
    /**
     * Digit drawables indexed 0 to 9; showRewardNumber looks up one per decimal digit of the
     * number it shows.
     */
    private int[] rewardNumberImages = new int[]{R.drawable.reward_num_0, R.drawable.reward_num_1,
            R.drawable.reward_num_2, R.drawable.reward_num_3, R.drawable.reward_num_4, R.drawable.reward_num_5,
            R.drawable.reward_num_6, R.drawable.reward_num_7, R.drawable.reward_num_8, R.drawable.reward_num_9};
    /**
     * Shared by every digit image except the "wan" suffix, which switches to
     * rewardWanLayoutParams.
     */
    private LinearLayout.LayoutParams numberLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Built lazily by initFirstChargePopup on the first showFirstChargePopup call.
     */
    private PopupWindow firstChargePopup;
    private LinearLayout firstChargeTipLayout;
    private PopupWindow morePopup;
    /**
     * The anchor's user level from the arguments; sendAutoChat labels the fake anchor message with
     * it, or "V1" when it is empty.
     */
    private String targetUserLevel;
    /**
     * The anchor's anchor level from the arguments; sendAutoChat uses "S0" when it is empty.
     */
    private String targetAnchorLevel;
    /**
     * Maps each user added through addGiveUser to a display name (the id when the nickname is
     * empty) and is handed to ChatAdapter.
     */
    private HashMap<String, String> userNicknames;

    private SocketSendReceiver socketSendReceiver;
    /**
     * Package-name suffix added to the socket action names; set in onCreate before any receiver is
     * registered with it.
     */
    public String socketChannelId;
    private GetGiftInfoResultBReceiver giftInfoReceiver;
    private CarUpdateReceiver carUpdateReceiver;
    private CarFragment carFragment;
    private GiftFragment giftFragment;
    /**
     * Room id from the arguments. It also serves as the chatTargetId value that means "send to the
     * whole room".
     */
    private String roomId;
    /**
     * The anchor's user id from the arguments: receiver of giveGift, sender of auto-chat messages,
     * and the second default entry in giveUsers.
     */
    private String targetId;
    /**
     * Current recipient of typed text. It equals roomId for public messages and holds a user id
     * after a pick in ChatUserPickDialog; sendChatMessage resets it to roomId after a private
     * send.
     */
    private String chatTargetId;
    private String anchorNickname;
    /**
     * 直播间头像
     */
    private String anchorIcon;
    /**
     * Image options for the lucky gift icon; the add icon stands in while loading, on failure and
     * for an empty URL.
     */
    public DisplayImageOptions addIconOptions;
    /**
     * 可私聊的用户列表
     */
    private List<MsgData> targetUserList;
    /**
     * 聊天列表适配器
     */
    private ChatAdapter chatAdapter;
    /**
     * 聊天消息列表
     */
    private List<MsgData> messages = new ArrayList<MsgData>();
    /**
     * 礼物数据
     */
    private List<Gift> giftList;
    /**
     * 礼物图片地址
     */
    private Map<String, String> giftIconUrls = new HashMap<String, String>();
    /**
     * Users a gift or car can go to. refreshGiveUsers keeps the own user and the anchor at the
     * front, and addGiveUser appends users met in private chat.
     */
    private List<Give2UserInfo> giveUsers = new ArrayList<Give2UserInfo>();
    private ImageView confessionIcon;
    public DisplayImageOptions defaultAvatarOptions;
    /**
     * 本人信息
     */
    private UserBaseInfo userInfo;
    public DisplayImageOptions medal2Options;// 守护图片
    /**
     * Confession ranking, kept sorted by current exp from highest to lowest. fetchProgressList
     * replaces it, and updateProgress changes it in place between fetches.
     */
    private List<ProgressbarVo> progressList;
    private ConfessionDialog confessionDialog;
    /**
     * Text from the "conment" field of the confession response, passed to ConfessionDialog
     * whenever the dialog exists.
     */
    private String confessionComment;

    private ListView chatListView;
    private RelativeLayout editLayout;
    private View sendButton;
    /**
     * Shows the name of the current recipient; tapping it opens the recipient picker.
     */
    private TextView chat2UserText;
    /**
     * 礼物图片布局
     */
    private FrameLayout giftLayout;
    private ImageView giftButton;
    // 其他操作布局
    private LinearLayout otherLayout;
    /**
     * Its image switches between the down and up arrow as morePopup opens and closes.
     */
    private ImageView moreButton;
    private ImageView redPacketButton;
    public DisplayImageOptions medal1Options;

    /**
     * Builds the relogin dialog once and reuses it. The isShowing check keeps several auth error
     * codes arriving in a row from stacking dialogs.
     */
    private void showReloginDialog() {
        if (reloginDialog == null) {
            reloginDialog = new ReloginDialog(getActivity(), R.style.Theme_dialog, new ReloginDialog.ReloginListener() {
                @Override
                public void onRelogin() {
                    if (chatDialogCallback != null) {
                        chatDialogCallback.relogin();
                    }
                }
            });
        }
        if (!reloginDialog.isShowing()) {
            reloginDialog.show();
        }
    }

    /**
     * 判断是否有免费礼物 设置显示隐藏
     */
    private void updateFreeGiftToast() {
        // The toast appears only when the count is exactly 99; every other value, including the 1
        // to 8 range the label shows, stops its animation and hides it.
        if (99 == freeGiftCount) {
            if (freeGiftToast != null) {
                freeGiftToast.setVisibility(View.VISIBLE);
                freeGiftToast.startAnimation(giftTipAnimation);
            }
        } else {
            if (freeGiftToast != null) {
                if (freeGiftToast.getAnimation() != null) {
                    freeGiftToast.clearAnimation();
                }
                freeGiftToast.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 清除消息队列
     */
    private void clearMessages() {
        // The closing removeCallbacksAndMessages(null) removes every pending message and runnable
        // on the handler, so codes missing from the list above, such as 10, 11 and 12, are dropped
        // too.
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(3);
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(4);
        messageHandler.removeMessages(5);
        messageHandler.removeMessages(6);
        messageHandler.removeMessages(7);
        messageHandler.removeMessages(8);
        messageHandler.removeMessages(9);
        messageHandler.removeMessages(21);
        messageHandler.removeMessages(23);
        messageHandler.removeMessages(24);
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * For logged-in users only: restarts the 120 second code 3 timer that runs
     * refreshFreeGiftCount, then asks for the current count. Removing code 3 first keeps a single
     * timer pending.
     */
    private void scheduleFreeGiftRefresh() {
        if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
            messageHandler.removeMessages(3);
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(3), 120 * 1000l);
            fetchFreeGiftInfo(false);
        }
    }

    /**
     * Re-arms its own 120 second timer before any check, so once started the cycle keeps running
     * until clearMessages. The server call is made only for logged-in users holding fewer than 8
     * free gifts.
     */
    private void refreshFreeGiftCount() {
        messageHandler.removeMessages(3);
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(3), 120 * 1000l);
        if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn() && (freeGiftCount < 8)) {
            String str_userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
            String token = MelritiaApplication.getInstance().getToken();
            MelriTiaManager.getInstance().sendFreeGiftRequest(getContext(), str_userId, token, new OnGetDataListener() {
                @Override
                public void onFail() {
                    NSLogUtils.d("更新免费礼物个数失败===onFail");
                }

                @Override
                public void onSuccess(Object... model) {
                    try {
                        String json = (String) model[0];
                        Result result = JsonUtil.parseJSonObject(Result.class, json);
                        if (result != null) {
                            // Status 0 grants one more free gift on the client, for example 3
                            // becomes 4, and the label and host are updated. Status 3022 triggers
                            // a forced re-fetch through fetchFreeGiftInfo(true) while the count is
                            // still below 8; other statuses are only logged.
                            if (result.status == 0) {
                                freeGiftCount = freeGiftCount + 1;
                                updateFreeGiftLabel();
                                if (freeGiftCallback != null) {
                                    freeGiftCallback.onFreeGiftCountChanged(freeGiftCount);
                                }
                            } else if (result.status == 3022) {
                                if (freeGiftCount < 8) {
                                    fetchFreeGiftInfo(true);
                                }
                            } else {
                                NSLogUtils.d("更新免费礼物个数失败", result.decr);
                            }
                        } else {
                            NSLogUtils.d("更新免费礼物个数失败===null");
                        }
                    } catch (Exception e) {
                        NSLogUtils.e(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Called from onCreateView; each call appends three more weights to visitorWeights.
     */
    private void initVisitorTexts() {
        visitorTexts = getResources().getStringArray(R.array.visitor_chat_array);
        visitorWeights.add(0.35d);
        visitorWeights.add(0.30d);
        visitorWeights.add(0.35d);
    }

    /**
     * StringUtils.randomIndex chooses an index from visitorWeights, and that index selects the
     * phrase from visitorTexts.
     */
    private String randomVisitorText() {
        return visitorTexts[StringUtils.randomIndex(visitorWeights)];
    }

    /**
     * True only when the stored level is below 1 and the own uid differs from targetId, so the
     * anchor is never low level. Any exception, for example a null targetId, makes the result
     * false.
     */
    private boolean isLowLevelUser() {
        boolean isLow = true;
        try {
            int userLevel = LocalUserInfo.getInstance(getActivity()).getIntValue("level");
            String userId = LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
            if (userLevel < 1 && !targetId.equals(userId)) {
                return isLow;
            }
            isLow = false;
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
            isLow = false;
        }
        return isLow;
    }

    /**
     * Applies only to low-level users' room messages. Text that is empty after trimming returns
     * false with no toast. Text longer than maxInputLength shows the length hint and the
     * first-charge popup. Otherwise the result is sendIntervalPassed, with the interval hint and
     * popup when it is false. With the limit at 10, "hello" passes once the interval has passed.
     */
    private boolean checkSendAllowed() {
        boolean allowed = false;
        try {
            String text = messageInput.getText().toString().trim();
            if (!YValidateUtil.isEmpty(text)) {
                if (maxInputLength < text.length()) {
                    showToast(R.string.vulgarPeople_maxCountMsg_hint);
                    showInputPopup();
                } else {
                    if (!sendIntervalPassed) {
                        showToast(R.string.vulgarPeople_interval_hint);
                        showInputPopup();
                    }
                    allowed = sendIntervalPassed;
                }
            }
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
        return allowed;
    }

    /**
     * The popup text is HTML from a string resource. A tap closes the popup and opens
     * RechargeActivity with the stored gold. The popup is focusable and has a transparent
     * background drawable, so a touch outside it closes it.
     */
    private void initFirstChargePopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_first_charge_hint, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(YHtml.fromHtml(getString(R.string.firstCharge_hint), null, null));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstChargePopup.dismiss();
                Intent intent = new Intent(getContext(), RechargeActivity.class);
                intent.putExtra("gold", LocalUserInfo.getInstance(getContext()).getLongValue("newGold"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                getContext().startActivity(intent);
            }
        });
        firstChargePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        firstChargePopup.setTouchable(true);
        firstChargePopup.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent_bg));
    }

    /**
     * Rows come from buildMoreItems, so positions 0, 1 and 2 in the click switch mean the personal
     * page, recharge and switching account; the two must keep the same order.
     */
    private void initMorePopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_more, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new YCommonAdapter<MoreInfo>(getContext(), buildMoreItems(),
                R.layout.lv_item_live_more) {
            @Override
            public void convert(YViewHolder vh, MoreInfo item) {
                vh.setText(R.id.textView, item.name);
                vh.setImageResource(R.id.imageView, item.resImage);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                morePopup.dismiss();
                // Every row needs a login. A logged-out user tapping any row is sent to login
                // instead.
                if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                    switch (position) {
                        case 0:
                            String userId = LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
                            Intent intent = new Intent(getActivity(), NewPersonalInfoActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("isAnchor", false);
                            startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(getActivity(), RechargeActivity.class);
                            intent.putExtra("gold", LocalUserInfo.getInstance(getActivity()).getLongValue("newGold"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            getContext().startActivity(intent);
                            break;
                        case 2:
                            new LogoutDialog(getActivity(), R.style.Theme_dialog, new LogoutDialog.LogoutListener() {
                                @Override
                                public void onConfirm() {
                                    // Logout clears the stored uid, icon, gold and level and both
                                    // login flags, closes and stops the socket, and broadcasts the
                                    // login state change with logout=true before asking the host
                                    // to open login.
                                    LocalUserInfo.getInstance(getActivity()).putString("uid", "");
                                    LocalUserInfo.getInstance(getActivity()).putString("icon", "");
                                    LocalUserInfo.getInstance(getActivity()).putLong(
                                            "newGold", 0L);
                                    SharedPreferencesUtils.getInstance(getActivity()).setLoggedIn(false);
                                    SharedPreferencesUtils.getInstance(getActivity()).setIfUserLogin(false);
                                    LocalUserInfo.getInstance(getActivity()).putInt("level",
                                            0);

                                    LoginUtils.clearUserInfo(getActivity());

                                    SocketManager.getInstance().closeSocket("logout");
                                    SocketManager.getInstance().stopSelf();
                                    Intent intent = new Intent();
                                    intent.setAction("com.cn.melritia.broadcast.login.state.change");
                                    intent.putExtra("logout", true);
                                    getActivity().sendBroadcast(intent);

                                    if (loginCallback != null) {
                                        loginCallback.openLogin();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).show();
                            break;
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.openLogin();
                    }
                }
            }
        });
        // Overriding dismiss puts the "up" arrow back on moreButton however the popup closes: a
        // row tap, a touch outside or back.
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
            @Override
            public void dismiss() {
                super.dismiss();
                moreButton.setImageResource(R.drawable.chat_more_up);
            }
        };
        morePopup.setTouchable(true);
        morePopup.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent_bg));
    }

    private List<MoreInfo> buildMoreItems() {
        List<MoreInfo> listData = new ArrayList<MoreInfo>();
        listData.add(new MoreInfo(getActivity().getString(R.string.more_item_personal),
                R.drawable.chat_more_item_personal));
        listData.add(new MoreInfo(getActivity().getString(R.string.more_item_recharge),
                R.drawable.chat_more_item_recharge));
        listData.add(new MoreInfo(getActivity().getString(R.string.more_item_switch),
                R.drawable.chat_more_item_switch));
        return listData;
    }

    /**
     * Only digit 7 gets an extra 1.5 dip of left padding, so 7 at offset 20 gets 21.5; every other
     * digit keeps the offset it was given.
     */
    private float adjustRewardOffset(int num, float offset) {
        if (num == 7) {
            offset += 1.5;
        }
        return offset;
    }

    /**
     * num is the drawable id, realNum the digit used for the offset adjustment, and x the left
     * padding in dip. The "wan" suffix uses padding 1 + x and the shared bottom-aligned params;
     * digits use numberLayoutParams. If construction throws, the result is null.
     */
    private ImageView createNumberImage(int num, int realNum, float x) {
        ImageView image = null;
        try {
            image = new ImageView(getActivity());
            image.setImageResource(num);
            image.setLayoutParams(numberLayoutParams);
            if (num == R.drawable.reward_num_wan) {
                image.setPadding(YUnitUtil.dipToPx(getContext(), 1 + x), 0, 0, 0);
                rewardWanLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.luckyGiftReward_numLayout);
                image.setLayoutParams(rewardWanLayoutParams);
            } else {
                image.setPadding(YUnitUtil.dipToPx(getContext(), adjustRewardOffset(realNum, x)), 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * The keys here must match the ones onCreate reads back, including "anchorNikename" as
     * spelled.
     */
    public static ChatFragment newInstance(int chatType, String id, String t, String usernickname,
                                           String userlevel, String anchorlevel, String anchorIcon) {
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", chatType);
        bundle.putString("roomId", id);// 房间id
        bundle.putString("targetId", t);
        bundle.putString("anchorNikename", usernickname);
        bundle.putString("targetUserlevel", userlevel);
        bundle.putString("targetAnchorlevel", anchorlevel);
        bundle.putString("anchorIcon", anchorIcon);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    /**
     * 延时添加消息，剩余次数大于1时继续投递
     *
     * @param object
     */
    private void postChatMessage(MsgData object, int time) {
        Message message = messageHandler.obtainMessage(1, time, 0, object);
        messageHandler.sendMessageDelayed(message, 700);
    }

    /**
     * Builds a ChatMessage with function id 11001 and sends it through SocketManager. msgType is 2
     * for the room and 1 for a private message, spaceType goes into MsgData.type, and levels carry
     * "V" and "S" prefixes, for example level 3 becomes "V3". Nothing is added to messages here;
     * the list grows only through socket broadcasts and the local helpers.
     */
    private void sendChatMessage(String text, Gift selectGift, int msgType,
                                 int spaceType, String targetId) {
        NSLogUtils.d("sendText2Socket", msgType);
        // A call with empty text and a null gift does nothing.
        if (text.length() > 0 || selectGift != null) {
            ChatMessage message = new ChatMessage();
            message.setfunID(11001);
            MsgData data = new MsgData();
            data.user = new Chat2User();
            data.user.userId = userInfo.getUserId();
            data.user.avatar = userInfo.getIcon();
            data.user.nickname = userInfo.getNickName();
            data.token = MelritiaApplication.getInstance().getToken();
            data.targetId = targetId;
            data.msgType = msgType;
            data.type = spaceType;
            data.content = text;
            data.user.userLevel = "V" + LocalUserInfo.getInstance(getActivity()).getIntValue("level");
            data.user.anchorLevel = "S" + LocalUserInfo.getInstance(getActivity()).getIntValue("anchorLevel");
            data.user.userType = 2;
            message.setData(data);
            SocketManager.getInstance().sendChatMessage(message);
            // After a private message the input panels close, the host is told, and the recipient
            // resets to the room ("全部", chatTargetId = roomId), so the next message is public
            // unless the user picks someone again.
            if (1 == msgType) {
                hideFacePanel();
                hideKeyboard();
                if (inputPanelCallback != null) {
                    inputPanelCallback.closeInputPanel();
                }
                messageSendCallback.onPrivateMessageSent();
                chat2UserText.setText("全部");
                chatTargetId = roomId;
            }
        }
    }

    /**
     * 添加新消息到列表
     *
     * @param object
     */
    private void addMessage(MsgData object) {
        // Caps the list at 151 rows: with 150 rows the add gives 151; with 151 rows the oldest is
        // removed first, so the size stays at 151.
        if (messages.size() > 150) {
            messages.remove(0);
        }
        messages.add(object);
        refreshMessages();
    }

    /**
     * Builds a local-only private message (msgType 1, type 9) saying a car was given to groupId,
     * and appends it with the same 151-row cap. It is not sent over the socket.
     */
    private void addCarGiftMessage(String groupId, String groupNickname, int carId) {
        MsgData data = new MsgData();
        data.user = new Chat2User();
        data.user.userId = userInfo.getUserId();
        data.user.avatar = userInfo.getIcon();
        data.user.nickname = LocalUserInfo.getInstance(getActivity()).getStringValue("nickname");
        data.token = MelritiaApplication.getInstance().getToken();
        data.targetId = chatTargetId;
        data.msgType = 1;
        data.type = 9;
        data.user.carId = carId;
        data.user.userLevel = "V" + LocalUserInfo.getInstance(getActivity()).getIntValue("level");
        data.user.anchorLevel = "S"
                + LocalUserInfo.getInstance(getActivity()).getIntValue("anchorLevel");
        data.user.userType = 2;
        data.to = new Chat2User();
        data.to.setUserId(groupId);
        data.to.setNickname(groupNickname);
        data.content = "赠送了辆座驾给你";
        data.chat2Content = new Chat2Content();
        data.chat2Content.giveCarId = carId;
        if (messages.size() > 150) {
            messages.remove(0);
        }
        messages.add(data);
        refreshMessages();
    }

    /**
     * 发送自动回复消息，回复私信
     */
    private void sendAutoChat(String text) {
        LocalUserInfo.getInstance(getActivity()).putBoolean("showAutoChat", true);
        MsgData data = new MsgData();
        data.user = new Chat2User();
        data.setContent(text);
        data.user.setUserLevel(YValidateUtil.isEmpty(targetUserLevel) ? "V1"
                : targetUserLevel);
        data.user.setAnchorLevel(YValidateUtil.isEmpty(targetAnchorLevel) ? "S0"
                : targetAnchorLevel);
        data.user.setUserId(targetId);
        data.user.setNickname(anchorNickname);
        data.setMsgType(1);
        data.setType(1);
        data.user.setUserType(1);
        messageSendCallback.addPrivateMessage(data, chatAdapter.getDefaultOptions(), chatAdapter.getAvatarOptions(),
                chatAdapter.getMedal1Options(), chatAdapter.getMedal2Options());
    }

    /**
     * 打开app内浏览器页
     */
    private void openWebPage(String url) {
        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebviewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取免费礼物个数
     */
    private void fetchFreeGiftInfo(boolean directly) {
        // First redraws the label and toast from the cached count. The network fetch runs only
        // when forced or when the count is 0 or less; it also re-arms handler code 2, so while the
        // count stays at 0 the fetch repeats every 30 seconds.
        updateFreeGiftToast();
        updateFreeGiftLabel();
        if (directly || freeGiftCount <= 0) {
            messageHandler.removeMessages(2);
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(2), 30 * 1000l);
            if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                String str_userId = LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
                String token = MelritiaApplication.getInstance().getToken();
                MelriTiaManager.getInstance().requestOnlineUserInfo(getActivity(), str_userId, targetId, roomId,
                        new OnGetDataListener() {
                            @Override
                            public void onFail() {
                                NSLogUtils.d("获取免费礼物个数失败===onFail");
                            }

                            @Override
                            public void onSuccess(Object... model) {
                                try {
                                    String json = (String) model[0];
                                    NSLogUtils.d(json);
                                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                                    OnlineUserInfo onlineUserInfo = JsonUtil.parseJSonObject(
                                            OnlineUserInfo.class, json);
                                    if (result != null && result.status == 0) {
                                        if (onlineUserInfo != null) {
                                            // The server's freeGiftUserSum replaces the local
                                            // count outright. A value that is not a number throws
                                            // and is logged by the catch below.
                                            freeGiftCount = Integer.parseInt(onlineUserInfo
                                                    .getFreeGiftUserSum());
                                            updateFreeGiftToast();
                                            updateFreeGiftLabel();
                                            if (freeGiftCallback != null) {
                                                freeGiftCallback.onFreeGiftCountChanged(freeGiftCount);
                                            }
                                        }
                                    } else {
                                        // Result may be null here; it is logged as it is.
                                        NSLogUtils.d("获取免费礼物个数失败", result);
                                    }
                                } catch (Exception e) {
                                    NSLogUtils.e(e.getMessage());
                                }
                            }
                        });
            }
        }
    }

    private String mapVisitorText(String text) {
        // Visitors send tokens instead of free text: the first preset phrase becomes "[vc1]", the
        // second "[vc2]", and anything else, edited text included, becomes "[vc3]".
        return text.equals(visitorTexts[0]) ? "[vc1]"
                : text.equals(visitorTexts[1]) ? "[vc2]" : "[vc3]";
    }

    /**
     * Sends num of selectedGift to the anchor in this room, or opens login when the uid or token
     * is empty. Network errors are ignored. A null result shows the failure toast; status 0 stores
     * the remaining package count and gold; 3010 opens login; 3006 opens RechargeActivity with
     * showToast set; any other status shows its decr.
     */
    private void giveGift(int num) {
        if (selectedGift != null) {
            final String str_userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
            String token = MelritiaApplication.getInstance().getToken();
            String sign = MelritiaApplication.getInstance().getAppDeviceId();
            final String giftId = selectedGift.getGiftId();
            if (!Utils.areBothNonEmpty(str_userId, token)) {
                loginCallback.openLogin();
            } else {
                MelriTiaManager.getInstance().giveGiftToUser(getContext(), str_userId, "", targetId,
                        roomId, token, giftId, sign, num, 2, true, this, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String json, int id) {
                                try {
                                    Result result = JsonUtil.parseJSonObject(
                                            Result.class, json);
                                    // The two counters are read with org.json apart from Result;
                                    // optInt and optLong give 0 for absent fields, so a success
                                    // without them stores 0 package and 0 gold.
                                    int remainPackage = 0;
                                    long remainGold = 0;
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        remainPackage = jsonObject.optInt("remainPackage");
                                        remainGold = jsonObject.optLong("remainGold");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (result == null) {
                                        Toast.makeText(
                                                getContext(),
                                                getContext()
                                                        .getString(
                                                                R.string.toast_give_gift_fail),
                                                Toast.LENGTH_SHORT).show();
                                    } else if (result.status == 0) {
                                        SharePreferenceMarginUtils.getInstance(getContext())
                                                .putGiftCount(str_userId, giftId,
                                                        remainPackage);
                                        LocalUserInfo.getInstance(
                                                getContext()).putLong(
                                                "newGold", remainGold);
                                    } else if (result.status == 3010) {
                                        loginCallback.openLogin();
                                    } else if (result.status == 3006) {
                                        Intent intent = new Intent(
                                                getContext(),
                                                RechargeActivity.class);
                                        intent.putExtra(
                                                "gold",
                                                LocalUserInfo
                                                        .getInstance(
                                                                getContext())
                                                        .getLongValue(
                                                                "newGold"));
                                        intent.putExtra(
                                                "showToast",
                                                true);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                        getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(getContext(), result.decr,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    NSLogUtils.e(e.getMessage());
                                }
                            }
                        });
            }
        }
    }

    /**
     * 初始化幸运礼物面板布局
     *
     * @param view
     */
    private void initLuckyGiftView(View view) {
        luckyGiftGiveLayout = (LinearLayout) view.findViewById(R.id.luckyGift_giveLayout);
        luckyGiftGiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends luckyGiftCount of the current selectedGift.
                giveGift(luckyGiftCount);
            }
        });
        luckyGiftGiveImage = (ImageView) view.findViewById(R.id.luckyGift_giveImage);
        luckyGiftGiveCount = (TextView) view.findViewById(R.id.luckyGift_giveCount);
    }

    /**
     * Draws a number as digit images followed by the "wan" image, using one to five digits by
     * magnitude and placing each image 20 dip further right. The five-digit branch covers values
     * up to 99999.
     */
    private void showRewardNumber(int number) {
        rewardNumLayout.removeAllViews();
        // For 23456: wan = 2, qian = 3, bai = 4, shi = 5, ge = 6, placed at offsets 0, 20, 40, 60
        // and 80, with the suffix at 100.
        if (number > 9999) {
            int wan = number / 10000;
            int qian = (number % 10000) / 1000;
            int bai = (number % 10000 % 1000) / 100;
            int shi = number % 10000 % 1000 % 100 / 10;
            int ge = number % 10000 % 1000 % 100 % 10;
            int wanRes = rewardNumberImages[wan];
            int qianRes = rewardNumberImages[qian];
            int baiRes = rewardNumberImages[bai];
            int shiRes = rewardNumberImages[shi];
            int geRes = rewardNumberImages[ge];
            rewardNumLayout.addView(createNumberImage(wanRes, wan, 0));
            rewardNumLayout.addView(createNumberImage(qianRes, qian, 20));
            rewardNumLayout.addView(createNumberImage(baiRes, bai, 40));
            rewardNumLayout.addView(createNumberImage(shiRes, shi, 60));
            rewardNumLayout.addView(createNumberImage(geRes, ge, 80));
            rewardNumLayout.addView(createNumberImage(R.drawable.reward_num_wan, 0, 100));
        } else if (number > 999) {
            // For 1234: digits 1, 2, 3, 4 at offsets 0, 20, 40, 60, then the suffix at 80.
            int qian = (number) / 1000;
            int bai = (number % 1000) / 100;
            int shi = (number % 1000 % 100) / 10;
            int ge = (number % 1000 % 100) % 10;
            int qianRes = rewardNumberImages[qian];
            int baiRes = rewardNumberImages[bai];
            int shiRes = rewardNumberImages[shi];
            int geRes = rewardNumberImages[ge];
            rewardNumLayout.addView(createNumberImage(qianRes, qian, 0));
            rewardNumLayout.addView(createNumberImage(baiRes, bai, 20));
            rewardNumLayout.addView(createNumberImage(shiRes, shi, 40));
            rewardNumLayout.addView(createNumberImage(geRes, ge, 60));
            rewardNumLayout.addView(createNumberImage(R.drawable.reward_num_wan, 0, 80));
        } else if (number > 99) {
            int bai = number / 100;
            int shi = number % 100 / 10;
            int ge = number % 100 % 10;
            int baiRes = rewardNumberImages[bai];
            int shiRes = rewardNumberImages[shi];
            int geRes = rewardNumberImages[ge];
            rewardNumLayout.addView(createNumberImage(baiRes, bai, 0));
            rewardNumLayout.addView(createNumberImage(shiRes, shi, 20));
            rewardNumLayout.addView(createNumberImage(geRes, ge, 40));
            rewardNumLayout.addView(createNumberImage(R.drawable.reward_num_wan, 0, 60));
        } else if (number > 9) {
            int shi = number / 10;
            int ge = number % 10;
            int shiRes = rewardNumberImages[shi];
            int geRes = rewardNumberImages[ge];
            rewardNumLayout.addView(createNumberImage(shiRes, shi, 0));
            rewardNumLayout.addView(createNumberImage(geRes, ge, 20));
            rewardNumLayout.addView(createNumberImage(R.drawable.reward_num_wan, 0, 40));
        } else {
            // Single digits 0 to 9 take this branch, with the suffix 20 dip to the right.
            int geRes = rewardNumberImages[number];
            rewardNumLayout.addView(createNumberImage(geRes, number, 0));
            rewardNumLayout.addView(createNumberImage(R.drawable.reward_num_wan, 0, 20));
        }
    }

    /**
     * 初始化首充提示
     *
     * @param view
     */
    private void initFirstChargeTip(View view) {
        // Starts hidden; setFirstChargeTipVisible shows it when updatePayState finds the user has
        // never paid. A tap opens TipDialog on a page under webDomain, and confirming it calls
        // firstChargeCallback.openLogin.
        firstChargeTipLayout = (LinearLayout) view
                .findViewById(R.id.first_charge_tip_layout);
        firstChargeTipLayout.setVisibility(View.GONE);
        firstChargeTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TipDialog(getActivity(), R.style.Theme_dialog,
                        MelritiaApplication.getInstance().webDomain + "/activity/201611/u1117/index.html",
                        new TipDialog.TipListener() {
                            @Override
                            public void onConfirm() {
                                firstChargeCallback.openLogin();
                            }
                        }).show();
            }
        });
    }

    /**
     * 初始化表白币
     *
     * @param view
     */
    private void initConfessionIcon(View view) {
        // The dialog is built once with the ranking of that moment, and each later tap hands it
        // the current progressList. The icon stays hidden until fetchProgressList, run 3 seconds
        // from now through handler code 24, gets isShow "y".
        confessionIcon = (ImageView) view.findViewById(R.id.dialog_confession_icon);
        confessionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confessionDialog == null) {
                    confessionDialog = new ConfessionDialog(getContext(), R.style.Theme_dialog,
                            roomId, progressList);
                    confessionDialog.setComment(confessionComment);
                }
                confessionDialog.setRankList(progressList);
                confessionDialog.show();
            }
        });
        confessionIcon.setVisibility(View.GONE);
        scheduleConfessionRefresh(3000);
    }

    private boolean isChestGiftType(int giftType) {
        // Chest gift types 5, 8, 9 and 10 skip the extra data refresh in the chest handler; every
        // other type triggers it.
        return giftType == 5 || giftType == 9 || giftType == 8 || giftType == 10;
    }

    /**
     * Removing code 24 first keeps at most one confession refresh pending, so the newest delay
     * replaces any earlier one.
     */
    private void scheduleConfessionRefresh(int delay) {
        messageHandler.removeMessages(24);
        messageHandler.sendEmptyMessageDelayed(24, delay);
    }

    /**
     * Listens for both the success and the failure action of a car update; CarUpdateReceiver
     * handles them.
     */
    private void registerCarReceiver() {// 座驾发生变化
        carUpdateReceiver = new CarUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.show.update.car.succeed");
        intentFilter.addAction("com.cn.show.update.car.fail");
        getActivity().registerReceiver(carUpdateReceiver, intentFilter);
    }

    private void unregisterCarReceiver() {
        try {
            getActivity().unregisterReceiver(carUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it reloads gift data and pushes the list to the gift panel if that panel is
     * resumed; the getActivity check drops broadcasts that arrive after detach. On failure the
     * resumed panel gets the list already cached.
     */
    private void registerGiftInfoReceiver() {
        giftInfoReceiver = new GetGiftInfoResultBReceiver(new GetGiftInfoResultBReceiver.GiftInfoListener() {
            @Override
            public void onGiftInfoSucceed() {
                if (getActivity() == null) {
                    return;
                }
                loadGiftData();
                if (giftFragment != null && giftFragment.isResumed()) {
                    giftFragment.setGifts(giftList);
                }
            }

            @Override
            public void onGiftInfoFailed() {
                if (giftFragment != null && giftFragment.isResumed()) {
                    giftFragment.setGifts(giftList);
                }
            }
        });
        IntentFilter afkFilter = new IntentFilter();
        afkFilter.addAction("com.cn.gift.info.result.succeed");
        afkFilter.addAction("com.cn.gift.info.result.fail");
        getActivity().registerReceiver(giftInfoReceiver, afkFilter);
    }

    private void unregisterGiftInfoReceiver() {
        try {
            getActivity().unregisterReceiver(giftInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGiftData() {
        // Replaces both the gift list and the icon URL map, then hands the new map to the adapter,
        // so initViews must have created chatAdapter before this runs.
        giftList = GiftInfoDao.getInstance().loadGifts(true, 0);
        giftIconUrls = GiftInfoDao.getInstance().loadGiftImageUrls();
        chatAdapter.setGiftIconUrls(giftIconUrls);
        // When no gift is chosen yet, a default gift with a fixed id becomes selectedGift and is
        // drawn on the lucky gift button.
        if (selectedGift == null || "".equals(selectedGift.getGiftId())) {
            selectedGift = new Gift("179");
            showSelectedGift(selectedGift);
        }
    }

    /**
     * The action uses socketChannelId, so onCreate assigns that id before it calls this.
     */
    private void registerSocketSendReceiver() {
        socketSendReceiver = new SocketSendReceiver();
        IntentFilter afkFilter = new IntentFilter();
        afkFilter.addAction("socket.send.msg" + socketChannelId);
        getActivity().registerReceiver(socketSendReceiver, afkFilter);
    }

    private void unregisterSocketSendReceiver() {
        try {
            getActivity().unregisterReceiver(socketSendReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the free gift label, starts the free gift cycle and loads gifts. An empty local gift
     * list starts TimerUpdateService to fetch gift info. Logged-out users find a random visitor
     * phrase already in the input.
     */
    @Override
    protected void loadData() {
        super.loadData();
        updateFreeGiftLabel();
        scheduleFreeGiftRefresh();
        loadGiftData();// 加载礼物数据
        if (giftList.size() < 1) {
            startUpdateService(true, false);
        }
        refreshGiveUsers();
        if (messageInput != null && !SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
            messageInput.setText(randomVisitorText());
        }
    }

    /**
     * 显示选中的幸运礼物
     *
     * @param selectedGift
     */
    public void showSelectedGift(Gift selectedGift) {
        try {
            if (!"".equals(selectedGift.getGiftId())) {
                ImageLoader.getInstance().displayImage(giftIconUrls.get(selectedGift.getGiftId()),
                        luckyGiftGiveImage, addIconOptions);
                luckyGiftGiveCount.setText("x" + luckyGiftCount);
            }
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    /**
     * 更新首充状态
     *
     * @param object
     */
    public void updatePayState(MsgData object) {
        // Acts only on messages about the current user: payCount below 1 shows the first-charge
        // tip, and 1 or more hides it.
        try {
            int payCount = object.getUser().getPayCount();
            object.getUser().getUserLevel();
            if (userInfo.getUserId().equals(object.getUser().getUserId())) {
                NSLogUtils.d(object.getUser().getPayCount(), object.getUser().getUserId());
                if (payCount < 1) {
                    setFirstChargeTipVisible(true);
                } else {
                    setFirstChargeTipVisible(false);
                }
            }
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    /**
     * 操作直播间用户
     *
     * @param withUserId
     * @param actionType 0 禁言，1 踢人，其他 取消禁言
     */
    public void operateViewer(final String withUserId, final int actionType) {
        // Shows progress while the gag request runs and hides it on success or failure. A kick
        // (actionType 1) goes out as code 2.
        String str_userId = LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
        String token = MelritiaApplication.getInstance().getToken();
        String sign = MelritiaApplication.getInstance().getAppDeviceId();
        showProgress(true);
        // The old codes 1 kick and 2 lift the gag are C14's 2 and 1.
        MelriTiaManager.getInstance().requestGagRoom(getActivity(), str_userId, token, sign, withUserId,
                roomId, actionType == 0 ? 0 : 3 - actionType, new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Object... model) {
                        showProgress(false);
                        String json = (String) model[0];
                        Result result = JsonUtil.parseJSonObject(Result.class, json);
                        try {
                            // The toast text is chosen from the actionType passed in, not from the
                            // code sent to the server.
                            String actionName;
                            if (actionType == 0) {
                                actionName = getString(R.string.viewer_gag);
                            } else if (1 == actionType) {
                                actionName = getString(R.string.viewer_kick);
                            } else {
                                actionName = getString(R.string.viewer_cancelGag);
                            }
                            if (result == null) {
                                showToast(String.format(
                                        getString(R.string.operateRoom_dialog_fail_toast),
                                        actionName));
                            } else if (result.status == 0) {
                                showToast(String.format(
                                        getString(R.string.operateRoom_dialog_succeed_toast),
                                        actionName));
                            } else {
                                showToast(result.decr);
                            }
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 显示其他用户相关信息
     *
     * @param userId
     * @param userNickname
     * @param type
     */
    public void showUserCard(String userId, String userNickname, final int type) {
        // Closes the input panels before any check, so even an ignored tap hides the keyboard.
        // Empty ids and visitor ids containing "pesudo" open no card.
        hideFacePanel();
        hideKeyboard();
        if (inputPanelCallback != null) {
            inputPanelCallback.closeInputPanel();
        }
        if (YValidateUtil.isEmpty(userId) || userId.contains("pesudo")) {
            return;
        }
        // Gag, kick and cancel-gag open ManageDialog with actions 0, 1 and 2, which
        // ViewerActionListener turns into operateViewer calls with the same values. A private chat
        // first adds the user to the recipient lists.
        new UserCardDialog(getActivity(), R.style.Theme_dialog, userId, roomId, userNickname,
                defaultAvatarOptions, new UserCardDialog.UserCardListener() {
            @Override
            public void onShowUserInfo(String userId, Anchorinfo userInfo) {
                Intent intent = new Intent(getActivity(), NewPersonalInfoActivity.class);
                intent.putExtra("userId", userId);
                if (userInfo != null) {
                    intent.setExtrasClassLoader(Anchorinfo.class.getClassLoader());
                    intent.putExtra("anchorinfo", userInfo);
                }
                intent.putExtra("isAnchor", 1 == type);
                startActivity(intent);
            }

            @Override
            public void onGag(String userId, String userNickname) {
                new ManageDialog(getActivity(), R.style.Theme_dialog, userId,
                        userNickname, 0, new ViewerActionListener())
                        .show();
            }

            @Override
            public void onKick(String userId, String userNickname) {
                new ManageDialog(getActivity(), R.style.Theme_dialog, userId,
                        userNickname, 1, new ViewerActionListener())
                        .show();
            }

            @Override
            public void onCancelGag(String userId, String userNickname) {
                new ManageDialog(getActivity(), R.style.Theme_dialog, userId,
                        userNickname, 2, new ViewerActionListener())
                        .show();
            }

            @Override
            public void onPrivateChat(String userId, String userNickname) {
                MsgData msgData = new MsgData();
                msgData.user = new Chat2User();
                msgData.user.setUserId(userId);
                msgData.user.setNickname(userNickname);
                addGiveUser(userId, userNickname, msgData);
                messageSendCallback.openPrivateChat(userId, userNickname, msgData);
            }

        }).show();
    }

    /**
     * Each action needs both login flags; a user missing either is sent to login. Setting and
     * cancelling a manager do nothing here.
     */
    class ViewerActionListener implements ManageDialog.ManageListener {
        @Override
        public void onGag(String withUserId) {
            NSLogUtils.d("禁言", withUserId);
            if (SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()
                    && SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                operateViewer(withUserId, 0);
            } else {
                loginCallback.openLogin();
            }
        }

        @Override
        public void onCancelGag(String withUserId) {
            NSLogUtils.d("取消禁言", withUserId);
            if (SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()
                    && SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                operateViewer(withUserId, 2);
            } else {
                loginCallback.openLogin();
            }
        }

        @Override
        public void onKick(String withUserId) {
            NSLogUtils.d("踢人", withUserId);
            if (SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()
                    && SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                operateViewer(withUserId, 1);
            } else {
                loginCallback.openLogin();
            }
        }

        @Override
        public void onSetManager(String withUserId) {
        }

        @Override
        public void onCancelManager(String withUserId) {
        }
    }

    public void addGiveUser(String userId, String userNickname, MsgData msgData) {
        // Ignores null ids, the own id and visitor ids. Duplicates are checked against
        // targetUserList by user id; a new user goes into targetUserList, userNicknames (the id
        // when the nickname is empty) and giveUsers.
        if (userId != null && !userId.equals(userInfo.getUserId()) && !userId.contains("pesudo")) {
            boolean userExisted = false;
            for (MsgData userData : targetUserList) {
                if (userData.getUser() != null
                        && userData.getUser().getUserId().equals(userId)) {
                    userExisted = true;
                    break;
                }
            }
            if (!userExisted) {
                targetUserList.add(msgData);
                userNicknames.put(userId, YValidateUtil.isEmpty(userNickname) ? userId
                        : userNickname);
                chatAdapter.setUserNicknames(userNicknames);

                giveUsers.add(new Give2UserInfo(userId, userNickname));
            }
        }
    }

    public void scheduleRoomMessages(List<RoomOnlineInfo> roomOnlineInfos) {
        // Returns at once when detached or when the list is null or empty.
        if (getActivity() == null || roomOnlineInfos == null
                || roomOnlineInfos.size() == 0) {
            return;
        }
        // The "autoChatShown" flag is stored per room, so a visitor sees the scheduled auto-chat
        // messages of each room once.
        boolean isAutoChatShown = LocalUserInfo.getInstance(getActivity()).getBooleanValue("autoChatShown" + roomId);
        boolean isLoginned = SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn();
        try {
            for (int i = 0; i < roomOnlineInfos.size(); i++) {
                String isNeedLogin = roomOnlineInfos.get(i).getIsNeedLogin();
                String defaultmsg = roomOnlineInfos.get(i).getDefaultmsg();
                // sendTime is in minutes; "3" becomes 180000 ms. A value that is not a number
                // throws, and the catch ends the loop, so later entries are not scheduled.
                long time = Long.parseLong(roomOnlineInfos.get(i).getSendTime()) * 60 * 1000;
                // Logged-in users get the entries marked "y"; visitors get the other entries, and
                // only if this room's flag is not set. Each becomes a code 8 message that calls
                // sendAutoChat when its delay ends.
                if (isLoginned && "y".equals(isNeedLogin)) {
                    Message msg = new Message();
                    msg.what = 8;
                    msg.obj = defaultmsg;
                    messageHandler.sendMessageDelayed(msg, time);
                } else if (!isLoginned && !"y".equals(isNeedLogin)
                        && !isAutoChatShown) {
                    Message msg = new Message();
                    msg.what = 8;
                    msg.obj = defaultmsg;
                    messageHandler.sendMessageDelayed(msg, time);
                }
                NSLogUtils.d("@我", defaultmsg, "time", time, "isNeedLogin",
                        isNeedLogin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHourlyTip(boolean delay) {
    }

    /**
     * 启动更新服务
     *
     * @param loadGift        为true时更新礼物信息，否则更新座驾信息
     * @param loadExceptVideo 为true时更新视频以外的信息
     */
    public void startUpdateService(boolean loadGift, boolean loadExceptVideo) {
        // loadExceptVideo takes priority over loadGift, and exactly one extra is set: (true,
        // false) asks for gift info, (false, false) for car info, and any call with
        // loadExceptVideo true asks for everything except video.
        Intent intent = new Intent(getActivity(), TimerUpdateService.class);
        if (loadExceptVideo) {
            intent.putExtra("com.cn.get.except.video", true);
        } else if (loadGift) {
            intent.putExtra("com.cn.get.gift.info", true);
        } else {
            intent.putExtra("com.cn.get.car.info", true);
        }
        getActivity().startService(intent);
    }

    /**
     * On a "success" state it adds the returned gold to whichever of the gift and car panels is
     * resumed. The action string must match the one onCreate registers.
     */
    public class OrderCallBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null
                        && "checkorder.callback.acion".equals(intent
                        .getAction())) {
                    String state = intent.getStringExtra("state");
                    if ("success".equals(state)) {
                        NSLogUtils.d("order====有回调====", intent.getLongExtra("gold", 0l));
                        long gold = intent.getLongExtra("gold", 0l);
                        if (giftFragment != null && giftFragment.isResumed()) {// 礼物页
                            giftFragment.addGold(gold);
                        }
                        if (carFragment != null && carFragment.isResumed()) {// 座驾页
                            carFragment.addGold(gold);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on this channel's socket.get.msg action with type 11002; the message arrives as a
     * serializable MsgData extra.
     */
    class SocketMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cn.show.update.car.succeed")) {
            }
            if (intent.getAction().equals("socket.get.msg" + socketChannelId)
                    && intent.getIntExtra("type", 0) == 11002) {
                MsgData data = (MsgData) intent
                        .getSerializableExtra("msg");
                NSLogUtils.d("==接收到信息并更新界面==", data.getContent());
                // The listed types are shown in chat; types missing from it, such as 21 and 24,
                // are not shown, but every message still goes through the type dispatch after the
                // switch.
                switch (data.getType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 25:
                    case 26:
                    case 27:
                        // Private messages (msgType 1 with type 1 or 9) go to the host's private
                        // list; every other listed type joins the room list with the 151-row cap.
                        if (1 == data.getMsgType() && (1 == data.getType() || 9 == data.getType())) {
                            // 私信
                            try {
                                // Field by field copy so the host keeps its own MsgData; user, to
                                // and chat2Content are shared references, not copies.
                                MsgData privateData = new MsgData();
                                privateData.msgId = data.msgId;
                                privateData.msgType = data.msgType;
                                privateData.targetId = data.targetId;
                                privateData.type = data.type;
                                privateData.datetime = data.datetime;
                                privateData.attachment = data.attachment;
                                privateData.content = data.content;
                                privateData.token = data.token;
                                privateData.status = data.status;
                                privateData.decr = data.decr;
                                privateData.isSend = data.isSend;
                                privateData.isRead = data.isRead;
                                privateData.unReadCount = data.unReadCount;
                                privateData.timestamp = data.timestamp;
                                privateData.user = data.user;
                                privateData.to = data.to;
                                privateData.chat2Content = data.chat2Content;
                                messageSendCallback.addPrivateMessage(privateData, chatAdapter.getDefaultOptions(),
                                        chatAdapter.getAvatarOptions(), chatAdapter.getMedal1Options(),
                                        chatAdapter.getMedal2Options());
                            } catch (Exception e) {
                                NSLogUtils.e(e.getMessage());
                            }
                        } else {
                            if (messages.size() > 150) {
                                messages.remove(0);
                            }
                            messages.add(data);
                            refreshMessages();
                        }
                        // When the user's own room message comes back, a visitor ("pesudo" id) is
                        // blocked for 20 seconds with a fresh phrase already in the input (code
                        // 5), and a V0 user is blocked for 10 seconds (code 9). With
                        // checkSendAllowed these flags limit how fast such users can post.
                        try {
                            String userId = userInfo.getUserId();
                            if (data.getType() == 1
                                    && userId.equals(data.getUser().getUserId())) {
                                if (data.getUser().getUserId().contains("pesudo")) {
                                    visitorCanSend = false;
                                    messageInput.setText(randomVisitorText());
                                    if (messageHandler != null) {
                                        messageHandler.removeMessages(5);
                                        messageHandler.sendEmptyMessageDelayed(5, 20 * 1000);
                                    }
                                } else {
                                    if ("V0".equals(data.getUser().userLevel)) {
                                        sendIntervalPassed = false;
                                        if (messageHandler != null) {
                                            messageHandler.removeMessages(9);
                                            messageHandler.sendEmptyMessageDelayed(9, 10 * 1000);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                // An if/else-if chain on type, so at most one branch runs per message. A type 9
                // message for someone else matches no branch on the way down, enters the type !=
                // 10 block and matches nothing there either.
                if (data.getType() == 9
                        && data.getTo() != null
                        && userInfo.getUserId().equals(data.getTo().getUserId())) {
                    // A car given to this user refreshes car info (loadGift false).
                    startUpdateService(false, false);
                } else if (data.getType() == 9997) {
                    if (chatMessageCallback != null) {
                        chatMessageCallback.onServiceTimeAppended(data);
                    }
                } else if (data.getType() == 6
                        && data.getTo() != null
                        && userInfo.getUserId().equals(data.getTo().getUserId())) {
                    if (liveRoomCallback != null) {
                        liveRoomCallback.onGagged();
                    }
                } else if (data.getType() == 7
                        && data.getTo() != null
                        && userInfo.getUserId().equals(data.getTo().getUserId())) {
                    if (liveRoomCallback != null) {
                        liveRoomCallback.onKicked();
                    }
                } else if (data.getType() == 8) {
                    // 红包
                    if (redPacketCallback != null && data.getUser() != null
                            && data.getChat2Content() != null) {
                        if (data.getChat2Content().isShowSpecialEffect()) {
                            if (chatMessageCallback != null) {
                                chatMessageCallback.onSpecialEffect(data);
                                onGiftCountChanged(1000);
                            }
                        } else {
                            redPacketCallback.onRedPacketsArrived(data.getUser().getNickname(),
                                    data.getUser().getAvatar(), data
                                            .getChat2Content().getRedPacketsId());
                        }
                    }
                } else if (data.getType() == 11) {
                    // 座驾
                    roomEffectCallback.onCarArrived();
                    try {
                        if (userInfo.getUserId().equals(
                                data.getTo().getUserId())
                                && 2 == data
                                .getChat2Content().getCarPark().type) {
                            Intent intent1 = new Intent();
                            intent1.setAction("com.cn.melritia.broadcast.get.user.info");
                            getActivity().sendBroadcast(intent1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.getType() != 10) {
                    // Types 3 and 4 both update the first-charge tip; type 4 also tells the host
                    // about a first payment.
                    if (data.getType() == 3) {
                        updatePayState(data);
                    } else if (data.getType() == 4) {
                        updatePayState(data);
                        chatMessageCallback.onFirstPay(data);
                    } else if (data.getType() == 17) {
                        chatMessageCallback.onHornMessage(data);
                    } else if (data.getType() == 12) {
                        chatMessageCallback.onHornMessage(data);
                    } else if (data.getType() == 16) {
                        try {
                            if (data.getChat2Content().chat2Act.isAllRoomNotify) {
                                chatMessageCallback.onHornMessage(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (data.getType() == 18) {
                        if (chatMessageCallback != null) {
                            chatMessageCallback.onHornMessage(data);
                            try {
                                String mtMatureUserId = data.getChat2Content().userInfo
                                        .getUserId();
                                // The anchor id comes from the fragment arguments; a match tells
                                // the host its own anchor is meant.
                                String hostId = getArguments().getString(
                                        "targetId");
                                NSLogUtils.d("mtMatureUserId", mtMatureUserId, hostId);
                                if (mtMatureUserId.equals(hostId)) {
                                    chatMessageCallback.onAnchorMatured();
                                }
                            } catch (Exception e) {
                                NSLogUtils.d("mtMatureUserId", e.getMessage());
                            }
                        }
                    } else if (data.getType() == 20) {
                        try {
                            if (data.getChat2Content().userInfo != null && userInfo.getUserId()
                                    .equals(data.getChat2Content().userInfo.getUserId())) {
                                // A type 20 message about this user refreshes everything except
                                // video.
                                startUpdateService(false, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (data.getType() == 14) {
                        // 宝箱
                        try {
                            if (data.getChat2Content().getChest() != null &&
                                    data.getTo() != null && userInfo.getUserId()
                                    .equals(data.getTo().getUserId())) {
                                // A chest for this user is passed on; chest gift types not in
                                // isChestGiftType also call startUpdateService(true, true), which
                                // asks for everything except video because loadExceptVideo wins.
                                roomEffectCallback.onChestReceived(data
                                        .getChat2Content().getChest());
                                if (!isChestGiftType(data.getChat2Content()
                                        .getChest().giftType)) {
                                    startUpdateService(true, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The horn runs for every chest message, whether or not the chest is for
                        // this user.
                        chatMessageCallback.onHornMessage(data);
                    } else if (data.getType() == 5) {
                        // 送礼物
                        try {
                            // Gift messages: an empty gift id counts as a single gift. Four fixed
                            // ids add their count to the confession ranking. For combo gifts three
                            // fixed ids play once and the rest play once per unit, so a count of
                            // 10 gives 10 onComboGift calls.
                            String giftId = data.getChat2Content().getGift().getGiftId();
                            int count = data.getChat2Content().getGift().getNum();
                            // An empty icon map means no gift data is loaded, so gift info is
                            // requested.
                            if (giftIconUrls.size() < 1) {
                                startUpdateService(true, false);
                            }
                            if (YValidateUtil.isEmpty(giftId)) {
                                if (chatMessageCallback != null) {
                                    chatMessageCallback.onSingleGift(data);
                                }
                            } else {
                                if (chatMessageCallback != null) {
                                    chatMessageCallback.onGiftReceived(data);
                                }
                                if ("35".equals(giftId) || "201".equals(giftId)
                                        || "202".equals(giftId)
                                        || "203".equals(giftId)) {
                                    updateProgress(data.getUser().getUserId(), count);
                                }
                                if (StringUtils.isComboGift(giftId, count)) {
                                    if (("138".equals(giftId)
                                            || "139".equals(giftId) || "175"
                                            .equals(giftId))) {// 不连送
                                        if (chatMessageCallback != null) {
                                            chatMessageCallback.onComboGift(data);
                                        }
                                    } else { // 连送
                                        for (int i = 0; i < count; i++) {
                                            if (chatMessageCallback != null) {
                                                chatMessageCallback.onComboGift(data);
                                            }
                                        }
                                    }
                                } else {
                                    if (chatMessageCallback != null) {
                                        chatMessageCallback.onSingleGift(data);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (data.getType() == 9998) {
                        chatMessageCallback.onHornMessage(data);
                    } else if (data.getType() == 23) {
                        // 守护
                        roomEffectCallback.onGuardStateChanged();
                        try {
                            // The guard change is passed on only when it belongs to this room; the
                            // effect callback hears about every guard message.
                            if (roomId.equals(data.getChat2Content().getGuardRoomId())) {
                                chatMessageCallback.onGuardChanged(data.getChat2Content().getGuardType());
                            }
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    } else if (data.getType() == 25) {
                        // 幸运礼物
                        try {
                            Chat2LuckyGift chat2LuckyGift = data.getChat2Content()
                                    .getChat2LuckyGift();
                            if (chatMessageCallback != null) {
                                // Lucky gift horn: prize value type 1 always sends one; other
                                // types need a multiple of at least 50. For the user's own win the
                                // gold is reloaded 300 ms later through code 6.
                                if (1 == chat2LuckyGift.getPrizeValType()) {
                                    chatMessageCallback.onHornMessage(data);
                                } else {
                                    if (50 <= chat2LuckyGift.getPrizeMultiple()) {
                                        chatMessageCallback.onHornMessage(data);
                                    }
                                }
                            }
                            if (userInfo.getUserId().equals(
                                    chat2LuckyGift.getUserId())) {
                                if (chatMessageCallback != null) {
                                    chatMessageCallback.onOwnLuckyGift(data);
                                }
                                if (messageHandler != null) {
                                    messageHandler.removeMessages(6);
                                    messageHandler.sendEmptyMessageDelayed(6, 300);
                                }
                            } else {
                                if (chatMessageCallback != null) {
                                    chatMessageCallback.onOtherLuckyGift(data);
                                }
                            }
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    } else if (data.getType() == 26) {
                        // 升级
                        try {
                            Chat2UserUpGrade chat2UserUpgrade = data.getChat2Content()
                                    .getChat2UserUpGrade();
                            NSLogUtils.dTag("xxx", chat2UserUpgrade.getNowLevel() + "=当前等级");
                            // Upgrade effect: above level 16 for users, above 20 for anchors.
                            // Horn: above level 10 for both. A user at 12 gets the horn only, an
                            // anchor at 18 the horn only, a user at 17 both.
                            if (chat2UserUpgrade.getNowLevel() > 16) {
                                if (chat2UserUpgrade.isAnchorUpgrade()) {
                                    if (chat2UserUpgrade.getNowLevel() > 20) {
                                        chatMessageCallback.onUpgradeEffect(data);
                                    }
                                } else {
                                    chatMessageCallback.onUpgradeEffect(data);
                                }
                            }
                            if (chat2UserUpgrade.getNowLevel() > 10) {
                                if (chatMessageCallback != null) {
                                    chatMessageCallback.onHornMessage(data);
                                    NSLogUtils.dTag("xxx", "=当前等级" + chat2UserUpgrade.getNowLevel() + "已发喇叭");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (data.getType() == 27) {
                        // 公告
                        try {
                            Chat2Announcement chat2Announcement = data.getChat2Content().getChat2Announcement();
                            // The horn is sent only when the announcement asks for it; a type 1
                            // announcement aimed at this room is only logged.
                            if (chat2Announcement != null && chat2Announcement.isShowHorn) {
                                if (chatMessageCallback != null) {
                                    chatMessageCallback.onHornMessage(data);
                                }
                            }
                            if (chat2Announcement != null &&
                                    chat2Announcement.type == 1 &&
                                    roomId.equals(chat2Announcement.targetId)) {
                                NSLogUtils.d("更新圣诞树数据");
                            }
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    } else if (data.getType() == 9996) {
                        if (chatMessageCallback != null) {
                            chatMessageCallback.onActivityWinPush(data);
                        }
                    } else if (data.getType() == 9995) {
                        if (chatMessageCallback != null) {
                            chatMessageCallback.onSpecialEffect(data);
                        }
                    }
                }
            }
        }

    }

    /**
     * Success and failure both reload the sorted cars from CarDao into the resumed car panel, so a
     * failed update still shows the cached cars.
     */
    private class CarUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent
                    .getAction()
                    .equals(
                            "com.cn.show.update.car.succeed")) {
                if (getActivity() == null) {
                    return;
                }
                if (carFragment != null && carFragment.isResumed()) {
                    carFragment.setCars(CarDao.getInstance().getSortedCars());
                }
            } else if (intent
                    .getAction()
                    .equals("com.cn.show.update.car.fail")) {
                if (getActivity() == null) {
                    return;
                }
                if (carFragment != null && carFragment.isResumed()) {
                    carFragment.setCars(CarDao.getInstance().getSortedCars());
                }
            }
        }
    }

    /**
     * Reloads the user, sets the free gift count to 0 and fetches it again, and rebuilds the front
     * of giveUsers. A logged-in user's input is cleared, which removes any visitor phrase.
     */
    public void onUserChanged() {
        userInfo = MelritiaApplication.getUserInfo();
        freeGiftCount = 0;
        updateFreeGiftLabel();
        scheduleFreeGiftRefresh();
        refreshGiveUsers();
        if (messageInput != null && SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
            messageInput.setText("");
        }
    }

    public void onStateChanged(int state) {
    }

    /**
     * @param count
     */
    public void onGiftCountChanged(int count) {

    }

    /**
     * 初始化控件
     *
     * @param v
     */
    public void initViews(View v) {
        // Creates chatAdapter, so loadGiftData and refreshMessages need this to have run.
        // messageInput and the face panel come from the base fragment.
        initFaceViews(v);

        chat2UserText = (TextView) v.findViewById(R.id.chat_chat2user);
        chatListView = (ListView) v.findViewById(R.id.listView);

        editLayout = (RelativeLayout) v
                .findViewById(R.id.chat_edittext_layout);
        editLayout.requestFocus();
        sendButton = v.findViewById(R.id.chat_btn_send);
        sendButton.setOnClickListener(this);
        giftButton = (ImageView) v.findViewById(R.id.chat_btn_gift);
        giftButton.setOnClickListener(this);
        giftLayout = (FrameLayout) v.findViewById(R.id.chat_gift_layout);
        moreButton = (ImageView) v.findViewById(R.id.chat_iv_more);
        moreButton.setOnClickListener(this);
        redPacketButton = (ImageView) v.findViewById(R.id.chat_btn_redPackets);
        redPacketButton.setOnClickListener(this);

        // Gaining focus hides the face panel and tells the host the input opened; every change of
        // focus is also reported.
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                NSLogUtils.d("mEditTextContent==onFocusChange", hasFocus);
                if (hasFocus) {
                    hideFacePanel();
                    if (inputPanelCallback != null) {
                        inputPanelCallback.onInputPanelOpened();
                    }
                }
                if (inputPanelCallback != null) {
                    inputPanelCallback.onInputFocusChanged(hasFocus);
                }
            }
        });
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSLogUtils.d("mEditTextContent===onClick");
                if (inputPanelCallback != null) {
                    inputPanelCallback.onInputPanelOpened();
                }
                hideFacePanel();
                if (freeGiftCallback != null) {
                    freeGiftCallback.onInputClicked();
                }
            }
        });

        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // It always consumes the Enter key, but sends only when the length
                // is between 1 and maxMessageLength - 1.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    int len = messageInput.getText().length();
                    if (len > 0 && len < maxMessageLength) {
                        sendInput();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The adapter holds the messages list itself, so rows added to messages show after
        // refreshMessages. List, horn and link taps all close the input panels first.
        chatAdapter = new ChatAdapter(getActivity(), anchorNickname, roomId,
                anchorIcon, messages, new ChatAdapter.EmptyChatListener() {
        },
                new ChatAdapter.ChatActionListener() {
                    @Override
                    public void onListClicked() {
                        hideFacePanel();
                        hideKeyboard();
                        if (inputPanelCallback != null) {
                            inputPanelCallback.closeInputPanel();
                        }
                    }

                    @Override
                    public void onHornClicked(ChatHorn chatHorn) {
                        hideFacePanel();
                        hideKeyboard();
                        if (inputPanelCallback != null) {
                            inputPanelCallback.closeInputPanel();
                        }
                        roomEffectCallback.onHornClicked(chatHorn);
                    }

                    @Override
                    public void onOpenHornPanel() {
                        roomEffectCallback.openHornPanel();
                    }

                    @Override
                    public void onLinkClicked(String url) {
                        hideFacePanel();
                        hideKeyboard();
                        if (inputPanelCallback != null) {
                            inputPanelCallback.closeInputPanel();
                        }
                        openWebPage(url);
                    }
                }, new ChatAdapter.ChatSendCallback() {
            @Override
            public void onUserClicked(String userId, String userNickname, int type) {
                showUserCard(userId, userNickname, type);
            }

        });
        chatAdapter.setImageOptions(defaultOptions, defaultAvatarOptions,
                medal1Options, medal2Options);
        chatAdapter.setGiftIconUrls(giftIconUrls);
        chatAdapter.setUserNicknames(userNicknames);
        chatListView.setAdapter(chatAdapter);

        chatListView.setOnScrollListener(chatAdapter);
        // Jumps to the last row when the list is not empty.
        int selectIndex = chatListView.getCount();
        if (selectIndex > 0) {
            chatListView.setSelection(selectIndex - 1);
        }

        // ACTION_DOWN closes the input panels; returning false still lets the list scroll and
        // handle item clicks.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hideFacePanel();
                    hideKeyboard();
                    if (inputPanelCallback != null) {
                        inputPanelCallback.closeInputPanel();
                    }
                }
                return false;
            }
        });

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Only red packet rows (type 8) react. Special effect packets show the icon of
                    // a fixed gift id and a fixed name in place of the sender's.
                    if (messages.get(position).getType() == 8
                            && redPacketCallback != null) {
                        MsgData data = messages.get(position);
                        String nickName = data.getUser().getNickname();
                        String avatar = data.getUser().getAvatar();
                        if (data.getChat2Content().isShowSpecialEffect()) {
                            avatar = giftIconUrls.get("173");
                            nickName = getActivity().getString(R.string.newYear_redPackets_name);
                        }
                        redPacketCallback.openRedPackets(nickName, avatar, data
                                .getChat2Content().getRedPacketsId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        chat2UserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (inputPanelCallback != null) {
                    inputPanelCallback.closeInputPanel();
                }
                hideFacePanel();
                // The picker lists targetUserList, room entry first. A pick sets the label,
                // falling back to the id when the nickname is empty, and makes that id the next
                // recipient.
                new ChatUserPickDialog(getActivity(), R.style.Theme_dialog,
                        targetUserList,
                        new ChatUserPickDialog.ChatUserSelectListener() {
                            @Override
                            public void onUserSelected(String userId, String nickname) {
                                chat2UserText.setText(nickname);
                                if (YValidateUtil.isEmpty(nickname)) {
                                    chat2UserText.setText(userId);
                                }
                                chatTargetId = userId;
                            }
                        }).show();
            }
        });

        freeGiftToast = (ImageView) v
                .findViewById(R.id.chat_show_free_gift_toast);
        freeGiftToast.setVisibility(View.GONE);
        freeGiftToast.setOnClickListener(this);

        // Loaded only once, so building the view again reuses the same animation.
        if (giftTipAnimation == null) {
            giftTipAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.translate_gift_tip);
        }

        freeGiftAddTip = (TextView) v.findViewById(R.id.chat_free_gift_add_tip);
        freeGiftAddTip.setVisibility(View.GONE);
        otherLayout = (LinearLayout) v.findViewById(R.id.chat_other_layout);

    }

    /**
     * 添加一条提示信息
     *
     * @param content 提示信息内容
     */
    public void addSystemMessage(String content) {
        // Adds a local message of type 21 and msgType 2 credited to the anchor id; type 21 is not
        // in the socket display list, so such rows come only from here.
        MsgData data = new MsgData();
        data.user = new Chat2User();
        data.setContent(content);
        data.user.setUserId(targetId);
        data.setMsgType(2);
        data.setType(21);
        data.user.setUserType(1);
        addMessage(data);
    }

    /**
     * Adds giftCount to the matching user's exp. The index marks the outcome: -1 not ranked (fetch
     * the list when giftCount is 999 or more), -2 overtook the row above (list sorted, dialog gets
     * the whole list), -3 would pass levelExp (fetch the list), otherwise the changed row.
     */
    public void updateProgress(String userId, int giftCount) {
        if (progressList == null) {
            progressList = new ArrayList<ProgressbarVo>();
        }
        int index = -1;
        for (int i = 0; i < progressList.size(); i++) {
            ProgressbarVo vo = progressList.get(i);
            int userNowGolds = vo.getCurrentExp();
            userNowGolds = userNowGolds + giftCount;
            int levelGolds = vo.getLevelExp();
            String rankUserID = vo.getRankUserID();
            vo.getRank();
            if (userId.equals(rankUserID)) {
                if (userNowGolds <= levelGolds) {
                    progressList.get(i).setCurrentExp(userNowGolds);
                    // Row 0 cannot overtake anyone. With [A:500, B:300] and B getting 250, B
                    // reaches 550 > 500, so the list is sorted to [B:550, A:500] and the index is
                    // -2, provided B's levelExp is at least 550.
                    if (i != 0 && i < progressList.size()
                            && userNowGolds > progressList.get(i - 1).getCurrentExp()) {// 累计超过上一名，重新排序
                        index = -2;
                        ProgressComparator progComparator = new ProgressComparator();
                        Collections.sort(progressList, progComparator);
                        break;
                    }
                    index = i;
                } else {
                    index = -3;
                }
            }
        }
        if (index == -1) {
            if (giftCount >= 999) {
                NSLogUtils.d("用户获得门票,立马上榜", userId, giftCount);
                fetchProgressList();
            } else {
                NSLogUtils.d("用户没上榜？", userId, giftCount);
            }
        } else if (index == -2) {
            if (confessionDialog != null) {
                confessionDialog.setRankList(progressList);
            }
        } else if (index == -3) {
            NSLogUtils.d("用户已上榜，需要新增一条", userId, giftCount);
            fetchProgressList();
        } else {
            if (confessionDialog != null) {
                confessionDialog.updateRankItem(progressList, index);
            }
        }
    }

    /**
     * Remembers the flag so setChatVisible can show the tip again after hiding the chat.
     */
    public void setFirstChargeTipVisible(boolean visible) {
        try {
            firstChargeTipLayout.setVisibility(visible ? View.VISIBLE
                    : View.GONE);
            firstChargeTipVisible = visible;
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    /**
     * Removes up to two entries from the front, then puts them back: a logged-in real user gives
     * [self, anchor, ...], and a visitor or a missing user gives [anchor, ...]. The resumed car
     * and gift panels then get the new list.
     */
    public void refreshGiveUsers() {
        try {
            if (giveUsers.size() > 0) {
                giveUsers.remove(0);
                if (giveUsers.size() > 0) {
                    giveUsers.remove(0);
                }
            }
            if (userInfo != null && userInfo.getUserId() != null && !userInfo.getUserId().contains("pesudo")) {
                giveUsers.add(0, new Give2UserInfo(userInfo.getUserId(),
                        LocalUserInfo.getInstance(getActivity()).getStringValue("nickname")));
                giveUsers.add(1, new Give2UserInfo(targetId,
                        anchorNickname));
            } else {
                giveUsers.add(0, new Give2UserInfo(targetId, anchorNickname));
            }
            if (carFragment != null && carFragment.isResumed()) {
                carFragment.setGiveUsers(giveUsers);
            }
            if (giftFragment != null && giftFragment.isResumed()) {
                giftFragment.setUsers(giveUsers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns socket send states into UI. States 5001, 5002, 5004 and 5008 show the relogin dialog.
     * 5000 shows a server error toast, 5005 the visitor hint and 5012 the gag toast. 5013 shows
     * the interval hint with the first-charge popup. Other states do nothing.
     */
    private class SocketSendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("socket.send.msg" + socketChannelId).equals(intent.getAction())) {
                int type = intent.getIntExtra("state", 0);
                switch (type) {
                    case 5000:
                        NSLogUtils.d("IM===服务器未知错误");
                        showToast("服务器未知错误");
                        break;
                    case 5001:
                        NSLogUtils.d("IM==用户标识未验证或验证失败");
                        showReloginDialog();
                        break;
                    case 5002:
                        NSLogUtils.d("IM==参数缺失");
                        showReloginDialog();
                        break;
                    case 5004:
                        NSLogUtils.d("IM==会话失效");
                        showReloginDialog();
                        break;
                    case 5005:
                        NSLogUtils.d("IM==非法数据");
                        showToast(R.string.chat_visitorSend_hint);
                        break;
                    case 5008:
                        NSLogUtils.d("IM==用户未登录");
                        showReloginDialog();
                        break;
                    case 5012:
                        NSLogUtils.d("IM==用户被禁言");
                        showToast(R.string.toast_gag);
                        break;
                    case 5013:
                        NSLogUtils.d("IM==草民发言太快");
                        showToast(R.string.vulgarPeople_interval_hint);
                        showInputPopup();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置是否显示聊天
     *
     * @param visiable
     */
    public void setChatVisible(boolean visiable) {
        // Hiding the chat hides the first-charge tip but keeps firstChargeTipVisible, so showing
        // it again restores the tip. The list background is opaque grey when shown and translucent
        // white (alpha 0xb2, about 70%) when hidden.
        try {
            if (visiable) {
                if (firstChargeTipVisible) {
                    firstChargeTipLayout.setVisibility(View.VISIBLE);
                }
                chatListView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            } else {
                firstChargeTipLayout.setVisibility(View.GONE);
                chatListView.setBackgroundColor(Color.parseColor("#b2ffffff"));
            }
            otherLayout.setVisibility(visiable ? View.VISIBLE : View.GONE);
            redPacketButton.setVisibility(visiable ? View.VISIBLE : View.GONE);
            moreButton.setVisibility(visiable ? View.VISIBLE : View.GONE);
            giftLayout.setVisibility(visiable ? View.VISIBLE : View.GONE);
            onChatVisibilityChanged(visiable);
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    /**
     * Every option set uses the same drawable while loading, for an empty URI and on failure,
     * caches in memory and on disk, and decodes as RGB_565, half the memory of ARGB_8888. Only the
     * default avatar is cropped round.
     */
    public void initImageOptions() {
        medal2Options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_guard_medal_2)
                .showImageForEmptyUri(R.drawable.ic_guard_medal_2)
                .showImageOnFail(R.drawable.ic_guard_medal_2).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        medal1Options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_guard_medal_1)
                .showImageForEmptyUri(R.drawable.ic_guard_medal_1)
                .showImageOnFail(R.drawable.ic_guard_medal_1).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        defaultAvatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_user_default)
                .showImageForEmptyUri(R.drawable.icon_user_default)
                .showImageOnFail(R.drawable.icon_user_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()).build();
        addIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_chattype_add)
                .showImageForEmptyUri(R.drawable.icon_chattype_add).showImageOnFail(R.drawable.icon_chattype_add).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Builds the popup on first use and shows it at the bottom, 50 dip left and 45 dip up, after
     * closing the input panels; inputPanelCallback is called without a null check here.
     */
    public void showFirstChargePopup(View anchorView) {
        if (firstChargePopup == null) {
            initFirstChargePopup();
        }
        if (!firstChargePopup.isShowing()) {
            hideFacePanel();
            hideKeyboard();
            inputPanelCallback.closeInputPanel();
            firstChargePopup.showAtLocation(anchorView, Gravity.BOTTOM, -YUnitUtil.dipToPx(getContext(), 50),
                    YUnitUtil.dipToPx(getContext(), 45));
        }
    }

    public void onChatVisibilityChanged(boolean visiable) {

    }

    /**
     * Visitors always see "8". Logged-in users see the count while it is 1 to 8; any other count,
     * for example 0 or 99, hides the label and resets its text to "0".
     */
    public void updateFreeGiftLabel() {
        if (freeGiftAddTip != null) {
            freeGiftAddTip.setText(freeGiftCount + "");
            if (!SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                freeGiftAddTip.setVisibility(View.VISIBLE);
                freeGiftAddTip.setText("8");
            } else if (freeGiftCount > 0 && freeGiftCount <= 8) {
                freeGiftAddTip.setVisibility(View.VISIBLE);
            } else {
                freeGiftAddTip.setVisibility(View.GONE);
                freeGiftAddTip.setText("0");
            }
        }
    }

    /**
     * Logged-in users: empty text shows a toast. Room messages from low-level users must pass
     * checkSendAllowed, and private messages need level 1 or more. The input is cleared after
     * every non-empty attempt, even a blocked one.
     */
    public void sendInput() {
        if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
            String msg = messageInput.getText().toString();
            if (YValidateUtil.isEmpty(msg.trim())) {
                showToast(R.string.chat_send_isEmptyStr_prompt);
            } else {
                if (chatTargetId.equals(roomId)) {
                    if (isLowLevelUser()) {
                        NSLogUtils.d("我是草民");
                        if (checkSendAllowed()) {
                            sendChatMessage(msg, null, 2, 1, chatTargetId);
                        }
                    } else {
                        sendChatMessage(msg, null, 2, 1, chatTargetId);
                    }
                } else {
                    if (LocalUserInfo.getInstance(getActivity()).getIntValue("level") < 1) {
                        showToast(R.string.chat_2Private);
                    } else {
                        sendChatMessage(msg, null, 1, 1, chatTargetId);
                    }
                }
                messageInput.setText("");
            }
        } else {
            // Visitors need the user-login flag and a "pesudo" id. They may post only to the room,
            // their text becomes a token via mapVisitorText, and during the cooldown they get a
            // hint and the login screen.
            if (SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin() && userInfo != null
                    && userInfo.getUserId() != null && userInfo.getUserId().contains("pesudo")) {
                String msg = messageInput.getText().toString();
                if (YValidateUtil.isEmpty(msg.trim())) {
                    showToast(R.string.chat_send_isEmptyStr_prompt);
                } else if (visitorCanSend) {
                    if (chatTargetId.equals(roomId)) {
                        sendChatMessage(mapVisitorText(msg), null, 2, 1, chatTargetId);
                    } else {
                        showToast(R.string.chat_visitor2Private);
                    }
                } else {
                    showToast(R.string.chat_visitorSend_hint);
                    if (loginCallback != null) {
                        loginCallback.openLogin();
                    }
                }
            } else {
                loginCallback.openLogin();
            }
        }
    }

    /**
     * 隐藏所有可能显示的输入面板
     */
    public void hideInputPanels() {
        if (inputPanelCallback != null) {
            inputPanelCallback.closeInputPanel();
        }
        hideKeyboard();
        hideFacePanel();
    }

    /**
     * Static, with a WeakReference to the fragment, so delayed messages do not keep a destroyed
     * fragment alive; each case returns quietly once the fragment has been collected.
     */
    private static class MessageHandler extends Handler {
        WeakReference<ChatFragment> fragmentRef;

        public MessageHandler(ChatFragment fragment) {
            fragmentRef = new WeakReference<ChatFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    int time = msg.arg1;
                    MsgData data = (MsgData) msg.obj;
                    fragment.addMessage(data);
                    // Code 1 repeats the message add while the count stays above 1.
                    if (time > 1) {
                        fragment.postChatMessage(data, time - 1);
                    }
                    break;
                case 2:
                    fragment.fetchFreeGiftInfo(false);
                    break;
                case 3:
                    fragment.refreshFreeGiftCount();
                    break;
                case 4:
                    fragment.sendAutoChat(msg.obj.toString());
                    break;
                case 5:
                    fragment.visitorCanSend = true;
                    break;
                case 6: // 幸运礼物中奖后延时获取金币
                    fragment.refreshUserGold();
                    break;
                case 7:
                    fragment.fetchRoomOnline();
                    break;
                case 8:
                    fragment.sendAutoChat(msg.obj.toString());
                    try {
                        // For visitors the room's "autoChatShown" flag is set, so
                        // scheduleRoomMessages schedules no more visitor entries for this room.
                        if (!SharedPreferencesUtils.getInstance(fragment.getContext()).isLoggedIn()) {
                            LocalUserInfo.getInstance(fragment.getActivity()).putBoolean("autoChatShown" + fragment.roomId, true);
                        }
                    } catch (Exception e) {
                        NSLogUtils.e(e.getMessage());
                    }
                    break;
                case 9:
                    fragment.sendIntervalPassed = true;
                    break;
                case 10:
                    // Code 10 shows the tip and posts code 11 a minute later; code 11 posts code
                    // 10 an hour later, so the cycle repeats until clearMessages.
                    fragment.roomEffectCallback.showTip(true);
                    removeMessages(11);
                    sendEmptyMessageDelayed(11, fragment.shortIntervalMs);
                    break;
                case 11:
                    fragment.showHourlyTip(false);
                    removeMessages(10);
                    sendEmptyMessageDelayed(10, fragment.longIntervalMs);
                    break;
                case 12:
                    fragment.fetchPublicGold();
                    break;
                case 24:
                    fragment.fetchProgressList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an anonymous CarFragment once. A car sent from it becomes a local chat message, and a
     * purchase refreshes car info. The panel is shown only when not already added, and the user's
     * gold is then reloaded.
     */
    public void showCarDialog() {
        hideInputPanels();
        if (carFragment == null) {
            carFragment = new CarFragment() {
                @Override
                void sendCar(String userId, String userNickname, int carId) {
                    addCarGiftMessage(userId, userNickname, carId);
                }

                @Override
                void onShown() {
                    carFragment.setGiveUsers(giveUsers);
                }

                @Override
                void openLogin() {
                    loginCallback.openLogin();
                }

                @Override
                void onPurchaseDone() {
                    startUpdateService(false, false);
                }

            };
        }
        if (!carFragment.isAdded()) {
            carFragment.show(getActivity().getSupportFragmentManager(), "carDialog");
            refreshUserGold();
        }
    }

    /**
     * Arguments are set again before each show so the panel opens with the current free gift
     * count. Showing is skipped while the panel is added, visible or being removed, so a double
     * tap opens it once.
     */
    public void showGiftDialog() {
        hideInputPanels();
        if (giftFragment == null) {
            giftFragment = new ChatGiftFragment(this);
        }
        if (!giftFragment.isAdded() && !giftFragment.isVisible() && !giftFragment.isRemoving()) {
            Bundle args = new Bundle();
            args.putInt("freeGiftUserSum", freeGiftCount);
            args.putString("targetId", targetId);
            args.putString("roomId", roomId);
            giftFragment.setArguments(args);
            giftFragment.show(getActivity().getSupportFragmentManager(), "giftDialog");
            refreshUserGold();
        }
    }

    /** The chat's gift panel: a public static class, so that the fragment manager may show it. */
    public static class ChatGiftFragment extends GiftFragment {
        /**
         * Set only by the one-argument constructor used by showGiftDialog; after recreation by the
         * fragment manager it is null.
         */
        private ChatFragment chat;

        public ChatGiftFragment() {
        }

        ChatGiftFragment(ChatFragment chat) {
            this.chat = chat;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated from saved state it serves no chat, so it closes.
            if (chat == null) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        void onSendFailed() {
        }

        @Override
        void onGiftSelected(Gift gift, int num) {
            super.onGiftSelected(gift, num);
            chat.selectedGift = gift;
            chat.luckyGiftCount = num;
            chat.showSelectedGift(chat.selectedGift);
        }

        @Override
        void onFreeGiftSent(String giftId, int num) {
            Gift gift = new Gift();
            gift.setGiftId(giftId);
            gift.setNum(num);
            gift.setChargeType(2);
            if (YValidateUtil.isEmpty(giftId)) {
                if (num == 99) {
                    chat.freeGiftCount = 0;
                    chat.updateFreeGiftToast();
                    Intent baseIntent = new Intent();
                    baseIntent.setAction("com.updateFreeGift");
                    baseIntent.putExtra("isShowGiftTip", true);
                    getActivity().sendBroadcast(baseIntent);
                    showToast(R.string.toast_give_gift_succeed2);
                } else {
                    chat.freeGiftCount = chat.freeGiftCount - 1;
                    showToast(R.string.toast_give_gift_succeed);
                    chat.updateFreeGiftLabel();
                }
            } else {
                showToast(R.string.toast_give_gift_succeed);
            }
        }

        @Override
        void onRechargeNeeded() {
            chat.loginCallback.openLogin();
        }

        /**
         * Closes the face panel and this dialog, then opens the send-red-packets screen for
         * logged-in users or login for others.
         */
        @Override
        void onGiftSent() {
            chat.hideFacePanel();
            dismiss();
            if (chat.inputPanelCallback != null) {
                chat.inputPanelCallback.closeInputPanel();
            }
            if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                if (chat.redPacketCallback != null) {
                    chat.redPacketCallback.openSendRedPackets();
                }
            } else {
                chat.loginCallback.openLogin();
            }
        }

        @Override
        void onResumeHook() {
            // chat.giftFragment is this panel when showGiftDialog created it, so the give-to users
            // reach the panel on each resume.
            chat.giftFragment.setUsers(chat.giveUsers);
        }

        @Override
        void onTabChanged() {
            chat.startUpdateService(true, false);
        }
    }

    /**
     * Passes the same list object to the adapter. StackOverflowError is an Error, not an
     * Exception, so it needs its own catch.
     */
    public void refreshMessages() {
        try {
            chatAdapter.setMessages(messages);
        } catch (StackOverflowError e) {
            e.printStackTrace();
            NSLogUtils.d("栈溢出");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First run as handler code 7, 5 seconds after onCreateView. A network failure retries after
     * 30 seconds; a response with a non-zero status schedules nothing more.
     */
    public void fetchRoomOnline() {
        MelriTiaManager.getInstance().requestRoomOnlineInfo(getActivity(), MelritiaApplication.getInstance().getUid(), roomId,
                new OnGetDataListener() {

                    @Override
                    public void onFail() {
                        NSLogUtils.d("请求@我失败", "30秒后重新请求");
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessageDelayed(7, 30 * 1000);
                        }
                    }

                    @Override
                    public void onSuccess(Object... model) {
                        String json = (String) model[0];
                        Result result = JsonUtil.parseJSonObject(Result.class, json);
                        if (result != null && result.status == 0) {
                            List<RoomOnlineInfo> roomOnlineInfos = (List<RoomOnlineInfo>) (List) JsonUtil.parseJSonList(
                                    RoomOnlineInfo.class, json, "list");
                            scheduleRoomMessages(roomOnlineInfos);
                        }
                    }

                });
    }

    /**
     * 获取用户金币数
     */
    public void refreshUserGold() {
        // Needs both login flags. On success it stores the gold under "newGold" and refreshes the
        // resumed gift and car panels.
        if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()
                && SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()) {
            String str_userId = LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
            String token = MelritiaApplication.getInstance().getToken();
            MelriTiaManager.getInstance().requestSessionU66(getActivity(), str_userId, token,
                    new OnGetDataListener() {
                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onSuccess(Object... model) {
                            try {
                                String json = (String) model[0];
                                Result result = JsonUtil.parseJSonObject(Result.class, json);
                                Anchorinfo anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, json);
                                if (result != null && result.status == 0) {
                                    if (anchorInfo != null) {
                                        NSLogUtils.d("获取用户金币数", anchorInfo.getGold());
                                        LocalUserInfo.getInstance(getActivity()).putLong("newGold", anchorInfo.getGold());
                                        if (giftFragment != null && giftFragment.isResumed()) {
                                            giftFragment.refreshGold();
                                        }
                                        if (carFragment != null && carFragment.isResumed()) {
                                            carFragment.refreshGold();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Shows publicGold in units of ten thousand: 1,234,567 becomes 123, drawn as 1, 2, 3 and the
     * suffix. A network failure retries after 30 seconds, a bad status after 10.
     */
    public void fetchPublicGold() {
        MelriTiaManager.getInstance().requestPrizePool(getActivity(),
                new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessageDelayed(12, 30 * 1000);
                        }
                    }

                    @Override
                    public void onSuccess(Object... model) {
                        try {
                            String json = (String) model[0];
                            Result result = JsonUtil.parseJSonObject(Result.class, json);
                            if (result != null && result.status == 0) {
                                JSONObject jsonObject = new JSONObject(json);
                                int publicGold = jsonObject.optInt("publicGold");
                                showRewardNumber(publicGold / 10000);
                            } else if (messageHandler != null) {
                                messageHandler.sendEmptyMessageDelayed(12, 10 * 1000);
                            }
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    }
                });
    }

    public void showInputPopup() {
        // Anchors the first-charge popup on the message input.
        showFirstChargePopup(messageInput);
    }

    public void showMorePopup() {
        // Builds the popup on first use, switches the arrow to "down" and closes the input panels
        // before showing it at the bottom right.
        if (morePopup == null) {
            initMorePopup();
        }
        if (!morePopup.isShowing()) {
            moreButton.setImageResource(R.drawable.chat_more_down);
            hideFacePanel();
            hideKeyboard();
            inputPanelCallback.closeInputPanel();
            morePopup.showAtLocation(moreButton, Gravity.BOTTOM | Gravity.RIGHT, YUnitUtil.dipToPx(getContext(), 5),
                    YUnitUtil.dipToPx(getContext(), 46));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            loginCallback = (HostActivityListener) activity;
            inputPanelCallback = (ChatPanelListener) activity;
            liveRoomCallback = (LiveRoomListener) activity;
            chatDialogCallback = (ActivityCallback) activity;
            chatMessageCallback = (ChatMessageListener) activity;
            redPacketCallback = (RedPacketListener) activity;
            freeGiftCallback = (FreeGiftListener) activity;
            roomEffectCallback = (CarportActionListener) activity;
            messageSendCallback = (ChatSendListener) activity;
            firstChargeCallback = (HostActivityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现回调接口");
        }
    }

    @Override
    public void onClick(View v) {
        // The base fragment handles its own ids first, then this method dispatches on the view id.
        // The red packet button needs a login, like the "more" rows.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.chat_btn_send) {
            sendInput();
        } else if (id == R.id.chat_iv_emoticons_normal) {
            showFacePanel();
            hideKeyboard();
            if (inputPanelCallback != null) {
                inputPanelCallback.onInputPanelOpened();
            }
        } else if (id == R.id.chat_iv_emoticons_checked) {
            if (inputPanelCallback != null) {
                inputPanelCallback.closeInputPanel();
            }
            hideFacePanel();
        } else if (id == R.id.chat_btn_gift || id == R.id.chat_show_free_gift_toast) {
            showGiftDialog();
        } else if (id == R.id.chat_btn_redPackets) {
            hideFacePanel();
            hideKeyboard();
            if (inputPanelCallback != null) {
                inputPanelCallback.closeInputPanel();
            }
            if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                if (redPacketCallback != null) {
                    redPacketCallback.openSendRedPackets();
                }
            } else {
                loginCallback.openLogin();
            }
        } else if (id == R.id.chat_btn_car) {
            showCarDialog();
        } else if (id == R.id.chat_iv_more) {
            showMorePopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The package name is appended to the socket action names (as Utils.getSocketGetMsgAction
        // builds them), so this fragment only receives intents of its own app. The same suffix must
        // be used for registration and in the action checks in the receivers.
        socketChannelId = VersionUtil.getPackageName(getActivity().getApplicationContext());
        // The handler is created before anything here can schedule on it, and before the
        // receivers, whose handlers use it, are registered.
        userInfo = MelritiaApplication.getUserInfo();
        messageHandler = new MessageHandler(this);
        initImageOptions();

        socketMessageReceiver = new SocketMessageReceiver();
        IntentFilter socketFilter = new IntentFilter();
        socketFilter.addAction("socket.get.msg" + socketChannelId);
        socketFilter.addAction("com.cn.show.update.car.succeed");
        getActivity().registerReceiver(socketMessageReceiver, socketFilter);

        orderCallbackReceiver = new OrderCallBackReceiver();
        getActivity().registerReceiver(orderCallbackReceiver, new IntentFilter("checkorder.callback.acion"));

        registerSocketSendReceiver();
        registerGiftInfoReceiver();// 礼物信息更改
        registerCarReceiver();// 座驾信息更改

        getArguments().getInt("chatType", 1);
        roomId = getArguments().getString("roomId");
        targetId = getArguments().getString("targetId");
        anchorNickname = getArguments().getString("anchorNikename");
        targetUserLevel = getArguments().getString("targetUserlevel");
        targetAnchorLevel = getArguments().getString("targetAnchorlevel");
        anchorIcon = getArguments().getString("anchorIcon");

        String relativeId = LocalUserInfo.getInstance(getActivity()).getStringValue("uid") + roomId;
        chatTargetId = roomId;

        NSLogUtils.d("relativeId", relativeId);
        NSLogUtils.d("roomId", roomId);
        NSLogUtils.d("targetId", targetId);
        // The first recipient is the room entry with id roomId, so picking "全部" sets chatTargetId
        // back to roomId and makes messages public.
        targetUserList = new ArrayList<MsgData>();
        userNicknames = new HashMap<String, String>();
        MsgData data = new MsgData();
        data.user = new Chat2User();
        data.user.setUserId(roomId);
        data.user.setNickname("全部");
        targetUserList.add(data);
        autoChatTexts = getResources().getStringArray(R.array.autoIMChatArray);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before the placeholder MsgData(2) is added to messages so the adapter
        // already holds the list. Code 7 starts the online-info fetch after 5 seconds, and
        // initConfessionIcon, which schedules code 24, runs last.
        View view = inflater.inflate(R.layout.layout_chat_fragment, container, false);
        initLuckyGiftView(view); // 幸运礼物
        initViews(view); // 初始化各种控件
        initFaceTabs(view); // 初始化表情Tab
        initVisitorTexts(); // 游客文本
        initFirstChargeTip(view);
        messages.add(new MsgData(2));
        messageHandler.sendEmptyMessageDelayed(7, 5000);

        initConfessionIcon(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The receivers are unregistered and the handler queue emptied, so no broadcast or delayed
        // message reaches this fragment after destroy; the open dialogs are dismissed.
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(socketMessageReceiver);
            getActivity().unregisterReceiver(orderCallbackReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterSocketSendReceiver();
        unregisterGiftInfoReceiver();
        unregisterCarReceiver();
        clearMessages();

        if (reloginDialog != null) {
            reloginDialog.dismiss();
        }
        if (manageDialog != null) {
            manageDialog.dismiss();
        }
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        if (confessionDialog != null) {
            confessionDialog.dismiss();
        }
    }

    /**
     * A failure retries through code 24 after 40 seconds. A success replaces progressList, shows
     * the icon only when isShow is "y", and passes the "conment" text and the list to the dialog
     * if it exists.
     */
    public void fetchProgressList() {
        MelriTiaManager.getInstance().requestConfessionInfo(getContext(), roomId,
                new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        scheduleConfessionRefresh(40 * 1000);
                    }

                    @Override
                    public void onSuccess(Object... model) {
                        try {
                            String json = (String) model[0];
                            Result result = JsonUtil.parseJSonObject(Result.class, json);
                            if (result != null && result.status == 0) {
                                progressList = (List<ProgressbarVo>) (List) JsonUtil.parseJSonList(
                                        ProgressbarVo.class, json, "list");
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String isShow = jsonObject.optString("isShow");
                                    confessionIcon.setVisibility("y".equals(isShow) ? View.VISIBLE : View.GONE);
                                    confessionComment = jsonObject.optString("conment");
                                    if (confessionDialog != null) {
                                        confessionDialog.setComment(confessionComment);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (progressList != null && confessionDialog != null) {
                                    confessionDialog.setRankList(progressList);
                                }
                            }
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Sorts by current exp from highest to lowest: for a = 300 and b = 550 it returns 250, so b
     * comes first. The plain subtraction assumes the two values differ by less than the int range.
     */
    public static class ProgressComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            ProgressbarVo a = (ProgressbarVo) lhs;
            ProgressbarVo b = (ProgressbarVo) rhs;
            return b.getCurrentExp() - a.getCurrentExp();
        }
    }
}
