/*
 * Holds authorization result fields and only renders them as text. Nothing here assigns the
 * fields, so toString prints null for each.
 */
package com.cn.garvelio.alipay;

/**
 * Description 返回结果处理类
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }
}
