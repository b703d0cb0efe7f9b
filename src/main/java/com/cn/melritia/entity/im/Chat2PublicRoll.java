/*
 * Parses a message with text, user, anchor and renqLevel levels, an identity code and a list of
 * Chat2Image entries from JSON; values are read through getters.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Chat2PublicRoll extends JsonParseInterface implements Serializable {
    private String anchorLevel;
    private int identity;
    private List<Chat2Image> imageList;
    private String msg;
    private String renqLevel;
    private String userLevel;

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public int getIdentity() {
        return identity;
    }

    public List<Chat2Image> getImageList() {
        return imageList;
    }

    public String getMsg() {
        return msg;
    }

    public String getRenqLevel() {
        return renqLevel;
    }

    public String getUserLevel() {
        return userLevel;
    }

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.json = obj;
        msg = getString("msg");
        userLevel = getString("userLevel");
        anchorLevel = getString("anchorLevel");
        // The image list sits under key "list", and each element is parsed as Chat2Image; the
        // raw-List cast is unchecked.
        imageList = (List<Chat2Image>) (List) JsonUtil.parseJSonList(Chat2Image.class, obj.toString(), "list");
        renqLevel = getString("renqLevel");
        // identity passes 0 as its second argument; the levels stay strings, so no numeric
        // conversion happens here.
        identity = getInt("identity", 0);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        // Returns null, like Chat2LuckyGift, rather than a name.
        return null;
    }
}
