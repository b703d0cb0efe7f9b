package com.cn.garvelio;

/**
 * 社会化支付类型
 */
public class SDKPayType {
}
