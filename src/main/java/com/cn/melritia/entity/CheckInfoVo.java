/*
 * Carries one check-in result between the app and a server as a JSON object with single-letter
 * keys. parseJson fills the fields from keys a to h plus j, k, l and m. buildJson writes only keys
 * a to h, so prizeName, ensure, ensureCheckDays and hint are read but never sent back.
 * isNewOldUser is in neither mapping and is reached only through its setter and getter. Both
 * methods work on the inherited json field through its put, getString and getInt helpers.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到实体类
 */
public class CheckInfoVo extends JsonParseInterface{
	private String userId;
	private int checkDays;
	private int prizeType;
	private String signFlag;
	private String imgUrl;
	private String msg;
    private int prizeId;
    private String prizeName;
    private int number;
    private String hint;

    private int ensureCheckDays;
    private int ensure;

    private int isNewOldUser;


	@Override
	public JSONObject buildJson() {
		try {
			// A new JSONObject replaces the inherited json field on every call, so an object
			// stored by parseJson is dropped and the result holds only keys a to h.
			json = new JSONObject();
			put("a", userId);
			put("b", checkDays);
			put("c", prizeType);
			put("d", prizeId);
			put("e", signFlag);
			put("f", imgUrl);
			put("g", msg);
			put("h", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public int getCheckDays() {
		return checkDays;
	}

	public int getEnsure() {
		return ensure;
	}

	public int getEnsureCheckDays() {
		return ensureCheckDays;
	}

	public String getHint() {
		return hint;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getIsNewOldUser() {
		return isNewOldUser;
	}

	public String getMsg() {
		return msg;
	}

	public int getNumber() {
		return number;
	}

	public int getPrizeId() {
		return prizeId;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public String getSignFlag() {
		return signFlag;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null argument returns at once and leaves every field, and the json field, as they
		// were.
		if(null == json){
			return;
		}
		
		// Stored before any lookup, because getString and getInt take only a key and no object.
		this.json = json;
		this.userId = getString("a");
		this.checkDays = getInt("b", 0);
		this.prizeType = getInt("c", 0);
		this.prizeId = getInt("d", 0);
		this.signFlag = getString("e");
		this.imgUrl = getString("f");
		this.msg = getString("g");
		this.number = getInt("h", 0);
        // Keys j to m follow h with no i in between, and buildJson writes none of them.
        this.prizeName = getString("j");
        this.ensure = getInt("k", 0);
        this.ensureCheckDays = getInt("l", 0);
        this.hint = getString("m");
	}

	public void setCheckDays(int checkDays) {
		this.checkDays = checkDays;
	}

	public void setEnsureCheckDays(int ensureCheckDays) {
		this.ensureCheckDays = ensureCheckDays;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsNewOldUser(int isNewOldUser) {
		this.isNewOldUser = isNewOldUser;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPrizeId(int prizeId) {
		this.prizeId = prizeId;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	public void setSignFlag(String signFlag) {
		this.signFlag = signFlag;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getShortName() {
		return "signinfovo";
	}
}
