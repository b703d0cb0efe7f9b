/*
 * Queries and updates small-video data for the logged-in user and reports results through
 * OnSmallVideoListener. Requests go through MelriTiaManager with the tag field. Status and count
 * lookups parse each response twice: first into a Result to check status, then as a raw JSONObject
 * to read top-level fields. Following an anchor uses an OnGetDataListener instead of a
 * StringCallback and reports text through onMessage. Network errors never reach the listener in
 * any method.
 */
package com.cn.melritia.model;

import android.content.Context;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.SmallVideoVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class SmallVideoModel {
    private String tag="SmallVideoModel";
    private Context context;
    private OnSmallVideoListener listener;
    public SmallVideoModel(Context context,OnSmallVideoListener listener){
        // Holding the application context means the model does not keep the caller's own context;
        // a null context throws here.
        this.context=context.getApplicationContext();
        this.listener=listener;
    }
    public void queryVideoStatus(SmallVideoVo vo){
        // A null vo returns without a request or a callback.
        if (vo==null){
            return;
        }
        String uid= MelritiaApplication.getInstance().getUid();
        String token=MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().postAnchorId(context,uid,token,vo.getId(),tag,new StringCallback(){
            @Override
            public void onResponse(String response, int i) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result==null){
                        return;
                    }
                    // Only status 0 reaches the listener, and other statuses are dropped silently.
                    // optString and optInt return "" and 0 for missing keys, so a reply without a
                    // top-level "status" key gives anchorId 0.
                    if (result.status==0){
                        JSONObject json=new JSONObject(response);
                        String id=json.optString("id");
                        int anchorId=json.optInt("status");

                        listener.onStatusLoaded(id,anchorId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
            }
        });
    }

    public void reportVideo(SmallVideoVo vo){
        if (vo==null){
            return;
        }
        // Sends only the video id, with no uid or token, and ignores both the reply and any error.
        MelriTiaManager.getInstance().postMobileOnly(context, vo.getId(), tag, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }
            @Override
            public void onResponse(String o, int id) {
            }
        });
    }

    public void fetchVideoNum(final String videoId){
        String uid= MelritiaApplication.getInstance().getUid();
        String token=MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().postPassword(context,videoId,uid,token,tag,new StringCallback(){
            @Override
            public void onResponse(String response, int i) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result==null){
                        return;
                    }
                    // On status 0, missing id or num keys become "" and 0, so onNumLoaded can
                    // receive ("", 0); any other status passes decr to onMessage.
                    if (result.status==0){
                        JSONObject json=new JSONObject(response);
                        String id=json.optString("id");
                        int num=json.optInt("num");
                        listener.onNumLoaded(id,num);
                    }else{
                        listener.onMessage(result.decr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
            }
        });
    }
    /** 关注主播信息*/
    public void followUser(final String fansIds,final String anchorId){
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        // fansIds is never sent; only uid, anchorId, token and the literal 1 go out, and fansIds
        // is handed back unchanged in onFollowed.
        MelriTiaManager.getInstance().followAnchor(context,uid,anchorId,token,1,new OnGetDataListener(){
            @Override
            public void onSuccess(Object... objs) {
                // Expects the response string at objs[0]. Unlike the other methods there is no
                // try/catch, so a cast failure or a listener exception is not caught here.
                Result codeResult = JsonUtil.parseJSonObject(Result.class,
                        (String) objs[0]);
                if (codeResult != null) {
                    if (codeResult.status == 0) {
                        listener.onMessage(context.getString(R.string.toast_attention_succeed));
                        listener.onFollowed(fansIds, anchorId);
                    } else {
                        listener.onMessage(codeResult.decr);
                        // Status 3012 also counts as followed: the listener gets decr and then
                        // onFollowed, the same pair a status-0 success produces, but with the
                        // server's text.
                        if (codeResult.status == 3012){
                            listener.onFollowed(fansIds, anchorId);
                        }
                    }
                } else {
                    // A null parse result gets the generic failure text and no onFollowed.
                    listener.onMessage(context.getString(R.string.toast_attention_fail));
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
    public interface OnSmallVideoListener{
        /** 主播状态加载完成*/
        void onStatusLoaded(String id, int anchorId);
        /** 数量加载完成*/
        void onNumLoaded(String videoId, int num);
        /** 信息*/
        void onMessage(String decr);
        /** 已关注*/
        void onFollowed(String fansId, String anchorId);
    }
}
