/*
 * Passes the server's reason unchanged to DialogEnsure, together with a confirm label, #666666
 * text and text size 14.
 */
package com.cn.melritia.dialog;

import android.content.Context;

import com.cn.melritia.R;

/**
 * 发动态申请不通过弹框: shows the reason the server gave; confirm only closes it.
 */
public class DialogReleasePermissions extends DialogEnsure {

    public DialogReleasePermissions(Context context, int theme, String decr) {
        super(context, theme, decr, context.getString(R.string.button_confirm), "#666666", 14);
    }
}
