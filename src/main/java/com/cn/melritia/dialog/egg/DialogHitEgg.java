/*
 * Runs an egg-smashing game inside a dialog. The player picks a gold or silver egg and a hit count
 * of 1, 3 or 10, and request posts the game call. A successful reply lowers the locally stored
 * gold and hammer counts, plays the hammer animation, collects the prizes into results and shows
 * them in a result dialog. Timed steps go through the weakly held MyHandler: its message codes
 * break the egg and open the result dialog 400 ms after the swing starts, and restore the eggs
 * after 2 s. addNextMsg queues winner broadcasts, which a TextSwitcher shows one at a time every 4
 * s until the queue is empty. When the server reports too few hammers, a buy dialog opens, and a
 * completed purchase in remind mode replays the last smash.
 */
package com.cn.melritia.dialog.egg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.dialog.DialogBuyGameToken;
import com.cn.melritia.dialog.DialogBuyGameTokenControl;
import com.cn.melritia.dialog.DialogGameExplain;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.entity.GamePropsResult;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.HitEggResultVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.entity.im.Chat2Act;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.AppControlUtils;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the state shared by the click listeners, the network callback, the handler messages and
 * the ticker runnable. Views are looked up once in initView and reused for as long as the dialog
 * lives.
 */
public class DialogHitEgg extends DialogBase {

    /**
     * Ticker for winner broadcasts, fed from list by nextMsg and by runnable.
     */
    private TextSwitcher prizeSwitcher;
    private ImageView goldEggImage;
    private TextView goldEggPrize;
    private ImageView silverEggImage;
    private TextView silverEggPrize;
    /**
     * Rebuilt on every smash in startHammerAnimation, because its pivot depends on where the
     * hammer was just placed.
     */
    private RotateAnimation hammerSwingAnim;
    private ImageView hammerImage;
    private ImageView fireworksImage;
    private Animation fireworksFadeAnim;
    private TextView goldBestPresentName;
    private TextView goldBestPresentPrize;
    private TextView silverBestPresentName;
    private TextView silverBestPresentPrize;
    private RotateAnimation hammerRaiseAnim;
    /**
     * Passed unchanged to the game request.
     */
    private String sourceTag;
    private TextView hitOneButton;
    private TextView hitThreeButton;
    private TextView hitTenButton;
    private ImageView hitOneCheck;
    private ImageView hitThreeCheck;
    private ImageView hitTenCheck;

    // 金蛋、银蛋，默认金蛋
    private int types=5;

    // 轰几次，默认是1次；
    private int countType=0;

    /**
     * Prizes of the current smash, filled from the reply's prizeList and handed to the result
     * dialog. request clears it at the start of each call.
     */
    private List<HitEggResultVo> results;

    private DialogBuyGameToken dialogBuyGameToken;

    // 金币竞猜还是虚拟币竞猜
    private boolean isCoinProp;

    /**
     * Shown only in coin-prop mode (see updatePrizeHint).
     */
    private LinearLayout coinPropsLayout;
    private TextView goldPropsText, silverPropsText;
    /**
     * The egg tapped last. The remind-mode purchase callback passes it back to request to replay
     * the smash after hammers are bought.
     */
    private View lastClickView;

    /**
     * Disabled together with the eggs while a request is pending, so the buy dialog can't open in
     * the middle of a smash.
     */
    private TextView coinPropsBuyView;

    private RelativeLayout eggLayout;

    /**
     * Created on first use and reused afterwards.
     */
    private DialogGameExplain gameExplainDialog;

    private  DialogBuyGameTokenControl dialogBuyGameTokenControl;

    /**
     * Overwritten in initView from a config flag. When true, the explain icon is hidden and show()
     * never opens the explanation by itself.
     */
    private boolean isExplainHaveShowed = true;


    /**
     * 砸蛋请求参数，虚拟币模式为2，否则为1
     */
    private int version = 1;

    // 待滚动显示的中奖消息
    private List<MsgData> list = new ArrayList<MsgData>();
    /**
     * Set to true by loopNext. runnable does nothing while it is false.
     */
    private boolean isShow = false;
    /**
     * Created in the constructor and used for both the timed animation steps and the ticker
     * runnable.
     */
    private MyHandler handler;

    public DialogHitEgg(Context context, int style, String sourceTag) {
        super(context, style);
        this.sourceTag = sourceTag;
        // Receives the dialog's layout resource; the findViewById calls in initView come after it.
        setWidthFromScreen(context, R.layout.dialog_hitegg, 80);
        handler = new MyHandler(this);
        // Two shakes offset by 500 ms make the gold egg wobble first and the silver egg second.
        // They fire after initView has bound both egg views.
        handler.sendEmptyMessageDelayed(5, 500);
        handler.sendEmptyMessageDelayed(6, 1000);
        // Must run before initView, which picks the background image and the hint texts from
        // isCoinProp.
        judgeAppHideType();
        initView();
        // Fills the best-prize labels asynchronously. Until the reply arrives, they show the empty
        // placeholders set in initView.
        bestPresent();
    }

