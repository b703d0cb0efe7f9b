/*
 * Confirms putting a purchased mount into use. onConfirm shows the spinner and sends
 * sendCarRequest with the stored uid, session id and mount id. On a parsed status 0 it toasts
 * success, closes the dialog and calls onCarRefreshed. A null parse shows the failure toast,
 * another status shows the server's decr text, and a transport failure only hides the spinner; in
 * those cases the dialog stays open. Cancel keeps the base behaviour of just closing.
 */
package com.cn.melritia.dialog.car;

import android.content.Context;

import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.OnCarUpdateCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

public class DialogCarResultEnable extends DialogCarResultBase
{
    private int carId; // 坐骑ID
    private OnCarUpdateCallback updateCallback;
    
    public DialogCarResultEnable(final Context context, int theme, int carId, String carName , OnCarUpdateCallback updateCallback)
    {
        super(context, theme, R.layout.dialog_car_result_enable);
        
        this.carId = carId;
        this.updateCallback = updateCallback;
    }
    
    @Override
    public void onConfirm()
    {
        showProgress3(true);
        
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        
        // Unlike the buy and renewal requests, this one sends no token.
        MelriTiaManager.getInstance().sendCarRequest(getContext(), uid, sessionId, carId, new OnGetDataListener()
        {
            @Override
            public void onSuccess(Object... values)
            {
                showProgress3(false);
                // values[0] is cast to String, so the listener must deliver the raw response text
                // first.
                Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
                if (result == null)
                {
                    showToastRes(R.string.car_used_fail);
                }
                else
                {
                    if (result.status == 0)
                    {
                        showToastRes(R.string.car_used_succeed);
                        dismiss();
                        if (updateCallback != null)
                        {
                            updateCallback.onCarRefreshed();
                        }
                    }
                    else
                    {
                        showToast(result.decr);
                    }
                }
            }
            
            @Override
            public void onFail()
            {
                showProgress3(false);
            }
        });
    }
}
