/*
 * Maps the medal's type, imgUrl and validDate in both directions. parseJson keeps the given object
 * and reads the three keys; buildJson writes the same three keys back.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalLoveVo extends JsonParseInterface implements Serializable{
	
	/**5:天使  4：恶魔  3：公爵 2：王爵 1：爵士*/
	public int type;
	public String imgUrl;
	public String validDate;

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		this.json = json;
		// The fallback 1 is the last code in the field's own list.
		type = getInt("type", 1);
		imgUrl = getString("imgUrl");		
		validDate = getString("validDate");
	}

	@Override
	public JSONObject buildJson() {
		try {
			// buildJson replaces the stored json, so keys from an earlier parse other than these
			// three are gone afterwards.
			json = new JSONObject();
			put("type", type);
			put("imgUrl", imgUrl);
			put("validDate", validDate);

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return json;
	}
	
	@Override
	public String getShortName() {
		
		return MedalLoveVo.class.getSimpleName().toLowerCase();
	}
}
