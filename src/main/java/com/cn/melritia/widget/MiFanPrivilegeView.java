/*
 * Vertical cell built in code, with the icon above a receive label that stays hidden until
 * setAwardGift. setAwardGift decides from the status whether taps count, resetAwardGift returns
 * the cell to a blank state that ignores taps, and the click handler calls the callback only in
 * the receivable state.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * One fan-club / guard privilege: its icon and, for the daily award gift, a receive label that
 * hands the tap to MiFanPrivilegeCallBack while the award can still be received.
 */
public class MiFanPrivilegeView extends LinearLayout implements View.OnClickListener {

    public interface MiFanPrivilegeCallBack {
        void onReceive();
    }

    private final ImageView iconView;
    private final TextView receiveText;
    private MiFanPrivilegeCallBack callBack;
    /**
     * True only between a setAwardGift with status 0 and the next setAwardGift or reset; it gates
     * onClick.
     */
    private boolean receivable = false;

    public MiFanPrivilegeView(Context context) {
        this(context, null);
    }

    public MiFanPrivilegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        receiveText = new TextView(context);
        receiveText.setVisibility(GONE);
        addView(iconView);
        addView(receiveText);
        setOnClickListener(this);
    }

    public void setMiFanPrivilegeCallBack(MiFanPrivilegeCallBack callBack) {
        this.callBack = callBack;
    }

    /** Shows the award gift; status 0 means it has not been received yet. */
    public void setAwardGift(String icon, int status) {
        ImageLoaderUtilsKt.setImageDefaultGiftIconUrl(iconView, icon, false);
        // Any non-zero status shows the received label and turns taps off.
        receivable = status == 0;
        receiveText.setText(receivable ? R.string.mifan_privilege_receive : R.string.mifan_privilege_received);
        receiveText.setVisibility(VISIBLE);
    }

    public void resetAwardGift() {
        receivable = false;
        // Clears the icon, so the cell shows nothing until the next setAwardGift.
        iconView.setImageDrawable(null);
        receiveText.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // receivable is not cleared here, so repeated taps keep calling onReceive until the caller
        // sets a new status.
        if (receivable && callBack != null) {
            callBack.onReceive();
        }
    }
}
