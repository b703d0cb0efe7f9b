/*
 * A centred dialog that shows a fixed explanation image. It sets its layout and width in the
 * constructor and then wires the close button to dismiss it. The theme comes from the caller.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogOpenExpressExplain extends DialogBase {
    public DialogOpenExpressExplain(Context context, int themeResId) {
        super(context, themeResId);
        // This has to run before initView, because initView looks up views inside the layout
        // passed here.
        setWidthFromScreen(context, R.layout.dialog_open_express_explain, Gravity.CENTER);
        initView();
    }

    private void initView() {
        ImageView  mIvExpressExplainBg = (ImageView) findViewById(R.id.iv_open_express_explain_bg);
        mIvExpressExplainBg.setImageResource(R.drawable.bg_open_express_explain);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
