/*
 * Loads and changes push-notification settings through MelriTiaManager using the logged-in uid and
 * token, and reports results through SettingPushHelperCallBack. For both requests,
 * onRequestFinished runs first on failure and on success alike, so callers can end a loading state
 * there. A reply with status 0 leads to onPushSettingLoaded or onPushSettingUpdated. A reply that
 * does not parse shows the request_fail toast, and any other status shows the server's decr text.
 */
package com.cn.melritia.helper;

import android.content.Context;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.PushSetVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;

public class SettingPushHelper {

    /**
     * Must be non-null, since every reply path calls it.
     */
    private SettingPushHelperCallBack callBack;

    public SettingPushHelper(SettingPushHelperCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadPushSettings(final Context context, int anchorId) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().setPushType(context, uid, token, anchorId, new OnGetDataListener() {
            @Override
            public void onFail() {
                callBack.onRequestFinished();
            }

            @Override
            public void onSuccess(Object... results) {
                try {
                    callBack.onRequestFinished();
                    // results[0] is expected to be the JSON reply string; a failed cast or parse
                    // is caught and only logged, after onRequestFinished has already run.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) results[0]);
                    if (result == null) {
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));
                    } else if (result.status == 0) {
                        // The same reply string is parsed a second time as PushSetVo; a null
                        // result is dropped without any callback or toast.
                        PushSetVo pushSetVo = JsonUtil.parseJSonObject(PushSetVo.class, (String) results[0]);
                        if (pushSetVo != null) {
                            callBack.onPushSettingLoaded(pushSetVo);
                        }

                    } else {
                        ToastUtil.showToast(context, result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }


    public void updatePushSetting(final Context context, final int type, final boolean pushFlag, String anchorId) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        PushSetVo pushSetVo = new PushSetVo();
        pushSetVo.setType(type);
        // The flag goes to the server as 1 or 0. On success, the original type and boolean are
        // echoed back, so the caller applies the change only after the server accepts it.
        pushSetVo.setFlag(pushFlag ? 1 : 0);
        pushSetVo.setAnchorId(anchorId);
        MelriTiaManager.getInstance().setPushConfig(context, uid, token, pushSetVo, new OnGetDataListener() {
            @Override
            public void onFail() {
                callBack.onRequestFinished();
            }

            @Override
            public void onSuccess(Object... results) {
                try {
                    callBack.onRequestFinished();
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) results[0]);
                    if (result == null) {
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));
                    } else if (result.status == 0) {
                        callBack.onPushSettingUpdated(type, pushFlag);
                    } else {
                        ToastUtil.showToast(context, result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * onRequestFinished comes before the loaded or updated callback on a successful reply.
     */
    public interface SettingPushHelperCallBack {
        void onRequestFinished();

        void onPushSettingUpdated(int type, boolean pushFlag);

        void onPushSettingLoaded(PushSetVo pushSetVo);
    }
}
