/*
 * Shows a centered rule dialog with a background image, a close button and a scrollable rule text.
 * The rule text is styled by SpannableUtils.styleLeadingYellow with a leading length of 7.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.SpannableUtils;

public class DialogWeekStarRule extends DialogBase {

    public DialogWeekStarRule(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(getContext(), R.layout.dialog_week_star_rule, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        findViewById(com.jj.shows.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((ImageView) findViewById(com.jj.shows.R.id.background)).setImageBitmap(loadBitmap(R.drawable.week_star_rule_bg));
        TextView textView = (TextView) findViewById(R.id.week_star_rule_text);
        // Lets the TextView scroll long rule text by itself, without an enclosing ScrollView.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        CharSequence ssb = SpannableUtils.styleLeadingYellow(7, getContext().getString(R.string.week_star_detail_rule));
        textView.setText(ssb);
    }

}
