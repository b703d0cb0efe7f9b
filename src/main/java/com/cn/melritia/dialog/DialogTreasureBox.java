/*
 * Shows the result of opening a treasure box. A non-null TreasureBoxVo fills the "type a" layout
 * with the prize count, name and image. A null value shows the "type b" layout with a fixed image
 * instead. The result background bitmap is set either way, and the cancel view dismisses. Only the
 * chosen branch's layout is made visible here.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.TreasureBoxVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

public class DialogTreasureBox
        extends DialogBase
{
    /**
     * Null here selects the type b result in initViews, so null is a valid input and not an error.
     */
    private TreasureBoxVo treasureBox;

    public DialogTreasureBox(Context context, int themeId, TreasureBoxVo vo)
    {
        super(context, themeId);
        this.treasureBox = vo;
        setWidthFromScreen(context, R.layout.dialog_treasure_box, 17);
        initViews();
    }

    private void initViews()
    {
        ImageView iv1 = (ImageView)findViewById(R.id.dialog_treasure_box_iv);
        iv1.setImageBitmap(loadBitmap(R.drawable.treasurebox_result_bg));
        if (this.treasureBox != null)
        {
            RelativeLayout rl = (RelativeLayout)findViewById(R.id.dialog_treasure_box_type_a_layout);
            ImageView iv = (ImageView)findViewById(R.id.dialog_treasure_box_type_a_iv);
            TextView tv1 = (TextView)findViewById(R.id.dialog_treasure_box_type_a_tv1);
            TextView tv2 = (TextView)findViewById(R.id.dialog_treasure_box_type_a_tv2);
            rl.setVisibility(View.VISIBLE);
            // getPriceNum() goes through String.valueOf, so the tv1 format string must take a
            // string argument. A numeric placeholder such as %d would throw
            // IllegalFormatConversionException.
            tv1.setText(String.format(getContext().getString(R.string.dialog_treasure_box_type_a_tv1), new Object[] {String.valueOf(this.treasureBox.getPriceNum())}));
            tv2.setText(String.format(getContext().getString(R.string.dialog_treasure_box_type_a_tv2), new Object[] {this.treasureBox.getPriceName()}));
            // The prize image is loaded from the URL returned by getPriceImage().
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(iv, this.treasureBox.getPriceImage());
        }
        else
        {
            RelativeLayout rl = (RelativeLayout)findViewById(R.id.dialog_treasure_box_type_b_layout);
            ImageView iv = (ImageView)findViewById(R.id.dialog_treasure_box_type_b_iv);
            rl.setVisibility(View.VISIBLE);
            // This branch binds no text views. Only the fixed block image is set.
            iv.setImageBitmap(loadBitmap(R.drawable.treasurebox_block));
        }
        findViewById(R.id.dialog_treasure_box_cancel).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                DialogTreasureBox.this.dismiss();
            }
        });
    }
}
