/*
 * Centered confirm/cancel dialog whose message shows a price read from shared preferences.
 * Touching outside and the back key cannot close it, so the user must tap one of the two buttons.
 * Each button dismisses the dialog first and then reports the choice to the listener, if one was
 * given.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.SharePreferenceConfigUtils;

public class DialogAskOpenChest extends DialogBase {

    private OnOpenChestListener listener;
    /**
     * Defaults to 10000 and is overwritten in the constructor from the stored setting.
     */
    private int price = 10000;

    public DialogAskOpenChest(Context context, int themeResId, OnOpenChestListener listener) {
        super(context, themeResId);

        price = SharePreferenceConfigUtils.getInstance(getContext()).getInt2("appPriceConfig5");
        // A stored value of 0 is treated as unset and replaced by 10000, so the message never
        // shows a zero price.
        if (price == 0) {
            price = 10000;
        }

        setWidthWithMargin(context, R.layout.dialog_ask_open_chest, Gravity.CENTER);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setupViews();

        // Assigned after setupViews; this is fine because the click handlers read the field only
        // when tapped, and both check it for null.
        this.listener = listener;
    }

    private void setupViews() {
        TextView hintMsg = (TextView) findViewById(com.jj.shows.R.id.textView);
        hintMsg.setText(String.format(getContext().getString(R.string.chest_open_hint_msg), String.valueOf(price)));

        TextView confirm = (TextView) findViewById(com.jj.shows.R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public interface OnOpenChestListener {
        void onConfirm();

        void onCancel();
    }
}
