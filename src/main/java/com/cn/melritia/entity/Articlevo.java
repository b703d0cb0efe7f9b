/*
 * Holds an article's title, content and url read from JSON keys "a", "b" and "c"; it only parses,
 * as buildJson returns null, and its short name is "articlevo".
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class Articlevo extends JsonParseInterface {
	private String title;
	private String content;
	private String url;

	public String getContent() {
		return content;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	@Override
	public void parseJson(JSONObject json) {

		if(json==null){
			return;
		}
		this.json=json;
		title=getString("a");
		content=getString("b");
		url=getString("c");

	}
	@Override
	public JSONObject buildJson() {
		return null;
	}
	@Override
	public String getShortName() {
		
		return "articlevo";
	}

}
