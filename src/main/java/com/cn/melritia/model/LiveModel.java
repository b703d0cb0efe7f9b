/*
 * Runs the live room's server requests and hands the results to one OnLiveModelListener, or to the
 * owner's Handler as message codes. Each public method reads the uid and token from the
 * application singleton at call time and sends a request through MelriTiaManager. It parses the
 * JSON reply into a Result status envelope plus an entity from the same text, then calls back on
 * status 0 or on known error statuses. The free-gift count is shared state: fetchFreeGiftCount
 * seeds it, updateFreeGiftCount raises it by one up to 8, and sendFreeGift lowers it before the
 * request and then replaces it with the server's remainSum. anchorInfo must be set before any room
 * call, because its userId and roomId are read when each request is sent.
 */
package com.cn.melritia.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.AllOverRedPacketVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.AwardGiftVo;
import com.cn.melritia.entity.CheckInfoVo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.NewPeopleGiftVo;
import com.cn.melritia.entity.OnlineUserInfo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.RoomOnlineInfo;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.entity.UserPunchRecordVo;
import com.cn.melritia.helper.HomeRedPointLiveData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.network.NetworkUtil;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ActivityManage;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceGuideUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间数据管理
 */
public class LiveModel {
    /**
     * OkHttp tag passed by fetchFreeGiftCount, fetchAwardGifts, fetchAnchorInfo and sendGift, and
     * handed to TimerUpdateService; cancelRequests cancels calls by this same string.
     */
    private String requestTag = "LiveModel";
    
    /**
     * Always the application context (see the constructor), so replies that arrive after the
     * screen closes do not keep an activity alive; used for preferences, string resources and
     * analytics.
     */
    private Context context;
    /**
     * Current anchor; room calls read its userId and roomId when they are made, but setAttention
     * reads getUserId() again inside its reply, so a setAnchorInfo in between changes that
     * comparison.
     */
    private Anchorinfo anchorInfo;
    /**
     * Receives delayed or immediate message codes (3487, 3508, 3509, and a prizeType in debug
     * mode); only fetchRoomOnlineUsers checks it for null, while checkSignIn and fetchAnchorInfo
     * call it directly, so a non-null handler is required for those paths.
     */
    private Handler handler;
    /**
     * Sole receiver of every result; none of the callbacks check it for null, so it must be
     * supplied to the constructor.
     */
    private OnLiveModelListener listener;
    
    // 游戏引导相关
    private int guideTriggerCount = 0; // 触发计数，第3次触发时引导
    
    // 免费礼物
    private int freeGiftCount;
    
    /**
     * Written only by fetchStopStatus from the reply's "stop" field; stays 0 until a successful
     * reply, and optInt also yields 0 when the field is absent.
     */
    public int stopStatus;
    

    /**
     * Callback contract for the room screen; each method is invoked from inside the network reply
     * handlers below, never directly by the caller's own code paths.
     */
    public interface OnLiveModelListener {
        void onGoldUpdated();
        
        void onToast(String msg);
        
        void onGiftSent(int giftNum);
        
        /**
         * Raised by sendGift only on status 3006, with showNotEnoughGold always true, echoing back
         * the original gift, count and goldType.
         */
        void onGiftNeedsConfirm(Gift gift, int giftNum, boolean showNotEnoughGold, int goldType);
        
        /**
         * sendGift reports 12 and sendFreeGift reports 11, both for a missing login before the
         * request and for server status 3010.
         */
        void onGiftErrorCode(int errorCode);
        
        void onFreeGiftCount(int count);
        
        /**
         * available is true after updateFreeGiftCount gets status 3022 or another non-zero status,
         * or when sendFreeGift leaves exactly 7; false after an update succeeds or the update
         * request fails.
         */
        void onFreeGiftState(boolean available, int count);
        
        void onFreeGiftImage(String imgUrl, String giftName);
        
        /**
         * count comes from the reply's "received" field and the list from "propItemList"; the list
         * is forwarded without a null check.
         */
        void onAwardGiftsReceived(int count, List<AwardGiftVo> awardGiftList);
        
