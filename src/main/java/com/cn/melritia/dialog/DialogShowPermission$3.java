package com.cn.melritia.dialog;

import android.view.View;

/**
 * Like DialogShowPermission$1, this closes the held dialog, which must be assigned before a click.
 */
class DialogShowPermission$3 implements View.OnClickListener {

    DialogShowPermission dialog;

    public void onClick(View paramView) {
      this.dialog.dismiss();
    }
}
