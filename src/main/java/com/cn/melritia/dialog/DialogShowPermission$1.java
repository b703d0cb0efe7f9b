package com.cn.melritia.dialog;

import android.view.View;

/**
 * Closes the dialog it holds, which must be assigned before a click arrives.
 */
class DialogShowPermission$1 implements View.OnClickListener {

    DialogShowPermission dialog;

    public void onClick(View param1View) {
      this.dialog.dismiss();
    }
}
