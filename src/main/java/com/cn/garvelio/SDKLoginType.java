package com.cn.garvelio;

/**
 * 社会化登录类型
 */
public class SDKLoginType {
}
