/*
 * Gives a read-only view of a tool-for-gift exchange reply: parseJson copies eight keys into
 * fields and the getters return them. There are no setters and no build method here.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "gifttoolexchangevo"; its keys are the field names.
 */
public class GiftToolExchangeVo extends JsonParseInterface {

    private String backImage;
    private int completeToolNum;
    private String giftImageUrl;
    private String giftName;
    private String giftNum;
    private String toolImageUrl;
    private String toolName;
    private int toolNum;

    @Override
    public String getShortName() {
        return GiftToolExchangeVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null argument returns before json is replaced, so earlier parsed values remain.
        if (jsonObject == null)
            return;
        json = jsonObject;
        backImage = getString("backImage");
        // completeToolNum and toolNum are read as ints with 0 passed as the default, while giftNum
        // stays text from getString, so comparing it with the tool counts needs a conversion
        // first.
        completeToolNum = getInt("completeToolNum", 0);
        giftImageUrl = getString("giftImageUrl");
        giftName = getString("giftName");
        giftNum = getString("giftNum");
        toolImageUrl = getString("toolImageUrl");
        toolName = getString("toolName");
        toolNum = getInt("toolNum", 0);
    }

    public String getBackImage() {
        return backImage;
    }

    public int getCompleteToolNum() {
        return completeToolNum;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getToolImageUrl() {
        return toolImageUrl;
    }

    public String getToolName() {
        return toolName;
    }

    public int getToolNum() {
        return toolNum;
    }

}
