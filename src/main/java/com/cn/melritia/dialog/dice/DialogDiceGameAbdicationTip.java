/*
 * Shows a bottom confirmation bar, 300 by 77.5 dp, for a seat action. The caller stores the seat
 * with setSite before showing it. Confirm dismisses and then passes that seat to onDiceRolled;
 * cancel only dismisses.
 */
package com.cn.melritia.dialog.dice;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.listener.DiceGameCallBack;
import com.cn.bravatix.util.YUnitUtil;

public class DialogDiceGameAbdicationTip extends DialogBase {

    /**
     * Stays 0 if setSite is not called before confirm.
     */
    private int site;

    private DiceGameCallBack callBack;

    public DialogDiceGameAbdicationTip(Context context, int flag, DiceGameCallBack callBack) {
        super(context, flag);
        this.callBack = callBack;
        setupWindow(R.layout.dialog_dice_game_abdication_tip, (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL), YUnitUtil.dipToPx(getContext(), 300.0F),
                YUnitUtil.dipToPx(getContext(), 77.5f));
        setupButtons();
    }

    private void setupButtons() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
    }

    public void setSite(int site) {
        this.site = site;
    }

    // 界面点击事件监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == com.jj.shows.R.id.confirm) {
            // Dismissed before the callback runs, and the callback is skipped when null.
            dismiss();
            if (callBack != null) {
                callBack.onDiceRolled(site);
            }
        }
    }
}
