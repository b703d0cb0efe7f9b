/*
 * Copies three string entries of a payment result map into read-only fields and prints them for
 * logging.
 */
package com.cn.garvelio.alipay;

import java.util.Map;

/**
 * Description 支付结果：the resultStatus, result and memo entries of the map that PayTask.payV2 returns.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and toString then prints each as null.
        if (rawResult == null) {
            return;
        }
        // A missing key also gives null for that field.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }
}
