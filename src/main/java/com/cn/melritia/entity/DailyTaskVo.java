/*
 * Holds one daily task parsed from server JSON whose keys are the single letters a to g, and
 * builds a request naming the task by its id under key b, the same key parseJson reads it from.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskVo extends JsonParseInterface{

	private String taskName;
	private int taskId;
	
	//要求的完成的次数
	private int requireCount;
	
	//完成的次数
	private int reallyCount;
	
	//是否领取过奖励
	private String isReceives;
	
	//测试猜拳是否开播 true是开播
	private String test;
	private String imgUrl;
	
	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			// Only taskId is sent; the rest of the parsed state stays local.
			put("b", taskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getIsReceives() {
		return isReceives;
	}

	public int getReallyCount() {
		return reallyCount;
	}

	public int getRequireCount() {
		return requireCount;
	}

	@Override
	public String getShortName() {
		// Gives dailytaskvo, derived from the class name, so renaming the class changes it.
		return DailyTaskVo.class.getSimpleName().toLowerCase();
	}

	public int getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTest() {
		return test;
	}

	@Override
	public void parseJson(JSONObject json) {
		if(json == null){
			return;
		}
        // Stored before the lookups; missing numeric keys fall back to 0, and isReceives and test
        // stay strings rather than being turned into booleans.
        this.json = json;
		this.taskName = getString("a");
		this.taskId = getInt("b", 0);
		this.requireCount = getInt("c", 0);
		this.reallyCount = getInt("d", 0);
		this.isReceives = getString("e");
		this.test = getString("f");
		this.imgUrl = getString("g");
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsReceives(String isReceives) {
		this.isReceives = isReceives;
	}

	public void setReallyCount(int reallyCount) {
		this.reallyCount = reallyCount;
	}

	public void setRequireCount(int requireCount) {
		this.requireCount = requireCount;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTest(String test) {
		this.test = test;
	}
}
