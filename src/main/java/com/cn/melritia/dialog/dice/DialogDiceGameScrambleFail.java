/*
 * Shows a bottom bar, 300 by 77.5 dp, saying a scramble failed. The message is fixed at
 * construction: one fixed text when sameRoom is true, otherwise a formatted text naming roomName.
 * Its single confirm button only dismisses.
 */
package com.cn.melritia.dialog.dice;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.bravatix.util.YUnitUtil;

public class DialogDiceGameScrambleFail extends DialogBase {

    private String roomName;
    private boolean sameRoom;

    public DialogDiceGameScrambleFail(Context context, int flag, String roomName, boolean sameRoom) {
        super(context, flag);
        this.roomName = roomName;
        this.sameRoom = sameRoom;
        setupWindow(R.layout.dialog_dice_game_scramble_fail, (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL), YUnitUtil.dipToPx(getContext(), 300.0F),
                YUnitUtil.dipToPx(getContext(), 77.5f));
        setupViews();
    }

    private void setupViews() {
        TextView contentView = findViewById(R.id.textView);
        // roomName is read only in the other-room branch, so it has no effect when sameRoom is
        // true.
        if (sameRoom) {
            contentView.setText(getContext().getString(R.string.diceGame_scramble_fail2ThisRoom));
        } else {
            contentView.setText(String.format(getContext().getString(R.string.diceGame_scramble_fail2OtherRoom), roomName));
        }
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
    }

    // 界面点击事件监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.jj.shows.R.id.confirm) {
            dismiss();
        }
    }
}
