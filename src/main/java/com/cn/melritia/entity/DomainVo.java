/*
 * Reads one configured address and its numeric type from JSON. It works one way only, since
 * buildJson returns null.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/**
 * 字段说明：HTTP域名集合等其他配置
 */
public class DomainVo extends JsonParseInterface {

    public String url;
    public int type;//1：TypeHttp域名  2:TypeSocket域名  3:TypeFileUpload域名  4:TypeThirdHttp域名

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return ;
        }
        this.json = jsonObject;

        type = getInt("type",0);
        // Read from key "uri", not "url" as the field name suggests.
        url = getString("uri");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return DomainVo.class.getSimpleName().toLowerCase();
    }
}