    public void destroyWebView() {
        if (gameExplainDialog!=null){
            // Forwards only when the explanation dialog was ever created.
            gameExplainDialog.destroyWebView();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling the pending ticker step and clearing the queue means a reopened dialog starts
        // with an empty ticker; the next addNextMsg starts it again.
        handler.removeCallbacks(runnable);
        list.clear();
        prizeSwitcher.setText("");
        prizeSwitcher.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
        // Refreshes isCoinProp and version on every show, so the next request sends the current
        // mode. The background and prize hints keep what initView chose.
        judgeAppHideType();
        // Reloads both hammer counts from preferences, which may have changed while the dialog was
        // hidden.
        showCount();
        if(!isExplainHaveShowed){
            // The explanation opens on its own only when the config flag is false and this uid has
            // not seen it yet. showGameExplainDialog records the uid, so this happens at most once
            // per user.
            if(!SharedPreferencesUtils.getInstance(getContext()).isExplainHitEggShown(MelritiaApplication.getInstance().getUid())){
                showGameExplainDialog();
            }
        }
    }

    /**
     * Holds the dialog weakly, so a pending delayed message doesn't keep it reachable; a message
     * arriving after collection is dropped. Codes: 5 and 6 shake the gold and silver egg, 1 and 3
     * break them, 11 opens the result dialog and 4 restores the eggs.
     */
    private static class MyHandler extends Handler {
        WeakReference<DialogHitEgg> eggWeakReference;
        public MyHandler(DialogHitEgg eggWeakReference) {
            this.eggWeakReference = new WeakReference<>(eggWeakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogHitEgg hitEgg=eggWeakReference.get();
            if(hitEgg==null){
                return;
            }
            switch (msg.what) {
                case 5:
                    hitEgg.shakeView(hitEgg.goldEggImage);
                    break;
                case 6:
                    hitEgg.shakeView(hitEgg.silverEggImage);
                    break;
                case 1:
                    hitEgg.brokenGoldEggs(); //金蛋
                    break;
                case 3:
                    hitEgg.brokenSilverEggs(); //银蛋
                    break;
                case 4:
                    hitEgg.checkBalance();
                    break;
                case 11:
                    hitEgg.resultDialog();
                    break;
            }
            // Runs after the switch for every code, known or not.
            super.handleMessage(msg);
        }
    }

    /**
     * 金蛋破掉
     */
    private void brokenGoldEggs() {
        try {
            // Sent as message 1, 400 ms after the swing starts, which matches the 400 ms swing, so
            // the egg cracks as the hammer lands. resetEggs swaps the whole-egg image back.
            goldEggImage.setImageResource(R.drawable.broken_gold_egg);
        }catch (Exception e){
            NSLogUtils.INSTANCE.eTag( "NSLogGameAct", "砸蛋--ui异常" , e.getMessage());
        }
    }

    /**
     * 银蛋破掉
     */
    private void brokenSilverEggs() {
        try {
            // Silver counterpart of the gold break, driven by message 3 on the same 400 ms delay.
            silverEggImage.setImageResource(R.drawable.broken_silver_egg);
        }catch (Exception e){
            NSLogUtils.INSTANCE.eTag( "NSLogGameAct", "砸蛋--ui异常" , e.getMessage());
        }
    }

    /**
     * 获取要砸几次
     */
    private int getCount(){
        // The default of 10 covers every countType other than 0 and 1. The hit buttons only set 0,
        // 1 or 3, so for example countType 1 gives 3 and countType 3 gives 10.
        int count = 10;
        switch (countType) {
            case 0:
                count = 1;
                break;
            case 1:
                count = 3;
                break;
            case 3:
                count = 10;
                break;
        }
        return count;
    }

    /**
     * 判断该app是否需要屏蔽
     */
    private void judgeAppHideType() {
        isCoinProp = AppControlUtils.isCoinPropHiddenType41();
        // The server gets version 2 in coin-prop mode and 1 otherwise, with every smash.
        version = isCoinProp ? 2 : 1;
    }

    private void initView() {
        // Disabled while a smash is running; re-enabled by the reply handling or by checkBalance.
        eggLayout = (RelativeLayout) findViewById(R.id.egg_allLayout);
        /*************     砸蛋   *****************/
        goldEggImage = (ImageView) findViewById(R.id.chat_lv_item_egg1);
        silverEggImage = (ImageView) findViewById(R.id.chat_lv_item_egg3);
        hammerImage = (ImageView) findViewById(R.id.imv_hammer);
        fireworksImage = (ImageView) findViewById(R.id.imv_fireworks);
        goldEggPrize = (TextView) findViewById(R.id.gold_egg_prize);
        silverEggPrize = (TextView) findViewById(R.id.silver_egg_prize);
        goldBestPresentName = (TextView) findViewById(R.id.gold_egg_best_present_name);
        goldBestPresentPrize = ((TextView) findViewById(R.id.gold_egg_best_present_prize));
        silverBestPresentName = ((TextView) findViewById(R.id.silver_egg_best_present_name));
        silverBestPresentPrize = ((TextView) findViewById(R.id.silver_egg_best_present_prize));

        hitOneButton = (TextView) findViewById(R.id.hit_egg_btn_one);
        hitThreeButton = (TextView) findViewById(R.id.hit_egg_btn_three);
        hitTenButton = (TextView) findViewById(R.id.hit_egg_btn_ten);
        hitOneCheck = (ImageView) findViewById(R.id.hit_egg_btn_one_check);
        hitThreeCheck = (ImageView) findViewById(R.id.hit_egg_btn_three_check);
        hitTenCheck = (ImageView) findViewById(R.id.hit_egg_btn_ten_check);

        coinPropsLayout = (LinearLayout) findViewById(R.id.coinPropsLayout);
        goldPropsText = (TextView) findViewById(R.id.coinProps_gold);
        silverPropsText = (TextView) findViewById(R.id.coinProps_silver);
        ImageView iv_bg = (ImageView) findViewById(R.id.iv_hit_egg_bg);
        // The background is chosen only once, here, from the mode in force when the dialog was
        // built.
        if (isCoinProp) {
            iv_bg.setImageResource(R.drawable.hit_egg_bg_type2);
        } else {
            iv_bg.setImageResource(R.drawable.hit_egg_bg);
        }

        //购买虚拟币
        coinPropsBuyView = (TextView) findViewById(R.id.coinPropsBuy);
        // Opens the plain purchase dialog for the currently selected egg and hit count.
        coinPropsBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyTokenDialog();
            }
        });

