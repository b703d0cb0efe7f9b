/*
 * Takes a gold amount for one of five gift types and submits an exchange request. setGiftType,
 * called before each show, stores the type and sets its label. The exchange button checks the
 * typed amount and calls submitExchange, which sends the type and amount with the stored user id
 * and session id. On a successful reply with isTopLimit "n", it shows DialogWishingTreeResult,
 * starts TimerUpdateService with a flag and lowers the locally stored gold; other replies go to
 * c().
 */
package com.cn.melritia.dialog.wishingTree;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.ExchangeGiftVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

public class DialogWishingTreeExchange extends DialogBase {

    private EditText goldInput;
    private Button exchangeButton;
    private TextView typeText;
    /**
     * Stays 0 until setGiftType is called; submitExchange sends whatever value is held.
     */
    private int giftType = 0;
    /**
     * Assigned only after parsing succeeds, so it is set whenever submitExchange reads it.
     */
    private Integer goldAmount;
    private DialogWishingTreeResult resultDialog;

    public DialogWishingTreeExchange(Context context, int theme) {
        super(context, theme);
        // The layout is set here, before bindViews searches it.
        setWidthFromScreen(context, R.layout.dialog_wishing_tree_exchange, Gravity.CENTER);
        c_();
        bindViews();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        ImageView bg = (ImageView) findViewById(R.id.wishing_tree_result_bg);
        bg.setImageBitmap(loadBitmap(R.drawable.wishing_tree_duihuang_bg));
        typeText = (TextView) findViewById(R.id.wishing_tree_exchange_type);
        goldInput = (EditText) findViewById(R.id.wishing_tree_exchange_gold);
        exchangeButton = (Button) findViewById(R.id.wishing_tree_exchange);
        ImageView closeBtn = (ImageView) findViewById(R.id.close);

        closeBtn.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    /**
     * Values outside 1 to 5 still update giftType but leave the previous label text in place.
     */
    public void setGiftType(int giftType) {
        this.giftType = giftType;
        switch (this.giftType) {
            case 1:
                typeText.setText(getContext().getResources().getString(R.string.wishing_tree_goTravel_text));
                break;
            case 2:
                typeText.setText(getContext().getResources().getString(R.string.wishing_tree_rawMonkey_text));
                break;
            case 3:
                typeText.setText(getContext().getResources().getString(R.string.wishing_tree_playTogether_text));
                break;
            case 4:
                typeText.setText(getContext().getResources().getString(R.string.wishing_tree_seeSunRise_text));
                break;
            case 5:
                typeText.setText(getContext().getResources().getString(R.string.wishing_tree_heiHeiHei_text));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wishing_tree_exchange:
                // Checks run in order: empty input, then parse, then the minimum. Each failure
                // calls d() and returns without a request.
                Editable gold = goldInput.getText();
                if (TextUtils.isEmpty(gold)) {
                    d(R.string.gold_is_null);
                    return;
                }
                try {
                    // Integer.valueOf throws on text such as "12a" or on a number past
                    // Integer.MAX_VALUE such as "3000000000". Both cases are handled like empty
                    // input, and the field is cleared.
                    goldAmount = Integer.valueOf(gold.toString());
                } catch (NumberFormatException e) {
                    d(R.string.gold_is_null);
                    goldInput.setText("");
                    return;
                }
                // Minimum of 1000: 999 is rejected and cleared, while 1000 and above are
                // submitted.
                if (goldAmount < 1000) {
                    d(R.string.gold_lest_than_thousand);
                    goldInput.setText("");
                } else {
                    submitExchange();
                }
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * 提交兑换请求
     */
    private void submitExchange(){
        // Progress stays visible until one of the two listener callbacks hides it.
        showProgress(true);
        String userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        SharedPreferencesUtils s = SharedPreferencesUtils.getInstance(getContext());
        String sessionOnly = s.getSessionId();
        ExchangeGiftVo exchangeGiftVo = new ExchangeGiftVo();
        exchangeGiftVo.setTypeId(giftType);
        exchangeGiftVo.setGold(goldAmount);

        // The listener's no-argument a() only hides progress; the varargs a() receives the
        // response text as object[0].
        MelriTiaManager.a().a(getContext(), userId, sessionOnly, exchangeGiftVo, new OnGetDataListener() {
            @Override
            public void a() {
                showProgress(false);
            }

            @Override
            public void a(Object... object) {
                showProgress(false);
                goldInput.setText("");
                // The same JSON text is parsed twice: once as Result for status and decr, and once
                // as ExchangeGiftVo for the limit, image and count fields.
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                if (result == null) {
                    d(R.string.request_fail);
                    return;
                }
                // Only status 0 goes on to the gift fields; any other status passes result.decr to
                // c().
                if (result.status == 0) {
                    ExchangeGiftVo exchangeGiftVo = JsonUtil.parseJSonObject(ExchangeGiftVo.class, (String) object[0]);
                    if (exchangeGiftVo == null){
                        return;
                    }
                    String isTopLimit = exchangeGiftVo.getIsTopLimit();
                    int topLimitGold = exchangeGiftVo.getTopLimitGold();
                    String gftImageUrl = exchangeGiftVo.getGftImageUrl();
                    int giftNum = exchangeGiftVo.getGiftNum();
                    // Only the literal "n" takes the reward branch. Any other value formats
                    // topLimitGold into the gold_today_surplus string.
                    if (isTopLimit.equals("n")) {
                        // The result dialog is created once and refilled through showGift on each
                        // success.
                        if (resultDialog == null) {
                            resultDialog = new DialogWishingTreeResult(getContext(), R.style.Theme_dialog);
                        }
                        resultDialog.showGift(gftImageUrl, giftNum);
                        resultDialog.show();
                        //发送背包刷新信号
                        sendKnapsackUpdate("com.cn.get.gift.info.knapsack");
                        //兑换成功 刷新个人金币数量

                        long newGold = j();
                        // The local balance from j() is reduced by the gold in the reply, not by
                        // goldAmount, and only when it is large enough, so it never goes negative.
                        // For example, 5000 with 1200 in the reply stores 3800, while 800 stays
                        // 800.
                        if (newGold >= exchangeGiftVo.getGold()) {
                            newGold = newGold - exchangeGiftVo.getGold();
                        }
                        LocalUserInfo.getInstance(getContext()).putLong("newGold", newGold);
                    } else {
                        String str = getContext().getString(R.string.gold_today_surplus);
                        String errStr = String.format(str, String.valueOf(topLimitGold));
                        c(errStr);
                    }
                }else {
                    c(result.decr);
                }
            }
        });
    }

    /**
     * The message string becomes a boolean extra key set to true on an intent for
     * TimerUpdateService, which startService then delivers.
     */
    public void sendKnapsackUpdate(String msg) {
        YLogUtil.logE("TimerUpdateService==DialogWishingTreeExchange", msg);
        Intent intent = new Intent(getContext(), TimerUpdateService.class);
        intent.putExtra(msg, true);
        getContext().startService(intent);

    }
}
