/*
 * Holds one received red packet row. fromJson reads fields stored under single-letter keys, turns
 * the count into display text and returns null for a null object.
 */
package com.cn.jalletor.entity;

import org.json.JSONObject;

/**
 * 领取红包实体类
 */

public class RedpacketReceiveVo {
    public String id;   // 红包id
    public String name; // 名称
    public String avatarUrl;   // 头像
    public String money;    // 金额
    public String date; // 时间
    public String message;  // 个人留言
    public String remark;   // 备注
    public String status;   // 红包状态
    public String extra;
    public String cardNo;   // 钱包卡号
    public int type;
    public String countText;

    /**
     * optString yields an empty string for a missing key, so absent fields become "" rather than
     * null.
     */
    public static RedpacketReceiveVo fromJson(JSONObject obj) {
        if (obj == null) return null;
        RedpacketReceiveVo vo = new RedpacketReceiveVo();
        vo.id = obj.optString("a");
        obj.optString("b");
        vo.name = obj.optString("c");
        vo.avatarUrl = obj.optString("d");
        vo.money = obj.optString("e");
        vo.date = obj.optString("f");
        vo.message = obj.optString("g");

        obj.optString("h");
        vo.status = obj.optString("i");
        vo.extra = obj.optString("j");
        vo.cardNo = obj.optString("k");

        // A missing or non-numeric count reads as 0 and becomes ""; a count of 5 becomes "5".
        int count = obj.optInt("l");
        if(count == 0){ // 个数为0时不显示
            vo.countText = "";
        }else{
            vo.countText = String.valueOf(count);
        }
        return vo;
    }

    /**
     * Returns the lowercase simple class name, "redpacketreceivevo".
     */
    public static String getTypeName() {
        return RedpacketReceiveVo.class.getSimpleName().toLowerCase();
    }
}
