/*
 * Plain public-field holder for a room's pull domain, live and on-demand URLs, a live flag and an
 * update time string.
 */
package com.cn.melritia.entity;

public class VideoUrlEncrypt {
    public String pullDomainName;
    public String liveUrl;
    public String vodUrl;
    public String roomID;
    public boolean isLive;
    public String updateTime;
}
