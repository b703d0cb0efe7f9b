/*
 * Click handler that dismisses the held dialog, then calls its retry listener when one is set.
 */
package com.cn.melritia.dialog;

import android.view.View;

class DialogIMConnectFailRetryListener implements View.OnClickListener {
    DialogIMConnectFail dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.connectFailListener != null) {
            dialog.connectFailListener.onRetry();
        }
    }
}
