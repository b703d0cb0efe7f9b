package com.cn.melritia.dialog;

import com.cn.melritia.dialog.base.DialogBase;

/**
 * Login chooser. Primary, secondary and typed login handlers dismiss first, then notify the
 * optional listener.
 */
public class DialogExtLogin extends DialogBase {

    OnExtLoginListener listener;

    protected DialogExtLogin() {
        super(null, 0);
    }

    public interface OnExtLoginListener {
        public void onLoginTypeSelected(int loginType);

        public void onPrimaryAction();

        public void onSecondaryAction();

    }
}
