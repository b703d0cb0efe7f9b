package com.cn.melritia.dialog;

import com.cn.melritia.dialog.base.DialogBase;

/**
 * Exists only so that the listener and adapter classes below have a dialog type to refer to; it is
 * built with a null context.
 */
public class DialogShowPermission extends DialogBase {

    protected DialogShowPermission() {
        super(null, 0);
    }
}
