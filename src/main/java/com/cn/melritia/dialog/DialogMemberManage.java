/*
 * Asks the user to confirm removing a named member. Confirm runs the owner's remove callback and
 * then dismisses, while cancel only dismisses.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.bravatix.util.YValidateUtil;

public class DialogMemberManage extends DialogBase {
    private OnRemoveListening removeListener;
    private String memberName;

    public interface OnRemoveListening {
        void remove();
    }

    public DialogMemberManage(Context context, int themeResId, String member, OnRemoveListening listening) {
        super(context, themeResId);
        this.removeListener = listening;
        this.memberName = member;
        setWidthFromScreen(context, R.layout.dialog_member_manage, Gravity.CENTER);
        initUi();
    }

    private void initUi() {
        TextView message = (TextView) findViewById(com.jj.shows.R.id.textView);
        // When memberName is empty, the message view keeps the text from the layout instead of the
        // formatted removal prompt.
        if (!YValidateUtil.isEmpty(memberName)) {
            message.setText(String.format(getContext().getString(R.string.coquettish_team_remove), memberName));
        }
        this.findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case com.jj.shows.R.id.confirm:
                // remove runs before dismiss, so the listener is called while the dialog is still
                // showing. The listener passed to the constructor must not be null.
                removeListener.remove();
                dismiss();
                break;
        }
    }
}
