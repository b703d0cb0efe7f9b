/*
 * Tells the user a gift cannot be sent and offers a recharge: showGift fills the gift image and a
 * styled line of text. The recharge button dismisses the dialog and then calls the
 * GiftRechargeCallBack given to the constructor, while the close button only dismisses.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;

/**
 * 送礼,无可用gift 的弹出对话框
 */
public class DialogGiftRechargeHint extends DialogBase {

    private ImageView giftImage;
    private TextView giftName;
    /**
     * Called in onClick without a null check, so the constructor must receive a non-null callback.
     */
    private GiftRechargeCallBack callBack;

    public DialogGiftRechargeHint(Context context, int theme, GiftRechargeCallBack callBack) {
        super(context, theme);
        this.callBack = callBack;
        setWidthWithMargin(context, R.layout.dialog_gift_recharge_hint, Gravity.CENTER);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.dialog_gift_recharge_close).setOnClickListener(this);
        findViewById(R.id.dialog_gift_recharge_btn).setOnClickListener(this);
        giftImage = (ImageView) findViewById(R.id.dialog_gift_recharge_img);
        giftName = (TextView) findViewById(R.id.dialog_gift_recharge_name);
        ImageView bg = (ImageView) findViewById(R.id.dialog_gift_recharge_bg);
        // The background is set in code from the gift_recharge_bg drawable through the base
        // class's loadBitmap.
        bg.setImageBitmap(loadBitmap(R.drawable.gift_recharge_bg));
    }

    public void showGift(Gift gift, int number) {
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(giftImage, gift.getImage());
        // Formats the name and number into the template, then passes the name's length as the
        // start index with colour #D8271C, so where the styling begins depends on how long the
        // gift name is.
        giftName.setText(SpannableUtils.colorFromIndex(gift.getName().length(),
                String.format(getContext().getString(R.string.dialog_gift_recharge_name_text), gift.getName(), String.valueOf(number)),
                "#D8271C"));
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first, then the view id picks the action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dialog_gift_recharge_btn:
                dismiss();
                callBack.onRechargeClick();
                break;
            case R.id.dialog_gift_recharge_close:
                dismiss();
                break;
        }
    }

    /**
     * 弹出对话框的回调
     * 点击充值
     */
    public interface GiftRechargeCallBack {
        void onRechargeClick();
    }
}
