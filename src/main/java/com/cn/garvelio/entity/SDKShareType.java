/*
 * Empty public class with no members or behavior.
 */
package com.cn.garvelio.entity;

public class SDKShareType {}
