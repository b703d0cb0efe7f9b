/*
 * Wires the go and close buttons to one onClick. Close dismisses at once, while go leaves the
 * dialog open and hands control to the listener.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * Offered by LiveRecommendView when the room's stream stops: go to another anchor who is live
 * (the view picks one at random), or close.
 */
public class DialogOtherAnchor extends DialogBase {
    /**
     * Must not be null, because the go button calls it without a check.
     */
    private OnOtherAnchor listener;

    public DialogOtherAnchor(Context context, int theme, OnOtherAnchor listener) {
        super(context, theme);
        this.listener = listener;
        setWidthWithMargin(context, R.layout.dialog_other_anchor, Gravity.CENTER);
        findViewById(R.id.dialog_other_anchor_go).setOnClickListener(this);
        findViewById(R.id.dialog_other_anchor_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.dialog_other_anchor_go) {
            // The listener dismisses the dialog once it has found a room to go to.
            listener.onGoToAnchor();
        } else {
            // Any other view that reaches this listener only dismisses the dialog; the close
            // button is the one registered here.
            dismiss();
        }
    }

    public interface OnOtherAnchor {
        void onGoToAnchor();
    }
}
