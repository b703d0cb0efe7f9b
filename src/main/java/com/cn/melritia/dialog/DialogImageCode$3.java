package com.cn.melritia.dialog;

import android.view.View;

class DialogImageCode$3 implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        // Cancel closes without calling the listener; dismiss also hides the spinner.
        dialog.dismiss();
    }

    DialogImageCode dialog;

    DialogImageCode$3()
    {
        super();
    }
}
