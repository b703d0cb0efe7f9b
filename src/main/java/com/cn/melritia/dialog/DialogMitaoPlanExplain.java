/*
 * Shows an explanation dialog holding two preset images, only one of which is meant to be visible,
 * plus a close button. setMaxShown picks which image shows, and can be called after construction
 * because initViews has already bound both views.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogMitaoPlanExplain extends DialogBase {

    private ImageView normalView;
    private ImageView maxView;

    public DialogMitaoPlanExplain(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(getContext(), R.layout.dialog_mitao_plan_explain, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        normalView = findViewById(R.id.mitao_plan_explain_normal);
        maxView = findViewById(R.id.mitao_plan_explain_max);
        normalView.setImageResource(R.drawable.bg_mitao_plan_explain_normal);
        maxView.setImageResource(R.drawable.bg_mitao_plan_explain_max);
        findViewById(R.id.mitao_plan_explain_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Passing true shows the max image and hides the normal one; passing false does the reverse.
     * Until it is called, both images keep the visibility set in the layout.
     */
    public void setMaxShown(boolean isMaxShown) {
        if (isMaxShown) {
            normalView.setVisibility(View.GONE);
            maxView.setVisibility(View.VISIBLE);
        } else {
            normalView.setVisibility(View.VISIBLE);
            maxView.setVisibility(View.GONE);
        }
    }
}
