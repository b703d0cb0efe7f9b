package com.cn.melritia.dialog;

import com.cn.melritia.dialog.base.DialogBase;

/**
 * Uses a null context and zero theme.
 */
public class DialogAnnouncement extends DialogBase {
    protected DialogAnnouncement() {
        super(null, 0);
    }
}
