/*
 * Bottom sheet offering one action on a comment. If the stored uid equals the comment's user id,
 * the confirm button reads as revoke and calls onRevoke. Otherwise it reads as report and calls
 * onReport. Both calls pass the comment id. A null comment is replaced by an empty CommentVo, so
 * the checks below always have an object to read.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.CommentVo;
import com.cn.melritia.util.LocalUserInfo;

public class DialogDynamicMore extends DialogBase {

    private CommentVo comment;
    private OnDynamicMoreListener listener;

    public DialogDynamicMore(Context context, int theme, CommentVo comment, OnDynamicMoreListener listener) {
        super(context, theme);
        this.comment = comment == null ? new CommentVo() : comment;
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_dynamic_more, Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        TextView confirmText = findViewById(com.jj.shows.R.id.confirm);
        TextView cancelText = findViewById(R.id.cancel);
        // Read once and captured by the click handler, so the label and the action compare against
        // the same uid.
        final String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no listener, confirm only closes the dialog.
                if (listener == null)
                    return;
                // Uses the same comparison as the label below, so the action matches the text
                // shown.
                if (uid.equals(comment.getUserId()))
                    listener.onRevoke(comment.getCommentId());
                else
                    listener.onReport(comment.getCommentId());
            }
        });
        if (uid.equals(comment.getUserId()))
            confirmText.setText(getContext().getString(R.string.button_revoked));
        else
            confirmText.setText(getContext().getString(R.string.live_more_report2Comment));
    }

    public interface OnDynamicMoreListener {
        public void onRevoke(long id);

        public void onReport(long id);
    }

}
