/*
 * Bottom-sheet picture chooser like DialogSelectPic, but on its own layout and with an extra
 * cancel row. Taking or choosing a picture dismisses the dialog and then calls the matching
 * listener method, if a listener was given. Cancel only dismisses.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogSelectPicNew extends DialogBase {

    private OnSelectPicListener listener;

    public DialogSelectPicNew(Context context, int theme, OnSelectPicListener listener) {
        super(context, theme);

        this.listener=listener;
        setWidthFromScreen(
            context,
            R.layout.dialog_select_pic_new,
            Gravity.BOTTOM
        );

        initViews();
    }

    private void initViews() {
        TextView takePicView = (TextView) findViewById(R.id.edit_userinfo_take_pic);
        TextView choosePicView = (TextView) findViewById(R.id.edit_userinfo_picture);
        // The cancel row closes the dialog without telling the listener, so callers get no event
        // for it.
        TextView cancel = (TextView) findViewById(R.id.cancel);

        takePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener!=null){
                    listener.onTakePicture();
                }
            }
        });

        choosePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener!=null){
                    listener.onChoosePicture();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * A separate type from DialogSelectPic.OnSelectPicListener, so one listener can serve both
     * dialogs only if it implements both interfaces.
     */
    public interface OnSelectPicListener{
        void onTakePicture();
        void onChoosePicture();
    }
}
