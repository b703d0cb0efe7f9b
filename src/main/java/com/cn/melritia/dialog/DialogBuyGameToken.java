/*
 * Shows a bottom-anchored dialog for buying a chosen count of one of five item kinds. tokenType
 * picks the item, and for the hammer type a switch picks gold or silver. setAmountAndType fills
 * the count box and the type, and show then calls refreshView, which reads the owned count for the
 * item's type code from SharePreferenceMarginUtils and sets the image, info text and skin. The buy
 * button maps the type to a server code and posts a ToolVo through postToolInfo. On status 0,
 * onBuySucceeded lowers the locally stored newGold by unit price times count, reports to the
 * callback and closes the dialog.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DialogBuyGameToken extends DialogBase {


    private TextView goldButton;

    private TextView silverButton;
    private ImageView tokenImage;
    private TextView infoText;
    private TextView buyButton;
    private EditText countEdit;
    private RelativeLayout switchLayout;

    private int ownedCount = 0;
    private int silverOwnedCount = 0;
    private int amount = 0;
    private boolean goldSelected = true;
    private int tokenType;
    private BuyGameTokenCallBack callBack;

    public static int typeGoldHammer = 0;     //金锤子
    public static int typeLuckyPanel = 1;     //金铲铲
    public static int typeExpress = 2;     //快递券
    public static int typeMagicCrystal = 3;
    public static int typeHolyCrystal = 4;
    private ImageView background;
    private ImageView closeButton;

    public interface BuyGameTokenCallBack {

        void onTokenBought(int num, int type);
    }

    public DialogBuyGameToken(Context context, int theme, BuyGameTokenCallBack callBack) {
        super(context, theme);

        // The two dp values, 267 and 120, are converted to pixels for the device density before
        // being passed to setupWindowWithY.
        setupWindowWithY(R.layout.dialog_buy_game_token, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, YUnitUtil.dipToPx(getContext(), 267.0F),
                YUnitUtil.dipToPx(getContext(), 120.0F));

        this.callBack = callBack;
        findProgressBar();
        initViews();
        // Here tokenType is still 0, so the gold hammer is drawn first; show() calls refreshView
        // again after setAmountAndType may have changed the type.
        refreshView();
    }

    /**
     * The info string is filled with the item name, its unit price (5000 for gold, 1000 for
     * silver) and the owned count, and buildInfoText highlights that count at the end of the
     * string.
     */
    private void selectType(boolean gold) {
        if (gold) {
            goldButton.setBackgroundResource(R.drawable.bg_buy_game_token_switch_select);
            goldButton.setTextColor(Color.parseColor("#BF4D15"));
            silverButton.setBackgroundResource(R.drawable.transparent_bg);
            silverButton.setTextColor(Color.parseColor("#691303"));

            String text = String.format(getContext().getString(R.string.dialog_token_info), "金锤", String.valueOf(5000), String.valueOf(ownedCount));
            infoText.setText(buildInfoText(text, ownedCount));
            tokenImage.setImageResource(R.drawable.icon_item_gold_hammer_big);
            goldSelected = true;
        } else {
            goldButton.setBackgroundResource(R.drawable.transparent_bg);
            goldButton.setTextColor(Color.parseColor("#691303"));
            silverButton.setBackgroundResource(R.drawable.bg_buy_game_token_switch_select);
            silverButton.setTextColor(Color.parseColor("#BF4D15"));

            String text = String.format(getContext().getString(R.string.dialog_token_info), "银锤", String.valueOf(1000), String.valueOf(silverOwnedCount));
            infoText.setText(buildInfoText(text, silverOwnedCount));
            tokenImage.setImageResource(R.drawable.icon_item_silver_hammer_big);
            goldSelected = false;
        }
    }

    private void buyTokens() {
        String accountId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        if ((YValidateUtil.isEmpty(countEdit.getText().toString())))
            return;

        ToolVo vo = new ToolVo();
        // Maps tokenType to a server type code: the hammer gives 109 or 110 depending on
        // goldSelected, and the others give 111, 112, 117 and 133 in order. An unknown tokenType
        // leaves setType uncalled.
        if (DialogBuyGameToken.typeGoldHammer == tokenType)
            vo.setType(goldSelected ? 109 : 110);
        else if (DialogBuyGameToken.typeLuckyPanel == tokenType)
            vo.setType(111);
        else if (DialogBuyGameToken.typeExpress == tokenType)
            vo.setType(112);
        else if (DialogBuyGameToken.typeMagicCrystal == tokenType)
            vo.setType(117);
        else if (DialogBuyGameToken.typeHolyCrystal == tokenType)
            vo.setType(133);
        // A non-numeric or over-int value in the edit box is refused with the hint, because only
        // empty text is checked above.
        final int count;
        try {
            count = Integer.parseInt(countEdit.getText().toString());
        } catch (NumberFormatException e) {
            showToast(getContext().getString(R.string.dialog_token_buy_hint));
            return;
        }
        vo.setNumber(count);

        if (count == 0) {
            showToast(getContext().getString(R.string.dialog_token_buy_hint));
            return;
        }
        // The progress indicator is turned off in onError, and in onResponse before parsing, so a
        // parse failure still clears it.
        showProgress(true);
        MelriTiaManager.getInstance().postToolInfo(MelritiaApplication.getInstance(), accountId, token, vo, this, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                showProgress(false);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null) {
                        return;
                    }
                    if (result.status == 0) {
                        // The response is parsed a second time as a ToolVo. Its type and number
                        // are what the callback receives, while the deduction uses the locally
                        // parsed count.
                        ToolVo vo = JsonUtil.parseJSonObject(ToolVo.class, response);
                        if (vo == null) {
                            return;
                        }
                        onBuySucceeded(vo, count);
                    } else {
                        // Status 3006 shows decr and also sends event 1026 with value 0 on RxBus;
                        // any other non-zero status only shows decr.
                        if (3006 == result.status) {
                            DialogBuyGameToken.this.showToast(result.decr);
                            RxBus.getDefault().send(1026, Integer.valueOf(0));
                        } else {
                            showToast(result.decr);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void refreshView() {
        String accountId = MelritiaApplication.getInstance().getUid();
        String info = getContext().getString(R.string.dialog_token_info);
        String tips = null;

        // The gold/silver switch is visible only for the hammer type.
        switchLayout.setVisibility(DialogBuyGameToken.typeGoldHammer == tokenType ? View.VISIBLE : View.GONE);
        if (DialogBuyGameToken.typeGoldHammer == tokenType) {
            // Each branch reads the owned count for the same type code that buyTokens sends. The
            // unit prices in these info texts match those in deductBalance, so a price change has
            // to be made in both places.
            ownedCount = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(accountId, 109);
            silverOwnedCount = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(accountId, 110);
            selectType(goldSelected);
        } else if (DialogBuyGameToken.typeLuckyPanel == tokenType) {
            ownedCount = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(accountId, 111);
            tips = String.format(info, "金铲铲", String.valueOf(10000), String.valueOf(ownedCount));
            tokenImage.setImageResource(R.drawable.icon_luckypanel_item_big);
            infoText.setText(buildInfoText(tips, ownedCount));
        } else if (DialogBuyGameToken.typeExpress == tokenType) {
            ownedCount = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(accountId, 112);
            tips = String.format(info, "快递券", String.valueOf(20000), String.valueOf(ownedCount));
            tokenImage.setImageResource(R.drawable.icon_open_express_item_big);
            infoText.setText(buildInfoText(tips, ownedCount));
        } else if (DialogBuyGameToken.typeMagicCrystal == tokenType) {
            ownedCount = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(accountId, 117);
            tips = String.format(info, "魔法水晶", String.valueOf(20000), String.valueOf(ownedCount));
            tokenImage.setImageResource(R.drawable.icon_catch_fish_item_big);
            infoText.setText(buildInfoText(tips, ownedCount));
        } else if (DialogBuyGameToken.typeHolyCrystal == tokenType) {
            ownedCount = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(accountId, 133);
            tips = String.format(info, "神圣水晶", String.valueOf(50000), String.valueOf(ownedCount));
            tokenImage.setImageResource(R.drawable.icon_catch_fish_higher_item_big);
            infoText.setText(buildInfoText(tips, ownedCount));
        }
        // Magic crystal gets the fish background with a white-text buy button, holy crystal gets
        // the fish background with the default buy button, and every other type gets the default
        // skin.
        if (tokenType == typeMagicCrystal) {
            buyButton.setBackgroundResource(R.drawable.bg_catch_fish_buy_item);
            buyButton.setTextColor(Color.WHITE);
            background.setImageBitmap(loadBitmap(R.drawable.bg_buy_game_token_fish));
            closeButton.setImageBitmap(loadBitmap(R.drawable.icon_catch_fish_close));
        } else if (tokenType == typeHolyCrystal) {
            buyButton.setBackgroundResource(R.drawable.bg_buy_game_token_ensure);
            buyButton.setTextColor(Color.parseColor("#691303"));
            background.setImageBitmap(loadBitmap(R.drawable.bg_buy_game_token_fish));
            closeButton.setImageBitmap(loadBitmap(R.drawable.icon_catch_fish_close));
        } else {
            buyButton.setBackgroundResource(R.drawable.bg_buy_game_token_ensure);
            buyButton.setTextColor(Color.parseColor("#691303"));
            background.setImageBitmap(loadBitmap(R.drawable.bg_buy_game_token));
            closeButton.setImageBitmap(loadBitmap(R.drawable.open_express_close));
        }
    }

    private void initViews() {
        background = (ImageView) findViewById(com.jj.shows.R.id.background);
        tokenImage = (ImageView) findViewById(R.id.dialog_token_image);
        infoText = (TextView) findViewById(R.id.dialog_token_info);
        buyButton = (TextView) findViewById(R.id.dialog_token_buy_button);
        closeButton = (ImageView) findViewById(com.jj.shows.R.id.close);
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        switchLayout = (RelativeLayout) findViewById(R.id.dialog_token_switch_button_layout);
        goldButton = (TextView) findViewById(R.id.dialog_token_switch_gold_button);
        silverButton = (TextView) findViewById(R.id.dialog_token_switch_silver_button);
        goldButton.setOnClickListener(this);
        silverButton.setOnClickListener(this);


        ImageView minusButton = (ImageView) findViewById(R.id.dialog_token_minus_button);
        ImageView addButton = (ImageView) findViewById(R.id.dialog_token_add_button);
        countEdit = (EditText) findViewById(R.id.dialog_token_buy_edit);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the amount field is reset; the text in the count box stays as it was.
        amount = 0;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (R.id.dialog_token_switch_gold_button == view.getId()) {
            selectType(true);
        } else if (R.id.dialog_token_switch_silver_button == view.getId()) {
            selectType(false);
        } else if (R.id.dialog_token_minus_button == view.getId()) {
            adjustAmount(false);
        } else if (R.id.dialog_token_add_button == view.getId()) {
            adjustAmount(true);
        } else if (R.id.dialog_token_buy_button == view.getId()) {
            buyTokens();
        } else if (com.jj.shows.R.id.close == view.getId()) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Running after super.show means the owned counts and the skin reflect the stored values
        // and tokenType at the moment the dialog appears.
        refreshView();
    }

    /**
     * Moves the cursor to the end of the new text. The type is not drawn until refreshView runs,
     * and show() does that, so call this before show.
     */
    public void setAmountAndType(int amount, int type) {
        this.amount = amount;
        String text = String.valueOf(this.amount);
        countEdit.setText(text);
        countEdit.setSelection(text.length());
        tokenType = type;
    }

    /**
     * Applied on the next refreshView through selectType, and only while tokenType is the hammer
     * type.
     */
    public void setGoldSelected(boolean goldSelected) {
        this.goldSelected = goldSelected;
    }

    private void onBuySucceeded(ToolVo vo, int pay) {
        showToast(getContext().getString(R.string.car_buy_succeed));

        deductBalance(pay, vo.getType());
        callBack.onTokenBought(vo.getNumber(), vo.getType());
        dismiss();
    }

    private SpannableStringBuilder buildInfoText(String text, int count) {
        // Colours and resizes the last N characters, where N is the number of digits in count.
        // This relies on the formatted text ending with the count: for count 12 the range is
        // length-2 to length.
        return SpannableUtils.colorSizeInRange(text, "#FF2800", 12, text.length() - String.valueOf(count).length(), text.length());
    }

    private void adjustAmount(boolean add) {
        String text = countEdit.getText().toString();
        // An empty field counts as 0, so pressing + on an empty box gives 1; a value that is no
        // int leaves the box as it is.
        int value;
        try {
            value = YValidateUtil.isEmpty(text) ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return;
        }
        amount = value;
        if (add) {
            amount = ++value;
        } else {
            amount = --value;
        }

        // Clamps the result to 0..9999: "9999" then + gives 10000, which becomes 9999, and "0"
        // then − gives -1, which becomes 0.
        if (amount > 9999)
            amount = 9999;

        if (amount < 0)
            amount = 0;

        countEdit.setText(String.valueOf(amount));
    }

    private void deductBalance(int pay, int type) {

        int balance = 0;

        //是为了表示礼物的价格
        if (109 == type) {//金锤子
            // Unit price per server type code; a code not listed here leaves the price at 0, so
            // nothing is deducted.
            balance = 5000;
        } else if (110 == type) {//银锤子
            balance = 1000;
        } else if (111 == type) {//金铲铲
            balance = 10000;
        } else if (112 == type) {//快递券
            balance = 20000;
        } else if (117 == type) {
            balance = 20000;
        } else if (133 == type) {//神圣水晶
            balance = 50000;
        }

        long temp = balance * pay;

        long newGold = getNewGold();
        // Example: type 111 with pay 3 costs 30000. With getNewGold at 50000 the stored value
        // becomes 20000; at 25000 it stays 25000, because a balance below the cost is left
        // unchanged.
        long balance1 = newGold >= temp ? newGold - temp : newGold;

        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "购买代币成功--余额", balance1);
        LocalUserInfo.getInstance(getContext()).putLong("newGold", balance1);

    }

}
