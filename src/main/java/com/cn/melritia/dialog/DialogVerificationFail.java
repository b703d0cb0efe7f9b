/*
 * Dialog that closes itself on any click it receives, after the base class has handled the click.
 */
package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.dialog.base.DialogBase;

public class DialogVerificationFail extends DialogBase {
    protected DialogVerificationFail() {
        super(null,0);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
    }
}
