/*
 * Only forwards the context and theme to DialogBase; it sets no layout or listeners of its own.
 */
package com.cn.melritia.dialog;

import android.content.Context;

import com.cn.melritia.dialog.base.DialogBase;

/**
 * The room chat's notice dialog; the chat keeps one to dismiss with the room.
 */
public class NoticeDialog extends DialogBase {

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
    }
}
