/*
 * Confirm/cancel prompt whose title, message and button labels are chosen by the type passed to
 * the constructor. Confirm calls onConfirm without dismissing. Cancel dismisses and then calls
 * cancel. When no callback was given, both buttons skip the callback.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.bravatix.util.YValidateUtil;

public class DialogExitPublic extends DialogBase{
    private ExitDialogCallBack callBack;
    /**
     * Read in initViews. Types 1 and 2 set the exit_remind title with exit and stay labels, and
     * type 3 sets the delete texts with cancel and confirm labels. Any other value keeps the
     * layout's own texts.
     */
    private int type = 0;

    public DialogExitPublic(Context context, int theme, int type, ExitDialogCallBack back) {
        super(context, theme);
        this.type=type;
        this.callBack=back;
        setWidthFromScreen(context, R.layout.dialog_exit_public, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        TextView messageTextView = (TextView) findViewById(R.id.message);
        TextView cancelTextView = (TextView) findViewById(R.id.cancel);
        TextView confirmTextView = (TextView) findViewById(com.jj.shows.R.id.confirm);
        cancelTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);

        switch (type)
        {
            case 1:
                // Type 1 prefers a stored message. It falls back to the built-in string when
                // YValidateUtil.isEmpty reports the stored value empty.
                String newUserExitContent = SharePreferenceBaseInfoUtils.getStringValue(getContext(), "newUserExitContent");
                if (YValidateUtil.isEmpty(newUserExitContent))
                    messageTextView.setText(getContext().getString(R.string.exit_remind_title));
                else
                    messageTextView.setText(newUserExitContent);
                titleTextView.setText(getContext().getString(R.string.exit_remind_main_title));
                // The cancel button gets the exit label and confirm gets the stay label, so
                // tapping exit runs the cancel path and its dismiss.
                cancelTextView.setText(getContext().getString(R.string.exit_remind_exit));
                confirmTextView.setText(getContext().getString(R.string.exit_remind_stay));
                break;
            case 2:
                titleTextView.setText(getContext().getString(R.string.exit_remind_main_title));
                // Type 2 has no stored-message lookup; the message is always the built-in string.
                messageTextView.setText(getContext().getString(R.string.exit_remind_launch_msg));
                cancelTextView.setText(getContext().getString(R.string.exit_remind_exit));
                confirmTextView.setText(getContext().getString(R.string.exit_remind_stay));
                break;
            case 3:
                titleTextView.setText(getContext().getString(R.string.exit_remind_imageShow_delete_title));
                messageTextView.setText(getContext().getString(R.string.exit_remind_imageShow_delete_msg));
                cancelTextView.setText(getContext().getString(R.string.button_cancel));
                confirmTextView.setText(getContext().getString(R.string.button_confirm));
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.jj.shows.R.id.confirm:
                // Unlike cancel, this path does not dismiss; the dialog remains showing after
                // onConfirm returns unless the callback closes it.
                if (callBack != null)
                    callBack.onConfirm();
                break;
            case R.id.cancel:
                dismiss();
                if (callBack != null)
                    callBack.cancel();
                break;
        }
    }

    public interface ExitDialogCallBack {
        void onConfirm();

        void cancel();
    }

}
