/*
 * An immutable value that pairs a share channel number with the icon resource and label used to
 * show it; all three fields are set only in the constructor.
 */
package com.cn.garvelio.entity;

/**
 * 分享渠道：渠道编号（1 微信，2 朋友圈，3 QQ，4 QQ空间，5 微博）、图标与名称
 */
public class SDKShareChannel {

    private int type;
    private int icon;
    private String name;

    public SDKShareChannel(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
