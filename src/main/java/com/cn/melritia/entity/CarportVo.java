/*
 * Describes one carport slot. parseJson reads keys "a" to "k" directly with org.json opt methods,
 * and buildJson sends back only the carport id under "d". timeDifference is never parsed and is
 * filled only through its setter.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CarportVo extends JsonParseInterface {
	private String userId;//用户id
	private String roomId;//房间id
	private int carId;
	private int carport;//车厢id
	/**
	 * The -1000 start value survives only when no JSON is parsed, because optLong gives 0 for a
	 * missing "h".
	 */
	private long time = -1000;//持续时间，以毫秒为单位
	private int status;
	private String beginTime;
	private String nickname;
	private String carName;
	private String carImg;
	private String plateImg;
	private String timeDifference;

	public CarportVo(){
		
	}
	
	public String getBeginTime() {
		return beginTime;
	}

	public int getCarId() {
		return carId;
	}

	public String getCarImg() {
		return carImg;
	}

	public String getCarName() {
		return carName;
	}

	public int getCarport() {
		return carport;
	}
	
	public String getNickname() {
		return nickname;
	}

	public String getPlateImg() {
		return plateImg;
	}

	public String getRoomId() {
		return roomId;
	}

	@Override
	public String getShortName() {
		return CarportVo.class.getSimpleName().toLowerCase();
	}
	
	public int getStatus() {
		return status;
	}
	
	public long getTime() {
		return time;
	}
	
	public String getTimeDifference() {
		return timeDifference;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public void parseJson(JSONObject json) {
		if(json == null){
			return;
		}
		this.json = json;
		// The opt methods give "" for missing strings and 0 for missing numbers, so a missing key
		// replaces any earlier value here rather than keeping it.
		roomId = json.optString("a");
		userId = json.optString("b");
		carId = json.optInt("c");
		carport= json.optInt("d");
		beginTime = json.optString("e");
		status = json.optInt("f");
		nickname = json.optString("g");
		time = json.optLong("h");
		carName = json.optString("i");
		carImg = json.optString("j");
		plateImg = json.optString("k");
	}

	@Override
	public JSONObject buildJson() {
		try {
			// Only carport goes out, under the same key "d" that parseJson reads it from.
			json = new JSONObject();
			put("d", carport);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public void setCarport(int carport) {
		this.carport = carport;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public void setTimeDifference(String timeDifference) {
		this.timeDifference = timeDifference;
	}

	/**
	 * Builds a slot with only its id and status set, with time left at -1000 and the strings null.
	 */
	public CarportVo(int carport, int status){
		this.carport = carport;
		this.status = status;
	}
}
