/*
 * Receives a one-key login result: a code, a string and a long.
 */
package com.cn.melritia.shanyan;

public interface OneKeyLoginCallback {
    /**
     * 回调结果
     */
    void onResult(int reportCode, String operator, long switchAccStatus);
}
