/*
 * Shows the outcome of a successful check-in: the prize image loaded from its URL, the prize name
 * followed by a count string chosen by prize type, and an optional hint that replaces the message
 * text. All views are filled once in the constructor from the CheckInfoVo passed in.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CheckInfoVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;

public class DialogCheckInResult extends DialogBase {
    private CheckInfoVo checkInPrize;
    private Anchorinfo anchorInfo;

    public DialogCheckInResult(Context context, int theme, CheckInfoVo prize, Anchorinfo anchor) {
        super(context, theme);
        checkInPrize = prize;
        anchorInfo = anchor;
        setWidthFromScreen(context, R.layout.dialog_check_result, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        ImageView ok = findViewById(com.jj.shows.R.id.confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //handle prize
        ImageView prizeImage = findViewById(R.id.check_in_item_prize);
        TextView prizeCount = findViewById(R.id.check_in_item_num);
        TextView messageTv = findViewById(R.id.message);
        //prize info
        ImageLoaderUtilsKt.setImageUrl(prizeImage, checkInPrize.getImgUrl());
        String prize = checkInPrize.getPrizeName();
        // prize type 6 is experience points
        if (6 == checkInPrize.getPrizeType()) {
            // Type 6 appends the experience-count string and every other type appends the
            // gold-count string, each formatted with getNumber(). A number of 50 is therefore
            // appended as "50" inside the chosen template.
            prize += String.format(getContext().getString(R.string.check_in_item_exp_num), String.valueOf(checkInPrize.getNumber()));
        } else {
            prize += String.format(getContext().getString(R.string.check_in_item_gold_num), String.valueOf(checkInPrize.getNumber()));
        }
        prizeCount.setText(prize);
        // When the hint is empty, the message view keeps the text from its layout.
        if (!YValidateUtil.isEmpty(checkInPrize.getHint())) {
            messageTv.setText(checkInPrize.getHint());
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
