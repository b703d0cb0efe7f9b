/*
 * Bottom sheet offering two picture sources: taking a new picture or choosing an existing one.
 * Each option closes the dialog first and then notifies the listener; with a null listener the
 * dialog just closes.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogSelectPic extends DialogBase {

    /**
     * May be null; both click handlers check it before calling.
     */
    private OnSelectPicListener listener;

    public DialogSelectPic(Context context, int theme, OnSelectPicListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthFromScreen(
                context,
                R.layout.dialog_select_pic,
                Gravity.BOTTOM
        );

        initViews();
    }

    private void initViews() {
        TextView takePicView = (TextView) findViewById(R.id.edit_userinfo_take_pic);
        TextView choosePicView = (TextView) findViewById(R.id.edit_userinfo_picture);

        takePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onTakePicture();
                }
            }
        });

        choosePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onChoosePicture();
                }
            }
        });
    }

    /**
     * Callback for the two options; exactly one method fires per tap, after the dialog has been
     * dismissed.
     */
    public interface OnSelectPicListener {
        void onTakePicture();

        void onChoosePicture();
    }
}
