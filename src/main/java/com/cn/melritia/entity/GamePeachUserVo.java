/*
 * Describes one user's state in a room's peach-picking game and builds the two request objects the
 * game sends. parseJson reads the user, the room and the tree count, plus a nested list of
 * GamePeachVo items under key c. buildJson writes a tree request with room and count under d and
 * e. buildJson2Pick writes a pick request with user and room under a and d. All three methods
 * reuse the inherited json field, so building a request replaces any parsed object held there.
 */
package com.cn.melritia.entity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏桃子用户Vo
 */
public class GamePeachUserVo extends JsonParseInterface {

    /**
     * 摘桃子用户Id
     */
    private String peachUserId;
    /**
     * 摘桃子用户昵称
     */
    private String peachUserNickName;
    /**
     * 主播房间请求桃树数量(个数)
     */
    private int reqPeachTreeNum;
    /**
     * 主播房间ID
     */
    private String roomId;
    /**
     * 桃子Vo集合
     */
    private List<GamePeachVo> gamePeachVoList;

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("d", roomId);
            put("e", reqPeachTreeNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    /**
     * Writes peachUserId under a and roomId under d, the same keys parseJson reads them from, and
     * leaves out the tree count.
     */
    public JSONObject buildJson2Pick() {
        try {
            json = new JSONObject();
            put("a", peachUserId);
            put("d", roomId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public List<GamePeachVo> getGamePeachVoList() {
        return gamePeachVoList;
    }

    public String getPeachUserId() {
        return peachUserId;
    }

    public String getPeachUserNickName() {
        return peachUserNickName;
    }

    public int getReqPeachTreeNum() {
        return reqPeachTreeNum;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getShortName() {
        return GamePeachUserVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.json = jsonObject;

        peachUserId = getString("a");
        peachUserNickName = getString("b");
        // The whole object is turned back into text and handed to JsonUtil with key c and
        // GamePeachVo.class. The double cast through a raw List is unchecked, so the element type
        // is not verified here.
        gamePeachVoList = (List<GamePeachVo>) (List) JsonUtil.parseJSonList(GamePeachVo.class, json.toString(), "c");
        roomId = getString("d");
        reqPeachTreeNum = getInt("e", 0);

    }

    public void setGamePeachVoList(List<GamePeachVo> gamePeachVoList) {
        this.gamePeachVoList = gamePeachVoList;
    }

    public void setPeachUserId(String peachUserId) {
        this.peachUserId = peachUserId;
    }

    public void setPeachUserNickName(String peachUserNickName) {
        this.peachUserNickName = peachUserNickName;
    }

    public void setReqPeachTreeNum(int reqPeachTreeNum) {
        this.reqPeachTreeNum = reqPeachTreeNum;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }


}
