/*
 * Carries a code with its source, uuid, account and binding code as JSON with single-letter keys.
 * buildJson writes all five keys a to e, buildJson2Code only a and c, and both replace the
 * inherited json field. parseJson reads back only a, b and c, leaving account and
 * codeFromNewBinding as they were.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Code extends JsonParseInterface{
	public String account;
	public String code;
	public String from;
	public String uuid;
	public String codeFromNewBinding;

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			put("a", code);
			put("b", from);
			put("c", uuid);
			put("d", account);
			put("e", codeFromNewBinding);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Reuses keys a and c from buildJson, so a reader finds code and uuid under the same keys in
	 * either form.
	 */
	public JSONObject buildJson2Code() {
		try {
			json = new JSONObject();
			put("a", code);
			put("c", uuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getAccount() {
		return account;
	}

	public String getCode() {
		return code;
	}

	public String getCodeFromNewBinding() {
		return codeFromNewBinding;
	}

	public String getFrom() {
		return from;
	}

	@Override
	public String getShortName() {
		return Code.class.getSimpleName().toLowerCase();
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public void parseJson(JSONObject json) {
		if(null == json){
			return;
		}
		
		this.json = json;
		this.code = getString("a");
		this.from = getString("b");
		
		// Only the uuid lookup is guarded; if it throws, the trace is printed and uuid keeps its
		// earlier value while code and from are already set.
		try {
			this.uuid = getString("c");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCodeFromNewBinding(String codeFromNewBinding) {
		this.codeFromNewBinding = codeFromNewBinding;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		// Omits uuid, account and codeFromNewBinding; code is quoted but from is not.
		return "Code{" +
				"code='" + code + '\'' +
				", from=" + from +
				'}';
	}
}
