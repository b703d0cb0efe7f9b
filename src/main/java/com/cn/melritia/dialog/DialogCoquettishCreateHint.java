/*
 * Shows a centered dialog with one line of text passed to the constructor and a confirm button
 * that dismisses it. The text is set only at construction, so a different message needs a new
 * dialog.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * Class:创建状态信息提示
 */
public class DialogCoquettishCreateHint extends DialogBase {

    public DialogCoquettishCreateHint(Context context, int Theme, String hintTxt) {
        super(context, Theme);
        // The layout must be set here, before initViews looks up its views.
        setWidthFromScreen(context, R.layout.dialog_coquettish_create_hint, Gravity.CENTER);
        initViews(hintTxt);
    }

    /**
     * 初始化
     */
    private void initViews(String hintTxt) {

        RelativeLayout lLayout = (RelativeLayout) findViewById(R.id.lLayout);
        lLayout.setBackgroundResource(R.drawable.dialog_circular_bg);

        TextView textView = (TextView) findViewById(com.jj.shows.R.id.textView);

        textView.setText(hintTxt);

        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

}
