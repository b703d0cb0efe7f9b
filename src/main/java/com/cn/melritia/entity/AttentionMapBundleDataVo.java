/*
 * Wraps one HashMap of ids so it can be passed around as a single Serializable value, with no
 * logic beyond its getter and setter.
 */
package com.cn.melritia.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 关注列表map
 */
public class AttentionMapBundleDataVo implements Serializable {
    private HashMap<String, String> attentionMap;

    /**
     * 用户id  主播id
     */
    public HashMap<String, String> getAttentionMap() {
        return attentionMap;
    }

    public void setAttentionMap(HashMap<String, String> attentionMap) {
        this.attentionMap = attentionMap;
    }
}
