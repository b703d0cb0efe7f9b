/*
 * Holds a number and an icon URL for an activity notice, and reads and writes both under the same
 * keys.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateActInfo extends JsonParseInterface implements Serializable{

	public int number;
	/**展示的小图标*/
	public String imgUrl;
	
	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		this.json = json;
		
		number = getInt("number", 0);
		imgUrl = getString("imgUrl");
				
	}

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			put("number", number);
			put("imgUrl", imgUrl);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return json;
	}
	
	@Override
	public String getShortName() {
		
		// Unlike the classes beside it, this short name is a fixed "imgUrlList" rather than the
		// lower-cased class name.
		return "imgUrlList";
	}
	
}
