/*
 * Shows two quality labels from layout_live_quality whose text callers set through setCommonText
 * and setZgText.
 */
package com.cn.melritia.widget.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.R;

public class LiveQualityView extends LinearLayout {

    private TextView commonQualityView;
    private TextView zgQualityView;

    public LiveQualityView(Context context) {
        this(context, null);
    }

    public LiveQualityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initViews because both TextViews are looked up among the inflated
     * children; until then the setters would have no label to write to.
     */
    public LiveQualityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_live_quality, this);

        initViews();
    }

    private void initViews() {
        commonQualityView = findViewById(R.id.quality_common);
        zgQualityView = findViewById(R.id.quality_zg);
    }

    public void setZgText(String text) {
        zgQualityView.setText(text);
    }

    public void setCommonText(String text) {
        commonQualityView.setText(text);
    }

}
