/*
 * Adds the guide view full-size over the activity's content frame, and removes it when it is
 * tapped or when dismiss() is called.
 */
package com.cn.bravatix.guideview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Shows a guide view over an activity's content until it is tapped. */
public class GuideViewHelper {
    private final Activity activity;
    private final View guideView;

    public GuideViewHelper(Activity activity, View guideView) {
        this.activity = activity;
        this.guideView = guideView;
    }

    public void show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // A guide view that already has a parent is not added again, so repeated show() calls show
        // it only once.
        if (guideView.getParent() != null) {
            return;
        }
        // This tap listener replaces any click listener already set on the guide view.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(guideView);
            }
        });
        content.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
    }
}
