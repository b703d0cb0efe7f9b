/*
 * Pairs a user id with a name, filled by the two-argument constructor or by parseJson from the
 * keys "userID" and "userName"; both fields are public.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "give2userinfo"; its keys are the field names.
 */
public class Give2UserInfo extends JsonParseInterface {

    public String userID;
    public String userName;

    public Give2UserInfo() {
    }

    public Give2UserInfo(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }

    @Override
    public String getShortName() {
        return Give2UserInfo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        userID = getString("userID");
        userName = getString("userName");
    }

}
