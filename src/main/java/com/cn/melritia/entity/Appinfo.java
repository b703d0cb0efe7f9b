/*
 * Carries application version data exchanged with the server: parseJson reads keys "a" to "i" into
 * the fields, and three builders write different subsets of them. Each builder replaces the shared
 * json field with a new object, so that field holds the result of whichever build ran last.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Appinfo extends JsonParseInterface {
	private  String appType;
	private  String version;
	private  String url;
	private  String addTime;
	private  int    state;
	private  String message;
	private  String errorMsg;
	private  String signatures;
	private  String packageName;
	
	@Override
	public void parseJson(JSONObject json) {
		if(json==null){
			return;
		}
		this.json=json;
		setAppType(getString("a"));
		setVersion(getString("b"));
		setUrl(getString("c"));
		setAddTime(getString("d"));
		setState(getInt("e", 0));
		setMessage(getString("f"));
		setErrorMsg(getString("g"));
		// Key "h" holds the package name and "i" the signatures in every method here; these two
		// have setters but no getters, so they leave the object only through the builders and
		// toString.
		setPackageName(getString("h"));
		setSignatures(getString("i"));
	}

	@Override
	public JSONObject buildJson() {
		try {
			json=new JSONObject();
			put("a", getAppType());
			put("b", getVersion());
			put("c", getUrl());
			put("d", getAddTime());
			put("e", getState());
			put("f", getMessage());
			put("g", getErrorMsg());
			put("h", packageName);
			put("i", signatures);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Same as buildJson minus keys "e", "f" and "g", so state, message and errorMsg are not sent.
	 */
	public JSONObject buildJson2() {
		try {
			json=new JSONObject();
			put("a", getAppType());
			put("b", getVersion());
			put("c", getUrl());
			put("d", getAddTime());
			put("h", packageName);
			put("i", signatures);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Writes just key "a"; a caught JSONException is printed and the json field is returned as is.
	 */
	public JSONObject buildJsonOnlyAppType() {
		try {
			json = new JSONObject();
			put("a", getAppType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String getShortName() {
		return Appinfo.class.getSimpleName().toLowerCase();
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setSignatures(String signatures) {
		this.signatures = signatures;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		return "Appinfo{" +
				"appType='" + appType + '\'' +
				", version='" + version + '\'' +
				", url='" + url + '\'' +
				", addTime='" + addTime + '\'' +
				", state=" + state +
				", message='" + message + '\'' +
				", errorMsg='" + errorMsg + '\'' +
				", packageName='" + packageName + '\'' +
				", signatures='" + signatures + '\'' +
				'}';
	}
}
