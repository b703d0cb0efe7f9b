/*
 * Shows one of two guard rule texts with a matching title, chosen by the isHead flag, in a centred
 * dialog whose close button dismisses it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * 守护者规则弹出对话框
 */
public class DialogGuardExplain extends DialogBase {

    private boolean isHead = true;

    public DialogGuardExplain(Context context, int theme, boolean isHead) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_guard_explain, Gravity.CENTER);
        // Assigned before bindViews, which reads it to pick the strings: true selects the
        // explain1/title1 pair, false the explain2/title2 pair.
        this.isHead = isHead;
        bindViews();
    }

    private void bindViews() {
        // The close and text ids come from com.jj.shows.R, while the title id comes from this
        // app's R.
        findViewById(com.jj.shows.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView explain = (TextView)findViewById(com.jj.shows.R.id.textView);
        // Lets the text view scroll its own long content.
        explain.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView title = (TextView)findViewById(R.id.title);
        explain.setText(isHead ? getContext().getString(R.string.guard_head_explain1) : getContext().getString(R.string.guard_head_explain2));
        title.setText(isHead ? getContext().getString(R.string.guard_head_title1) : getContext().getString(R.string.guard_head_title2));
    }
}
