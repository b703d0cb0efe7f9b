/*
 * Shows a non-cancelable reward prompt that steers the user to log in. The text button dismisses
 * the dialog, logs a "go" analytics event and starts login for a result through the stored
 * Activity. The image button logs a "close" event and dismisses. Back press and outside taps are
 * both disabled, so only these two views close it.
 */
package com.cn.melritia.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.GotoActivityUtil;
import com.umeng.analytics.MobclickAgent;

public class DialogOffbeatSixSecretReward extends DialogBase {

    /**
     * Kept as an Activity, not a plain Context, because starting a screen for a result needs the
     * Activity that will receive that result.
     */
    private final Activity activity;

    public DialogOffbeatSixSecretReward(Activity activity, int theme) {
        super(activity, theme);
        setWidthFromScreen(activity, R.layout.dialog_offbeat_six_secret_reward, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.activity = activity;

        initView();
    }

    private void initView() {
        ImageView imageView1 = (ImageView) findViewById(com.jj.shows.R.id.background);
        // The background is set as a bitmap through loadBitmap rather than as a resource id.
        imageView1.setImageBitmap(loadBitmap(R.drawable.bg_offbeat_six_secret_reward));

        TextView recharge = (TextView) findViewById(com.jj.shows.R.id.textView);
        recharge.setOnClickListener(this);

        findViewById(com.jj.shows.R.id.imageView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (com.jj.shows.R.id.textView == v.getId()) {
            dismiss();

            // The analytics call uses the application instance as its context, so it does not
            // depend on this dialog's window after dismiss.
            MobclickAgent.onEvent(MelritiaApplication.getInstance(), "main_loginGuide_go");

            GotoActivityUtil.startLoginForResult(activity, 6);
        } else if (com.jj.shows.R.id.imageView == v.getId()) {
            MobclickAgent.onEvent(MelritiaApplication.getInstance(), "main_loginGuide_close");

            dismiss();
        }
    }

}
