/*
 * Centered dialog whose message is the chest_open_hint3 string formatted with the given disPrice.
 * Its confirm button only dismisses it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogAskNoChest extends DialogBase {

    public DialogAskNoChest(Context context, int themeResId, String disPrice) {
        super(context, themeResId);

        // Sets the layout before setupViews, so the confirm button and text view can be found
        // there.
        setWidthWithMargin(context, R.layout.dialog_ask_no_chest, Gravity.CENTER);

        setupViews(disPrice);
    }

    private void setupViews(String disPrice) {
        TextView confirm = (TextView) findViewById(com.jj.shows.R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView hintMsg = (TextView) findViewById(com.jj.shows.R.id.textView);
        // disPrice is inserted into the format as given, with no conversion.
        hintMsg.setText(String.format(getContext().getString(R.string.chest_open_hint3), disPrice));
    }
}
