/*
 * Callback contract reporting the chosen share type and, when sharing ends, the platform with its
 * result code.
 */
package com.cn.melritia.helper;

public interface OnLiveShareListener {
    void onShareCompleted(int platform, int code);

    void onShareSelected(int type);
}
