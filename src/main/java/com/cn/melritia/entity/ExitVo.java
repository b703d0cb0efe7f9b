/*
 * Reads a room-exit callback from JSON: parseJson stores the object in the inherited json field,
 * then takes id, msg and status by full key names, and it ignores a null object.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/***
 *    用户退出房间的回调
 */

public class ExitVo extends JsonParseInterface{
    private int id;
    private String exitContent;
    private int status;
    public ExitVo(){}

    @Override
    public JSONObject buildJson() {
        return null;
    }

    public String getExitContent() {
        return exitContent;
    }

    @Override
    public String getShortName() {
        return "exitCallBack";
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject!=null){
            json = jsonObject;
            id = getInt("id",0);
            exitContent = getString("msg");
            status = getInt("status",0);
        }
    }
}
