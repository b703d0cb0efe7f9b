/*
 * Reads the welcome notice received on entering a room into four public strings; it builds no JSON
 * and returns an empty short name.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 进入房间会接收到
 */
public class Chat2Welcome extends JsonParseInterface implements Serializable {


    public String userId; //用户id
    public String userNickname; //用户昵称
    public String roomId;//主播roomId
    public String welcomeMessage;//欢迎消息


    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.json = jsonObject;
        userId = getString("userId");
        // The keys use different casing from the fields: "userNickName" here and "welComeMessage"
        // below.
        userNickname = getString("userNickName");
        roomId = getString("roomId");
        welcomeMessage = getString("welComeMessage");

    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "";
    }
}
