package com.cn.melritia.dialog;

import android.view.View;

class DialogGo2RoomHint$2 implements View.OnClickListener
{
    DialogGo2RoomHint dialog;

    public void onClick(View view)
    {
        // Only dismisses; the listener is not called.
        this.dialog.dismiss();
    }
}
