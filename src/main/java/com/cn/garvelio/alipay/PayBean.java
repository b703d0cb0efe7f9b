/*
 * Empty public class with no members or behavior.
 */
package com.cn.garvelio.alipay;

public class PayBean {
}
