/*
 * Reuses the dialog_select_pic_new layout as a male/female picker. The two option rows get new
 * labels from string resources, and their taps go to onMaleSelected and onFemaleSelected. Unlike
 * the picture dialogs, it calls the listener before dismissing. The listener is not null-checked,
 * so one must be passed in.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogSelectSex extends DialogBase {

    private OnSelectPicListener listener;

    public DialogSelectSex(Context context, int theme, OnSelectPicListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthFromScreen(
            context,
            R.layout.dialog_select_pic_new,
            Gravity.BOTTOM
        );

        initViews();
    }

    private void initViews() {
        // The view ids keep the picture names from the shared layout: the first row is male, the
        // second is female.
        TextView takePicView = (TextView) findViewById(R.id.edit_userinfo_take_pic);
        takePicView.setText(getContext().getResources().getString(R.string.edit_userinfo_man));
        TextView choosePicView = (TextView) findViewById(R.id.edit_userinfo_picture);
        choosePicView.setText(getContext().getResources().getString(R.string.edit_userinfo_woman));
        TextView cancel = (TextView) findViewById(R.id.cancel);

        takePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMaleSelected();
                dismiss();
            }
        });

        choosePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFemaleSelected();
                dismiss();
            }
        });

        // Cancel closes the dialog without any listener call.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    public interface OnSelectPicListener {
        void onFemaleSelected();

        void onMaleSelected();
    }
}
