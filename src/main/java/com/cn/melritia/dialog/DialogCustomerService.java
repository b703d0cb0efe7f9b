/*
 * A dialog built with a null context and style 0. Its nested listener dismisses whichever dialog
 * its field holds when clicked.
 */
package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.dialog.base.DialogBase;

public class DialogCustomerService extends DialogBase {


    protected DialogCustomerService() {
        super(null, 0);
    }

    static class CloseClickListener implements View.OnClickListener {
        DialogCustomerService dialog;

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }
}
