/*
 * Reads a chest broadcast payload into public fields. Only the parsing direction works: buildJson
 * returns null and getShortName returns an empty string.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chest extends JsonParseInterface implements Serializable {

	 public String boxImageUrl;
	 public String prizeImageUrl;

	 public String roomId;
	 public String userId;
	 public String nickname;
	 public int giftType;
	 public int giftId;
	 public int giftNum;
	 public int boxType;
	 public String msg;
	 public String userLevel;
	

	@Override
	public void parseJson(JSONObject json) {
		// A null payload returns before anything is assigned, so the fields keep their earlier
		// values.
		if (json == null) {
			return;
		}
		this.json = json;
		giftType = getInt("giftType", 0);			
		giftId=getInt("giftId",0);
		giftNum=getInt("giftNum",0);
		userLevel=getString("userLevel");
		// The nickname comes from the "userName" key, not from a "nickname" key.
		nickname=getString("userName");
		userId=getString("userId");
		msg=getString("msg");
		boxImageUrl=getString("boxImageUrl");
		prizeImageUrl=getString("prizeImageUrl");
		// The fallback 5 passed for boxType equals ChestType.BOX.
		boxType=getInt("boxType",5);
		roomId=getString("roomId");
	}

	@Override
	public JSONObject buildJson() {	
		return null;
	}

	@Override
	public String getShortName() {		
		return "";
	}
}
