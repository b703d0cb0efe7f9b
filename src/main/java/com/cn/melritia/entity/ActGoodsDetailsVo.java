/*
 * Describes one goods entry of an activity, parsed from keys a, c, d and e of a JSON object; key b
 * is skipped. stationNum is never set by parseJson, only by its setter. buildJson returns null and
 * getShortName returns an empty name.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class ActGoodsDetailsVo extends JsonParseInterface {
    private long receivesNum,stationNum;
	private String id,image,name;
    public ActGoodsDetailsVo() {
    }
	@Override
	public void parseJson(JSONObject json) {
		if (null == json) {
            return;
        }
        this.json = json;
        id = getString("a");
        name= getString("c");
        image= getString("d");
        receivesNum = getLong("e", 0);
        
	}
	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getReceivesNum() {
		return receivesNum;
	}

	public void setReceivesNum(long receivesNum) {
		this.receivesNum = receivesNum;
	}

	public long getStationNum() {
		return stationNum;
	}

	public void setStationNum(long stationNum) {
		this.stationNum = stationNum;
	}
}
