/*
 * Holds both sides of a challenge, the challenger and the one being challenged. Each side has an
 * id, room id, avatar, name and received total, read from JSON keys that carry the matching
 * prefix. Chat2ChallengerAll calls this parseJson first and then reads its own keys.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2ChallengerBase extends JsonParseInterface implements Serializable {

    public String challengerId;
    public String challengerRoomId;
    public String challengerAvatar;
    public String challengerName;
    public long challengerReceiveTotal;
    public String beChallengerId;
    public String beChallengerRoomId;
    public String beChallengerAvatar;
    public String beChallengerName;
    public long beChallengerReceiveTotal;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Storing the object first lets the key-only getters below, and a subclass's later reads,
        // use it.
        this.json = json;
        challengerId = getString("challengerId");
        challengerRoomId = getString("challengerRoomId");
        challengerAvatar = getString("challengerAvatar");
        challengerName = getString("challengerName");
        // Received totals are longs, with 0 as the default when the key is absent.
        challengerReceiveTotal = getLong("challengerReceiveTotal",0L);
        beChallengerId = getString("beChallengerId");
        beChallengerRoomId = getString("beChallengerRoomId");
        beChallengerAvatar = getString("beChallengerAvatar");
        beChallengerName = getString("beChallengerName");
        beChallengerReceiveTotal = getLong("beChallengerReceiveTotal",0L);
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
