/*
 * Shows a tappable first-recharge banner with two looping image animations, hidden until
 * setAnimating(true) is called. The constructors inflate the layout and then run initViews, which
 * decodes both images, wires the click handler and builds the animators. A tap checks the stored
 * login flag and reports through OnFirstChargeCallback, so setOnFirstChargeCallback must be called
 * before the banner can be tapped.
 */
package com.cn.melritia.widget.room;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.AnimationUtils;
import com.cn.melritia.util.BitmapUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class LiveFirstChargeView extends RelativeLayout implements View.OnClickListener {

    /**
     * Inner clickable container; its visibility, not this view's own, is what setAnimating toggles
     * and getVisibility reports.
     */
    private RelativeLayout layout;
    private ObjectAnimator titleAnimator;
    private ObjectAnimator iconAnimator;

    private OnFirstChargeCallback callback;

    public LiveFirstChargeView(Context context) {
        this(context, null);
    }

    /**
     * Runs right after inflation, so these ids must exist in layout_first_charge. The banner
     * starts GONE with its animators built but not started.
     */
    private void initViews() {
        layout = findViewById(R.id.firstCharge_rl_layout);
        ImageView iv_icon = findViewById(R.id.firstCharge_iv_icon);
        ImageView iv_title = findViewById(R.id.firstCharge_iv_title);

        iv_icon.setImageBitmap(loadBitmap(R.drawable.first_recharge_iv_icon));
        iv_title.setImageBitmap(loadBitmap(R.drawable.first_recharge_iv_title));
        layout.setOnClickListener(this);
        layout.setVisibility(GONE);

        titleAnimator = AnimationUtils.wobbleScaleRotate(iv_title);
        iconAnimator = AnimationUtils.pulseScaleLoop(iv_icon);

    }

    public void bindAnchor(Anchorinfo anchor) {
        String roomId = anchor.getRoomId();
        String userId = anchor.getUserId();
    }

    @Override
    public int getVisibility() {
        // Reports the inner container's state, so callers see GONE after setAnimating(false) even
        // while this view itself stays visible.
        return layout.getVisibility();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.firstCharge_rl_layout) {
            boolean islogin = SharedPreferencesUtils.getInstance(getContext()).isLoggedIn();
            if (!islogin) {
                // Not logged in: passes the fixed code 27 to the callback and records no analytics
                // event.
                callback.onRechargeRequired(27);
            } else {
                MobclickAgent.onEvent(getContext(), "live_first_charge_btn");
                callback.onCharged();
            }
        }
    }

    public void setOnFirstChargeCallback(OnFirstChargeCallback callback) {
        this.callback = callback;
    }


    public LiveFirstChargeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveFirstChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_first_charge, this);
        initViews();

    }

    /**
     * Showing goes with starting and hiding with cancelling, so through this method the animations
     * never run while the banner is hidden.
     */
    public void setAnimating(boolean animating) {
        if (animating) {
            layout.setVisibility(VISIBLE);
            titleAnimator.start();
            iconAnimator.start();
        } else {
            layout.setVisibility(GONE);
            titleAnimator.cancel();
            iconAnimator.cancel();
        }
    }

    public void stopAnimations() {
        titleAnimator.cancel();
        iconAnimator.cancel();
    }

    public interface OnFirstChargeCallback {
        void onRechargeRequired(int code);

        void onCharged();
    }

    /**
     * Returns null after logging when decoding throws, including out-of-memory; the ImageView then
     * gets null and shows nothing.
     */
    public Bitmap loadBitmap(int resourceId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtil.decodeStream(getResources().openRawResource(resourceId));
        } catch (OutOfMemoryError e) {
            NSLogUtils.INSTANCE.iTag("NSLogGameAct", e.getMessage());
        } catch (Exception e) {
            NSLogUtils.INSTANCE.iTag( "NSLogGameAct", e.getMessage());
        }
        return bitmap;
    }

    public void recordEvent(String event, String value) {
    }


}
