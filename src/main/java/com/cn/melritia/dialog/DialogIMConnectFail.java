/*
 * Holds the retry listener used by the click handlers; the constructor passes a null context and
 * theme 0.
 */
package com.cn.melritia.dialog;

import com.cn.melritia.dialog.base.DialogBase;

public class DialogIMConnectFail extends DialogBase {
    OnConnectImFailListener connectFailListener;

    protected DialogIMConnectFail() {
        super(null, 0);
    }

    public interface OnConnectImFailListener{
        public void onRetry();
    }
}
