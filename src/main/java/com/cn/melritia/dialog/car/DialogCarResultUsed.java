/*
 * Shown for a mount the user already owns: confirm puts it into use and, when canCancelUse is set,
 * cancel stops using it. onConfirm sends sendCarRequest with the stored uid, session id and mount
 * id; on status 0 it toasts, closes and calls onCarRefreshed. With canCancelUse, cancel is
 * relabelled and sends sendSessionRequestDetail, and on status 0 it closes and starts
 * TimerUpdateService with the car-info action. Without the flag, cancel only closes the dialog.
 */
package com.cn.melritia.dialog.car;

import android.content.Context;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.OnCarUpdateCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

public class DialogCarResultUsed extends DialogCarResultBase
{
    private int carId; // 坐骑ID
    private OnCarUpdateCallback updateCallback;
    /**
     * Fixed at construction; it decides both the cancel label and what onCancelClick does.
     */
    private boolean canCancelUse; // 能否取消使用坐骑
    
    public DialogCarResultUsed(final Context context, int theme, int carId, String carName, boolean canCancelUse, OnCarUpdateCallback updateCallback)
    {
        super(context, theme, R.layout.dialog_car_result_used);
        
        this.carId = carId;
        this.updateCallback = updateCallback;
        this.canCancelUse = canCancelUse;
        if (canCancelUse)
        {
            // Looks up the cancel view again because the base class keeps it only as a local.
            TextView textCancel = (TextView) findViewById(R.id.cancel);
            textCancel.setText(getContext().getString(R.string.car_cancelUsed));
        }
    }
    
    @Override
    public void onConfirm()
    {
        // The spinner is shown first because the request is asynchronous; both listener paths hide
        // it again.
        showProgress3(true);
        
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        
        MelriTiaManager.getInstance().sendCarRequest(getContext(), uid, sessionId, carId, new OnGetDataListener()
        {
            @Override
            public void onSuccess(Object... values)
            {
                showProgress3(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
                // A response that does not parse into a Result gets the generic failure toast, and
                // the dialog stays open.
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
                        // Non-zero status: the server's decr text is shown as is.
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
    
    @Override
    public void onCancelClick()
    {
        if (!canCancelUse)
        {
            // Default behaviour: just close, with no request.
            super.onCancelClick();
        }
        else
        {
            showProgress3(true);
            
            String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
            String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
            
            // Stopping use sends only uid and session id; carId is not part of this request.
            MelriTiaManager.getInstance().sendSessionRequestDetail(getContext(), uid, sessionId, new OnGetDataListener()
            {
                @Override
                public void onSuccess(Object... values)
                {
                    showProgress3(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
                    if (result == null)
                    {
                        showToastRes(R.string.car_cancelUsed_fail);
                    }
                    else
                    {
                        if (result.status == 0)
                        {
                            showToastRes(R.string.car_cancelUsed_succeed);
                            dismiss();
                            if (updateCallback != null)
                            {
                                // The refresh goes through TimerUpdateService, but it still runs
                                // only when a callback was supplied.
                                startTimerUpdate("com.cn.get.car.info");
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
                    // Failure only hides the spinner; no toast is shown and the dialog stays open.
                    showProgress3(false);
                }
            });
        }
    }

    /**
     * Logs the action, then starts TimerUpdateService with it and this dialog's name as the extra.
     */
    public void startTimerUpdate(String action) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", new Object[]{"DialogCarResultRenewal", "TimerUpdateService", action});
        TimerUpdateService.startWithExtra(getContext(), action, "DialogCarResultUsed");
    }
}
