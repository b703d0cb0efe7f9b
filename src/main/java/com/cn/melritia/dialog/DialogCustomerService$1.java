package com.cn.melritia.dialog;

import android.view.View;

/**
 * Click handler that closes the dialog held in its dialog field, which must be set before any
 * click.
 */
class DialogCustomerService$1 implements View.OnClickListener {
    DialogCustomerService dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
