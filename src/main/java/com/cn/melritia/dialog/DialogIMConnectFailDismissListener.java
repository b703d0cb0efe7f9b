/*
 * Click handler that only dismisses the dialog held in its field.
 */
package com.cn.melritia.dialog;

import android.view.View;

class DialogIMConnectFailDismissListener implements View.OnClickListener {

    DialogIMConnectFail dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
