package com.cn.melritia.manager.listener;

/**
 * 权限校验监听器
 */

public interface OnVerificaListener {
    /**
     * 校验结果
     */
    void onVerificationResult(boolean isLegal);

    /**
     * 校验出错
     */
    void onVerificationError(String errorMsg);
}
