/*
 * Fills the title and message once, at construction. Its only button closes the dialog through its
 * own click listener rather than a shared onClick.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * Result of a score draw: a title telling a prize (result != 0) from none, the server's message
 * and one button that only closes it.
 */
public class DialogScoreDrawGain extends DialogBase {

    public DialogScoreDrawGain(Context context, int theme, String showMsg, int result) {
        super(context, theme);
        // The layout must be set before the lookups below. After that, any non-zero result,
        // positive or negative, picks the won title, and only 0 picks the none title.
        setWidthWithMargin(context, R.layout.dialog_score_draw_gain, Gravity.CENTER);
        ((TextView) findViewById(R.id.title)).setText(result != 0 ? R.string.dialogs_score_draw_won : R.string.dialogs_score_draw_none);
        ((TextView) findViewById(com.jj.shows.R.id.textView)).setText(showMsg);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
