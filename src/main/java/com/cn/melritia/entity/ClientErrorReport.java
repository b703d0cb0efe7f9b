/*
 * Collects an error report through setters and serializes it with buildJson under readable keys
 * equal to the field names, unlike the single-letter keys of the other entities here. parseJson
 * has an empty body and there are no getters, so the report only travels outward.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientErrorReport extends JsonParseInterface{
	private String userId;
	private String host;
	private String uri;
	private int type;
	private String stateCode;
	private String content;
	private String remark;

	@Override
	public JSONObject buildJson() {
		try {
			// Replaced on every call, so each build reflects the latest setter values.
			json = new JSONObject();
			put("userId", userId);
			put("host", host);
			put("uri", uri);
			put("type", type);
			put("stateCode", stateCode);
			put("content", content);
			put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getShortName() {
		return "report";
	}

	@Override
	public void parseJson(JSONObject object) {

	}
}
