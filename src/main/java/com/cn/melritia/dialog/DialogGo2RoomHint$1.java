package com.cn.melritia.dialog;

import android.view.View;

class DialogGo2RoomHint$1 implements View.OnClickListener {
    DialogGo2RoomHint dialog;

    public void onClick(View view)
    {
        // Dismisses first, then calls go2Room on the dialog's listener, which must be set.
        this.dialog.dismiss();
        this.dialog.listener.go2Room();
    }
}
