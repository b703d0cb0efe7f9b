/*
 * Shows a non-cancellable, centred dialog offering two mutually exclusive options. Clicks on
 * either option button switch which one is highlighted and remember the choice. The confirm button
 * passes that choice to the caller's callback and then closes the dialog. The close button closes
 * it without calling back.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogAccost extends DialogBase {

    private RelativeLayout accostButton1, accostButton2;
    private OnAccostCallBack callback;
    /**
     * Records the current choice: true is the first button and false the second. It starts as
     * true, so confirming without touching either button reports true.
     */
    private boolean selected = true;

    public DialogAccost(Context context, int theme, OnAccostCallBack callback) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_accost,
                Gravity.CENTER);
        // Back presses and outside touches cannot close the dialog, so only the close and confirm
        // buttons can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.callback = callback;
        initViews();
    }

    /**
     * Gives the chosen button the selected background and the other the unselected one, then
     * stores the flag, so the highlight and the reported value stay in step.
     */
    private void updateSelection(boolean flag) {
        if (flag) {
            accostButton1.setBackgroundResource(R.drawable.bg_accost_select_button);
            accostButton2.setBackgroundResource(R.drawable.bg_accost_unselect_button);
        } else {
            accostButton1.setBackgroundResource(R.drawable.bg_accost_unselect_button);
            accostButton2.setBackgroundResource(R.drawable.bg_accost_select_button);
        }
        selected = flag;
    }

    private void initViews() {
        accostButton1 = (RelativeLayout) findViewById(R.id.accost_button1);
        accostButton2 = (RelativeLayout) findViewById(R.id.accost_button2);
        accostButton1.setOnClickListener(this);
        accostButton2.setOnClickListener(this);
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.ensure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.accost_button1:
                updateSelection(true);
                break;
            case R.id.accost_button2:
                updateSelection(false);
                break;
            case com.jj.shows.R.id.close:
                dismiss();
                break;
            case com.jj.shows.R.id.ensure:
                // Only confirm invokes the callback, and it does so before dismissing. The
                // callback must not be null here.
                callback.onAccost(selected);
                dismiss();
                break;
        }
    }

    public interface OnAccostCallBack {
        void onAccost(boolean flag);
    }
}
