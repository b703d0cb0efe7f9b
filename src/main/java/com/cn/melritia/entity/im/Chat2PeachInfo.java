/*
 * Parses three long increments (addMeili, addNvshen, addRenqi) from JSON and exposes them through
 * getters; the short name is "peach".
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2PeachInfo extends JsonParseInterface implements Serializable {
    private long addMeili;
    private long addNvshen;
    private long addRenqi;

    public long getAddMeili() {
        return addMeili;
    }

    public long getAddNvshen() {
        return addNvshen;
    }

    public long getAddRenqi() {
        return addRenqi;
    }

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.json = obj;

        // Read as long with 0L as the second argument, so values above Integer.MAX_VALUE
        // (2147483647) still fit; on null input all three stay 0 on a fresh instance.
        addNvshen = getLong("addNvshen", 0L);
        addRenqi = getLong("addRenqi", 0L);
        addMeili = getLong("addMeili", 0L);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "peach";
    }
}
