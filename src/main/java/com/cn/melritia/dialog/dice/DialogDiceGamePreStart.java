/*
 * Shows a centered notice whose only button closes it and then, if a callback was given, asks it
 * to reset the game through onGameReset.
 */
package com.cn.melritia.dialog.dice;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.listener.DiceGameCallBack;

public class DialogDiceGamePreStart extends DialogBase {

    private DiceGameCallBack callBack;

    public DialogDiceGamePreStart(Context context, int flag, DiceGameCallBack callBack) {
        super(context, flag);
        this.callBack = callBack;
        setupWindowBasic(R.layout.dialog_dice_game_pre_start, Gravity.CENTER);
        setupViews();
    }

    private void setupViews() {
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null callback is allowed; the dialog then just closes.
                if (callBack != null) {
                    callBack.onGameReset();
                }
            }
        });
    }
}
