/*
 * Shows one prize from a TreasureVo, with its image, its quantity and its name, each formatted
 * into a string resource. The views are filled once in the constructor, and the back button
 * dismisses the dialog.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

public class DialogNewPeoplePrize extends DialogBase {

    private TreasureVo treasure;

    public DialogNewPeoplePrize(Context context, int themeResId, TreasureVo treasure) {
        super(context, themeResId);
        this.treasure = treasure;
        setWidthFromScreen(context, R.layout.dialog_new_prople_prize, Gravity.CENTER);
        initViews();
    }

    /**
     * treasure is read right away, so it must not be null when the dialog is constructed.
     */
    private void initViews() {
        ImageView bg = (ImageView) findViewById(R.id.new_people_prize_bg);
        bg.setImageBitmap(loadBitmap(R.drawable.new_people_prize_bg));

        findViewById(com.jj.shows.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView prizeUrl = (ImageView) findViewById(R.id.prize_url);
        TextView prizeNum = (TextView) findViewById(R.id.prize_num);
        TextView prizeMsg = (TextView) findViewById(R.id.prize_msg);

        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(prizeUrl, treasure.getPrizeImage());
        // The number is turned into a string before being formatted into the quantity text.
        prizeNum.setText(String.format(getContext().getString(R.string.new_people_prize_num), String.valueOf(treasure.getNumber())));
        prizeMsg.setText(String.format(getContext().getString(R.string.dialog_treasure_box_type_a_tv2), treasure.getPrizeName()));
    }
}
