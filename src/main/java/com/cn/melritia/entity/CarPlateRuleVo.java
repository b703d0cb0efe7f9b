/*
 * Parses the layout values for a plate image from string values under keys "a" to "e", turning
 * each into a float. All five parses share one try block. Any failure is logged and stops the
 * rest, so fields after the failing one keep their earlier values. buildJson writes only
 * leftMargin under "a".
 */
package com.cn.melritia.entity;

import com.cn.selvenor.util.NSLogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPlateRuleVo extends JsonParseInterface implements Serializable{

	public float getTopOffset() {
		return topOffset;
	}

	private float leftMargin;//左边界距离
	private float topMargin;//上边界距离
	private float skew;//偏移角度
	private float rotation;//旋转角度
	private float topOffset;//上偏移

	@Override
	public String getShortName() {
		return CarPlateRuleVo.class.getSimpleName().toLowerCase();
	}

	@Override
	public void parseJson(JSONObject json) {
		if(json == null){
			return;
		}
		this.json = json;
		// Example: if "a" is "12.5" and "b" is "x", leftMargin becomes 12.5 and topMargin fails,
		// so skew, rotation and topOffset are not parsed.
		try {
			String leftMarginstr = getString("a");
			String topMarginstr = getString("b");
			String skewstr = getString("c");
			String rotationstr = getString("d");
			String topOffsetstr = getString("e");

			// An empty string leaves the field unchanged, so it stays at 0f unless it was set
			// earlier.
			if(!leftMarginstr.isEmpty()){
				leftMargin = Float.valueOf(leftMarginstr);
			}

			if(!topMarginstr.isEmpty()){
				topMargin = Float.valueOf(topMarginstr);
			}
			if(!skewstr.isEmpty()){
				skew = Float.valueOf(skewstr);
			}
			if(!rotationstr.isEmpty()){
				rotation = Float.valueOf(rotationstr);
			}

			if(!topOffsetstr.isEmpty()){
				topOffset = Float.valueOf(topOffsetstr);
			}


		}catch (Exception e){
			// The parse errors from Float.valueOf land here and are only logged, not rethrown.
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
	}

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			put("a", leftMargin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public float getLeftMargin() {
		return leftMargin;
	}

	public float getTopMargin() {
		return topMargin;
	}

	public float getSkew() {
		return skew;
	}

	public float getRotation() {
		return rotation;
	}

}
