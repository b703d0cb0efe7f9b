/*
 * Modal promo dialog that ignores back presses and outside touches, so only its two clickable
 * views can close it. The image pulses while the dialog is visible: show starts the animator built
 * in initViews, and dismiss cancels it. Tapping the image logs a "go" event and starts the login
 * screen for a result on the owning Activity. Tapping the text view logs a "close" event and just
 * dismisses.
 */
package com.cn.melritia.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.AnimationUtils;
import com.cn.melritia.util.GotoActivityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 神秘礼金
 */
public class DialogSecretReward extends DialogBase {

    private ObjectAnimator animator;
    /**
     * Kept as an Activity, not just a Context, because the login screen is started for a result
     * through it.
     */
    private final Activity activity;

    public DialogSecretReward(Activity activity, int theme) {
        super(activity, theme);
        setWidthFromScreen(
            activity,
            R.layout.dialog_secret_reward,
            Gravity.CENTER
        );
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.activity=activity;
        initViews();
    }

    private void initViews() {
        ((ImageView)findViewById(com.jj.shows.R.id.background)).setImageBitmap(loadBitmap(R.drawable.bg_secret_reward));
        ImageView image=((ImageView) findViewById(com.jj.shows.R.id.imageView));
        image.setOnClickListener(this);
        findViewById(com.jj.shows.R.id.textView).setOnClickListener(this);
        // The animator is created here, inside the constructor, so show and dismiss can use it
        // without a null check.
        animator= AnimationUtils.pulseScaleSmallWobble(image);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animator.cancel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (com.jj.shows.R.id.imageView==v.getId()){
            dismiss();
            MobclickAgent.onEvent(MelritiaApplication.getInstance(), "main_loginGuide_go");
            // Request code 6 comes back to the owning Activity's onActivityResult.
            GotoActivityUtil.startLoginNoBgForResult(activity, 6);
        }else if (com.jj.shows.R.id.textView==v.getId()){
            MobclickAgent.onEvent(MelritiaApplication.getInstance(), "main_loginGuide_close");
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        animator.start();
    }
}
