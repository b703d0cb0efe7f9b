/*
 * Describes an app item such as a gift or mount. parseJson reads type, name, description, image,
 * gold cost, count and buy flag from keys "a" to "g". Two builders send requests back: buildJson
 * with only the type, and buildJson2 with the type and the count under "f". Mark, gift ID,
 * free-gift and recharge-gift values are not in the JSON and are set only through setters.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app道具模型
 * 
 */
public class ToolVo extends JsonParseInterface {
	private int type;    //类型  礼物   坐骑  采蘑菇
	private String name;    //礼物名称/坐骑名称/采蘑菇名称
	private String info;    //道具描述
	private String image;   //道具图片
	/**
	 * gold is a long, read with getLong rather than getInt.
	 */
	private long gold;      //道具所需金币
	private int number;     //道具数量
	private int buyAble;

    private int isShowMark;
    private String markImg;

    private int markType;

    private String giftId;

    /**
     * Both gift flags start false and change only through their setters.
     */
    private boolean isRechargeSendGift = false;

    private boolean isFreeGift = false;

	public ToolVo() {

	}

	@Override
	public String getShortName() {
		return ToolVo.class.getSimpleName().toLowerCase();
	}

	@Override
	public JSONObject buildJson() {
        try {
        	json = new JSONObject();
        	// Only the type is sent; a caller that needs the count uses buildJson2.
        	put("a", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 部分直播扩展接口(坐骑)
	 * @return   a:类型  f：数量
	 */
	public JSONObject buildJson2() {
        try {
        	// Like buildJson, this overwrites the inherited json field, replacing any parsed
        	// object held there.
        	json = new JSONObject();
        	put("a", type);
        	put("f", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public int getBuyAble() {
		return buyAble;
	}

    public String getGiftId() {
        return giftId;
    }

    public long getGold() {
		return gold;
	}
	public String getImage() {
		return image;
	}
	public String getInfo() {
		return info;
	}
	public int getIsShowMark() {
		return isShowMark;
	}

    public String getMarkImg() {
        return markImg;
    }

    public int getMarkType() {
        return markType;
    }

    public String getName() {
		return name;
	}
	public int getNumber() {
		return number;
	}
	public int getType() {
		return type;
	}


	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null)
			return;
		json = jsonObject;
		type = getInt("a", 0);
		name = getString("b");
		info = getString("c");
		image = getString("d");
		gold = getLong("e", 0);
		// number and buyAble fall back to 0 when "f" or "g" is missing; number is the same "f"
		// value that buildJson2 sends.
		number=getInt("f", 0);
		buyAble=getInt("g", 0);

	}

	public boolean isFreeGift() {
        return isFreeGift;
    }

    public boolean isRechargeSendGift() {
		return isRechargeSendGift;
	}

	public void setBuyAble(int buyAble) {
		this.buyAble = buyAble;
	}

    public void setFreeGift(boolean freeGift) {
        isFreeGift = freeGift;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGold(long gold) {
		this.gold = gold;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setInfo(String info) {
		this.info = info;
	}

    public void setIsShowMark(int isShowMark) {
        this.isShowMark = isShowMark;
    }

    public void setMarkImg(String markImg) {
        this.markImg = markImg;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public void setName(String name) {
		this.name = name;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setRechargeSendGift(boolean rechargeSendGift) {
		isRechargeSendGift = rechargeSendGift;
	}

    public void setType(int type) {
		this.type = type;
	}
}
