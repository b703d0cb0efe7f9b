/*
 * Holds nine on/off switches for app features, from registration and the "me" page to chat,
 * follow, red packets and gifts. buildJson and parseJson use the same keys "a" to "i" in the same
 * order, so a built object reads back to the same flags. Every switch starts on and also falls
 * back to on when its key is missing. The fields are public and can be set directly before
 * buildJson.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelVo extends JsonParseInterface {

    public boolean channel_register = true;   //注册模块开关
    public boolean channel_main_me = true;    //“我的”模块开关
    public boolean channel_me_mission = true; //“我的-金币任务”开关
    public boolean channel_mission_item = true;//新手任务、每日任务模块开关
    public boolean channel_mission_done = true;//新手任务、每日任务已完成开关
    public boolean channel_live_chat = true;   //发送消息开关
    public boolean channel_live_attention = true;//关注开关
    public boolean channel_live_redpackets = true;//红包开关
    public boolean channel_live_gift = true;  //礼物开关


    @Override
    public JSONObject buildJson() {
        try {
            // A new object is made on each call, so the written keys match the current field
            // values only.
            json = new JSONObject();

            put("a", channel_register);
            put("b", channel_main_me);
            put("c", channel_me_mission);
            put("d", channel_mission_item);
            put("e", channel_mission_done);
            put("f", channel_live_chat);
            put("g", channel_live_attention);
            put("h", channel_live_redpackets);
            put("i", channel_live_gift);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        return ChannelVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject json) {
        if(json == null){
            return;
        }
        // The json field is stored first, because the getBoolean calls take only a key and a
        // default.
        this.json = json;
        // Each flag is read again on every call, so a key missing from a later JSON turns a flag
        // back on even if an earlier JSON had turned it off. Example: parsing {"f":false} sets
        // channel_live_chat false and leaves the other eight true.
        channel_register = getBoolean("a", true);
        channel_main_me = getBoolean("b", true);
        channel_me_mission = getBoolean("c", true);
        channel_mission_item = getBoolean("d", true);
        channel_mission_done = getBoolean("e", true);
        channel_live_chat = getBoolean("f", true);
        channel_live_attention = getBoolean("g", true);
        channel_live_redpackets = getBoolean("h", true);
        channel_live_gift = getBoolean("i", true);
    }

    @Override
    public String toString() {
        // Lists all nine flags by their field names, not their JSON keys, for logging.
        return "ChannelVo{" +
                "channel_register=" + channel_register +
                ", channel_main_me=" + channel_main_me +
                ", channel_me_mission=" + channel_me_mission +
                ", channel_mission_item=" + channel_mission_item +
                ", channel_mission_done=" + channel_mission_done +
                ", channel_live_chat=" + channel_live_chat +
                ", channel_live_attention=" + channel_live_attention +
                ", channel_live_redpackets=" + channel_live_redpackets +
                ", channel_live_gift=" + channel_live_gift +
                '}';
    }
}
