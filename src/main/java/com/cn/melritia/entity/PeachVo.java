/*
 * Holds the state of one "peach" record for a room. A request needs only md5Str, roomId and
 * timestamp: set them with the setters, then call buildJson. parseJson fills all nineteen fields
 * from the answer, including those three request keys. Counters are split into current values
 * (long) and level thresholds (int), and isRipe and isNymphRipe arrive as strings rather than
 * booleans. Requests and answers share the inherited json field, so building a request discards a
 * parsed object held there.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Service entity "peachvo"; its keys are the field names.
 */
public class PeachVo extends JsonParseInterface {

    private long currentExp;
    private long currentMeili;
    private long currentNymph;
    private long currentRenqi;
    private String isRipe;
    private String isNymphRipe;
    private int level;
    private int levelExp;
    private int levelMeili;
    private int levelNymph;
    private int levelRenqi;
    private long nextLevelExpSubstract;
    private String pluckGiftName;
    private int pluckGiftNum;
    private String rank;
    private int remainPackage;
    private String md5Str;
    private String roomId;
    private String timestamp;

    @Override
    public String getShortName() {
        return PeachVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("md5Str", md5Str);
            put("roomId", roomId);
            put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        currentExp = getLong("currentExp", 0);
        currentMeili = getLong("currentMeili", 0);
        currentNymph = getLong("currentNymph", 0);
        currentRenqi = getLong("currentRenqi", 0);
        isRipe = getString("isRipe");
        isNymphRipe = getString("isNymphRipe");
        level = getInt("level", 0);
        levelExp = getInt("levelExp", 0);
        levelMeili = getInt("levelMeili", 0);
        levelNymph = getInt("levelNymph", 0);
        levelRenqi = getInt("levelRenqi", 0);
        // nextLevelExpSubstract is taken under its key exactly as spelled here. Changing the
        // spelling would stop it matching the answer.
        nextLevelExpSubstract = getLong("nextLevelExpSubstract", 0);
        pluckGiftName = getString("pluckGiftName");
        pluckGiftNum = getInt("pluckGiftNum", 0);
        rank = getString("rank");
        remainPackage = getInt("remainPackage", 0);
        md5Str = getString("md5Str");
        roomId = getString("roomId");
        timestamp = getString("timestamp");
    }

    public long getCurrentExp() {
        return currentExp;
    }

    public long getCurrentMeili() {
        return currentMeili;
    }

    public long getCurrentNymph() {
        return currentNymph;
    }

    public long getCurrentRenqi() {
        return currentRenqi;
    }

    public String getIsRipe() {
        return isRipe;
    }

    /**
     * isRipe is the only answer field with a setter, so a caller can change it locally. A later
     * parseJson overwrites it again.
     */
    public void setIsRipe(String isRipe) {
        this.isRipe = isRipe;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelExp() {
        return levelExp;
    }

    public int getLevelMeili() {
        return levelMeili;
    }

    public int getLevelNymph() {
        return levelNymph;
    }

    public int getLevelRenqi() {
        return levelRenqi;
    }

    public long getNextLevelExpSubstract() {
        return nextLevelExpSubstract;
    }

    public String getPluckGiftName() {
        return pluckGiftName;
    }

    public int getPluckGiftNum() {
        return pluckGiftNum;
    }

    public String getRank() {
        return rank;
    }

    public int getRemainPackage() {
        return remainPackage;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The timestamp is stored as text either way. The long overload below converts with
     * String.valueOf, so 123L becomes "123" before buildJson sends it.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = String.valueOf(timestamp);
    }

    public String getIsNymphRipe() {
        return isNymphRipe;
    }

}
