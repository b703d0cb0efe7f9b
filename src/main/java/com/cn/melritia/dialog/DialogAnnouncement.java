/*
 * Dialog whose close listener dismisses the dialog stored in its field; the constructor passes a
 * null context and theme 0.
 */
package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.dialog.base.DialogBase;

public class DialogAnnouncement extends DialogBase {
    protected DialogAnnouncement() {
        super(null, 0);
    }

    static class CloseClickListener implements View.OnClickListener {
        DialogAnnouncement dialog;

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }
}
