/*
 * Holds one exchange item of an activity, parsed from keys a to g of a JSON object into an id,
 * image addresses, counts and a show flag. It also implements Serializable, so it can be passed
 * where a Serializable value is required. buildJson returns null, so it is not turned back into
 * JSON here.
 */
package com.cn.melritia.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ActivityExchangeVo extends JsonParseInterface implements Serializable {
    private int createId;
    private String createImg;
    private String createGiftImg;
    private int createGiftTotal;
    private int createCurrentNum;
    private String createIsShow;
    private int createGetNumber;

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        this.json = json;

        // Integer reads pass 0 as the default; keys a, d, e and g are ints, and b, c and f are
        // strings.
        createId = getInt("a",0);
        createImg = getString("b");
        createGiftImg = getString("c");
        createGiftTotal = getInt("d",0);
        createCurrentNum = getInt("e",0);
        // The show flag stays a string, so callers compare its text.
        createIsShow = getString("f");
        createGetNumber=getInt("g",0);

    }

    @Override
    public String getShortName() {
        // Yields "activityexchangevo", the lower-cased simple class name.
        return ActivityExchangeVo.class.getSimpleName().toLowerCase();
    }
    public int getCreateId() {
        return createId;
    }

    /**
     * Setters change only the fields; the stored json object keeps the values it was parsed from.
     */
    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public String getCreateImg() {
        return createImg;
    }

    public void setCreateImg(String createImg) {
        this.createImg = createImg;
    }

    public String getCreateGiftImg() {
        return createGiftImg;
    }

    public void setCreateGiftImg(String createGiftImg) {
        this.createGiftImg = createGiftImg;
    }

    public int getCreateGiftTotal() {
        return createGiftTotal;
    }

    public void setCreateGiftTotal(int createGiftTotal) {
        this.createGiftTotal = createGiftTotal;
    }

    public int getCreateCurrentNum() {
        return createCurrentNum;
    }

    public void setCreateCurrentNum(int createCurrentNum) {
        this.createCurrentNum = createCurrentNum;
    }

    public String getCreateIsShow() {
        return createIsShow;
    }

    public void setCreateIsShow(String createIsShow) {
        this.createIsShow = createIsShow;
    }

    public int getCreateGetNumber() {
        return createGetNumber;
    }

    public void setCreateGetNumber(int createGetNumber) {
        this.createGetNumber = createGetNumber;
    }
}
