/*
 * Pairs a group header, given by its name and numeric id, with one task for a grouped task list.
 * It is filled either through the three-argument constructor or by parseJson, which also builds
 * the nested MyTaskVo from the "myTaskVo" key.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "metaskstickygridheadersvo"; its keys are the field names.
 */
public class MeTaskStickyGridHeadersVo extends JsonParseInterface {

    private String groupName;
    private int headerId;
    private MyTaskVo myTaskVo;

    public MeTaskStickyGridHeadersVo() {
    }

    public MeTaskStickyGridHeadersVo(String groupName, MyTaskVo myTaskVo, int headerId) {
        this.groupName = groupName;
        this.myTaskVo = myTaskVo;
        this.headerId = headerId;
    }

    @Override
    public String getShortName() {
        return MeTaskStickyGridHeadersVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        groupName = getString("groupName");
        headerId = getInt("headerId", 0);
        // optJSONObject yields null when the key is missing or not an object. In that case
        // myTaskVo keeps whatever value it held before this parse, so a reused instance shows its
        // earlier task.
        JSONObject task = jsonObject.optJSONObject("myTaskVo");
        if (task != null) {
            myTaskVo = new MyTaskVo();
            myTaskVo.parseJson(task);
        }
    }

    public String getGroupName() {
        return groupName;
    }

    public int getHeaderId() {
        return headerId;
    }

    public MyTaskVo getMyTaskVo() {
        return myTaskVo;
    }

    public void setMyTaskVo(MyTaskVo myTaskVo) {
        this.myTaskVo = myTaskVo;
    }

}
