/*
 * Runs a two-mode catch game inside a dialog: each of three bet buttons posts one game request,
 * and the reply updates the locally cached gold balance and tool count, plays crystal and SVGA
 * effects, and then opens a result dialog listing the prizes. The requesting flag allows only one
 * catch at a time and also blocks mode switches. It is cleared on a network error or a non-zero
 * status, and after a successful catch it is cleared when the net SVGA finishes. higherMode
 * chooses the request type, the tool type, the assets, the labels and the explanation ids. show()
 * puts the dialog back into lower mode every time it opens. A status saying the player lacks tools
 * leads to purchase dialogs, whose callbacks save the new count and may send the catch again.
 */
package com.cn.melritia.dialog.catchFish;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogBuyGameToken;
import com.cn.melritia.dialog.DialogBuyGameTokenControl;
import com.cn.melritia.dialog.DialogGameExplain;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.CatchFishGamePrizeVo;
import com.cn.melritia.entity.GamePropsResult;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.AppControlUtils;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.widget.Crystal.MagicCrystalView;
import com.cn.bravatix.rxbus.RxBus;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public class DialogCatchFish extends DialogBase {
    private SVGAImageView fishSvgaView, netSvgaView;
    private MagicCrystalView lightCircle1, lightCircle10, lightCircle100;
    private TextView shootButton1, shootButton10, shootButton100, itemNumText;
    /**
     * requesting is set in requestCatch and released on a network error, on a handled non-zero
     * status, or by the net SVGA's onFinished; switchMode also returns early while it is set.
     * loadAppControls sets netCostEnabled and higherNetCostEnabled, and each one chooses both its
     * mode's cost label and the item value sent.
     */
    private boolean requesting = false, netCostEnabled, higherNetCostEnabled, higherMode = false;
    private RelativeLayout coinPropsLayout;
    /**
     * betIndex is the bet code sent to the server: 0, 3 or 4 for the 1, 10 and 100 buttons, and
     * getBetCount maps it back to 1, 10 or 100. The item types are 2 when the matching net-cost
     * flag is on, otherwise 1.
     */
    private int lowerItemType = 1, higherItemType = 1, betIndex = 0;
    private final String roomId;
    /**
     * A successful response replaces this list object rather than refilling it, so the result
     * dialog gets whatever list is current when the net effect ends.
     */
    private List<CatchFishGamePrizeVo> prizeList;
    private DialogCatchFishResult resultDialog;
    private DialogGameExplain explainDialog;
    private ImageView switchButton, gameModelSign, messageButton, netImage, backgroundImage;
    /**
     * Reset on every show, so the higher-mode explanation appears at most once per showing, on the
     * first switch into higher mode.
     */
    private boolean higherExplainShown = false;
    /**
     * These are read only once, in initViews. They hide the message button and stop automatic
     * explanations for the lower and higher mode.
     */
    private boolean hideLowerExplain, hideHigherExplain;
    private DialogBuyGameToken buyTokenDialog; // 游戏币购买弹框
    private DialogBuyGameTokenControl buyControlDialog; // 游戏币购买控制弹框

    /**
     * Views and hide flags are set up once here; show() calls loadAppControls again, so control
     * changes made between showings still reach the cost labels.
     */
    public DialogCatchFish(Context context, int themeResId, String roomId) {
        super(context, themeResId);
        setWidthFromScreen(context, R.layout.dialog_catch_fish, 80);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        prizeList = new ArrayList<>();
        this.roomId = roomId;

        initViews();
        loadAppControls();
        findProgressBar();
    }

    /**
     * A 1-shot bet animates only the first crystal; a 10 or 100 bet animates all three.
     */
    private void playCrystalAnimations() {
        if (0 == betIndex) {
            lightCircle1.playAnimation();
        } else {
            lightCircle1.playAnimation();
            lightCircle10.playAnimation();
            lightCircle100.playAnimation();
        }
    }

    /**
     * Repeat taps are ignored while a catch is in flight. The request carries the user's uid and
     * token, the room, the mode's type, the bet code and the item value, and the callback handles
     * the reply by its status.
     */
    private void requestCatch() {
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // The mode is captured now, so the reply updates the tool count of the mode the request
        // was sent in.
        final boolean higher = higherMode;
        // The request type is 25 in higher mode and 24 in lower mode; the item value is that
        // mode's item type from loadAppControls.
        int type = higher ? 25 : 24, item = higher ? higherItemType : lowerItemType;
        MelriTiaManager.getInstance().postGameSeries(MelritiaApplication.getInstance(),
                "G206", uid, token, roomId, type, betIndex, item, this, new
                        StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    showProgress(false);
                                    // The list is cleared before parsing, so a reply without a
                                    // prize list gives the result dialog an empty list instead of
                                    // the previous catch's prizes.
                                    prizeList.clear();
                                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                                    if (null == result) {
                                        requesting = false;
                                        showToastRes(R.string.toast_connect_Exception);
                                    } else if (0 == result.status) {
                                        GamePropsResult gameBean = JsonUtil.parseJSonObjectNotShortName
                                                (GamePropsResult.class, response);
                                        if (null != gameBean) {
                                            long newGold = getNewGold();
                                            // The cached balance is lowered only when it covers
                                            // the spend: 30000 with spendGold 20000 stores 10000,
                                            // while 10000 with spendGold 20000 is stored
                                            // unchanged.
                                            if (newGold >= gameBean.spendGold) {
                                                newGold -= gameBean.spendGold;
                                            }
                                            LocalUserInfo.getInstance(getContext()).putLong("newGold",
                                                    newGold);
                                            NSLogUtils.INSTANCE.iTag("NSLogGameAct", "捕鱼--余额：", newGold, "游戏类型：", gameBean.gameType);

                                            String uid = MelritiaApplication.getInstance().getUid();
                                            // The tool count follows the same rule, for type 133
                                            // in higher mode and type 117 in lower mode, and
                                            // saveItemCount also refreshes the count label.
                                            int mWangCount = SharePreferenceMarginUtils.getInstance(getContext
                                                    ()).getBackpackToolCount(uid, higher ? 133 : 117);
                                            if (mWangCount >= gameBean.spendToolNum) {
                                                mWangCount -= gameBean.spendToolNum;
                                            }
                                            saveItemCount(mWangCount, higher ? 133 : 117);
                                            NSLogUtils.INSTANCE.iTag("NSLogGameAct", "捕鱼--，渔网余量：", mWangCount);
                                        }
                                        // Prizes are parsed from the "prizeList" field of the same
                                        // reply; the cast through List<?> retypes the parsed list
                                        // as prize objects.
                                        List<JsonParseInterface> list = JsonUtil.parseJSonList(CatchFishGamePrizeVo
                                                .class, response, "prizeList");
                                        if (null != list) {
                                            prizeList = (List<CatchFishGamePrizeVo>) (List<?>) list;
                                        }
                                        // requesting stays true here; it is cleared only when the
                                        // net SVGA started by startEffects finishes and opens the
                                        // result dialog.
                                        startEffects();
                                        startTimerUpdate();
                                    } else if (3006 == result.status) {
                                        requesting = false;
                                        RxBus.getDefault().send(1026, 0);
                                    } else if (3266 == result.status) {
                                        try {
                                            showBuyPropsDialog(higher);
                                            requesting = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        requesting = false;
                                        showToast(result.decr);
                                    }

                                } catch (Exception e) {
                                    // A parse or UI exception thrown in the handler is only
                                    // logged.
                                    NSLogUtils.INSTANCE.eTag("NSLogGameAct", "捕鱼--异常", e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showProgress(false);
                                requesting = false;
                            }
                        });
    }

    /**
     * The fish view is hidden while the mode's treasure animation decodes. Both success and
     * failure show the view again and re-enable the switch button that switchMode disabled, so a
     * failed decode does not leave switching blocked.
     */
    private void loadTreasureSvga() {
        fishSvgaView.setVisibility(View.GONE);
        SVGAParser.shareParser().decodeFromAssets(higherMode ? "magic_crystal_higher_treasure.svga" : "magic_crystal_treasure.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity entity) {
                NSLogUtils.INSTANCE.iTag("NSLogGameAct", "捕鱼--加载宝箱svga成功，开始播放");
                fishSvgaView.setVisibility(View.VISIBLE);
                switchButton.setEnabled(true);
                playSvga(entity, fishSvgaView);
            }

            @Override
            public void onError() {
                NSLogUtils.INSTANCE.eTag("NSLogGameAct", "捕鱼--加载宝箱svga失败");
                fishSvgaView.setVisibility(View.VISIBLE);
                switchButton.setEnabled(true);
            }
        });
    }

    /**
     * Decodes the mode's effect animation into netSvgaView; when it finishes playing, the callback
     * set in initViews ends the catch and opens the results.
     */
    private void loadEffectSvga() {
        String svgaName = higherMode ? "magic_crystal_higher_effect.svga" : "magic_crystal_effect.svga";
        SVGAParser.shareParser().decodeFromAssets(svgaName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity entity) {
                NSLogUtils.INSTANCE.iTag("NSLogGameAct", "捕鱼--加载魔法圈svga成功，开始播放" + svgaName);
                playSvga(entity, netSvgaView);
            }

            @Override
            public void onError() {
                NSLogUtils.INSTANCE.eTag("NSLogGameAct", "捕鱼--加载魔法圈svga失败");
            }
        });
    }

    private void showBuyTokenDialog() {
        // The dialog is created once. Every bought count is saved under the type the dialog
        // returns, which updates the stored count and the label.
        if (null == buyTokenDialog) {
            buyTokenDialog = new DialogBuyGameToken(getContext(), R.style.Theme_dialog, new DialogBuyGameToken.BuyGameTokenCallBack() {
                @Override
                public void onTokenBought(int count, int type) {
                    NSLogUtils.INSTANCE.iTag("NSLogGameAct", "捕鱼--购买渔网成功", type, count);
                    saveItemCount(count, type);
                }
            });
        }
        // The amount follows the current bet count; the buy button sets betIndex to 0 first, so it
        // asks for 1.
        buyTokenDialog.setAmountAndType(getBetCount(), higherMode ? DialogBuyGameToken.typeHolyCrystal : DialogBuyGameToken.typeMagicCrystal);
        if (!buyTokenDialog.isShowing()) {
            buyTokenDialog.show();
        }
    }

    private void showExplainDialog() {
        if (null == explainDialog) {
            explainDialog = new DialogGameExplain(getContext(), R.style.Theme_dialog, 100.0F);
        }
        // The explanation key ends in 52 in higher mode and 47 in lower mode, the same endings as
        // the hide flags read in initViews. Only higher mode sets higherExplainShown; show()
        // enforces the once-only rule for lower mode.
        if (!explainDialog.isShowing()) {
            String controlExplainId = "appControlGameExplain" + (higherMode ? 52 : 47);
            explainDialog.setGameId(AppControlUtils.getControlExplainId(controlExplainId));
            if (higherMode) {
                higherExplainShown = true;
            }
            explainDialog.show();
        }
    }

    private void showResultDialog() {
        if (null == resultDialog) {
            resultDialog = new DialogCatchFishResult(getContext(), R.style.Theme_dialog);
        }
        // Prizes are passed every time, even when the result dialog is already visible, so its
        // content matches the latest catch.
        resultDialog.setPrizes(prizeList);
        if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }

    private void switchMode() {
        // Switching is refused while a catch is in flight. The button stays disabled until
        // loadTreasureSvga finishes or fails, which stops rapid toggling while an animation is
        // still decoding.
        if (requesting) {
            return;
        }
        switchButton.setEnabled(false);
        higherMode = !higherMode;
        updateModeImages();
        loadTreasureSvga();
        updateMessageVisibility();
        // The explanation opens by itself only if its mode's explanation is not hidden and has not
        // been shown yet in this showing.
        if (!hideHigherExplain && !higherExplainShown) {
            showExplainDialog();
        }
        if (higherMode) {
            updateHigherButtons();
        } else {
            updateLowerButtons();
        }
    }

    private void updateModeImages() {
        // The crystals take the new mode. The switch button always shows the icon of the mode it
        // would switch to, not the current one.
        lightCircle1.setGameModel(higherMode);
        lightCircle10.setGameModel(higherMode);
        lightCircle100.setGameModel(higherMode);
        if (higherMode) {
            backgroundImage.setImageBitmap(loadBitmap(R.drawable.bg_catch_fish_higher));
            switchButton.setImageBitmap(loadBitmap(R.drawable.icon_catch_fish_lower_swtich_button));
            netImage.setImageBitmap(loadBitmap(R.drawable.icon_catch_fish_higher_item_big));
            gameModelSign.setImageBitmap(loadBitmap(R.drawable.icon_catch_fish_higher_sign));
        } else {
            backgroundImage.setImageBitmap(loadBitmap(R.drawable.bg_catch_fish));
            switchButton.setImageBitmap(loadBitmap(R.drawable.icon_catch_fish_higher_swtich_button));
            netImage.setImageBitmap(loadBitmap(R.drawable.icon_catch_fish_item_big));
            gameModelSign.setImageBitmap(loadBitmap(R.drawable.icon_catch_fish_lower_sign));
        }
    }

    /**
     * Higher-mode labels: each button shows its shot count and cost, the coin prop row is visible
     * only when higher net cost is on, and the count label shows stored tool type 133.
     */
    private void updateHigherButtons() {
        shootButton1.setText(buildHigherShootText(1));
        shootButton1.setBackgroundResource(R.drawable.bg_higher_shoot_fish_button);
        shootButton10.setText(buildHigherShootText(10));
        shootButton10.setBackgroundResource(R.drawable.bg_higher_shoot_fish_button);
        shootButton100.setText(buildHigherShootText(100));
        shootButton100.setBackgroundResource(R.drawable.bg_higher_shoot_fish_button);
        coinPropsLayout.setVisibility(higherNetCostEnabled ? View.VISIBLE : View.GONE);
        String uid = MelritiaApplication.getInstance().getUid();
        int catchFishNum = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 133);
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "捕鱼高级场--道具：", catchFishNum);
        String text = String.format(getContext().getString(R.string.catch_fish_higher_item_num), String.valueOf
                (catchFishNum));
        itemNumText.setText(SpannableUtils.styleCountPrefixYellow(text, catchFishNum));
    }

    /**
     * Mirror of updateHigherButtons for lower mode, using netCostEnabled and stored tool type 117.
     */
    private void updateLowerButtons() {
        shootButton1.setText(buildLowerShootText(1));
        shootButton1.setBackgroundResource(R.drawable.bg_shoot_fish_button);
        shootButton10.setText(buildLowerShootText(10));
        shootButton10.setBackgroundResource(R.drawable.bg_shoot_fish_button);
        shootButton100.setText(buildLowerShootText(100));
        shootButton100.setBackgroundResource(R.drawable.bg_shoot_fish_button);
        coinPropsLayout.setVisibility(netCostEnabled ? View.VISIBLE : View.GONE);
        String uid = MelritiaApplication.getInstance().getUid();
        int catchFishNum = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 117);
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "捕鱼--渔网：", catchFishNum);
        String text = String.format(getContext().getString(R.string.catch_fish_item_num), String.valueOf
                (catchFishNum));
        itemNumText.setText(SpannableUtils.styleCountPrefixYellow(text, catchFishNum));
    }

    /**
     * The message button follows the hide flag of the current mode.
     */
    private void updateMessageVisibility() {
        if (higherMode) {
            messageButton.setVisibility(hideHigherExplain ? View.GONE : View.VISIBLE);
        } else {
            messageButton.setVisibility(hideLowerExplain ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Lets the owner release the explanation dialog's web view; it does nothing if that dialog was
     * never created.
     */
    public void destroyWebView() {
        if (explainDialog != null) {
            explainDialog.destroyWebView();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Animations are cleared after the dialog is dismissed, so closing mid-effect stops the
        // SVGA and crystal playback.
        fishSvgaView.clearAnimation();
        lightCircle1.clearAnimation();
        lightCircle10.clearAnimation();
        lightCircle100.clearAnimation();
        netSvgaView.clearAnimation();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (com.jj.shows.R.id.close == view.getId()) {
            dismiss();
        } else if (R.id.message == view.getId()) {
            showExplainDialog();
        } else if (R.id.lower_game_switch_button == view.getId()) {
            switchMode();
        } else if (R.id.tv_catch_fish_button1 == view.getId()) {
            betIndex = 0;
            requestCatch();
        } else if (R.id.tv_catch_fish_button10 == view.getId()) {
            betIndex = 3;
            requestCatch();
        } else if (R.id.tv_catch_fish_button100 == view.getId()) {
            betIndex = 4;
            requestCatch();
        } else if (R.id.buy_item == view.getId()) {
            // Setting betIndex to 0 makes the buy dialog offer one unit.
            betIndex = 0;
            showBuyTokenDialog();
        }
    }

    @Override
    public void show() {
        super.show();
        // Each showing starts fresh in lower mode with the lock released. loadAppControls runs
        // before the label update, so the labels use the current control flags.
        requesting = false;
        higherMode = false;
        higherExplainShown = false;
        loadAppControls();
        updateModeImages();
        updateLowerButtons();
        updateMessageVisibility();
        loadTreasureSvga();
        NSLogUtils.INSTANCE.i("isHideLowerModeExplain:" + hideLowerExplain,
                "getAutoShowExplainCatchFishLower:" + SharedPreferencesUtils.getInstance(getContext()).isExplainCatchFishLowerShown(MelritiaApplication.getInstance().getUid()));
        // The lower-mode explanation opens by itself once per user id; the shown flag is written
        // before the dialog opens.
        if (!hideLowerExplain) {
            if (!SharedPreferencesUtils.getInstance(getContext()).isExplainCatchFishLowerShown(MelritiaApplication.getInstance().getUid())) {
                SharedPreferencesUtils.getInstance(getContext()).setExplainCatchFishLowerShown(MelritiaApplication.getInstance().getUid());
                showExplainDialog();
            }
        }
    }

    /**
     * The cost part is either num nets or num × 50000 gold; for example, 10 shots with net cost
     * off reads 500000 gold. Only the cost text, from shoot.length() to the end, gets the white
     * colour and size 10.
     */
    private SpannableStringBuilder buildHigherShootText(int num) {
        String shoot = String.format(getContext().getString(R.string.catch_fish_shoot), String.valueOf(num));
        String cost;
        if (higherNetCostEnabled) {
            cost = String.format(getContext().getString(R.string.catch_fish_higher_cost_net), String.valueOf(num));
        } else {
            cost = String.format(getContext().getString(R.string.catch_fish_cost_gold), String.valueOf(num * 50000));
        }
        return SpannableUtils.colorSizeInRange(shoot + cost, "#ffffff", 10, shoot.length(), (shoot + cost).length());
    }

    /**
     * Same layout as the higher label, but the gold cost is 20000 per shot; 100 shots with net
     * cost off reads 2000000 gold.
     */
    private SpannableStringBuilder buildLowerShootText(int num) {
        String shoot = String.format(getContext().getString(R.string.catch_fish_shoot), String.valueOf(num));
        String cost;
        if (netCostEnabled) {
            cost = String.format(getContext().getString(R.string.catch_fish_cost_net), String.valueOf(num));
        } else {
            cost = String.format(getContext().getString(R.string.catch_fish_cost_gold), String.valueOf(num * 20000));
        }
        return SpannableUtils.colorSizeInRange(shoot + cost, "#ffffff", 10, shoot.length(), (shoot + cost).length());
    }

    /**
     * Each mode's item type is 2 when its net-cost control is on and 1 when it is off.
     */
    private void loadAppControls() {
        netCostEnabled = AppControlUtils.isCoinPropHiddenType46();
        lowerItemType = netCostEnabled ? 2 : 1;
        higherNetCostEnabled = AppControlUtils.isCoinPropHiddenType54();
        higherItemType = higherNetCostEnabled ? 2 : 1;
    }

    private void initViews() {
        switchButton = findViewById(R.id.lower_game_switch_button);
        switchButton.setOnClickListener(this);
        gameModelSign = findViewById(R.id.game_model_sign);

        backgroundImage = findViewById(com.jj.shows.R.id.background);
        ImageView bottom = findViewById(R.id.background_bottom);
        backgroundImage.setImageBitmap(loadBitmap(R.drawable.bg_catch_fish));
        bottom.setBackgroundResource(R.drawable.bg_catch_fish_bottom);

        RelativeLayout lowerLayout = findViewById(R.id.lower_game_layout);
        netImage = findViewById(R.id.iv_catch_fish_net);
        netImage.setImageBitmap(loadBitmap(R.drawable.icon_catch_fish_item_big));
        coinPropsLayout = findViewById(R.id.coinPropsLayout);
        itemNumText = findViewById(R.id.tv_catch_fish_item_num);
        fishSvgaView = findViewById(R.id.fish_svga_view);
        // The net SVGA view is the one whose finish ends a catch, so its callback is attached once
        // here and reused for every catch.
        netSvgaView = findViewById(R.id.net_svga_view);
        // The first callback, onFinished(), is where requesting is cleared and the result dialog opens, so
        // the prize list must be filled before the effect starts.
        netSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                requesting = false;
                showResultDialog();
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });
        lightCircle1 = findViewById(R.id.light_circle1);
        lightCircle10 = findViewById(R.id.light_circle10);
        lightCircle100 = findViewById(R.id.light_circle100);
        shootButton1 = findViewById(R.id.tv_catch_fish_button1);
        shootButton10 = findViewById(R.id.tv_catch_fish_button10);
        shootButton100 = findViewById(R.id.tv_catch_fish_button100);
        shootButton1.setOnClickListener(this);
        shootButton10.setOnClickListener(this);
        shootButton100.setOnClickListener(this);
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        messageButton = findViewById(R.id.message);
        messageButton.setOnClickListener(this);

        // The hide flags are read only at construction; later changes to these config values take
        // effect only in a new dialog instance.
        hideLowerExplain = SharePreferenceConfigUtils.getInstance(getContext()).getBooleanFlag("appControlDisplayClose47");
        hideHigherExplain = SharePreferenceConfigUtils.getInstance(getContext()).getBooleanFlag("appControlDisplayClose52");
        updateMessageVisibility();

        findViewById(R.id.buy_item).setOnClickListener(this);
    }

    /**
     * Crystals start at once while the effect SVGA decodes asynchronously; the decoded effect's
     * finish triggers the results.
     */
    private void startEffects() {
        playCrystalAnimations();
        loadEffectSvga();
    }

    /**
     * Stores the count under the current uid and the given type. Type 133 uses the higher-mode
     * label text and any other type uses the lower-mode text, so the label matches the type saved.
     */
    private void saveItemCount(int count, int type) {
        String uid = MelritiaApplication.getInstance().getUid();
        SharePreferenceMarginUtils.getInstance(getContext()).putBackpackToolCount(uid, type, count);
        int stringId = type == 133 ? R.string.catch_fish_higher_item_num
                : R.string.catch_fish_item_num;
        String text = String.format(getContext().getString(stringId), String.valueOf(count));
        itemNumText.setText(SpannableUtils.styleCountPrefixYellow(text, count));
    }

    private int getBetCount() {
        // 0 gives 1, 3 gives 10, and any other value gives 100.
        return (0 == betIndex) ? 1 : ((3 == betIndex) ? 10 : 100);
    }

    /**
     * Called after each successful catch response; it starts TimerUpdateService with a fixed
     * action string and this class's name as the extra.
     */
    public void startTimerUpdate() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogCatchFish");
        TimerUpdateService.startWithExtra(getContext(), "com.cn.get.except.video", "DialogCatchFish");
    }

    /**
     * 道具数量为 0 时，显示购买道具 或 自动购买的弹框
     */
    private void showBuyControlDialog(final int gameToolType, boolean isShowBuyProps) {
        // Created once. After a purchase completes, the new count is saved and the catch request
        // is sent again with the same mode and bet.
        if (null == buyControlDialog) {
            buyControlDialog = new DialogBuyGameTokenControl(getContext(), R.style.Theme_dialog, new DialogBuyGameTokenControl.BuyGameTokenControlCallBack() {
                @Override
                public void onBuyComplete(int toolNum, int toolType) {
                    NSLogUtils.INSTANCE.iTag("NSLogGameAct", "捕鱼--购买渔网成功--提醒模式", toolType, toolNum);
                    saveItemCount(toolNum, toolType);
                    requestCatch();
                }
            });
        }
        // The options carry the current bet count, the tool type and whether the reminder dialog
        // is wanted.
        buyControlDialog.setOptions(getBetCount(), gameToolType, isShowBuyProps);

        //不提醒时直接购买，否则显示购买弹框
        if (!isShowBuyProps) {
            buyControlDialog.buyTokens();
        } else if (!buyControlDialog.isShowing()) {
            buyControlDialog.show();
        }
    }

    /**
     * 处理道具不足时的逻辑
     */
    private void showBuyPropsDialog(boolean isHigherGear) {
        // Type 133 in higher mode and 117 in lower mode. The reminder preference "isShowBuyProps"
        // plus the type defaults to true, so the dialog opens unless that key was stored as false.
        final int toolType = isHigherGear ? 133 : 117;
        boolean isShow = SharePreferenceControlUtils.getBooleanDefaultTrue(getContext(), "isShowBuyProps" + toolType);
        showBuyControlDialog(toolType, isShow);
    }

    public void setHigherSwitchEnabled(boolean enabled){
        NSLogUtils.INSTANCE.d("是否开启高级场开关："+ enabled);
        // The switch button and the mode sign are always shown or hidden together.
        if (enabled) {
            switchButton.setVisibility(View.VISIBLE);
            gameModelSign.setVisibility(View.VISIBLE);
        }else{
            switchButton.setVisibility(View.GONE);
            gameModelSign.setVisibility(View.GONE);
        }
    }

    private void playSvga(SVGAVideoEntity entity, SVGAImageView svgaImageView) {
        // Wraps the decoded entity in a drawable and starts playback on the given view.
        svgaImageView.setImageDrawable(new SVGADrawable(entity));
        svgaImageView.startAnimation();
    }
}
