package com.cn.melritia.dialog;

import android.view.View;

class DialogImageCode$1 implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        // Tapping requests a new image and updates the session id it belongs to.
        dialog.loadImageCode();
    }

    DialogImageCode dialog;

    DialogImageCode$1()
    {
        super();
    }
}
