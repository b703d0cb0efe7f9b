/*
 * Plain holder pairing a View with a flag saying whether that view is in use.
 */
package com.cn.melritia.entity;

import android.view.View;

public class ChildViewVo {
	public View moveView;
    public boolean isUsing;

    public ChildViewVo() {
    }

    public ChildViewVo(View moveView, boolean isUsing) {
        this.moveView = moveView;
        this.isUsing = isUsing;
    }
}
