/*
 * Carries a decoration's id and image URL. The two-argument constructor and parseJson each fill
 * the fields, and buildJson writes them back under the keys "id" and "imgUrl".
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDecorate extends JsonParseInterface implements Serializable {

	public String id;
	public String imgUrl;

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			put("id", id);
			put("imgUrl",imgUrl);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return json;
	}

	@Override
	public String getShortName() {
		return UserDecorate.class.getSimpleName().toLowerCase();
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) return;
		this.json = json;
		id = getString("id");
		imgUrl = getString("imgUrl");

	}

	/**
	 * Sets the fields without a JSON source; json stays unset until buildJson creates one.
	 */
	public UserDecorate(String id,String imgurl){
		this.id = id;
		this.imgUrl = imgurl;
	}

	/**
	 * The empty constructor leaves both fields null until parseJson fills them.
	 */
	public UserDecorate(){

	}

}
