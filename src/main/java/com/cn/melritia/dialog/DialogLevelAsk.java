/*
 * Level-up notice. It always uses the Theme_dialog style, puts the given level into the
 * levelAsk_msg text and closes on confirm. For example, level 5 is passed as "5" to String.format.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * 等级提升提示框
 */
public class DialogLevelAsk extends DialogBase {
    public DialogLevelAsk(Context context, int level) {
        super(context, R.style.Theme_dialog);
        setWidthWithMargin(context, R.layout.dialog_level_ask, Gravity.CENTER);
        showLevelAsk(level);
    }

    /**
     * The message is set once here in the constructor, so each level needs a new dialog.
     */
    private void showLevelAsk(int level) {
        ((TextView) findViewById(com.jj.shows.R.id.confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((TextView) findViewById(com.jj.shows.R.id.textView)).setText(String.format(getContext().getString(R.string.levelAsk_msg),
                String.valueOf(level)));
    }
}
