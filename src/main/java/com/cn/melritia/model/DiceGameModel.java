/*
 * Drives the client side of a three-seat dice game in one room. Dialog callbacks arrive through
 * DiceGameCallBack, and each action (scramble, abdicate, stake, stop preparing) is posted to the
 * server through MelriTiaManager. A successful reply triggers refreshDiceList, which fetches the
 * seats again and pushes them into the game dialog. updateGameState reads a seat list to pick
 * which tip dialogs to show and to set delayed handler messages: 301, which the log text ties to
 * the next data request, and 302, set only for the banker when every seat is ready. The dialogs
 * are created lazily and kept in fields, so later calls reuse them.
 */
package com.cn.melritia.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.dialog.dice.DialogDiceGame;
import com.cn.melritia.dialog.dice.DialogDiceGameAbdicationTip;
import com.cn.melritia.dialog.dice.DialogDiceGamePreStart;
import com.cn.melritia.dialog.dice.DialogDiceGameScrambleFail;
import com.cn.melritia.dialog.dice.DialogDiceGameScrambleRechargeTip;
import com.cn.melritia.dialog.dice.DialogDiceGameScrambleTip;
import com.cn.melritia.dialog.dice.DialogDiceGameStake;
import com.cn.melritia.dialog.dice.DialogDiceGameStakeTip;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.DiceResultVo;
import com.cn.melritia.entity.DiceVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.DiceGameCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DiceGameModel implements DiceGameCallBack {
    /**
     * Created on the first show2 call and then reused; most methods check isShowing before
     * touching it, so updates sent while it is hidden are dropped.
     */
    public DialogDiceGame dialog;
    private Context context;
    private DialogDiceGameStakeTip stakeTipDialog;
    private DialogDiceGameStake stakeDialog;
    private String roomId;
    private DisplayImageOptions imageOptions;
    private Handler handler;
    private DialogDiceGameAbdicationTip abdicationTipDialog;
    /********游戏类型*************/
    private final int gameType = 1;

    /**
     * Avatars are drawn as circles, with the default user icon while loading, for empty URIs and
     * on failure; RGB_565 uses two bytes per pixel instead of four.
     */
    public DiceGameModel(Context context, String roomId, Handler handler) {
        this.context = context;
        this.roomId = roomId;
        this.handler = handler;
        imageOptions = new DisplayImageOptions.Builder()//圆形Drawable
                .showImageOnLoading(R.drawable.icon_user_default)
                .showImageForEmptyUri(R.drawable.icon_user_default)
                .showImageOnFail(R.drawable.icon_user_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    @Override
    public void onGameOver() {
        // 刷新dialog
        refreshDiceList();
    }

    @Override
    public void onGameReset() {
        show2();
    }

    @Override
    public void onDiceRolled(int site) {
        YLogUtil.logE("doAbdication",site);
        // 退位让贤
        abdicate(site);
    }

    @Override
    public void onDicePairRolled(int faceValueOne, int faceValueTwo) {
        // faceValueOne reaches scramble as the identify and faceValueTwo as the seat. When the
        // stored flag diceGameUnShowScrambleTip is true the confirmation dialog is skipped and the
        // request goes out at once.
        YLogUtil.logE("doScramble",faceValueOne,faceValueTwo);
        // 抢庄
        if (SharePreferenceConfigUtils.getInstance(context).getBooleanDefaultFalse("diceGameUnShowScrambleTip")) {
            scramble(faceValueOne, faceValueTwo);
        } else {
            new DialogDiceGameScrambleTip(context, R.style.Theme_dialog, faceValueOne, faceValueTwo) {
                @Override
                public void onConfirm(int faceValueOne, int faceValueTwo) {
                    scramble(faceValueOne, faceValueTwo);
                }
            }.show();
        }
    }

    @Override
    public void onBetChanged(int stakeType, int multiple) {
        // 下注
        YLogUtil.logE("doStake",stakeType,multiple);
        stake(stakeType, multiple);
    }

    @Override
    public void onPointChanged(int site) {
        showStakeDialog(site);
    }

    @Override
    public void onWinAmountChanged(int site) {
        showAbdicationDialog(site);
    }

    @Override
    public void onGameStart() {
        // Starting the game first tells the server to stop the preparing phase, which also cancels
        // the banker message; see stopPrepare.
        stopPrepare();
    }

    /**
     * True only when the list has exactly three entries, all with gameStatus 2, and one of them
     * has the current uid. Example: statuses 2,2,2 with the user in any seat give true; 2,2,1, a
     * two-entry list or null give false.
     */
    public boolean isGameReadyForUser(List<DiceVo> dices) {
        if (dices == null) {
            return false;
        }
        String userId = LocalUserInfo.getInstance(context).getStringValue("uid");
        boolean isCheckPassed = false;
        boolean isSiteFlagIn = false;

        if (dices.size() == 3) {
            isCheckPassed = true;
            for (DiceVo diceValue : dices) {
                if (diceValue.getGameStatus() != 2) {
                    isCheckPassed = false;
                }
                if (userId.equals(diceValue.getUserId())) {
                    isSiteFlagIn = true;
                }
            }
        } else {
            isCheckPassed = false;
        }
        isCheckPassed = isCheckPassed && isSiteFlagIn;
        return isCheckPassed;
    }

    /**
     * Needs at least three entries; shorter lists return before any scheduling or dialog change.
     * One pass sets whether every seat can start, whether all have gameStatus 1, whether all have
     * gameStatus 2, and whether the user is seated. landlordId ends as the last entry with
     * identify 1, or stays empty.
     */
    public void updateGameState(List<DiceVo> dices) {
        if (dices.size() < 3) {
            return;
        }
        String userId = LocalUserInfo.getInstance(context).getStringValue("uid");
        boolean isSiteFlagIn = false;
        boolean isLandlordSiteFlagIn = false;
        String landlordId = "";
        boolean isStartGameCondition = true;
        boolean shakeReady = true;
        boolean gameOver = true;
        for (DiceVo diceValue : dices) {
            // && binds tighter than ||, so this reads (identify 0 and siteFlag not 2) or
            // gameStatus 2: an identify-0 seat at siteFlag 2 does not block the start, but any
            // seat with status 2 does.
            if (diceValue.getIdentify() == 0 && diceValue.getSiteFlag() != 2 || diceValue.getGameStatus() == 2) {
                // 有座位未准备或已结束
                isStartGameCondition = false;
            }
            if (diceValue.getGameStatus() != 1) {
                // 并非全部在摇骰子
                shakeReady = false;
            }
            if (diceValue.getGameStatus() != 2) {
                // 并非全部结束
                gameOver = false;
            }
            if (userId.equals(diceValue.getUserId())) {
                // isLandlordSiteFlagIn is set only when the user's own entry has a siteFlag other
                // than 2, and it gates the stake tip below.
                if (diceValue.getSiteFlag() != 2) {
                    isLandlordSiteFlagIn = true;
                }
                // 处于座位上
                isSiteFlagIn = true;
            }
            if (1 == diceValue.getIdentify()) {
                landlordId = diceValue.getUserId();// 庄家id
            }

        }
        // Each entry has one status, so shakeReady and gameOver cannot both be true here. Example:
        // statuses 0,0,0 with every seat ready give 30 seconds, the same with one seat not ready
        // gives 70 seconds, and 1,1,1 gives 30 seconds.
        if (!gameOver && !shakeReady) {
            if (isStartGameCondition) {
                YLogUtil.logE("游戏全部准备，30秒后请求接口");
                scheduleRequest(30 * 1000);
            } else {
                YLogUtil.logE("游戏满员用户状态改变，70秒后请求接口");
                scheduleRequest(70 * 1000);
            }
        } else if (!gameOver && shakeReady) {
            YLogUtil.logE("游戏摇骰子，30秒后请求接口");
            scheduleRequest(30 * 1000);
        } else if (gameOver) {
            YLogUtil.logE("游戏结束，移除定时请求");
            handler.removeMessages(301);
        }

        if (!gameOver && !shakeReady) {/********游戏没结束和没开始摇骰子时*************/
            // Skipped while the game dialog is showing; a new prompt object is built each time
            // this branch runs.
            if (isStartGameCondition && isSiteFlagIn && (dialog == null || !dialog.isShowing())) {
                /********全部准备并且有自己时，提示开始游戏*************/
                DialogDiceGamePreStart preStartDialog = new DialogDiceGamePreStart(context, R.style.Theme_dialog, this);
                preStartDialog.show();
            }
            if (!userId.equals(landlordId) && isLandlordSiteFlagIn) {
                /********是座位用户而非庄家时显示下注提示*************/
                showStakeTip(0);
            }
            // Removing 302 before posting keeps at most one pending banker message, so repeated
            // updates restart the 5-second delay rather than stacking; every other case in this
            // phase cancels it.
            if (userId.equals(landlordId) && isStartGameCondition) {
                /******* 若自己是庄 全部准备 摇骰子*******/
                YLogUtil.logE("庄家准备摇");
                handler.removeMessages(302);
                handler.sendEmptyMessageDelayed(302, 5000L);
            } else {
                handler.removeMessages(302);
            }
        }
    }

    /**
     * Removes any pending 301 first, so the newest delay replaces older ones. When the dialog is
     * not showing nothing is posted, and a 301 already pending is left in place.
     */
    private void scheduleRequest(int duration) {
        if (dialog != null && dialog.isShowing()) {
            handler.removeMessages(301);
            handler.sendEmptyMessageDelayed(301, duration);
        }
    }


    /**
     * Shows the dialog before refreshing, because updateDiceList only pushes data into a showing
     * dialog.
     */
    public void show2() {
        if (dialog == null) {
            dialog = new DialogDiceGame(this.context, R.style.Theme_dialog, imageOptions, this);
        }
        dialog.show();
        refreshDiceList();
    }

    /**
     * A null list becomes an empty one so the dialog still gets the round result; exceptions from
     * the dialog are logged and swallowed.
     */
    public void updateDiceList(List<DiceVo> dices, DiceResultVo diceResultMaster) {
        try {
            if (dices == null) {
                dices = new ArrayList<DiceVo>();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.updateDiceState(dices, diceResultMaster);
            }
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    public void showProgress(boolean isShow) {
        try {
            if (dialog != null) {
                dialog.showProgress(isShow);
            }
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    /**
     * The amount is set on every call even when the dialog stays hidden, so it is current the next
     * time it opens; it stays hidden while the stake-timeout tip is showing.
     */
    private void showStakeDialog(int site) {
        if (stakeDialog == null) {
            stakeDialog = new DialogDiceGameStake(context, R.style.Theme_dialog, this);
        }
        stakeDialog.setSignOutAmount(site);
        if (stakeTipDialog != null && stakeTipDialog.isShowing()) {/********下注超时提示dialog仍然显示时*************/
            YLogUtil.logE("正在显示下注超时提示dialog");
        } else {
            stakeDialog.show();
        }
    }

    /**
     * Mirror of showStakeDialog: the tip is held back while the stake dialog is showing and is not
     * shown twice, so these two methods never put both dialogs up together.
     */
    private void showStakeTip(int site) {
        if (stakeTipDialog == null) {
            stakeTipDialog = new DialogDiceGameStakeTip(context, R.style.Theme_dialog, this);
        }
        stakeTipDialog.setAmount(site);
        if (stakeDialog != null && stakeDialog.isShowing()) {
            YLogUtil.logE("正在显示下注dialog");
        } else if (!stakeTipDialog.isShowing()) {
            stakeTipDialog.show();
        }
    }

    private void showAbdicationDialog(int site) {
        if (abdicationTipDialog == null) {
            abdicationTipDialog = new DialogDiceGameAbdicationTip(context, R.style.Theme_dialog, this);
        }
        abdicationTipDialog.setSite(site);
        abdicationTipDialog.show();
    }

    /**
     * The reply string is parsed four ways: a Result holding the status, a DiceResultVo for the
     * round, and seat lists under data1 and data2, each null list becoming empty. Seats are shown
     * only for status 0. When data2 passes isGameReadyForUser, data2 is shown until a user, room
     * and result key is marked seen, which happens only if the game dialog was showing; otherwise
     * data1 is shown.
     */
    public void refreshDiceList() {
        MelriTiaManager.getInstance().getDiceList(context, roomId, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... obj) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    DiceResultVo diceResultMaster = JsonUtil.parseJSonObject(DiceResultVo.class, (String) obj[0]);
                    String key2 = "data1";
                    List<DiceVo> dices = JsonUtil.parseJSonList(DiceVo.class, (String) obj[0], key2);
                    String key1 = "data2";
                    List<DiceVo> _dices = JsonUtil.parseJSonList(DiceVo.class, (String) obj[0], key1);
                    if (dices == null) {
                        dices = new ArrayList<DiceVo>();
                    }
                    if (_dices == null) {
                        _dices = new ArrayList<DiceVo>();
                    }
                    if (result != null && result.status == 0) {
                        if (isGameReadyForUser(_dices)) {
                            boolean isDisplay = SharePreferenceConfigUtils.getInstance(context).getBooleanDefaultFalse(buildDisplayKey(diceResultMaster));
                            YLogUtil.logE("旧数据有自己", isDisplay, diceResultMaster);
                            if (isDisplay) {
                                // 有自己并且本地已显示
                                updateDiceList(dices, diceResultMaster);
                            } else {
                                // 有自己并且本地未显示
                                if (dialog != null && dialog.isShowing()) {
                                    // 游戏dialog正在显示，记录为已显示
                                    SharePreferenceConfigUtils.getInstance(context).setBoolean(buildDisplayKey(diceResultMaster), true);
                                }
                                // 本地未显示
                                updateDiceList(_dices, diceResultMaster);
                            }
                        } else {
                            YLogUtil.logE("旧数据没有有自己");
                            // 没有自己
                            updateDiceList(dices, diceResultMaster);
                        }
                    }
                    // Runs for any parsed reply, whatever its status, and replaces a shorter
                    // pending 301 with a 300000 ms (five-minute) delay; it is skipped when parsing
                    // throws.
                    scheduleRequest(300000);
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                // On failure 301 is reset to 30 seconds even when the dialog is hidden, unlike
                // scheduleRequest.
                handler.removeMessages(301);
                handler.sendEmptyMessageDelayed(301,
                        30000L);
            }
        });
    }

    /**
     * Key for the per-round seen flag. Example: uid u1, roomId r9 and resultId 55 give
     * u1diceGameIsDisplayr9diceGameIsDisplay55; a null round uses resultId 0.
     */
    public String buildDisplayKey(DiceResultVo diceResultMaster) {
        String userId = LocalUserInfo.getInstance(this.context).getStringValue("uid");
        String resultId = "0";
        if (diceResultMaster != null) {
            resultId = diceResultMaster.getResultId();
        }
        return userId + "diceGameIsDisplay" + roomId
                + "diceGameIsDisplay" + resultId;
    }

    /**
     * Sends gameType 1, faceValueOne as identify and faceValueTwo as site. Progress is hidden
     * first thing in onSuccess, so a parse exception cannot leave it up.
     */
    private void scramble(int faceValueOne, int faceValueTwo) {
        String userId = LocalUserInfo.getInstance(context).getStringValue("uid");
        String token = SharedPreferencesUtils.getInstance(context).getToken();
        DiceVo diceVo = new DiceVo();
        diceVo.setGameType(gameType);
        diceVo.setIdentify(faceValueOne);
        diceVo.setSite(faceValueTwo);
        showProgress(true);
        MelriTiaManager.getInstance().diceScramble(context, userId, token, roomId, diceVo, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... obj) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    Anchorinfo anchorinfo = JsonUtil.parseJSonObject(Anchorinfo.class,
                            (String) obj[0]);
                    if (result != null) {
                        // Status 0 with a room id in the reply opens the fail dialog with that id
                        // and whether it equals this room. Without one it is a success, and with
                        // identify 0 the won seat goes straight to the stake dialog.
                        if (result.status == 0) {
                            // 抢庄成功，需要立即刷新
                            if (anchorinfo != null && !YValidateUtil.isEmpty(anchorinfo.getRoomId())) {
                                new DialogDiceGameScrambleFail(context, R.style.Theme_dialog, anchorinfo.getRoomId(),
                                        roomId.equals(anchorinfo.getRoomId())).show();
                            } else {
                                showToastResource(R.string.diceGame_scramble_succeed);
                                refreshDiceList();
                                if (faceValueOne == 0) {
                                    /********座位抢到后显示下注*************/
                                    showStakeDialog(faceValueTwo);
                                }
                            }
                        } else {
                            // For 3111 the recharge tip opens and the server's decr text is still
                            // toasted.
                            if (result.status == 3111) {
                                // 余额不足
                                new DialogDiceGameScrambleRechargeTip(context, R.style.Theme_dialog, faceValueOne)
                                        .show();
                            }
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }

        });
    }

    /**
     * On status 0 the seats are reloaded and the user's gold is refreshed; any other status toasts
     * the server's decr.
     */
    private void abdicate(int site) {
        String userId = LocalUserInfo.getInstance(this.context).getStringValue("uid");
        final String token = SharedPreferencesUtils.getInstance(this.context).getToken();
        showProgress(true);
        MelriTiaManager.getInstance().diceAbdication(this.context, userId, token, roomId, site, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... obj) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (result != null) {
                        if (result.status == 0) {
                            // 退位让贤成功，需要立即刷新
                            showToastResource(R.string.diceGame_abdication_succeed);
                            refreshDiceList();
                            YLogUtil.logE("退位让贤===更新金币");
                            MelriTiaManager.getInstance().updateUserGold(context, userId, token);// 退位让贤后更新自己的金币
                        } else {
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }

        });
    }

    /**
     * Sends gameType 1 with the bet type and multiple; a success reloads the seats.
     */
    private void stake(int stakeType, int multiple) {
        String userId = LocalUserInfo.getInstance(context).getStringValue("uid");
        final String token = SharedPreferencesUtils.getInstance(context).getToken();
        DiceVo diceVo = new DiceVo();
        diceVo.setGameType(gameType);
        diceVo.setStakeType(stakeType);
        diceVo.setMultiple(multiple);
        showProgress(true);
        MelriTiaManager.getInstance().diceStake(context, userId, token, roomId, diceVo, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... obj) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (result != null) {
                        if (result.status == 0) {
                            // 下注成功，需要立即刷新
                            showToastResource(R.string.diceGame_stake_succeed);
                            refreshDiceList();
                        } else {
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * On status 0 the pending 302 is removed so the banker message set in updateGameState is not
     * delivered, and the banker's shake control is hidden.
     */
    public void stopPrepare() {
        String userId = LocalUserInfo.getInstance(context).getStringValue("uid");
        final String token = SharedPreferencesUtils.getInstance(context).getToken();
        showProgress(true);
        MelriTiaManager.getInstance().diceStopPrepare(context, userId, token, roomId, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... obj) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (result != null) {
                        if (result.status == 0) {
                            // 调用停止准备摇接口成功
                            handler.removeMessages(302);
                            if (dialog != null) {
                                dialog.setBankerShakeVisible(false);
                            }
                        } else {
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * Resource lookup failures are caught and printed; showToast(String) below has no such guard.
     */
    protected void showToastResource(int resId) {
        try {
            ToastUtil.showToast(context, context.getResources().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToast(String text) {
        ToastUtil.showToast(context, text);
    }
}
