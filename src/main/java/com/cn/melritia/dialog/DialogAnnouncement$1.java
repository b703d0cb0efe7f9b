package com.cn.melritia.dialog;

import android.view.View;

/**
 * Closes the dialog set in its field when clicked.
 */
class DialogAnnouncement$1 implements View.OnClickListener {
    DialogAnnouncement dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
