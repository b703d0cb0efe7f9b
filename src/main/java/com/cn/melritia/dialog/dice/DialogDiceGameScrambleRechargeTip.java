/*
 * Shows a bottom bar, 300 by 77.5 dp, prompting a recharge and showing a coin amount chosen from
 * rechargeType. Confirm opens RechargeActivity with the locally stored gold balance and then
 * dismisses; cancel only dismisses.
 */
package com.cn.melritia.dialog.dice;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.bravatix.util.YUnitUtil;

public class DialogDiceGameScrambleRechargeTip extends DialogBase {

    private int rechargeType;// 0.10000  1.20000

    public DialogDiceGameScrambleRechargeTip(Context context, int flag, int rechargeType) {
        super(context, flag);
        this.rechargeType = rechargeType;
        setupWindow(R.layout.dialog_dice_game_scramble_recharge_tip, (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL), YUnitUtil.dipToPx(getContext(), 300.0F),
                YUnitUtil.dipToPx(getContext(), 77.5f));
        setupViews();
    }

    private void setupViews() {
        TextView cancelView = findViewById(R.id.cancel);
        TextView confirmView = findViewById(com.jj.shows.R.id.confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        TextView contentView = findViewById(R.id.textView);
        // Only 0 gives 10000; any other value, not just 1, shows 20000.
        int coins = (rechargeType == 0) ? 10000 : 20000;
        contentView.setText(String.format(getContext().getString(R.string.diceGame_scramble_recharge), String.valueOf(coins)));
    }

    // 界面点击事件监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == com.jj.shows.R.id.confirm) {
            Intent intent = new Intent(getContext(), RechargeActivity.class);
            // The extra carries the long stored under newGold in local user info.
            intent.putExtra("gold", LocalUserInfo.getInstance(getContext()).getLongValue("newGold"));
            // CLEAR_TOP means that if RechargeActivity is already in the task, the activities
            // above it are finished instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            getContext().startActivity(intent);
            dismiss();
        }
    }
}
