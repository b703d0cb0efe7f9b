/*
 * Shows a centered dialog that prompts the user about notifications, with an image loaded from the
 * given URL and a content text. The ensure button dismisses the dialog and then calls
 * Utils.openNotificationSettings, while close only dismisses. refreshText switches to a set title
 * and a second content text, formatted with the app name at a smaller size. It uses the views that
 * initView stores, and the constructor always runs initView first.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Utils;

public class DialogNotificationGuide extends DialogBase {

    private TextView contentView;
    private TextView titleView;

    /**
     * Assigned before initView because initView loads this URL into the image view.
     */
    private final String imageUrl;

    public DialogNotificationGuide(Context context, int theme, String imageUrl) {
        super(context, theme);

        setWidthFromScreen(context, R.layout.dialog_notification_guide, Gravity.CENTER);

        this.imageUrl = imageUrl;

        initView();
    }

    private void initView() {
        findViewById(com.jj.shows.R.id.ensure).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);

        ImageLoaderUtilsKt.setImageUrl(((ImageView) findViewById(com.jj.shows.R.id.imageView)), imageUrl);

        contentView = (TextView) findViewById(com.jj.shows.R.id.textView);
        contentView.setText(getContext().getString(R.string.notification_guide_content));
        // Starts at size 12, and refreshText lowers it to 10 along with the text change.
        contentView.setTextSize(12);

        titleView = (TextView) findViewById(R.id.title);

        ((ImageView) findViewById(com.jj.shows.R.id.background)).setImageResource(R.drawable.bg_notification_guide);
    }

    /**
     * The title is only set here, so until this is called the title view shows whatever the layout
     * defines.
     */
    public void refreshText() {
        titleView.setText(getContext().getString(R.string.notification_guide_title));
        contentView.setText(String.format(getContext().getString(R.string.notification_guide_content2), getContext().getString(R.string.app_name)));
        contentView.setTextSize(10);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (com.jj.shows.R.id.close == v.getId()) {
            dismiss();
        } else if (com.jj.shows.R.id.ensure  == v.getId()) {
            // The dialog is dismissed before the settings call, so it is already closed when that
            // screen opens.
            dismiss();
            Utils.openNotificationSettings(getContext());
        }
    }
}
