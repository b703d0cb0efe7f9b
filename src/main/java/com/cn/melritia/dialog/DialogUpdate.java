/*
 * Shows the app-update prompt. With hasVersion true, the title shows the version and the detail
 * view shows the content. Otherwise the title is made invisible and the plain message view shows
 * the content. Sentinel strings change the output: a version equal to the update_error string is
 * shown raw, and it changes the button text. Content equal to update_prompt sets the button to the
 * confirm text. Confirm dismisses and notifies the listener only when hasVersion is true. The
 * close icon only dismisses.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.SpannableUtils;

public class DialogUpdate
        extends DialogBase
{
    /**
     * May be null. The confirm click then just dismisses.
     */
    private OnUpdateSelectListener listener;
    private String version;
    private String content;
    private boolean hasVersion;

    public DialogUpdate(Context context, int themeId, boolean hasVersion, String version, String content, OnUpdateSelectListener listener)
    {
        super(context, themeId);
        this.hasVersion = hasVersion;
        this.version = version;
        this.content = content;
        this.listener = listener;
        setWidthWithMargin(context, R.layout.dialog_update, 17);
        initViews();
    }

    private void initViews()
    {
        ImageView bg = (ImageView)findViewById(R.id.dialog_update_bg_iv);
        bg.setImageBitmap(loadBitmap(R.drawable.dialog_update_bg_image));

        TextView title = (TextView)findViewById(R.id.setting_update_title);
        TextView message = (TextView)findViewById(R.id.setting_update_no_msg);
        TextView versionMsg = (TextView)findViewById(R.id.setting_update_yes_msg);
        if (this.hasVersion)
        {
            title.setVisibility(View.VISIBLE);
            versionMsg.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            // A normal version gets a "V" prefix, so "1.2.0" becomes "V1.2.0". A version equal to
            // the update_error string is shown as is.
            title.setText(getContext().getString(R.string.update_error).equals(this.version) ? this.version : "V" + this.version);
            // For the update_error version the content is shown unstyled. Otherwise it goes
            // through boldColorSizeRange with range 0 to 5, black and size 16.
            versionMsg.setText(getContext().getString(R.string.update_error).equals(this.version) ? this.content : SpannableUtils.boldColorSizeRange(0, 5, this.content, "#000000", 16));
        }
        else
        {
            // Invisible rather than gone, so the title still takes up its space.
            title.setVisibility(View.INVISIBLE);
            versionMsg.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            message.setText(this.content);
        }
        TextView confirm = (TextView)findViewById(com.jj.shows.R.id.confirm);
        // The label is set in three steps, and each later match overrides the earlier one. If both
        // the update_error and update_prompt checks match, button_confirm wins.
        confirm.setText(getContext().getString(R.string.update_button));
        confirm.setOnClickListener(this);
        if (getContext().getString(R.string.update_error).equals(this.version)) {
            confirm.setText(getContext().getString(R.string.update_btn_text));
        }
        if (getContext().getString(R.string.update_prompt).equals(this.content)) {
            confirm.setText(getContext().getString(R.string.button_confirm));
        }
        findViewById(R.id.dialog_update_close_iv).setOnClickListener(this);
    }

    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        if (id == com.jj.shows.R.id.confirm)
        {
            dismiss();
            // hasVersion alone decides whether the listener runs. When version equals update_error
            // with hasVersion true, confirming still calls onUpdateConfirmed.
            if ((this.listener != null) && (this.hasVersion)) {
                this.listener.onUpdateConfirmed();
            }
        }
        else if (id == R.id.dialog_update_close_iv)
        {
            dismiss();
        }
    }

    /**
     * Callback that a caller implements to act when the user confirms an available update.
     */
    public static abstract interface OnUpdateSelectListener
    {
        public abstract void onUpdateConfirmed();
    }
}
