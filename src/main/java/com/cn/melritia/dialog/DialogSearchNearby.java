/*
 * Centred prompt whose confirm button forwards to the AskForPermissionCallBack and then closes the
 * dialog. setCallback must be called before confirm is tapped, because the click handler calls the
 * callback directly.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.listener.AskForPermissionCallBack;

public class DialogSearchNearby extends DialogBase {


    public AskForPermissionCallBack callback;
    private TextView confirmButton;

    public DialogSearchNearby(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(
            context,
            R.layout.dialog_search_nearby,
            Gravity.CENTER
        );
        initViews();
    }

    private void initViews() {

        TextView dialogMessage = (TextView) findViewById(com.jj.shows.R.id.textView);



        confirmButton = (TextView) findViewById(com.jj.shows.R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it is invoked while the dialog is still
                // showing.
                callback.onPermissionRequest();
                dismiss();
            }
        });
    }

    public void setCallback(AskForPermissionCallBack callback) {
        this.callback = callback;
    }
}
