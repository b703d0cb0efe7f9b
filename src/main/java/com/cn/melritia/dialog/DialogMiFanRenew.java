/*
 * Asks the user to confirm a renewal and shows a hint built from the given name, with a range of
 * the text colored red at size 14. Confirm calls the supplied RenewCallBack and closes the dialog;
 * cancel only closes it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.SpannableUtils;

public class DialogMiFanRenew extends DialogBase {

    private RenewCallBack callback;
    private String hintName;

    public DialogMiFanRenew(Context context, int theme, String mifanName, RenewCallBack callback) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_mifan_renew, Gravity.CENTER);
        hintName = mifanName;
        this.callback = callback;
        showHint();
    }

    private void showHint() {
        String text = String.format(getContext().getString(R.string.mifan_renew_hint), hintName);
        TextView messageView = findViewById(R.id.message);
        int start = 16;
        // The colored range runs from index 13 to hintName.length() + 16; a name of 4 characters
        // colors indices 13 to 20.
        int end = hintName.length() + start;
        messageView.setText(SpannableUtils.colorSizeInRange(text, "#ff0000", 14, start - 3, end));
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; then the view id chooses the action.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == com.jj.shows.R.id.confirm) {
            // onRenew is called before dismiss, and callback must be non-null or confirm throws.
            callback.onRenew();
            dismiss();
        }
    }

    public interface RenewCallBack {
        void onRenew();
    }
}
