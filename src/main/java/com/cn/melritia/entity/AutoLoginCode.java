/*
 * Holds four device-related strings, imei, uuid, imeiMD5 and uuidMD5, mapped to keys "a" to "d"
 * the same way by parseJson and buildJson. Only setters are exposed, so outside this class the
 * values can be read back only through buildJson.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginCode extends JsonParseInterface {
	private String imei;
	private String uuid;
	private String imeiMD5;
	private String uuidMD5;

	@Override
	public void parseJson(JSONObject json) {
		if(json==null){
			return;
		}
		this.json=json;
		imei=getString("a");
		uuid=getString("b");
		imeiMD5=getString("c");
		uuidMD5=getString("d");
	}

	@Override
	public JSONObject buildJson() {
		try {
			json=new JSONObject();
			put("a", imei);
			put("b", uuid);
			put("c", imeiMD5);
			put("d", uuidMD5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String getShortName() {
		return AutoLoginCode.class.getSimpleName().toLowerCase();
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImeiMD5(String imeiMD5) {
        this.imeiMD5 = imeiMD5;
    }

    public void setUuidMD5(String uuidMD5) {
        this.uuidMD5 = uuidMD5;
    }
}
