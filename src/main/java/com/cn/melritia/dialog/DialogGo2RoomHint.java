/*
 * Declares a hint dialog with a listener for going to a room; its two static click listeners each
 * dismiss the dialog held in their dialog field, and only Go2RoomClickListener then calls that
 * dialog's listener.go2Room.
 */
package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.dialog.base.DialogBase;

public class DialogGo2RoomHint extends DialogBase {

    OnGo2RoomListener listener;

    protected DialogGo2RoomHint() {
        super(null, 0);
    }

    public interface OnGo2RoomListener {
        void go2Room();
    }

    static class Go2RoomClickListener implements View.OnClickListener {
        DialogGo2RoomHint dialog;

        public void onClick(View view)
        {
            this.dialog.dismiss();
            this.dialog.listener.go2Room();
        }
    }

    static class CloseClickListener implements View.OnClickListener
    {
        DialogGo2RoomHint dialog;

        public void onClick(View view)
        {
            this.dialog.dismiss();
        }
    }
}
