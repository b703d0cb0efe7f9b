/*
 * Holds one sent red packet together with the entries received from it, and converts it to and
 * from a JSON object keyed by single letters. toJson and fromJson share keys "a" through "m". The
 * received entries are nested as an array under "i", each in RedpacketReceiveVo's own key layout,
 * and fromJson hands each entry to RedpacketReceiveVo.fromJson.
 */
package com.cn.jalletor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送红包实体类
 */

public class RedpacketSendVo {
    public String id;   // 红包id
    public String name; // 名称
    public String avatarUrl;   // 头像
    public String money;    // 金额
    public String date; // 时间
    public String message;  // 个人留言
    public String note; // 备注
    public String password; // 口令
    public long sumMoney;   // 总金额
    public String number;   // 个数
    public String status;   // 红包状态
    public String extra;
    /**
     * Never null after fromJson, though it may be empty or hold null entries.
     */
    public List<RedpacketReceiveVo> receiveList;
    public String cardNo;   // 钱包卡号
    public String type;
    public String countText;
    public String remark;
    public String title;
    public long time;
    public int page;
    public int pageSize;
    public int count;

    /**
     * Returns the lowercase simple class name, "redpacketsendvo".
     */
    public static String getTypeName() {
        return RedpacketSendVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Uses the same single-letter keys for "a" through "m" as fromJson. remark
     * is not written here, and "p" through "t" are never read back. Returns null only if the
     * JSONObject cannot be made.
     */
    public JSONObject toJson() {
        // Declared outside the try, so if a put fails, the object built up to that point is still
        // returned.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // JSONObject.put with a null value leaves the key out, so null fields are absent and
            // read back as "".
            jsonObject.put("a", id);
            jsonObject.put("b", name);
            jsonObject.put("c", avatarUrl);
            jsonObject.put("d", money);
            jsonObject.put("e", date);
            jsonObject.put("f", message);
            jsonObject.put("g", status);
            jsonObject.put("h", extra);
            // Each entry is written under the keys RedpacketReceiveVo.fromJson reads.
            if (receiveList != null) {
                JSONArray receiveArray = new JSONArray();
                for (RedpacketReceiveVo receiveVo : receiveList) {
                    JSONObject receiveObject = new JSONObject();
                    receiveObject.put("a", receiveVo.id);
                    receiveObject.put("c", receiveVo.name);
                    receiveObject.put("d", receiveVo.avatarUrl);
                    receiveObject.put("e", receiveVo.money);
                    receiveObject.put("f", receiveVo.date);
                    receiveObject.put("g", receiveVo.message);
                    receiveObject.put("i", receiveVo.status);
                    receiveObject.put("j", receiveVo.extra);
                    receiveObject.put("k", receiveVo.cardNo);
                    // countText is written as a string, but RedpacketReceiveVo.fromJson reads "l"
                    // with optInt: "3" comes back as 3 and then "3", and "" comes back as 0 and
                    // then "".
                    receiveObject.put("l", receiveVo.countText);
                    receiveArray.put(receiveObject);
                }
                jsonObject.put("i", receiveArray);
            }
            jsonObject.put("j", cardNo);
            jsonObject.put("k", type);
            jsonObject.put("l", countText);
            // Written as a number and read back with optInt, defaulting to 0.
            jsonObject.put("m", count);
            jsonObject.put("v", password);
            // sumMoney is written as a JSON number.
            jsonObject.put("o", sumMoney);
            jsonObject.put("p", note);
            jsonObject.put("u", number);
            jsonObject.put("q", title);
            jsonObject.put("r", time);
            jsonObject.put("s", page);
            jsonObject.put("t", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static RedpacketSendVo fromJson(JSONObject obj) {
        if (obj == null) return null;
        RedpacketSendVo vo = new RedpacketSendVo();
        vo.id = obj.optString("a");
        vo.name = obj.optString("b");
        vo.avatarUrl = obj.optString("c");
        vo.money = obj.optString("d");
        vo.date = obj.optString("e");
        vo.message = obj.optString("f");
        vo.status = obj.optString("g");
        vo.extra = obj.optString("h");
        try {
            // optJSONArray gives null when "i" is missing or is not an array, which leaves
            // receiveList empty.
            JSONArray array = obj.optJSONArray("i");
            vo.receiveList = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element gives null here, and RedpacketReceiveVo.fromJson
                    // returns null for it, so that null is added to the list.
                    JSONObject jb = array.optJSONObject(i);
                    RedpacketReceiveVo receiveVo = RedpacketReceiveVo.fromJson(jb);
                    vo.receiveList.add(receiveVo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vo.cardNo = obj.optString("j");

        // Read as a string here, while RedpacketReceiveVo declares its type as an int.
        vo.type = obj.optString("k");

        vo.countText = obj.optString("l");

        vo.count = obj.optInt("m",0);
        // toJson never writes "n", so after a round trip remark is "".
        vo.remark = obj.optString("n");

        return vo;
    }
}
