package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "metaskstickygridheadersvo"; its keys are the field names.
 */
public class MeTaskStickyGridHeadersVo extends JsonParseInterface {

    private String groupName;
    private String headerId;
    private String myTaskVo;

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
        headerId = getString("headerId");
        myTaskVo = getString("myTaskVo");
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHeaderId() {
        return headerId;
    }

    public String getMyTaskVo() {
        return myTaskVo;
    }

}
