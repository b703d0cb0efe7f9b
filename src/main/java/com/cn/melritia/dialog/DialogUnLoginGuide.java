/*
 * Shows a guide for users who are not logged in, in one of two variants. The flag passed in picks
 * between them: true shows the background image and check-in button, false shows the guide image
 * and login button. The dialog cannot be cancelled by the back key or an outside touch, so the
 * close view and the two buttons are the only way out. Either button dismisses the dialog, then
 * starts login if the stored login flag is false, or shows an already-logged-in toast if it is
 * true.
 */
package com.cn.melritia.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.SharedPreferencesUtils;

public class DialogUnLoginGuide extends DialogBase {
    /**
     * The true default is never seen, because the constructor overwrites it before initViews reads
     * it.
     */
    private boolean	showGuideImages = true;
    /**
     * Held so that startLoginNoBg is given this Activity rather than the dialog's context.
     */
    private final Activity activity;

    public DialogUnLoginGuide(Context context, int themeId, Activity activity, boolean showNext) {
        super(context, themeId);
        setWidthFromScreen(context, R.layout.dialog_unlogin_guide, Gravity.CENTER);
        // Both flags are cleared so that closing takes an explicit tap.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.activity = activity;
        // Must be set before initViews, which reads it to pick the variant.
        this.showGuideImages = showNext;
        initViews();
    }

    private void initViews() {
        ImageView iv = findViewById(com.jj.shows.R.id.imageView);
        ImageView bg = findViewById(com.jj.shows.R.id.background);

        // Both bitmaps are loaded even though one view ends up hidden.
        iv.setImageBitmap(loadBitmap(R.drawable.bg_unlogin_guide1));
        bg.setImageBitmap(loadBitmap(R.drawable.bg_unlogin_guide2));

        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        ImageView checkInBtn = findViewById(R.id.dialog_checkIn_btn);
        ImageView loginBtn = findViewById(com.jj.shows.R.id.loginBtn);
        checkInBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // The two branches are mirror images. Each shows exactly one image and one button and
        // hides the other pair.
        if (showGuideImages) {
            iv.setVisibility(View.GONE);
            loginBtn.setVisibility(View.GONE);
            bg.setVisibility(View.VISIBLE);
            checkInBtn.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.VISIBLE);
            bg.setVisibility(View.GONE);
            checkInBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (com.jj.shows.R.id.close == v.getId()) {
            dismiss();
        } else if (R.id.dialog_checkIn_btn == v.getId() || com.jj.shows.R.id.loginBtn == v.getId()) {
            dismiss();
            if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                // The login state is read from SharedPreferencesUtils at click time, not when the
                // dialog was built.
                GotoActivityUtil.startLoginNoBg(activity, 30);
            } else {
                showToast("您已经登录过了");
            }
        }
    }
}
