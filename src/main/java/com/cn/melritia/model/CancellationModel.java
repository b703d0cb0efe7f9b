/*
 * Sends account-cancellation requests for the logged-in user and reports parsed results through
 * OnCancellationListener. Each method reads uid and token from the application when it is called,
 * posts through MelriTiaManager with the tag field, and parses the response string into a Result.
 * No ordering between the three requests is enforced here. Network errors and parse failures never
 * reach the listener, because every onError is empty and exceptions are only printed.
 */
package com.cn.melritia.model;

import android.content.Context;

import com.cn.selvenor.util.ToastUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.CancellationVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CancellationModel {
    private String tag="CancellationModel";
    /**
     * Kept exactly as passed, unlike SmallVideoModel, and used for the toasts in
     * applyCancellation.
     */
    private Context context;
    private OnCancellationListener listener;
    public CancellationModel(Context context,OnCancellationListener listener){
        this.context=context;
        this.listener=listener;
    }

    /**
     * anchor is not sent to the server; it is only handed back unchanged in onStatusLoaded
     * alongside the result.
     */
    public void queryCancellation(boolean anchor,int userId){
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().postSessionType(context,tag, uid, token, userId,new StringCallback(){
            @Override
            public void onResponse(String response, int i) {
                try {
                    Result codeResult = JsonUtil.parseJSonObject(
                            Result.class, response);
                    // Any non-null Result reaches the listener whatever its status, so checking
                    // status is left to the listener; a null parse gives no callback.
                    if (codeResult != null) {
                        listener.onStatusLoaded(codeResult,anchor);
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

    /** 验证手机号码*/
    public void verifyCancellation(String cellphone){
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().postMobileVerify(context,tag,uid,token,cellphone,new StringCallback(){
                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            Result result = JsonUtil.parseJSonObject(
                                    Result.class, response);
                            if (result != null) {
                                // Status 0 means verified; any other value, for example 1, calls
                                // onVerifyFailed with the server's decr text.
                                if (result.status==0) {
                                    listener.onVerifySucceeded();
                                }else {
                                    listener.onVerifyFailed(result.decr);
                                }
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
    /** 提交注销信息*/
    public void applyCancellation(int type, String cellPhone,String code,String deleteReason){
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // The VO carries the four arguments; uid and token travel as separate parameters.
        CancellationVo vo=new CancellationVo();
        vo.setType(type);
        vo.setMobile(cellPhone);
        vo.setCode(code);
        // deleteReason travels in the VO's openId field.
        vo.setOpenId(deleteReason);
        MelriTiaManager.getInstance().postCancellation(context,tag,uid,token,vo,new StringCallback(){
                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            Result result = JsonUtil.parseJSonObject(
                                    Result.class, response);
                            if (result != null) {
                                // The listener runs before the toast, so if it throws, the catch
                                // below skips the toast; otherwise decr is shown for both success
                                // and failure.
                                if (result.status==0) {
                                    listener.onApplySucceeded();
                                    ToastUtil.showToast(context, result.decr);
                                }else {
                                    listener.onApplyFailed();
                                    ToastUtil.showToast(context, result.decr);
                                }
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

    public interface OnCancellationListener{
        /** 主播状态加载完成*/
        void onStatusLoaded(Result codeResult, boolean anchor);
        /** 验证成功*/
        void onVerifySucceeded();
        /** 验证失败*/
        void onVerifyFailed(String message);
        /** 注销成功*/
        void onApplySucceeded();
        /** 注销失败*/
        void onApplyFailed();
    }
}
