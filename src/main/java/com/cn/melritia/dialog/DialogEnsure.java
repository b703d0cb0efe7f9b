/*
 * Single-button message dialog. The constructor takes the message text, its size, its colour and
 * the button label. The close icon is hidden until setCloseVisible(true). The setters can change
 * the title, button visibility and message gravity after construction. Each setter relies on
 * initViews having set the view fields, which the constructor does.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * description：只带一个确定的对话框
 */
public class DialogEnsure extends DialogBase {

    private ConfirmCallBack callBack;

    private TextView confirmButton, messageText, titleText;

    private ImageView closeButton;

    private String message;
    private String confirmText;
    private String colorHex;
    private int textSize;

    public DialogEnsure(Context context, int theme, String message, String confirmText, String colorHex, int textSize) {
        super(context, theme);
        this.message = message;
        this.confirmText = confirmText;
        this.colorHex = colorHex;
        this.textSize = textSize;
        setWidthFromScreen(context, R.layout.dialog_ensure, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        messageText = (TextView) findViewById(R.id.message);
        messageText.setText(message);
        // setTextSize(float) reads the value in scaled pixels.
        messageText.setTextSize(textSize);
        // colorHex must be a string Color.parseColor accepts, such as "#FF8800"; any other value
        // throws during construction.
        messageText.setTextColor(Color.parseColor(colorHex));
        confirmButton = (TextView) findViewById(com.jj.shows.R.id.confirm);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss; a null callback makes the button only close
                // the dialog.
                if (callBack != null)
                    callBack.onConfirm();
                dismiss();
            }
        });
        closeButton = (ImageView) findViewById(com.jj.shows.R.id.close);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only looked up here; its text and visibility change only through setTitle.
        titleText = (TextView) findViewById(R.id.title);
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmVisible(boolean visible) {
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface ConfirmCallBack {
        public void onConfirm();
    }

    public void setCallBack(ConfirmCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Overloads Dialog.setTitle with a String version. It writes the layout's own title view and
     * makes that view visible.
     */
    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setMessageGravity(int gravity) {
        messageText.setGravity(gravity);

    }
}
