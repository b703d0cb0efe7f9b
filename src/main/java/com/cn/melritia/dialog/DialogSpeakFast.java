/*
 * Centred notice with a close control and a confirm control, sized to the screen width minus 60
 * dp. Close only dismisses; confirm dismisses and then calls the listener's onConfirm.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.bravatix.util.YUnitUtil;

public class DialogSpeakFast extends DialogBase {

    private OnSpeakFastListener listener;
    public DialogSpeakFast(Context context, int theme, OnSpeakFastListener listener) {
        super(context, theme);
        this.listener = listener;
        // If 60 dp converts to 180 px on a 1080 px wide screen, the window is 900 px wide.
        setupWindow(
                R.layout.dialog_speak_fast,
                Gravity.CENTER,
                ScreenResolution.getScreenSize(context).first - YUnitUtil.dipToPx(context, 60.0F)
        );
        initViews();
    }


    private void initViews() {
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == com.jj.shows.R.id.close) {
            dismiss();
        } else if (id == com.jj.shows.R.id.confirm) {
            dismiss();
            // The listener is called without a null check, so the constructor must receive one.
            listener.onConfirm();
        }

    }

    public interface OnSpeakFastListener{
        void onConfirm();
    }
}
