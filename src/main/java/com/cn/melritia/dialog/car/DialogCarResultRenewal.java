/*
 * Confirms renewing a mount the user owns, and also handles stopping its use. A non-positive price
 * turns the confirm button into a cannot-renew label and makes confirm just close the dialog.
 * Otherwise onConfirm sends requestCarGive with no target and handles status 0, 3006 and other
 * statuses as the buy dialog does. Cancel is overridden to send sendSessionRequestDetail instead
 * of closing, and on success it starts TimerUpdateService with the car-info action.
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

public class DialogCarResultRenewal extends DialogCarResultBase
{
    private int carId; // 坐骑ID
    private double price;
    private OnCarUpdateCallback updateCallback;
    
    public DialogCarResultRenewal(final Context context, int theme, int carId,  double price, OnCarUpdateCallback updateCallback)
    {
        super(context, theme, R.layout.dialog_car_result_renewal);
        
        this.carId = carId;
        this.updateCallback = updateCallback;
        // price is kept because onConfirm checks it again; 0 or below means renewal is not
        // offered.
        this.price = price;
        if(price<=0)
        {
            // This is the same confirm view the base class found. Only its label changes here, and
            // the click still reaches onConfirm.
            TextView textView=(TextView)findViewById(com.jj.shows.R.id.confirm);
            textView.setText(getContext().getString(R.string.car_cannot_renewal));
        }
    }
    
    @Override
    public void onConfirm()
    {
        if(price<=0)
        {
            // No request is made for a mount that cannot be renewed.
            dismiss();
            return;
        }
        showProgress3(true);
        
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        String token = SharedPreferencesUtils.getInstance(getContext()).getToken();
        
        // A null target, as in the buy dialog's self-purchase path, reuses the same request as
        // buying and gifting.
        MelriTiaManager.getInstance().requestCarGive(getContext(), uid, sessionId, token, carId, (String) null, new OnGetDataListener()
        {
            @Override
            public void onSuccess(Object... values)
            {
                showProgress3(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
                if (result == null)
                {
                    showToastRes(R.string.car_renewal_fail);
                }
                else
                {
                    switch (result.status)
                    {
                        // 0:成功
                        case 0:
                            dismiss();
                            showToastRes(R.string.car_renewal_succeed);
                            if (updateCallback != null)
                            {
                                updateCallback.onCarRefreshed();
                            }
                            break;
                        
                        // 3006 closes the dialog silently and calls onCarCleared instead of
                        // refreshing.
                        case 3006:
                            dismiss();
                            if (updateCallback != null)
                            {
                                updateCallback.onCarCleared();
                            }
                            break;
                        
                        default:
                            showToast(result.decr);
                            break;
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
        // Cancel does not simply close: it sends a request and closes only when the server answers
        // with status 0.
        showProgress3(true);
        
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        
        // Sends only uid and session id, with no mount id or token.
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
                            // Rather than calling a callback method, success triggers a refresh
                            // through TimerUpdateService with the car-info action. This still
                            // happens only when a callback was supplied.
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
                // Failure hides the spinner and leaves the dialog open, so cancel can be pressed
                // again.
                showProgress3(false);
            }
        });
    }

    /**
     * Logs the action, then starts TimerUpdateService with it and this dialog's name as the extra.
     */
    public void startTimerUpdate(String action) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", new Object[]{"DialogCarResultRenewal", "TimerUpdateService", action});
        TimerUpdateService.startWithExtra(getContext(), action, "DialogCarResultRenewal");
    }
}
