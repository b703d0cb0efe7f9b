/*
 * A fixed-text DialogEnsure: the WeChat install tip, a confirm label, #666666 text and size 14,
 * with no behaviour of its own.
 */
package com.cn.melritia.dialog;

import android.content.Context;

import com.cn.melritia.R;

/**
 * Tells the user that WeChat is not installed; confirm only closes it.
 */
public class DialogWXInstallTip extends DialogEnsure {

    public DialogWXInstallTip(Context context, int theme) {
        super(context, theme, context.getString(R.string.extLogin_channel_wx_install_tip),
                context.getString(R.string.button_confirm), "#666666", 14);
    }
}
