/*
 * Loads the caller's URL into the layout's WebView at construction and sends the confirm button
 * through onClick. That onClick closes the dialog for any click and calls the listener only for
 * confirm.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import android.webkit.WebView;

/**
 * Shows a tip page (the room chat's first-charge tip) with a confirm button handed to the listener.
 */
public class TipDialog extends DialogBase {

    public interface TipListener {
        void onConfirm();
    }

    private final TipListener listener;

    public TipDialog(Context context, int theme, String url, TipListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_tip_web, Gravity.CENTER);
        ((WebView) findViewById(R.id.webView)).loadUrl(url);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        // A null listener is allowed; confirm then only closes the dialog.
        if (v.getId() == com.jj.shows.R.id.confirm && listener != null) {
            listener.onConfirm();
        }
    }
}
