/*
 * Shows a centered dialog, 287 dp wide, with the game's explanation art as its background, and
 * closes from its close button; DialogDiceGame creates one on first use and reuses it.
 */
package com.cn.melritia.dialog.dice;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.bravatix.util.YUnitUtil;

public class DialogDiceGameExplain extends DialogBase {

    public DialogDiceGameExplain(Context context, int flag) {
        super(context, flag);
        setupWindow(R.layout.dialog_dice_game_explain, (Gravity.CENTER), YUnitUtil.dipToPx(getContext(), 287.0F));
        initViews();
    }

    private void initViews() {
        ImageView iv_bg = findViewById(R.id.diceGame_bg);
        iv_bg.setImageBitmap(loadBitmap(R.drawable.dice_game_explain_bg));
        // An inline listener handles close and does nothing but dismiss.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