        void onBindingChecked(boolean isBound);
        
        void onAnchorInfoLoaded(Anchorinfo anchorInfo);
        
        void onDataRefresh();
        
        void onRedPacketsLoaded(List<AllOverRedPacketVo> list);
        
        void onRedPacketsFailed();
        
        /**
         * anchorInfo is parsed from the same check-in reply and may be null even when checkInfo is
         * present.
         */
        void onCheckInResult(CheckInfoVo checkInfo, Anchorinfo anchorInfo);
        
        void onAttentionChanged(String anchorId, boolean isAttentioned);
        
        void onShowGameGuide();
        
        void onNewPeopleGifts(List<NewPeopleGiftVo> dataList, String remark);
        
        void onRoomOnlineUsers(List<RoomOnlineInfo> users);
    }

    /**
     * Stores the application context rather than the given one; context must be non-null or
     * getApplicationContext throws here.
     */
    public LiveModel(Context context, Anchorinfo anchorInfo, Handler handler, OnLiveModelListener listener) {
        this.context = context.getApplicationContext();
        this.anchorInfo = anchorInfo;
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Replaces the anchor used by later requests; requests already sent keep the ids read when
     * they were made.
     */
    public void setAnchorInfo(Anchorinfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    // ========== 用户信息相关 ==========
    
    /**
     * 检查是否已绑定手机
     */
    public void checkPhoneBinding() {
        // Reads credentials fresh on every call, so a login change between calls is picked up
        // without rebuilding the model.
        String token = MelritiaApplication.getInstance().getToken();
        String uid = MelritiaApplication.getInstance().getUid();
        String deviceId = MelritiaApplication.getInstance().getAppDeviceId();
        NSLogUtils.INSTANCE.i("查询是否已绑定手机");
        MelriTiaManager.getInstance().requestUserBaseInfo(context, uid, token, deviceId, true, false, new OnGetDataListener() {
            public void onSuccess(Object... object) {
                try {
                    // object[0] is expected to be the raw JSON string; a null parse reports false,
                    // and any exception is only logged, as is a failed request, which never
                    // reaches the listener.
                    UserBaseInfo userInfo = JsonUtil.parseJSonObject(UserBaseInfo.class, (String) object[0]);
                    listener.onBindingChecked(userInfo != null && userInfo.isBinding());
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            public void onFail() {
            }
        });
    }

    /**
     * 获取免费礼物个数
     */
    public void fetchFreeGiftCount() {
        // Logged-out users make no request, and freeGiftCount keeps whatever value it already had.
        if (!SharedPreferencesUtils.getInstance(context).isIfUserLogin()) {
            return;
        }
        String uid = MelritiaApplication.getInstance().getUid();
        MelriTiaManager.getInstance().postAnchorGift(context, uid, anchorInfo.getUserId(), anchorInfo.getRoomId(), requestTag, new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                NSLogUtils.INSTANCE.e("获取免费礼物个数失败===onFail", e.getMessage());
            }

            public void onResponse(String response, int id) {
                try {
                    // The reply is parsed twice because the status envelope and the payload fields
                    // sit at the same JSON level.
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    OnlineUserInfo onlineUserInfo = JsonUtil.parseJSonObject(OnlineUserInfo.class, response);
                    if (result == null || result.status != 0) {
                        NSLogUtils.INSTANCE.w("获取免费礼物个数失败", result);
                        return;
                    }
                    if (onlineUserInfo != null) {
                        // parseInt throws on a null or non-numeric sum; the catch below logs it,
                        // so freeGiftCount is left unchanged and onFreeGiftCount is not called.
                        freeGiftCount = Integer.parseInt(onlineUserInfo.getFreeGiftUserSum());
                        if (!YValidateUtil.isEmpty(onlineUserInfo.getFreeGiftImage())) {
                            // The image is reported before the count and only when a non-empty
                            // image URL is present.
                            listener.onFreeGiftImage(onlineUserInfo.getFreeGiftImage(), onlineUserInfo.getFreeGiftName());
                        }
                        // Negative sums are clamped, e.g. "-2" parses to -2 and is reported as 0.
                        if (freeGiftCount < 0) {
                            freeGiftCount = 0;
                        }
                        listener.onFreeGiftCount(freeGiftCount);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    public void cancelRequests() {
        // Cancels only calls that carry requestTag; OnGetDataListener requests here pass no tag
        // and are not affected.
        OkHttpUtils.getInstance().cancelTag(requestTag);
    }

    /**
     * 获取领取礼物信息
     */
    public void fetchAwardGifts() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Network errors are ignored silently, so the listener hears nothing unless status is 0.
        MelriTiaManager.getInstance().postSessionStringSync(context, uid, token, requestTag, new StringCallback() {
            public void onError(Call call, Exception e, int id) {
            }

            public void onResponse(String response, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null || result.status != 0) {
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    // getInt throws when "received" is missing; the catch logs it and no callback
                    // fires.
                    int count = json.getInt("received");
                    List<AwardGiftVo> giftList = JsonUtil.parseJSonList(AwardGiftVo.class, response, "propItemList");
                    listener.onAwardGiftsReceived(count, giftList);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 获取在线用户列表
     */
    public void fetchRoomOnlineUsers() {
        // Uses the anchor's roomId at call time; the success path has no try/catch, so a failing
        // parse surfaces to the network layer.
        MelriTiaManager.getInstance().requestRoomOnlineInfo(context, MelritiaApplication.getInstance().getUid(), anchorInfo.getRoomId(), new OnGetDataListener() {
            public void onSuccess(Object... object) {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                if (result != null && result.status == 0) {
                    List<RoomOnlineInfo> userList = JsonUtil.parseJSonList(RoomOnlineInfo.class, (String) object[0], "list");
                    if (userList != null) {
                        listener.onRoomOnlineUsers(userList);
                    }
                }
            }

            public void onFail() {
                // The log text says a retry follows in 60 seconds; this code only posts message
                // 3487 to the owner's handler and does not resend by itself.
                NSLogUtils.INSTANCE.e("请求@我失败", "60秒后重新请求");
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(3487, 60000);
                }
            }
        });
    }

    /**
     * Reports the gift list and its "remark"; on status 0 the home red point is set to true even
     * when the list parses to null.
     */
    public void fetchNewPeopleGifts() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestSessionU178(context, uid, token, new OnGetDataListener() {
            public void onFail() {
            }

            public void onSuccess(Object... object) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (result != null && result.status == 0) {
                        List<NewPeopleGiftVo> dataList = JsonUtil.parseJSonList(NewPeopleGiftVo.class, (String) object[0], "data");
                        JSONObject jsonObject = new JSONObject((String) object[0]);
                        // optString returns an empty string rather than throwing when "remark" is
                        // absent.
                        String remark = jsonObject.optString("remark");
                        if (dataList != null) {
                            listener.onNewPeopleGifts(dataList, remark);
                        }
                        HomeRedPointLiveData.Companion.getInstance().setValue(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server to grant one more free gift; skipped when logged out or when the local count
     * is already 8 or more. Example: at 7 a success makes it 8, and the next call returns early.
     */
    public void updateFreeGiftCount() {
        if (!SharedPreferencesUtils.getInstance(context).isIfUserLogin()) {
            return;
        }
        if (freeGiftCount >= 8) {
            return;
        }
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().sendFreeGiftRequest(context, uid, token, new OnGetDataListener() {
            public void onSuccess(Object... object) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (result == null) {
                        NSLogUtils.INSTANCE.w("更新免费礼物个数失败===null");
                        return;
                    }
                    if (result.status == 0) {
                        // Success adds exactly one locally instead of reading a count from the
                        // reply, then reports the new count and marks the gift as not available.
                        freeGiftCount += 1;
                        listener.onFreeGiftCount(freeGiftCount);
                        listener.onFreeGiftState(false, freeGiftCount);
                    } else if (result.status == 3022) {
                        listener.onFreeGiftState(true, freeGiftCount);
                    } else {
                        listener.onFreeGiftState(true, freeGiftCount);
                        NSLogUtils.INSTANCE.w("更新免费礼物个数失败", result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            public void onFail() {
                NSLogUtils.INSTANCE.e("更新免费礼物个数失败===onFail");
                // A failed request reports not available with the unchanged count.
                listener.onFreeGiftState(false, freeGiftCount);
            }
        });
    }

    /**
     * On signFlag "y" it stores the current time as today's check-in for the uid, so
     * checkDailySignIn skips further requests today, and posts 3508. Otherwise, in debug mode
     * only, it re-posts prizeType as a message code after 5 seconds.
     */
    private void checkSignIn(int prizeType) {
        String token = MelritiaApplication.getInstance().getToken();
        String uid = MelritiaApplication.getInstance().getUid();
        MelriTiaManager.getInstance().requestSessionU50(context, token, uid, new OnGetDataListener() {
            public void onFail() {
            }

            public void onSuccess(Object... object) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (result != null && result.status == 0) {
                        CheckInfoVo signInfo = JsonUtil.parseJSonObject(CheckInfoVo.class, (String) object[0]);
                        if (signInfo != null && "y".equals(signInfo.getSignFlag())) {
                            SharedPreferencesUtils.getInstance(context).setCheckInTime(MelritiaApplication.getInstance().getUid(), System.currentTimeMillis());
                            // Uses handler without a null check; a null handler throws here and is
                            // caught by the catch below.
                            handler.sendEmptyMessage(3508);
                        } else {
                            if (MelritiaApplication.getInstance().debugMode) {
                                handler.sendEmptyMessageDelayed(prizeType, 5 * 1000);
                            }
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    public void fetchUserGold() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Both login flags must hold; uid and token are read first but unused when the check
        // fails.
        boolean loggedIn = SharedPreferencesUtils.getInstance(context).isIfUserLogin() && SharedPreferencesUtils.getInstance(context).isLoggedIn();
        if (!loggedIn) {
            return;
        }
        MelriTiaManager.getInstance().requestSessionU66(context, uid, token, new OnGetDataListener() {
            public void onFail() {
            }

            public void onSuccess(Object... object) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    Anchorinfo userInfo = JsonUtil.parseJSonObject(Anchorinfo.class, (String) object[0]);
                    if (result != null && result.status == 0 && userInfo != null) {
                        NSLogUtils.INSTANCE.i("获取用户金币数", userInfo.getGold());
                        // Gold is stored under "newGold" in LocalUserInfo, the same key sendGift
                        // writes; onGoldUpdated tells the listener to re-read it.
                        LocalUserInfo.getInstance(context).putLong("newGold", userInfo.getGold());
                        listener.onGoldUpdated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ========== 主播信息相关 ==========
    
    public void fetchAnchorInfo(final String anchorId, String targetUserId) {
        // On a network error, and only while the live screen is showing, it removes any pending
        // 3509 before posting a new one 60 seconds later, so repeated failures leave a single
        // pending message.
        MelriTiaManager.getInstance().postRoomCallback(context, anchorId, targetUserId, requestTag, new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                if (ActivityManage.INSTANCE.isLiveActivityShowing()) {
                    handler.removeMessages(3509);
                    handler.sendEmptyMessageDelayed(3509, 60 * 1000);
                }
            }

            public void onResponse(String response, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null || result.status != 0) {
                        return;
                    }
                    Anchorinfo anchor = JsonUtil.parseJSonObject(Anchorinfo.class, response);
                    if (anchor != null) {
                        // Caches the anchor in the application-wide map keyed by userId,
                        // overwriting any earlier entry for that id.
                        MelritiaApplication.getInstance().getAnchorInfoMap().put(anchor.getUserId(), anchor);
                        listener.onAnchorInfoLoaded(anchor);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 记录分享信息
     */
    public void recordShare(final int showType, final int showOrigin) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Sends the current anchor's room and user ids with the share type and origin; the reply
        // becomes a success toast or the server's decr text, and a null Result shows nothing.
        MelriTiaManager.getInstance().shareUserInfo(context, uid, token, anchorInfo.getRoomId(), anchorInfo.getUserId(), showType, showOrigin, new OnGetDataListener() {
            public void onSuccess(Object... object) {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                if (result == null) {
                    return;
                }
                if (result.status == 0) {

                    NSLogUtils.INSTANCE.i("记录分享成功,shareType=", showType);
                    listener.onToast(getString(R.string.toast_share_succeed));
                } else {
                    listener.onToast(result.decr);
                }
            }

            public void onFail() {
            }
        });
    }

    /**
     * 查询 stop 状态
     */
    public void fetchStopStatus() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // The credentials are read before the login check, but no request is made when logged out.
        if (!SharedPreferencesUtils.getInstance(context).isIfUserLogin()) {
            return;
        }
        MelriTiaManager.getInstance().requestSessionN9(context, uid, token, new OnGetDataListener() {
            public void onFail() {
            }

            public void onSuccess(Object... object) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (result != null && result.status == 0) {
                        JSONObject obj = new JSONObject((String) object[0]);
                        int stop = obj.optInt("stop");
                        stopStatus = stop;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ========== 红包相关 ==========
    
    /**
     * 获取房间红包信息
     */
    public void fetchRedPackets(String roomId) {
        // The roomId argument is used instead of anchorInfo; a network failure or a non-zero
        // status reports failure, while a null Result or a null list triggers no callback.
        MelriTiaManager.getInstance().getRoomInfoByAnchor(context, roomId, new OnGetDataListener() {
            public void onFail() {
                listener.onRedPacketsFailed();
            }

            public void onSuccess(Object... object) {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                if (result != null) {
                    if (result.status == 0) {
                        List<AllOverRedPacketVo> packetList = JsonUtil.parseJSonList(AllOverRedPacketVo.class, (String) object[0], "list");
                        if (packetList != null) {
                            listener.onRedPacketsLoaded(packetList);
                        }
                    } else {
                        listener.onRedPacketsFailed();
                    }
                }
            }
        });
    }

    // ========== 签到相关 ==========
    
    private void handlePrize(int type) {
        // Maps the server's prizeType: 1 and 4 start the knapsack timer, 2 starts the car timer
        // and broadcasts a user-info refresh, and 3, 5 and 6 only broadcast; any other value does
        // nothing.
        switch (type) {
            case 1:
                startCheckInTimer("com.cn.get.gift.info.knapsack");
                break;
            case 2:
                startCheckInTimer("com.cn.get.car.info");
                Utils.sendGetUserInfoBroadcast(MelritiaApplication.getInstance(), "DialogCheckIn");
                break;

            case 3:
            case 5:
            case 6:
                Utils.sendGetUserInfoBroadcast(MelritiaApplication.getInstance(), "DialogCheckIn");
                break;
            case 4:
                startCheckInTimer("com.cn.get.gift.info.knapsack");
                break;

        }

    }

    /**
     * 检查是否需要签到
     */
    public void checkDailySignIn(int signDelayType) {
        // The check-in time is stored per uid, so switching accounts re-checks; signDelayType is
        // forwarded as the debug-mode message code.
        String uid = MelritiaApplication.getInstance().getUid();
        boolean isToday = YDatetime.isToday(SharedPreferencesUtils.getInstance(context).getCheckInTime(uid));
        if (!isToday) {
            checkSignIn(signDelayType);
        }
    }

    public void handleCheckIn() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Uses the application instance for the request, unlike the other calls, which pass the
        // stored context.
        MelriTiaManager.getInstance().requestSessionUserInfo(MelritiaApplication.getInstance(), token, uid, new OnGetDataListener() {
            public void onFail() {
            }

            public void onSuccess(Object... object) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (result != null && result.status == 0) {
                        Utils.sendStatisticsBroadcast(MelritiaApplication.getInstance(), 9, 0L, "");
                        CheckInfoVo checkInfo = JsonUtil.parseJSonObject(CheckInfoVo.class, (String) object[0]);
                        Anchorinfo signAnchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, (String) object[0]);
                        // The check-in time is saved before checkInfo is checked, so even if it
                        // fails to parse, today counts as checked in and checkDailySignIn will not
                        // ask again.
                        SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setCheckInTime(MelritiaApplication.getInstance().getUid(), System.currentTimeMillis());
                        
                        if (checkInfo != null) {
                            // Prize handling runs before the listener, then a login-state-change
                            // broadcast is sent so other screens refresh.
                            handlePrize(checkInfo.getPrizeType());
                            listener.onCheckInResult(checkInfo, signAnchorInfo);
                            Intent intent = new Intent();
                            intent.setAction(Utils.getLoginStateChangeAction(MelritiaApplication.getInstance()));
                            MelritiaApplication.getInstance().sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    public void startCheckInTimer(String broadAction) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogNewCheckIn", broadAction);
        // Starts TimerUpdateService with the action to broadcast, tagged with requestTag.
        TimerUpdateService.startWithExtra(MelritiaApplication.getInstance(), broadAction, requestTag);
    }

    // ========== 游戏引导 ==========
    
    /**
     * 显示游戏引导弹窗
     */
    public void showGameGuide() {
        // Users flagged "isRecharge" are never counted, so the guide can never appear for them.
        boolean isRecharged = LocalUserInfo.getInstance(context).getBooleanValue("isRecharge");
        if (isRecharged) {
            return;
        }
        // The counter only grows, so only the third call in this model's lifetime can show the
        // guide. Calls 1 and 2 do nothing; call 3 shows it unless it was already shown today for
        // this uid; call 4 and later never show it, even if call 3 was skipped.
        guideTriggerCount++;
        // 第3次触发时弹窗，且当日只弹一次
        if (3 == guideTriggerCount) {
            boolean isToday = YDatetime.isToday(SharePreferenceGuideUtils.getLong2(context, "gameGuideLastTime", MelritiaApplication.getInstance().getUid()));
            if (isToday) {
                return;
            }
            // The time is stamped per uid before notifying, so a second model created the same day
            // will not show it again.
            SharePreferenceGuideUtils.putLong2(context, "gameGuideLastTime", MelritiaApplication.getInstance().getUid(), System.currentTimeMillis());
            listener.onShowGameGuide();
        }
    }

    // ========== 礼物相关 ==========
    
    public void sendGift(final Gift gift, final int giftNum, final int goldType) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String deviceId = MelritiaApplication.getInstance().getAppDeviceId();
        final String giftId = gift.getGiftId();
        // Needs the login flag plus non-empty uid and token; otherwise error code 12 is raised
        // with no request.
        boolean isLoggedIn = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin() 
            && Utils.areBothNonEmpty(uid, token);
        if (!isLoggedIn) {
            listener.onGiftErrorCode(12);
            return;
        }
        // The horn preference defaults to true when never set and is passed straight through to
        // the request.
        boolean isRunHorn = SharePreferenceControlUtils.getBooleanDefaultTrue(context, "isRunHorn");
        MelriTiaManager.getInstance().giveGiftToUser(context, uid, "", anchorInfo.getUserId(), anchorInfo.getRoomId(), token, giftId, deviceId, giftNum, 2, isRunHorn, requestTag, new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                try {
                    NSLogUtils.INSTANCE.e("onError", e.getMessage());
                    // Failures are reported to analytics and broadcast only when a network is
                    // available and the exception is reportable, so offline errors are just
                    // logged.
                    if (NetworkImpl.isNetworkAvailable(context) && Utils.isReportableException(e)) {

                        // The event name gets the network-type suffix appended, e.g. "onFail_U9"
                        // plus the suffix for the current connection.
                        MobclickAgent.onEvent(context, "onFail_U9" + NetworkUtil.getNetworkTypeSuffix(context));
                        Utils.sendRequestFailBroadcast(context, call.request().url().toString(), e.getMessage());
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            public void onResponse(String response, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    // optInt and optLong give 0 for missing fields, and a malformed body leaves
                    // both at 0; those are the values a status 0 reply stores.
                    int remainPackage = 0;
                    long remainGold = 0;
                    try {
                        JSONObject obj = new JSONObject(response);
                        remainPackage = obj.optInt("remainPackage");
                        remainGold = obj.optLong("remainGold");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result == null) {
                        listener.onToast(getString(R.string.toast_give_gift_fail));
                        return;
                    }
                    if (result.status == 0) {
                        // 更新背包中的剩余礼物数量
                        SharePreferenceMarginUtils.getInstance(context).putGiftCount(uid, giftId, remainPackage);
                        // 更新金币数
                        LocalUserInfo.getInstance(context).putLong("newGold", remainGold);
                        // 聊天引导标记
                        if ("206".equals(giftId)) {
                            // Sending gift id "206" sets the per-user flag uid +
                            // "pChatGuideHead5".
                            SharePreferenceConfigUtils.getInstance(context).setBooleanPref(uid + "pChatGuideHead5", true);
                        }
                        // Passes the number of gifts sent to onGiftSent.
                        listener.onGiftSent(giftNum);
                    } else if (result.status == 3010) {
                        // Status 3010 maps to the same code 12 used for a missing login.
                        listener.onGiftErrorCode(12);
                    } else if (result.status == 3006) {
                        // Status 3006 hands the original arguments back for confirmation instead
                        // of showing a toast.
                        listener.onGiftNeedsConfirm(gift, giftNum, true, goldType);
                    } else {
                        listener.onToast(result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Requires non-empty uid and token (code 11 otherwise) and a local count of at least 1; the
     * count drops by one and is shown before the request, so the UI reacts at once.
     */
    public void sendFreeGift(final int giftNum) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String deviceId = MelritiaApplication.getInstance().getAppDeviceId();
        boolean isLoggedIn = Utils.areBothNonEmpty(uid, token);
        if (!isLoggedIn) {
            listener.onGiftErrorCode(11);
            return;
        }
        if (freeGiftCount < 1) {
            NSLogUtils.INSTANCE.i("本地免费礼物余量为", freeGiftCount);
            listener.onToast(getString(R.string.toast_give_freeGift));
            return;
        }
        freeGiftCount--;
        NSLogUtils.INSTANCE.i("点击赠送免费礼物", freeGiftCount);
        listener.onFreeGiftCount(freeGiftCount);
        // The empty onFail leaves the early decrement in place when the request fails.
        MelriTiaManager.getInstance().sendFreeGift(context, uid, anchorInfo.getUserId(), anchorInfo.getRoomId(), token, deviceId, giftNum, new OnGetDataListener() {
            public void onFail() {
            }

            public void onSuccess(Object... object) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (result == null) {
                        listener.onToast(getString(R.string.toast_give_gift_fail));
                        return;
                    }
                    if (result.status == 0) {
                        // This subtraction is overwritten by remainSum whenever the body parses as
                        // JSON; a missing remainSum gives 0. Example: local 5, click leaves 4, the
                        // reply's remainSum 4 makes it 4 again.
                        if (freeGiftCount >= giftNum) {
                            freeGiftCount -= giftNum;
                        }
                        try {
                            JSONObject json = new JSONObject((String) object[0]);
                            int remain = json.optInt("remainSum");
                            freeGiftCount = remain;
                            if (freeGiftCount < 0) {
                                freeGiftCount = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener.onFreeGiftCount(freeGiftCount);
                        // Reaching exactly 7 reports the free gift as available; this count is
                        // below the cap of 8, so updateFreeGiftCount may request again.
                        if (freeGiftCount == 7) {
                            listener.onFreeGiftState(true, freeGiftCount);
                        }
                    } else if (result.status == 3010) {
                        // Status 3010 maps to code 11, the same one used for a missing login.
                        listener.onGiftErrorCode(11);
                    } else if (result.status == 3005) {
                        // Status 3005 resets a positive local count to 0 and reports it.
                        if (freeGiftCount > 0) {
                            freeGiftCount = 0;
                        }
                        listener.onFreeGiftCount(freeGiftCount);
                    } else {
                        listener.onToast(result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    // ========== 其他请求方法 ==========
    
    public void sendRoomRequest(String viewedUserId) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // The reply is not read on either path; the request only informs the server.
        MelriTiaManager.getInstance().requestRoomData(context, viewedUserId, uid, anchorInfo.getRoomId(), token, new OnGetDataListener() {
            public void onFail() {
            }

            public void onSuccess(Object... object) {
            }
        });
    }

    public void sendUserRequest() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Sends the current anchor's userId; both callbacks are empty, so nothing reaches the
        // listener.
        MelriTiaManager.getInstance().requestUserOnlyInfo(context, uid, token, anchorInfo.getUserId(), new OnGetDataListener() {
            public void onFail() {
            }

            public void onSuccess(Object... object) {
            }
        });
    }

    /**
     * follow 0 takes the unfollow branch and any other value the follow branch; onDataRefresh
     * fires on every outcome, including a network failure, before any toast.
     */
    public void setAttention(final int follow, final String targetUserId) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().followAnchor(context, uid, targetUserId, token, follow, new OnGetDataListener() {
            public void onFail() {
                listener.onDataRefresh();
            }

            public void onSuccess(Object... object) {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                listener.onDataRefresh();
                if (result == null) {
                    if (follow == 0) {
                        listener.onToast(getString(R.string.toast_unAttention_fail));
                    } else {
                        listener.onToast(getString(R.string.toast_attention_fail));
                    }
                } else if (result.status == 0) {
                    if (follow == 0) {
                        listener.onToast(getString(R.string.toast_unAttention_succeed));
                        listener.onAttentionChanged(targetUserId, false);
                    } else {
                        // The success toast is skipped when the target is empty or is the current
                        // anchor, but onAttentionChanged still reports the follow.
                        if (!TextUtils.isEmpty(targetUserId) && !targetUserId.equals(anchorInfo.getUserId())) {
                            listener.onToast(getString(R.string.toast_attention_succeed));
                        }
                        listener.onAttentionChanged(targetUserId, true);
                    }
                } else {
                    listener.onToast(result.decr);
                    // A follow answered with status 3012 shows the server's text yet still marks
                    // the target as followed.
                    if (follow == 1 && result.status == 3012) {
                        listener.onAttentionChanged(targetUserId, true);
                    }
                }
            }
        });
    }

    // ========== 工具方法 ==========
    
    private String getString(int resId) {
        // Resolves text through the application context, so strings follow the application's
        // configuration.
        return context.getString(resId);
    }

    /**
     * Static nested, so it holds no reference to a LiveModel; on status 0 it parses a punch record
     * and reads its clock flag, and any exception is only logged.
     */
    static class PunchRecordListener implements OnGetDataListener {
        public void onFail() {
        }

        public void onSuccess(Object... object) {
            try {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                if (result != null) {
                    if (result.status == 0) {
                        UserPunchRecordVo vo = JsonUtil.parseJSonObject(UserPunchRecordVo.class, (String) object[0]);
                        if (vo != null) {
                            "y".equals(vo.getIsClock());
                        }
                        return;
                    }
                    int i = result.status;
                }
            } catch (Exception e) {
                NSLogUtils.INSTANCE.e(e.getMessage());
            }
        }
    }

    /**
     * Static nested; on status 0 it stores the reply's "hide" flag in the application through
     * setFlag, and optBoolean makes a missing field false.
     */
    static class HideFlagListener implements OnGetDataListener {
        public void onFail() {
        }

        public void onSuccess(Object... object) {
            try {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                if (result != null && result.status == 0) {
                    boolean status = new JSONObject((String) object[0]).optBoolean("hide");
                    MelritiaApplication.getInstance().setFlag(status);
                }
            } catch (Exception e) {
                NSLogUtils.INSTANCE.e(e.getMessage());
            }
        }
    }
}
