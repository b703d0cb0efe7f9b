package com.cn.melritia.dialog;

import com.cn.melritia.dialog.base.DialogBase;

public class DialogGo2RoomHint extends DialogBase {

    OnGo2RoomListener listener;

    /**
     * Takes no context or theme and passes null and 0 to the base class.
     */
    protected DialogGo2RoomHint() {
        super(null, 0);
    }

    public interface OnGo2RoomListener {
        void go2Room();
    }
}
