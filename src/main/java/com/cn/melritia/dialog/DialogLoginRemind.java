/*
 * Dialog that holds a login listener for DialogLoginRemindClickListener; it is built with a null
 * context and theme 0.
 */
package com.cn.melritia.dialog;

import com.cn.melritia.dialog.base.DialogBase;

public class DialogLoginRemind extends DialogBase {

    OnShowDialogExtLogin loginListener;

    protected DialogLoginRemind() {
        super(null, 0);
    }


    public interface OnShowDialogExtLogin {
        void onLoginRequested();
    }
}
