/*
 * Shows a medal the user has earned: the constructor inflates the centred layout and binds its
 * three views, after which showMedal fills the icon, name and time from a MedalHintVo.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.MedalHintVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * 获得勋章时弹出的对话框
 */
public class DialogGetMedal extends DialogBase {

    private ImageView medalImage;
    private TextView medalName;
    private TextView medalTime;

    public DialogGetMedal(Context context, int theme) {
        super(context, theme);
        // The layout must be set before bindViews, since findViewById looks up views in the
        // inflated content.
        setWidthFromScreen(context, R.layout.dialog_get_medal, Gravity.CENTER);
        bindViews();
    }

    private void bindViews() {
        medalImage = (ImageView) findViewById(R.id.get_medal_image);
        medalName = (TextView) findViewById(R.id.get_medal_name);
        medalTime = (TextView) findViewById(R.id.get_medal_time);
    }

    public void showMedal(MedalHintVo medal) {
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(medalImage, medal.getMedalIcon());
        medalName.setText(medal.getMedalName());
        // A time of 0 shows the infinite-time text; any other value, e.g. 7, is turned into the
        // string "7" and put into the get_medal_time format.
        if (0 == medal.getTime())
            medalTime.setText(getContext().getString(R.string.get_medal_time_infinite));
        else
            medalTime.setText(String.format(getContext().getString(R.string.get_medal_time), String.valueOf(medal.getTime())));
    }
}
