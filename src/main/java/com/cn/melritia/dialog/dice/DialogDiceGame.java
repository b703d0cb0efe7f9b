/*
 * Runs the bottom-sheet screen of a three-seat dice round: two player slots, a banker slot, a
 * shaking cup, the opened dice and a win or lose banner. Callers push the seat list and the dice
 * result into updateDiceState. That method works out the round's phase from each seat's
 * gameStatus, then prompts the banker, runs the cup shake loop, or opens the cup. Taps on slots
 * and on the shake button go back out through DiceGameCallBack. The gameEnded flag gates updates:
 * once a result is on screen, new state is dropped until the banker slot reports its result shown
 * or the dialog is dismissed.
 */
package com.cn.melritia.dialog.dice;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.DiceResultVo;
import com.cn.melritia.entity.DiceVo;
import com.cn.melritia.listener.DiceGameCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.widget.diceGame.DiceGameItemView;
import com.cn.bravatix.util.YUnitUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DialogDiceGame extends DialogBase {

    private DiceGameItemView itemView1;
    private DiceGameItemView itemView2;
    private DiceGameItemView itemView3;

    private ImageView bankerShakeView;
    private TextView operationHint;

    private ImageView cupLightBottom;
    private ImageView cupLightTop;
    private ImageView cupIcon;

    private TextView openHint;
    private ImageView cupOpenView;
    private ImageView point1View;
    private ImageView point2View;

    private ImageView resultLightView;
    private ImageView resultBannerView;

    private DisplayImageOptions imageOptions;
    private DiceGameCallBack callBack;
    private DialogDiceGameExplain explainDialog;
    private List<DiceVo> diceList;

    /**
     * Recomputed from the seat list on each accepted updateDiceState call, including the one the
     * constructor makes, so these starting values are overwritten at once.
     */
    private boolean roomFull = false;
    private boolean allReady = true;//全部准备好了
    private boolean canShake = true;
    /**
     * True only when every seat has gameStatus 2; unlike gameEnded it describes the pushed data,
     * not whether the result display has finished.
     */
    private boolean gameOver = true;
    private boolean selfInGame = false;
    /**
     * Starts true so the first update is accepted; it is false while a result is on screen, which
     * blocks updateDiceState until onResultShown or dismiss sets it back.
     */
    private boolean gameEnded = true;

    /**
     * Selects the next leg of the shake loop: 0 plays the left swing and 1 the swing back; it
     * toggles on every animation end and is not reset between runs.
     */
    private int shakeStep = 1;
    /**
     * Read by the shake loop's end callback; clearing it stops the loop.
     */
    private boolean shaking = false;

    public DialogDiceGame(Context context, int flag, DisplayImageOptions imageOptions, DiceGameCallBack callBack) {
        super(context, flag);
        this.imageOptions = imageOptions;
        this.callBack = callBack;
        diceList = new ArrayList<>();
        setWidthFromScreen(context, R.layout.layout_dice_game, (Gravity.BOTTOM));
        setCanceledOnTouchOutside(false);
        initViews();
        // Runs with the empty list, so every slot is cleared and, with size 0, all phase flags end
        // false and no prompt, shake or result appears.
        updateDiceState(diceList, null);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        ImageView iv_bg = findViewById(R.id.diceGame_bg);
        iv_bg.setImageBitmap(loadBitmap(R.drawable.dice_game_bg));
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.diceGame_tv_explain).setOnClickListener(this);
        operationHint = findViewById(R.id.diceGame_operation_hint);

        cupLightBottom = findViewById(R.id.diceGame_cup_light_bottom);
        cupLightTop = findViewById(R.id.diceGame_cup_light_top);
        cupLightBottom.setImageBitmap(loadBitmap(R.drawable.dice_game_cup_light_bottom));
        cupLightTop.setImageBitmap(loadBitmap(R.drawable.dice_game_cup_light_top));
        cupIcon = findViewById(R.id.diceGame_cup_icon);

        openHint = findViewById(R.id.diceGame_open_hint);
        cupOpenView = findViewById(R.id.diceGame_cup_open);

        point1View = findViewById(R.id.diceGame_point_1);
        point2View = findViewById(R.id.diceGame_point_2);

        resultLightView = findViewById(R.id.diceGame_result_light);
        resultBannerView = findViewById(R.id.diceGame_result_banner);

        itemView1 = findViewById(R.id.diceGame_item1);
        itemView2 = findViewById(R.id.diceGame_item2);
        itemView3 = findViewById(R.id.diceGame_item3);

        // The second setupItem argument is 1 for both player slots and 2 for the banker slot;
        // onItemClick reports the slot through onDicePairRolled as (0,1), (0,2) and (1,3).
        itemView1.setupItem(imageOptions, 1, new DiceGameItemView.OnDiceGameItemListener() {
            @Override
            public void onItemClick() {
                callBack.onDicePairRolled(0, 1);
            }

            @Override
            public void onItemAction() {
                // Forwarded for every tap, but checkStake ignores slots that do not hold the local
                // user's seat.
                checkStake(itemView1.getDiceVo());
            }

            @Override
            public void onResultShown() {

            }
        });

        itemView2.setupItem(imageOptions, 1, new DiceGameItemView.OnDiceGameItemListener() {
            @Override
            public void onItemClick() {
                callBack.onDicePairRolled(0, 2);
            }

            @Override
            public void onItemAction() {
                checkStake(itemView2.getDiceVo());
            }

            @Override
            public void onResultShown() {

            }
        });

        itemView3.setupItem(imageOptions, 2, new DiceGameItemView.OnDiceGameItemListener() {
            @Override
            public void onItemClick() {
                callBack.onDicePairRolled(1, 3);
            }

            @Override
            public void onItemAction() {
                checkStake(itemView3.getDiceVo());
            }

            // Only the banker slot's listener ends the round: it reopens updateDiceState by
            // setting gameEnded, clears the board, tells the callback, and refreshes the local
            // user's gold when the round included them.
            @Override
            public void onResultShown() {
                YLogUtil.logE("游戏完全结束==重置视图==请求接口");
                gameEnded = true;
                resetGame();
                callBack.onGameOver();
                // resetGame leaves the phase flags alone, so gameOver and selfInGame still
                // describe the round that was just shown.
                if (gameOver && selfInGame) {// 如果游戏结束了
                    YLogUtil.logE("游戏结束==存在自己==更新金币");
                    String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
                    String token = SharedPreferencesUtils.getInstance(getContext()).getToken();
                    MelriTiaManager.getInstance().updateUserGold(getContext(), uid, token);
                }
            }
        });

        bankerShakeView = findViewById(R.id.diceGame_banker_shake);
        bankerShakeView.setOnClickListener(this);

        // Starts with every slot emptied, all overlays hidden and all animations stopped.
        resetGame();
    }

    // 界面点击事件监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.diceGame_tv_explain) {
            // Created on the first tap and reused afterwards.
            if (explainDialog == null) {
                explainDialog = new DialogDiceGameExplain(getContext(), R.style.Theme_dialog);
            }
            explainDialog.show();
        } else if (id == R.id.diceGame_banker_shake) {
            // The button is only shown to the banker by promptShake; the cup starts shaking only
            // when a later updateDiceState reports every seat at gameStatus 1.
            callBack.onGameStart();
        }
    }

    @Override
    public void dismiss() {
        // Stops every animation and sets gameEnded so that a later updateDiceState is not blocked
        // by a result display that was cut short.
        super.dismiss();
        showProgress(false);
        stopCupShakeAnimation();
        stopCupLightAnimation();
        stopResultAnimation();
        gameEnded = true;
    }

    /**
     * 更新视图
     */
    public void updateDiceState(List<DiceVo> diceList, DiceResultVo diceResultVo) {
        // While a result is on screen the whole update is dropped, not queued, so the caller must
        // push state again after the round ends.
        if (!gameEnded) {//游戏没有结束等待其结束
            YLogUtil.logE("本次游戏未结束");
            return;
        }
        // Stored by reference; clearDiceItems and checkSelfResult later read this same list.
        this.diceList = diceList;
        resetGame();
        // Each flag starts from "three seats" and the loop can only turn it false, so an empty or
        // partial list leaves all four false.
        this.roomFull = this.diceList.size() == 3;
        this.gameOver = this.roomFull;
        this.canShake = this.roomFull;
        this.allReady = this.roomFull;
        this.selfInGame = false;
        String banker = "";
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        for (DiceVo diceVo : this.diceList) {
            showPlayer(diceVo);
            // Not all ready when any non-banker seat lacks siteFlag 2, or when any seat is already
            // finished (gameStatus 2).
            if ((diceVo.getIdentify() == 0 && diceVo.getSiteFlag() != 2) || diceVo.getGameStatus() == 2) {
                this.allReady = false;
            }
            if (diceVo.getGameStatus() != 1) {
                this.canShake = false;
            }
            if (diceVo.getGameStatus() != 2) {
                this.gameOver = false;
            }
            // A finished seat also clears roomFull. Example: statuses 1,1,1 give canShake true and
            // gameOver false, so the cup shakes; 2,2,2 give gameOver true and the cup opens; 1,1,0
            // give neither, and the banker prompt shows only if allReady stayed true.
            if (diceVo.getGameStatus() == 2) {
                this.roomFull = false;
            }
            if (1 == diceVo.getIdentify()) {
                banker = diceVo.getUserId();
            }
            if (uid.equals(diceVo.getUserId())) {
                this.selfInGame = true;
            }
        }
        YLogUtil.logE("全部准备", this.allReady, "摇骰子", this.canShake, "结束", this.gameOver, "满员", this.roomFull);
        // Branch order sets priority: a finished round beats shaking, and shaking beats the banker
        // prompt.
        if (this.gameOver) {
            YLogUtil.logE("游戏结束==isOverFinish", gameEnded);
            // Always true here because of the early return; it is flipped before showResult so
            // that any update arriving during the result display is rejected.
            if (gameEnded) {
                this.gameEnded = false;
                showResult(diceResultVo);
            }
        } else if (this.canShake) {
            startShaking();
        } else if (this.allReady) {
            promptShake(banker);
        }
    }

    /**
     * Runs when the result display ends, either straight from showResult or after the banner fade,
     * and hands each seat to its slot's showResult through hidePlayer.
     */
    public void clearDiceItems() {
        for (DiceVo diceVo : this.diceList) {
            hidePlayer(diceVo);
        }
    }

    /**
     * Empties the three slots and hides the cup, hint, open dice and banner; it touches neither
     * the phase flags nor diceList.
     */
    public void resetGame() {
        itemView1.setPlayerData(false, null);
        itemView2.setPlayerData(false, null);
        itemView3.setPlayerData(false, null);

        resetViews();
        stopCupShakeAnimation();
        stopCupLightAnimation();
        stopResultAnimation();
    }

    /**
     * 检查筹码
     */
    private void checkStake(DiceVo diceVo) {
        YLogUtil.logE("checkStake", diceVo);
        if (null == diceVo) {
            return;
        }
        String uid = LocalUserInfo.getInstance(this.getContext()).getStringValue("uid");
        // Taps on other players' seats are ignored.
        if (!uid.equals(diceVo.getUserId())) {
            return;
        }
        YLogUtil.logE("checkStake", diceVo.getSiteFlag(), this.allReady);
        // A seat with siteFlag 2, or the banker's seat, reports onWinAmountChanged only while not
        // everyone is ready; any other seat of the user reports onPointChanged at any time.
        if (2 == diceVo.getSiteFlag()) {
            if (!this.allReady) {
                callBack.onWinAmountChanged(diceVo.getSite());
            }
        } else if (1 == diceVo.getIdentify()) {
            if (!this.allReady) {
                callBack.onWinAmountChanged(diceVo.getSite());
            }
        } else {
            callBack.onPointChanged(diceVo.getSite());
        }
    }

    /**
     * 展示用户
     */
    private void showPlayer(DiceVo diceVo) {
        if (null == diceVo) {
            return;
        }
        // Banker identity wins over site, so the banker always lands in slot 3; a non-banker whose
        // site is neither 1 nor 2 is not shown.
        if (1 == diceVo.getIdentify()) {
            itemView3.setPlayerData(true, diceVo);
        } else if (1 == diceVo.getSite()) {
            itemView1.setPlayerData(true, diceVo);
        } else if (2 == diceVo.getSite()) {
            itemView2.setPlayerData(true, diceVo);
        }
    }

    private void hidePlayer(DiceVo diceVo) {
        if (null == diceVo) {
            return;
        }
        // Uses the same seat-to-slot mapping as showPlayer but passes the seat to the slot's
        // showResult.
        if (1 == diceVo.getIdentify()) {
            itemView3.showResult(diceVo);
        } else if (1 == diceVo.getSite()) {
            itemView1.showResult(diceVo);
        } else if (2 == diceVo.getSite()) {
            itemView2.showResult(diceVo);
        }
    }

    private void resetViews() {
        setBankerShakeVisible(false);
        setHintText(false, "");
        setCupVisible(false);
        setCupIconVisible(false);
        // A null result is fine here because showOpenResult reads it only when visible is true.
        showOpenResult(false, null);
        setResultImages(false, false);
    }

    private void promptShake(String bankerId) {
        // Only the banker gets the shake button; everyone else gets a waiting hint.
        if (LocalUserInfo.getInstance(this.getContext()).getStringValue("uid").equals(bankerId)) {
            setHintText(true, "请在5秒内摇骰子");
            setBankerShakeVisible(true);
        } else {
            setHintText(true, "游戏开始,请庄家摇骰");
        }
    }

    /**
     * Shows the cup with its rotating light and starts the shake loop; the shake button stays
     * hidden while the cup shakes.
     */
    private void startShaking() {
        setHintText(true, "庄家摇骰子");
        setCupVisible(true);
        setCupIconVisible(true);
        startCupLightAnimation();
        startCupShakeAnimation();
        setBankerShakeVisible(false);
    }

    /**
     * Swaps the shaking cup for the opened one: the light layers stay visible, the cup icon hides
     * and both loops stop.
     */
    private void showResult(DiceResultVo resultVo) {
        setHintText(false, "");
        setCupIconVisible(false);
        setCupVisible(true);
        showOpenResult(true, resultVo);
        stopCupShakeAnimation();
        stopCupLightAnimation();

        // If the local user sat in the round, the banner fades before the slots switch to results;
        // otherwise the slots switch at once.
        if (checkSelfResult()) {// 如果有自己 ==》显示动画
            YLogUtil.logE("有自己显示吃鸡动画");
            playResultAnimation();
        } else {
            YLogUtil.logE("没有自己不显示吃鸡动画");
            setResultImages(false, false);
            clearDiceItems();
        }
    }

    /**
     * 设置庄家摇骰子的可见状态
     */
    public void setBankerShakeVisible(boolean flag) {
        try {
            this.bankerShakeView.setVisibility(flag ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    private void setHintText(boolean flag, String text) {
        operationHint.setVisibility(flag ? View.VISIBLE : View.GONE);
        operationHint.setText(text);
    }

    private void setCupVisible(boolean flag) {
        cupLightBottom.setVisibility(flag ? View.VISIBLE : View.GONE);
        cupLightTop.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void setCupIconVisible(boolean flag) {
        cupIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void showOpenResult(boolean visible, DiceResultVo resVo) {
        // Any exception, such as one from a null resVo while visible is true, is logged and leaves
        // the views in whatever state was already set.
        try {
            cupOpenView.setVisibility(visible ? View.VISIBLE : View.GONE);
            openHint.setVisibility(visible ? View.VISIBLE : View.GONE);
            point1View.setVisibility(visible ? View.VISIBLE : View.GONE);
            point2View.setVisibility(visible ? View.VISIBLE : View.GONE);

            if (visible) {
                // The shown total is the sum of both dice, e.g. 3 and 5 give 8; result code 1
                // picks the small text, 2 the big text, and any other value the flat text.
                int result = resVo.getOnePoint() + resVo.getTwoPoint();
                setPointImage(point1View, resVo.getOnePoint());
                setPointImage(point2View, resVo.getTwoPoint());
                if (resVo.getResult() == 1) {
                    openHint.setText(String.format(getContext().getString(R.string.diceGame_open_small_hint), String.valueOf(result)));
                } else if (resVo.getResult() == 2) {
                    openHint.setText(String.format(getContext().getString(R.string.diceGame_open_big_hint), String.valueOf(result)));
                } else {
                    openHint.setText(String.format(getContext().getString(R.string.diceGame_open_flat_hint), String.valueOf(result)));
                }
            }
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    /**
     * Besides reporting whether the local user is seated, it sets the banner art for the first
     * matching seat: gameResult 2 picks the win images, any other value the lose images.
     */
    private boolean checkSelfResult() {
        String uid = LocalUserInfo.getInstance(this.getContext()).getStringValue("uid");
        for (DiceVo diceVo : this.diceList) {
            if (uid.equals(diceVo.getUserId())) {
                setResultImages(true, (diceVo.getGameResult() == 2));
                return true;
            }
        }
        return false;
    }

    private void setResultImages(boolean isShow, boolean isWin) {
        resultLightView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        resultBannerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            if (isWin) {
                resultLightView.setImageBitmap(loadBitmap(R.drawable.dice_game_win_light));
                resultBannerView.setImageBitmap(loadBitmap(R.drawable.dice_game_win_tip));
            } else {
                resultLightView.setImageBitmap(loadBitmap(R.drawable.dice_game_lose_light));
                resultBannerView.setImageBitmap(loadBitmap(R.drawable.dice_game_lose_tip));
            }
        } else {
            // Images are cleared when hidden, so each showing loads them again through loadBitmap.
            resultLightView.setImageBitmap(null);
            resultBannerView.setImageBitmap(null);
        }
    }

    private void setPointImage(ImageView pointView, int point) {
        int res;
        switch (point) {
            case 1:
                res = R.drawable.dice_game_point_1;
                break;
            case 2:
                res = R.drawable.dice_game_point_2;
                break;
            case 3:
                res = R.drawable.dice_game_point_3;
                break;
            case 4:
                res = R.drawable.dice_game_point_4;
                break;
            case 5:
                res = R.drawable.dice_game_point_5;
                break;
            case 6:
                res = R.drawable.dice_game_point_6;
                break;
            // Values outside 1..6 fall back to the one-point face.
            default:
                res = R.drawable.dice_game_point_1;
                break;
        }
        pointView.setImageResource(res);
    }

    private void startCupLightAnimation() {
        YLogUtil.logE("开启摇盅的光");
        // Only the top light rotates; the bottom light stays still.
        stopCupLightAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dice_game_cup_light_rotate);
        cupLightTop.startAnimation(animation);
    }

    private void stopCupLightAnimation() {
        cupLightTop.clearAnimation();
    }

    private void startCupShakeAnimation() {
        // Any previous loop is stopped before a new one is armed.
        stopCupShakeAnimation();
        shaking = true;
        // Three legs with d = 25 dp: the first moves from rest to x = -d in 80 ms, the second from
        // -d to +d, and the third from +d to -d, each in 100 ms.
        TranslateAnimation shake_right = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
                0 - YUnitUtil.dipToPx(this.getContext(), 25.0F),
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        shake_right.setDuration(80L);

        final TranslateAnimation shake_left = new TranslateAnimation(
                Animation.ABSOLUTE,
                0 - YUnitUtil.dipToPx(this.getContext(), 25.0F),
                Animation.ABSOLUTE,
                YUnitUtil.dipToPx(this.getContext(), 25.0F),
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        shake_left.setDuration(100L);

        final TranslateAnimation shake_back = new TranslateAnimation(
                Animation.ABSOLUTE,
                YUnitUtil.dipToPx(this.getContext(), 25.0F),
                Animation.ABSOLUTE,
                0 - YUnitUtil.dipToPx(this.getContext(), 25.0F),
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        shake_back.setDuration(100L);

        // One listener serves all three legs, so each end starts the next leg; the first leg is
        // never replayed, and the cup keeps swinging between -d and +d until shaking is cleared.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cupIcon.clearAnimation();
                // An end that arrives after shaking was cleared stops the loop here.
                if (!shaking) {//非摇骰子动画
                    cupIcon.clearAnimation();
                    return;
                }
                // Starting from 1, the first end gives 0 and plays the left leg (-d to +d), the
                // next gives 1 and plays the back leg (+d to -d), and so on alternately.
                shakeStep = (shakeStep + 1) % 2;
                if (0 == shakeStep) {
                    cupIcon.startAnimation(shake_left);
                } else if (1 == shakeStep) {
                    cupIcon.startAnimation(shake_back);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        shake_right.setAnimationListener(listener);
        shake_left.setAnimationListener(listener);
        shake_back.setAnimationListener(listener);
        cupIcon.startAnimation(shake_right);
    }

    private void stopCupShakeAnimation() {
        // Cleared before clearAnimation, so any end callback set off by the clear falls into the
        // stop branch.
        shaking = false;
        cupIcon.clearAnimation();
    }

    private void playResultAnimation() {
        // Both banner views use the same fade resource, but only the light's end is listened to;
        // when it ends, the banner hides and the slots switch to results.
        stopResultAnimation();
        Animation light_alpha = AnimationUtils.loadAnimation(getContext(), R.anim.dice_game_over_alpha);
        Animation banner_alpha = AnimationUtils.loadAnimation(getContext(), R.anim.dice_game_over_alpha);

        light_alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setResultImages(false, false);
                clearDiceItems();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        resultLightView.startAnimation(light_alpha);
        resultBannerView.startAnimation(banner_alpha);
    }

    private void stopResultAnimation() {
        resultLightView.clearAnimation();
        resultBannerView.clearAnimation();
    }
}
