/*
 * Holds a report about a diary entry or a comment and converts it to and from JSON with the short
 * keys a to d. parseJson fills the fields from a received object and keeps that object in the
 * inherited json field. The setters and buildJson produce a fresh object to send.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class AccusationVo extends JsonParseInterface {
    private long diaryInfoId, commentId;
    private int type;
    private String content;

    @Override
    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        this.json = json;

        diaryInfoId = getLong("a", 0);
        commentId = getLong("b", 0);
        type = getInt("c", 0);
        content = getString("d");
    }

    public void setDiaryInfoId(long diaryInfoId) {
        this.diaryInfoId = diaryInfoId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            json.put("a", diaryInfoId);
            // The comment id is written only for type 2, e.g. type 1 sends keys a, c and d alone.
            if (type == 2) {
                json.put("b", commentId);
            }
            json.put("c", type);
            json.put("d", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        // Yields "accusationvo", the lower-cased simple class name.
        return AccusationVo.class.getSimpleName().toLowerCase();
    }
}
