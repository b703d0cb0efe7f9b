/*
 * Reads a message that carries two parties, a user and an anchor, each given as a nested JSON
 * object stored as a string, together with a top-level message text. The six flattened fields stay
 * null for any party or key that is missing.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2Valentines extends JsonParseInterface implements Serializable {

    public String user_anchorLevel;
    public String user_userLevel;
    public String user_nickname;

    public String anchor_anchorLevel;
    public String anchor_userLevel;
    public String anchor_nickname;

    public String msg;

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.json = jsonObject;
        try {
            if(jsonObject.has("user")){
                // The value of "user" is fetched as a string and parsed again into its own object
                // before its keys are checked.
                JSONObject jsonUser=new JSONObject(getString("user"));
                if (jsonUser.has("userLevel")){
                    user_userLevel=jsonUser.optString("userLevel");
                }
                if (jsonUser.has("anchorLevel")){
                    user_anchorLevel=jsonUser.optString("anchorLevel");
                    // The same level rewrite as elsewhere: upper-case, then each V becomes S, so
                    // "v5" turns into "S5".
                    user_anchorLevel = user_anchorLevel.toUpperCase().replace("V", "S");
                }
                if (jsonUser.has("nickname")){
                    user_nickname=jsonUser.optString("nickname");
                }
            }
            if(jsonObject.has("anchor")){
                // Reuses the variable name, but this object is built from the "anchor" key.
                JSONObject jsonUser=new JSONObject(getString("anchor"));
                if (jsonUser.has("userLevel")){
                    anchor_userLevel=jsonUser.optString("userLevel");
                }
                if (jsonUser.has("anchorLevel")){
                    anchor_anchorLevel=jsonUser.optString("anchorLevel");
                    anchor_anchorLevel = anchor_anchorLevel.toUpperCase().replace("V", "S");
                }
                if (jsonUser.has("nickname")){
                    anchor_nickname=jsonUser.optString("nickname");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        msg = getString("msg");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "";
    }
}
