/*
 * Builds one feed entry from a single JSON object. The profile is parsed from the whole object,
 * the entry details from the string under "dynamicInfovo", and the comments from the "commentvo"
 * list. buildJson produces an empty object, so this type only reads data.
 */
package com.cn.melritia.entity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：---动态对应的主体
 */
public class DynamicBean extends JsonParseInterface{

    private Anchorinfo anchorinfo;//个人信息

    private DynamicInfoVo dynamicInfoVo;//动态信息

    private List<CommentVo> commentVoList;//评论列表


    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject==null)
            return;
        json=jsonObject;

        // The whole object, not a nested key, goes to the Anchorinfo parser, so the profile fields
        // sit at the top level of the payload.
        anchorinfo= JsonUtil.parseJSonObject(Anchorinfo.class,jsonObject.toString());

        try {
            // The key uses a capital I, unlike "dynamicinfovo" in DynamicCommentMsgBean. If the
            // key is missing, dynamicInfoVo stays null, but the comment list below is still
            // parsed.
            dynamicInfoVo = JsonUtil.parseJSonObjectNotShortName(DynamicInfoVo.class,jsonObject.getString("dynamicInfovo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The double cast through the raw List turns the parser's result into List<CommentVo> as
        // an unchecked conversion.
        commentVoList= (List<CommentVo>) (List) JsonUtil.parseJSonList(CommentVo.class,jsonObject.toString(),"commentvo");
    }

    @Override
    public JSONObject buildJson() {

        try {
            // No fields are written, so the result is always an empty object.
            json = new JSONObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        return DynamicBean.class.getSimpleName().toLowerCase();
    }


    public Anchorinfo getAnchorinfo() {
        return anchorinfo;
    }

    public void setAnchorinfo(Anchorinfo anchorinfo) {
        this.anchorinfo = anchorinfo;
    }

    public DynamicInfoVo getDynamicInfoVo() {
        return dynamicInfoVo;
    }

    public void setDynamicInfoVo(DynamicInfoVo dynamicInfoVo) {
        this.dynamicInfoVo = dynamicInfoVo;
    }

    public List<CommentVo> getCommentVoList() {
        return commentVoList;
    }

    public void setCommentVoList(List<CommentVo> commentVoList) {
        this.commentVoList = commentVoList;
    }
}
