package com.cn.melritia.helper;

class LiveLayoutDecorHelper$1 implements Runnable {
    LiveLayoutDecorHelper helper;

    @Override
    public void run() {
        // Delegates so the null check and error logging in showAttentionGuide also apply when
        // posted as a delayed task.
        helper.showAttentionGuide();
    }
}
