/*
 * Data holder for one share request: target link, title, app name, description, image URL and
 * extra info. The thumbnail can be given either as a Bitmap or as raw bytes. All fields are public
 * and nothing here checks them.
 */
package com.cn.garvelio.entity;

import android.graphics.Bitmap;

/**
 * Description 分享类
 */
public class ShareInfo {
    public String targetUrl;
    public String title;
    public String appName;
    public String description;
    public String imageUrl;
    public String extraInfo;
    public Bitmap thumbnail;
    public byte[] thumbData;
}
