/*
 * Holds one video entry for youth mode, filled by parseJson from the plain JSON keys id, title,
 * coverUrl, playUrl, sort and status. Missing numeric keys give 0. buildJson and getShortName both
 * return null, so nothing is written back to JSON.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/**
 * Function:青少年模式视频Vo
 */
public class YoungModeVideoVo extends JsonParseInterface {
    private int id;

    private String imageUrl;

    private String playUrl;

    private int sort;

    private int status;

    private String title;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void parseJson(JSONObject json) {
        // A null input returns early and keeps the earlier values.
        if (json == null) {
            return;
        }
        // The object is stored before the getters run, because they are given only a key and a
        // default.
        this.json = json;
        id = getInt("id", 0);
        title = getString("title");
        // The image URL comes from the key coverUrl, not from a key named imageUrl.
        imageUrl = getString("coverUrl");
        playUrl = getString("playUrl");
        // Sort is read from the key "sort"; with no such key it stays 0.
        sort = getInt("sort", 0);
        status = getInt("status", 0);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