        /** build a TextSwitcher */
        prizeSwitcher = (TextSwitcher) findViewById(R.id.textswitcher_hit_egg);
        // New messages slide in from the bottom while the old one slides out the top.
        prizeSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        prizeSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
        prizeSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                // Every ticker line is a centered, single-line white label that is ellipsized in
                // the middle, so long texts keep their start and end. It has 25 px side padding.
                TextView oText = new TextView(getContext());
                oText.setSingleLine();
                oText.setTextSize(11F);
                oText.setTextColor(Color.parseColor("#ffffff"));
                oText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                oText.setSingleLine();
                oText.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                param.gravity = Gravity.CENTER;
                oText.setLayoutParams(param);
                oText.setPadding(25, 0, 25, 0);
                return oText;
            }
        });

        // The close button's id comes from a different R class than the rest of this layout.
        findViewById(com.jj.shows.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        results = new ArrayList<HitEggResultVo>();
        // Formatting with an empty argument leaves each label showing only its template text until
        // bestPresent replaces it.
        goldBestPresentName.setText(String.format(getContext().getString(R.string.act_hit_egg_best_present_name), ""));
        goldBestPresentPrize.setText(String.format(getContext().getString(R.string.act_hit_egg_best_present_prize), ""));
        silverBestPresentName.setText(String.format(getContext().getString(R.string.act_hit_egg_best_present_name), ""));
        silverBestPresentPrize.setText(String.format(getContext().getString(R.string.act_hit_egg_best_present_prize), ""));
        // Matches the default countType 0, which is a single hit.
        updatePrizeHint(1);

        // The check marks only display the selection. Choosing a count goes through the three text
        // buttons.
        hitOneCheck.setClickable(false);
        hitOneCheck.setFocusable(false);
        hitThreeCheck.setClickable(false);
        hitThreeCheck.setFocusable(false);
        hitTenCheck.setClickable(false);
        hitTenCheck.setFocusable(false);

        // The one-hit option starts checked, in line with countType 0.
        hitOneCheck.setImageBitmap(BitmapFactory.decodeResource(
                getContext().getResources(), R.drawable.ic_three_check));
        // Each count button clears all checks, marks its own, then sets countType (0, 1 or 3) and
        // refreshes the hint with the real hit count (1, 3 or 10).
        hitOneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearCheckImages();
                hitOneCheck.setImageBitmap(BitmapFactory.decodeResource(
                        getContext().getResources(), R.drawable.ic_three_check));
                countType = 0;
                updatePrizeHint(1);
            }
        });

        hitThreeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearCheckImages();
                hitThreeCheck.setImageBitmap(BitmapFactory.decodeResource(
                        getContext().getResources(), R.drawable.ic_three_check));
                countType = 1;
                updatePrizeHint(3);
            }
        });

        hitTenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearCheckImages();
                hitTenCheck.setImageBitmap(BitmapFactory.decodeResource(
                        getContext().getResources(), R.drawable.ic_three_check));
                countType = 3;
                updatePrizeHint(10);
            }
        });

        goldEggImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5 selects the gold egg and 9 the silver egg. This value goes to the server as
                // the game type and decides which hammer a purchase targets.
                types = 5;
                lastClickView = v;
                request(v);
            }
        });
        silverEggImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                types = 9;
                lastClickView = v;
                request(v);
            }
        });
        // Both stay hidden until showHammerAt places them over a tapped egg.
        hammerImage.setVisibility(View.INVISIBLE);
        fireworksImage.setVisibility(View.INVISIBLE);

        ImageView gameExplainIconView = (ImageView) findViewById(R.id.hit_egg_explain);
        // When this flag is true, the explain icon is hidden and show() skips the automatic
        // explanation.
        isExplainHaveShowed = SharePreferenceConfigUtils.getInstance(getContext()).getBooleanFlag("appControlDisplayClose36");
        if(isExplainHaveShowed){
            gameExplainIconView.setVisibility(View.GONE);
        } else {
            gameExplainIconView.setVisibility(View.VISIBLE);
        }
        gameExplainIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showGameExplainDialog();
            }
        });
    }

    /**
     * Records the uid as having seen the explanation before opening it, so opening it from the
     * icon also stops later automatic showings. The game id is set again on each open.
     */
    private void showGameExplainDialog(){
        SharedPreferencesUtils.getInstance(getContext()).setExplainHitEggShown(MelritiaApplication.getInstance().getUid());
        if (gameExplainDialog == null) {
            gameExplainDialog = new DialogGameExplain(getContext(), R.style.Theme_dialog, 10.0F);
        }
        if(!gameExplainDialog.isShowing()){
            gameExplainDialog.setGameId(AppControlUtils.getControlExplainId("appControlGameExplain36"));
            gameExplainDialog.show();
        }
    }

    private void showCount(){
        String uid = MelritiaApplication.getInstance().getUid();
        // Tool id 109 holds gold hammers and 110 silver hammers, stored per uid in the same store
        // that saveToolCount writes.
        int goldCount = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 109);
        int silverCount =  SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 110);
        updateGoldCount(goldCount);
        updateSilverCount(silverCount);
    }

    private void clearCheckImages() {
        hitOneCheck.setImageBitmap(null);
        hitThreeCheck.setImageBitmap(null);
        hitTenCheck.setImageBitmap(null);
    }

    /**
     * Called only when the queue goes from empty to one entry. It shows the head at once and,
     * through loopNext, schedules its removal 4 s later.
     */
    private void nextMsg() {
        // 显示当前的中奖数据
        prizeSwitcher.setVisibility(View.VISIBLE);
        // nextAnimMsg builds a temporary TextView only to assemble text with inline images; only
        // its text reaches the switcher.
        prizeSwitcher.setText(nextAnimMsg(list.get(0)).getText());

        prizeSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        prizeSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
        loopNext();
    }

    // 购买虚拟币
    private void showBuyTokenDialog() {
        // Created once with a callback that saves the new hammer total and updates the label.
        if (dialogBuyGameToken == null) {
            dialogBuyGameToken = new DialogBuyGameToken(getContext(), R.style.Theme_dialog, new DialogBuyGameToken.BuyGameTokenCallBack() {
                @Override
                public void onTokenBought(int allToolNum, int toolId) {
                    NSLogUtils.INSTANCE.iTag( "NSLogGameAct", "砸蛋--购买锤子成功" , toolId, allToolNum  );
                    onToolBought(allToolNum, toolId);
                }
            });
        }
        // The suggested amount follows the selected hit count, for example 3 for countType 1.
        dialogBuyGameToken.setAmountAndType(getCount(), DialogBuyGameToken.typeGoldHammer);
        // Preselects gold hammers only while the gold egg (type 5) is the current choice.
        dialogBuyGameToken.setGoldSelected(5 == types);
        if (!dialogBuyGameToken.isShowing()) {
            dialogBuyGameToken.show();
        }
    }

    /**
     * Runs as message 4, 2 s after a smash. The eggs are re-enabled and restored only while the
     * live room activity exists; otherwise they stay broken and unclickable.
     */
    private void checkBalance() {
        // 直播间仍在时恢复蛋的状态
        if (MelritiaApplication.getInstance().hasActivity(Constants.LIVETVACTIVITY_PATH)) {
            eggLayout.setEnabled(true);
            setEggsClickable(true);
            resetEggs();
        }
    }

    /**
     * When isRemind is false, the purchase starts at once through buyTokens without showing the
     * dialog; when true, the dialog is shown for the user to confirm. The callback, whenever it
     * runs, saves the count and calls request with lastClickView to replay the smash.
     */
    private void showBuyControlDialog(int toolId, boolean isRemind) {
        if (dialogBuyGameTokenControl == null) {
            dialogBuyGameTokenControl = new DialogBuyGameTokenControl(getContext(), R.style.Theme_dialog, new DialogBuyGameTokenControl.BuyGameTokenControlCallBack() {
                @Override
                public void onBuyComplete(int allToolNum, int toolId) {
                    NSLogUtils.INSTANCE.iTag( "NSLogGameAct", "砸蛋--购买锤子成功--提醒模式" , toolId, allToolNum );
                    onToolBought(allToolNum, toolId);
                    request(lastClickView);
                }
            });
        }
        // Passes the current hit count, so the amount matches what the smash needs.
        dialogBuyGameTokenControl.setOptions(getCount(), toolId, isRemind);
        if (!isRemind) {
            dialogBuyGameTokenControl.buyTokens();
        } else {
            if (!dialogBuyGameTokenControl.isShowing()) {
                dialogBuyGameTokenControl.show();
            }
        }
    }

    /**
     * Removing any pending runnable first keeps at most one ticker step scheduled. With an empty
     * queue, nothing is scheduled.
     */
    public void loopNext() {
        if (list.size() > 0) {
            handler.removeCallbacks(runnable);
            isShow = true;
            handler.postDelayed(runnable, 4000);
        }
    }

    /**
     * In coin-prop mode, the hints show the hit count itself. Otherwise they show a cost of hits ×
     * 5000 for gold and hits × 1000 for silver; for example, 10 hits shows 50000 and 10000.
     */
    private void updatePrizeHint(int hitTimes) {
        if (isCoinProp) {
            goldEggPrize.setText(String.format(getContext().getString(R.string.coinProps_gold_hint), String.valueOf(hitTimes)));
            silverEggPrize.setText(String.format(getContext().getString(R.string.coinProps_silver_hint), String.valueOf(hitTimes)));
            coinPropsLayout.setVisibility(View.VISIBLE);
        } else {
            goldEggPrize.setText(String.format(getContext().getString(R.string.act_three_Hint), String.valueOf(hitTimes * 5000)));
            silverEggPrize.setText(String.format(getContext().getString(R.string.act_three_Hint), String.valueOf(hitTimes * 1000)));
            coinPropsLayout.setVisibility(View.GONE);
        }
    }

    private void updateGoldCount(int goldCount) {
        // The highlight range assumes the formatted text puts the count at character 3. A count of
        // 25 colors characters 3 to 5 in #FAD400 at size 12.
        String total = String.format(getContext().getString(R.string.coinProps_gold), String.valueOf(goldCount));
        CharSequence content = SpannableUtils.colorSizeInRange(total,"#FAD400" , 12, 3, String.valueOf(goldCount).length() + 3);
        goldPropsText.setText(content);
    }

    private void updateSilverCount(int silverCount) {
        // Same highlighting as the gold label: for example, a count of 7 colors characters 3 to 4.
        String total = String.format(getContext().getString(R.string.coinProps_silver), String.valueOf(silverCount));
        CharSequence content = SpannableUtils.colorSizeInRange(total,"#FAD400", 12, 3, String.valueOf(silverCount).length() + 3);
        silverPropsText.setText(content);
    }

    private void resetEggs() {
        try {
            // Restarts the staggered shake, hides the hammer and fireworks, and swaps both eggs
            // back to their unbroken images.
            handler.sendEmptyMessageDelayed(5, 500);
            handler.sendEmptyMessageDelayed(6, 1000);
            hammerImage.setVisibility(View.INVISIBLE);
            fireworksImage.setVisibility(View.INVISIBLE);
            goldEggImage.setImageResource(R.drawable.gold_egg);
            silverEggImage.setImageResource(R.drawable.silver_egg);
        }catch (Exception e){
            NSLogUtils.INSTANCE.iTag( "NSLogGameAct", "砸蛋--ui异常" , e.getMessage());
        }
    }

    // 保存工具数量
    private void saveToolCount(int toolId, int count) {
        // Keyed by uid and tool id. showCount and the reply handling in request read from the same
        // store.
        String uid = MelritiaApplication.getInstance().getUid();
        SharePreferenceMarginUtils.getInstance(getContext()).putBackpackToolCount(uid, toolId, count);
    }

    private void onToolBought(int allToolNum, int toolId) {
        saveToolCount(toolId, allToolNum);
        // Only 109 updates the gold label; every other tool id is treated as silver.
        if (109 == toolId) {
            updateGoldCount(allToolNum);
        } else {
            updateSilverCount(allToolNum);
        }
    }

    public void setEggsClickable(boolean flag) {
        try {
            // The two eggs and the buy button are toggled together, so no new smash or purchase
            // can start while one is running.
            goldEggImage.setClickable(flag);
            silverEggImage.setClickable(flag);
            coinPropsBuyView.setClickable(flag);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void shakeView(final View v) {
        try {
            // Both rotations pivot on the bottom center of the view, so the egg rocks on its base.
            final RotateAnimation rotateRight = new RotateAnimation(0, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            rotateRight.setDuration(100);
            rotateRight.setFillAfter(true);
            final RotateAnimation rotateLeft = new RotateAnimation(0, -2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            rotateLeft.setDuration(100);
            rotateLeft.setFillAfter(true);

            // The sequence is −2° for 100 ms, then +5° for 100 ms, then −2° again. Each step
            // starts in the previous one's end listener, about 300 ms in total.
            v.setAnimation(rotateLeft);
            v.startAnimation(rotateLeft);
            rotateLeft.startNow();
            rotateLeft.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    v.setAnimation(rotateRight);
                    v.startAnimation(rotateRight);
                    rotateRight.startNow();
                }
            });
            rotateRight.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Clearing both listeners ends the chain after the third step. Turning off
                    // fill-after lets the egg return upright when that step finishes.
                    rotateRight.setAnimationListener(null);
                    rotateLeft.setAnimationListener(null);
                    rotateLeft.setFillAfter(false);
                    v.setAnimation(rotateLeft);
                    v.startAnimation(rotateLeft);
                    rotateLeft.startNow();
                }
            });
        }catch (Exception e){
            NSLogUtils.INSTANCE.eTag( "NSLogGameAct", "砸蛋--动画异常" , e.getMessage());
        }
    }

    private void hittingHammer(View v) {
        try {
            int id = v.getId();
            startHammerAnimation(v);
            // The gold egg's view id chooses break message 1; any other view gets silver message
            // 3. Both paths open the result dialog at 400 ms and restore the eggs at 2 s.
            if (id == R.id.chat_lv_item_egg1) {
                handler.sendEmptyMessageDelayed(1, 400);
                handler.sendEmptyMessageDelayed(11, 400);
                handler.sendEmptyMessageDelayed(4, 2000);
            } else {
                handler.sendEmptyMessageDelayed(3, 400);
                handler.sendEmptyMessageDelayed(11, 400);
                handler.sendEmptyMessageDelayed(4, 2000);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag( "NSLogGameAct", "砸蛋--动画异常" , e.getMessage());
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing while isShow is false.
            if (!isShow) {
                return;
            }
            // 移除第一个
            list.remove(0);
            NSLogUtils.INSTANCE.iTag( "NSLogGameAct", "砸蛋--移除后还有" + list.size() + "条" );
            if (list.size() == 0) {
                // 暂无互动
                prizeSwitcher.setText("");
                prizeSwitcher.setVisibility(View.GONE);
                return;
            }
            // 预加载下次的中奖数据
            prizeSwitcher.setText(nextAnimMsg(list.get(0)).getText());
            loopNext();
        }
    };

    /**
     * 添加一条中奖消息
     */
    public void addNextMsg(MsgData data) {
        list.add(data);
        NSLogUtils.INSTANCE.iTag( "NSLogGameAct", "砸蛋--添加了" + list.size() + "条" );
        // A size below 2 right after adding means the queue was empty, so the ticker is started.
        // Otherwise the running runnable cycle reaches the new entry in turn.
        if (list != null && list.size() < 2) {
            nextMsg();
        }
    }

    /**
     * 动画中文字拼接
     */
    private TextView nextAnimMsg(MsgData data) {
        // Builds "恭喜", an optional icon from getGoodCodeIconUrl, the level icon, the nickname, the
        // egg kind and the prize. Any exception is logged and the partly built TextView is still
        // returned.
        TextView tv = new TextView(getContext());
        try {
            Chat2User user = data.getUser();
            Chat2Act chat2Act = data.getChat2Content().chat2Act;
            tv.append("恭喜");
            if (!YValidateUtil.isEmpty(user.getGoodCodeIconUrl())) {
                appendImage(tv, user.getGoodCodeIconUrl(), 20, false);
            }
            // The level map value is unboxed to an int resource id and used as the img src.
            appendLevelIcon(tv, Reflect2LevelUserUtils.levelMap.get(user.getUserLevel()), 20, true);
            // Names longer than 5 characters become their first 4 characters plus "...". A
            // 7-character name shows 4 characters; a 5-character name is kept whole.
            if (user.getNickname().length() > 5) {
                tv.append(user.getNickname().substring(0, 4) + "...");
            } else {
                tv.append(user.getNickname());
            }
            // Game type 5 is the gold egg; any other value is worded as the silver egg.
            if (5 == chat2Act.gameType) {
                tv.append("砸金蛋砸出了");
            } else {
                tv.append("砸银蛋砸出了");
            }
            tv.append(chat2Act.prizeName);
            // Gift types 0 to 3 add the prize image and a count such as X2个. Any other type
            // appends the message text instead.
            if (chat2Act.giftType == 0 || chat2Act.giftType == 1 || chat2Act.giftType == 2 || chat2Act.giftType == 3) {
                appendImage(tv, chat2Act.prizeImageUrl, 20, false);
                tv.append("X");
                tv.append(String.valueOf(chat2Act.giftNum));
                tv.append("个");
            } else {
                tv.append(chat2Act.msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            NSLogUtils.INSTANCE.eTag( "NSLogGameAct", "砸蛋--ex", ex.getMessage());
        }
        return tv;
    }

    //最高礼物
    public void bestPresent() {
        // Asks for game "5" and reads the data list: entry 0 fills the gold labels and entry 1 the
        // silver labels.
        MelriTiaManager.getInstance().sendGameRequest(getContext(), "5", new OnGetDataListener() {
            @Override
            public void onSuccess(Object... args) {
                try {
                    String result = (String) args[0];
                    Result json = JsonUtil.parseJSonObject(Result.class, result);
                    if(json == null){
                        showToast(getContext().getString(R.string.request_fail));
                        return ;
                    }
                    if (json.status == 0) {
                        List<JsonParseInterface> mDataList = JsonUtil.parseJSonList(TreasureVo.class, result, "data");
                        if (mDataList != null) {
                            // A list with fewer than two entries throws here. The catch below only
                            // logs it, so the placeholders stay.
                            goldBestPresentName.setText(String.format(getContext().getString(R.string.act_hit_egg_best_present_name), ((TreasureVo) mDataList.get(0)).getPrizeName()));
                            goldBestPresentPrize.setText(String.format(getContext().getString(R.string.act_hit_egg_best_present_prize), ((TreasureVo) mDataList.get(0)).getPrize()));
                            silverBestPresentName.setText(String.format(getContext().getString(R.string.act_hit_egg_best_present_name), ((TreasureVo) mDataList.get(1)).getPrizeName()));
                            silverBestPresentPrize.setText(String.format(getContext().getString(R.string.act_hit_egg_best_present_prize), ((TreasureVo) mDataList.get(1)).getPrize()));
                        }
                    } else {
                        // A non-zero status shows the server's decr text.
                        showToast(json.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag( "NSLogGameAct", "砸蛋--配置异常" , e.getMessage());
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    public void startHammerAnimation(View v) {
        fireworksImage.setVisibility(View.VISIBLE);
        fireworksImage.setAlpha(0f);
        int[] position = new int[2];
        v.getLocationInWindow(position);
        int height = v.getHeight();
        int width = v.getWidth();

        // The hammer's left edge sits at the egg's horizontal center, level with its top. Window
        // coordinates come from getLocationInWindow.
        hammerImage.setX(position[0] + width / 2);
        hammerImage.setY(position[1]);

        // The fireworks start a quarter of the egg's width in from its left edge.
        fireworksImage.setX(position[0] + width / 4);
        fireworksImage.setY(position[1]);

        // The pivot is the hammer's center, computed after the setX and setY calls above. The 400
        // ms swing is the same length as the delay on the break and result messages.
        hammerSwingAnim = new RotateAnimation(58, 0, hammerImage.getX() + hammerImage.getWidth() / 2.0F, hammerImage.getY() + hammerImage.getHeight() / 2.0F);
        hammerSwingAnim.setDuration(400);
        fireworksFadeAnim = new AlphaAnimation(0, 1);
        fireworksFadeAnim.setDuration(10);
        hammerRaiseAnim = new RotateAnimation(0, 58, hammerImage.getX() + hammerImage.getWidth() / 2.0F, hammerImage.getY() + hammerImage.getHeight() / 2.0F);
        // The 1 ms raise with fill-after jumps the hammer to 58°. The swing started below replaces
        // it and brings the hammer back to 0°.
        hammerRaiseAnim.setDuration(1);

        hammerRaiseAnim.setFillAfter(true);
        hammerImage.setAnimation(hammerRaiseAnim);
        hammerImage.startAnimation(hammerRaiseAnim);
        hammerRaiseAnim.startNow();

        fireworksImage.setAnimation(fireworksFadeAnim);
        fireworksImage.setAlpha(1f);

        hammerImage.setAnimation(hammerSwingAnim);
        hammerImage.startAnimation(hammerSwingAnim);
        hammerSwingAnim.startNow();
        // A 400 ms start offset holds the 10 ms fireworks fade until the swing ends.
        fireworksFadeAnim.setStartOffset(400);
        // The egg area stays disabled through the animation; message 4 or the reply handling
        // re-enables it.
        eggLayout.setEnabled(false);
    }

    private void appendLevelIcon(TextView tv, int rid, int imgSize, boolean isChatList) {
        // The resource id is wrapped in an img tag and rendered through YHtml, with
        // HtmlImageGetter sizing it to imgSize.
        String imgHtml = "<img src=\"" + rid + "\">";
        HtmlImageGetter get = new HtmlImageGetter(getContext(), tv, imgSize, isChatList);
        CharSequence charSequence = YHtml.fromHtml(imgHtml, get, null);
        tv.append(charSequence);
    }

    private void appendImage(TextView tv, String iconUrl, int imgSize, boolean isChatList) {
        // Same as appendLevelIcon, but the img src is a URL rather than a resource id.
        String imgHtml = "<img src=\"" + iconUrl + "\">";
        HtmlImageGetter get = new HtmlImageGetter(getContext(), tv, imgSize, isChatList);
        CharSequence a = YHtml.fromHtml(imgHtml, get, null);
        tv.append(a);
    }

    /**
     * Shows the hammer over the tapped egg while the request is in flight. It uses the same
     * coordinates as startHammerAnimation, so the swing starts where the hammer already stands.
     */
    public void showHammerAt(View v) {
        try{
            fireworksImage.setVisibility(View.VISIBLE);
            // The fireworks view becomes visible but fully transparent until the swing ends.
            fireworksImage.setAlpha(0f);
            hammerImage.setVisibility(View.VISIBLE);
            int[] position = new int[2];
            v.getLocationInWindow(position);
            int height = v.getHeight();
            int width = v.getWidth();
            hammerImage.setX(position[0] + width / 2);
            hammerImage.setY(position[1]);
        }catch (Exception e){
            NSLogUtils.INSTANCE.eTag( "NSLogGameAct", "砸蛋--锤子异常" , e.getMessage());
        }
    }

    public void resultDialog() {
        // Passes the results field itself. request clears that same list at the start of the next
        // smash.
        new DialogHitEggResult(getContext(), R.style.Theme_dialog, results).show();
    }

    public void request(final View v) {
        // Disabling the eggs and the buy button first blocks a second smash until the reply
        // handling or message 4 restores them.
        eggLayout.setEnabled(false);
        setEggsClickable(false);
        showHammerAt(v);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        // Clearing here limits results to this smash's prizes.
        results.clear();

        // countType is sent as its raw code (0, 1 or 3), not as the hit count, together with the
        // egg type, the mode version and the source tag.
        MelriTiaManager.getInstance().postGameSeries(getContext(), "G190", uid, token, sourceTag, types, countType, version, this, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    Result mJson = JsonUtil.parseJSonObject(Result.class, response);
                    // An unparsable reply shows a failure toast and re-enables the eggs without an
                    // animation.
                    if (mJson == null) {
                        showToastRes(R.string.act_egg_fail);
                        setEggsClickable(true);
                        try {
                            eggLayout.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (mJson.status == 0) {
                        String uid = MelritiaApplication.getInstance().getUid();
                        final GamePropsResult result = JsonUtil.parseJSonObjectNotShortName(GamePropsResult.class, response);
                        //获取新的余额
                        if (result != null) {
                            // The spend is subtracted only when the stored balance covers it. For
                            // example, 100 with a spend of 30 becomes 70, while 20 with a spend of
                            // 30 stays 20. The result is stored under "newGold".
                            long newGold = DialogHitEgg.this.getNewGold();
                            if (newGold >= result.spendGold) {
                                newGold = newGold - result.spendGold;
                            }
                            //更新余额
                            LocalUserInfo.getInstance(getContext()).putLong("newGold", newGold);
                            NSLogUtils.INSTANCE.iTag("NSLogGameAct", "砸蛋--余额：", newGold, "游戏类型：", result.gameType);
                            //更新金锤、银锤数量
                            if (result.toolId == 109) {
                                int goldCount = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 109);
                                if (goldCount >= result.spendToolNum) {
                                    goldCount = goldCount - result.spendToolNum;
                                }
                                saveToolCount(109, goldCount);
                                updateGoldCount(goldCount);
                                NSLogUtils.INSTANCE.iTag("NSLogGameAct", "砸蛋--砸金蛋，金锤余量：", goldCount);

                            } else if (result.toolId == 110) {
                                int silverCount = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 110);
                                if (silverCount >= result.spendToolNum) {
                                    silverCount = silverCount - result.spendToolNum;
                                }
                                saveToolCount(110, silverCount);
                                updateSilverCount(silverCount);
                                NSLogUtils.INSTANCE.iTag("NSLogGameAct", "砸蛋--砸银蛋，银锤余量：", silverCount);
                            }
                        }
                        // Queues the break and result messages before the prizes are parsed. The
                        // loop below fills results within this same callback.
                        hittingHammer(v);//显示锤子打蛋动画
                        JSONArray jsonObj = new JSONObject(response).getJSONArray("prizeList");
                        boolean hasPrize = false;
                        for (int i = 0; i < jsonObj.length(); i++) {
                            // prizeType is read as a generic value and cast to int. Values other
                            // than 0 to 3 add nothing to results.
                            int type = (int) jsonObj.getJSONObject(i).get("prizeType");
                            NSLogUtils.INSTANCE.iTag("NSLogGameAct", "砸蛋--奖励类型", type);
                            switch (type) {
                                //座驾
                                case 0:
                                    // A parsed car always counts as a new prize.
                                    CarVo carBean = JsonUtil.parseJSonObject(CarVo.class, jsonObj.getJSONObject(i).toString());
                                    if (carBean != null) {
                                        HitEggResultVo resultVo = new HitEggResultVo();
                                        resultVo.setUrl(carBean.getImageUrl());
                                        resultVo.setCount(carBean.getNum());
                                        results.add(resultVo);
                                        hasPrize = true;
                                    }
                                    break;
                                //礼物
                                case 1:
                                    Gift giftBean = JsonUtil.parseJSonObject(Gift.class, jsonObj.getJSONObject(i).toString());
                                    if (giftBean != null) {
                                        HitEggResultVo giftVo = new HitEggResultVo();
                                        giftVo.setUrl(giftBean.getImage());
                                        giftVo.setCount(giftBean.getNum());
                                        results.add(giftVo);
                                        // The local gift count grows by the won amount, but only a
                                        // first-time gift sets hasPrize. For example, 0 + 2 stores
                                        // 2 and triggers a refresh, while 3 + 2 stores 5 and does
                                        // not.
                                        int count = SharePreferenceMarginUtils.getInstance(getContext()).getGiftCount(uid, giftBean.getGiftId());
                                        SharePreferenceMarginUtils.getInstance(getContext()).putGiftCount(uid, giftBean.getGiftId(), giftBean.getNum() + count);
                                        if (count < 1) {
                                            hasPrize = true;
                                        }

                                    }
                                    break;
                                //工具
                                case 2:
                                    ToolVo toolVo = JsonUtil.parseJSonObject(ToolVo.class, jsonObj.getJSONObject(i).toString());
                                    if (toolVo != null) {
                                        HitEggResultVo giftVo = new HitEggResultVo();
                                        giftVo.setUrl(toolVo.getImage());
                                        giftVo.setCount(toolVo.getNumber());
                                        results.add(giftVo);
                                        // Tool counts are keyed by the tool's type and follow the
                                        // same first-time rule as gifts.
                                        int count = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, toolVo.getType());
                                        SharePreferenceMarginUtils.getInstance(getContext()).putBackpackToolCount(uid, toolVo.getType(), toolVo.getNumber() + count);
                                        if (count < 1) {
                                            hasPrize = true;
                                        }
                                    }
                                    break;
                                //挂件
                                case 3:
                                    // Pendant prizes never set hasPrize.
                                    DecoratePackageVo hangBean = JsonUtil.parseJSonObject(DecoratePackageVo.class, jsonObj.getJSONObject(i).toString());
                                    if (hangBean != null) {
                                        HitEggResultVo giftVo = new HitEggResultVo();
                                        giftVo.setUrl(hangBean.getLightenImg());
                                        giftVo.setCount(hangBean.getNumber());
                                        results.add(giftVo);

                                    }
                                    break;
                            }
                        }
                        if (hasPrize) {
                            // Always requests the knapsack refresh, including when the only new
                            // prize is a car.
                            refreshPrizeData(true);
                        }
                    } else if (mJson.status == 3006) {
                        try {
                            // Status 3006: posts the low-balance event, then re-enables the eggs.
                            DialogHitEgg.this.notifyLowBalance();
                            setEggsClickable(true);
                            eggLayout.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mJson.status == 3102) {
                        try {
                            // Status 3102 only re-enables the eggs.
                            setEggsClickable(true);
                            eggLayout.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mJson.status == 3266) {//锤子不够
                        try {
                            // Status 3266 means too few hammers. checkPropsOrBuy opens a purchase
                            // path, and the eggs are re-enabled so the user can retry.
                            checkPropsOrBuy();
                            setEggsClickable(true);
                            eggLayout.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other status shows the server's decr text and re-enables the eggs.
                        showToast(mJson.decr);
                        try {
                            setEggsClickable(true);
                            eggLayout.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply is logged here.
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct", "砸蛋--异常", e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    // A network error re-enables the controls without showing a message.
                    eggLayout.setEnabled(true);
                    setEggsClickable(true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    //余额不足，通知弹出提示
    public void notifyLowBalance() {
        NSLogUtils.INSTANCE.iTag( "NSLogGameAct", "砸蛋--弹出余额不足对话框" );
        // Posts code 1026 with value 7 on RxBus. The prompt itself is left to whatever subscribes
        // to that code.
        RxBus.getDefault().send(1026, 7);
    }

    //刷新背包或座驾数据;
    public void refreshPrizeData(boolean isGift) {
        // true starts the knapsack refresh action and false the car refresh action; request only
        // ever passes true.
        NSLogUtils.INSTANCE.iTag( "NSLogUser", "TimerUpdateService==DialogHitEgg");
        if (isGift) {
            //刷新背包;
            TimerUpdateService.startWithExtra(getContext(), "com.cn.get.gift.info.knapsack", "DialogHitEgg");
        } else {
            //刷新座驾;
            TimerUpdateService.startWithExtra(getContext(), "com.cn.get.car.info", "DialogHitEgg");
        }
    }

    private void checkPropsOrBuy() {
        // Devices that pass isNotVivoDevice get the control dialog with a tool id matched to the
        // egg: 109 for gold (type 5), 110 otherwise. All other devices get the plain buy dialog.
        if (AppControlUtils.isNotVivoDevice()) {
            int toolId;// 提醒模式
            if (5 == types) {// 金蛋
                toolId = 109;
            } else {
                toolId = 110;
            }
            // The remind preference defaults to true and is stored per tool, under a key such as
            // isShowBuyProps109.
            boolean isRemind = SharePreferenceControlUtils.getBooleanDefaultTrue(getContext(), "isShowBuyProps" + toolId);
            showBuyControlDialog(toolId, isRemind);
        } else {
            // 普通模式
            showBuyTokenDialog();
        }
    }
}
