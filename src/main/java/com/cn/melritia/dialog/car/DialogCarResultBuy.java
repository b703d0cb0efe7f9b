/*
 * Confirms buying, renewing or gifting a mount and sends the request. An empty targetUid means the
 * current user is buying or renewing for themselves; otherwise the mount is a gift to that user.
 * The same emptiness test later picks the text, the toasts and the callback. onConfirm reads the
 * stored uid, session id and token, calls requestCarGive with the mount id and target, and maps
 * the parsed Result to a toast, a dismiss and an OnCarUpdateCallback notification.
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
import com.cn.melritia.util.SpannableUtils;
import com.cn.bravatix.util.YValidateUtil;

import java.text.DecimalFormat;

public class DialogCarResultBuy extends DialogCarResultBase
{
    private int carId; // 坐骑ID
    private String targetUid;
    private OnCarUpdateCallback updateCallback;

    public DialogCarResultBuy(final Context context, int theme, int carId , double money, String carName, int loop,int dateCount, String targetUid, String targetNickName, OnCarUpdateCallback updateCallback)
    {
        super(context, theme, R.layout.dialog_car_result_buy);
        // Pattern "#" prints money with no decimal places and rounds it, so 99.6 becomes "100".
        DecimalFormat df=new DecimalFormat("#");
        this.carId = carId;
        this.updateCallback = updateCallback;
        this.targetUid = targetUid;
        // Self-purchase: dateCount picks the wording, 3 for buying and 2 for renewing. Any other
        // value leaves content and title as the layout defines them.
        if (YValidateUtil.isEmpty(targetUid))
        {

            //3 购买
            //2 续费
            if(3 == dateCount) {
                contentText.setText(SpannableUtils.highlightSpendCoinsOnly(String.format(getContext().getString(R.string.car_dialog_buy),df.format(money),carName,String.valueOf(loop))));
                titleText.setText(String.format(getContext().getString(R.string.car_dialog_title),getContext().getString(R.string.car_dialog_title_part_buy)));
            }
            if(2 == dateCount) {
                // Renewal also relabels the confirm button; the buy case keeps the layout's label.
                contentText.setText(SpannableUtils.highlightSpendCoinsOnly(String.format(getContext().getString(R.string.car_dialog_buy_renewal),df.format(money),carName,String.valueOf(loop))));
                confirmButton.setText(getContext().getString(R.string.button_ensure_renew));
                titleText.setText(String.format(getContext().getString(R.string.car_dialog_title),getContext().getString(R.string.car_dialog_title_part_renew)));
            }
        }
        else
        {
            // Gift text adds the recipient's nickname, and the title is left as the layout sets
            // it.
            contentText.setText(SpannableUtils.highlightPeachCoinSpans(String.format(getContext().getString(R.string.car_dialog_buy_give),df.format(money),carName,String.valueOf(loop), targetNickName)));
        }
    }

    @Override
    public void onConfirm()
    {
        showProgress3(true);
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        String token = SharedPreferencesUtils.getInstance(getContext()).getToken();
        // The same request serves buying and gifting; only targetUid differs.
        MelriTiaManager.getInstance().requestCarGive(getContext(), uid, sessionId, token, carId, targetUid, new OnGetDataListener()
        {
            @Override
            public void onSuccess(Object... values)
            {
                showProgress3(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
                // Unparseable response: the failure toast follows the buy/gift split and the
                // dialog stays open.
                if (result == null)
                {
                    if (YValidateUtil.isEmpty(targetUid))
                    {
                        showToastRes(R.string.car_buy_fail);
                    }
                    else
                    {
                        showToastRes(R.string.car_give_fail);
                    }
                }
                else
                {
                    switch (result.status)
                    {
                        // 0:成功
                        case 0:
                            // Success closes the dialog first. A purchase then calls
                            // onCarRefreshed, and a gift calls onCarChanged.
                            dismiss();
                            if (YValidateUtil.isEmpty(targetUid))
                            {
                                showToastRes(R.string.car_buy_succeed);
                                if (updateCallback != null)
                                {
                                    updateCallback.onCarRefreshed();
                                }
                            }
                            else
                            {
                                showToastRes(R.string.car_give_succeed);
                                if (updateCallback != null)
                                {
                                    updateCallback.onCarChanged();
                                }
                            }
                            break;

                        // Status 3006 closes the dialog without a toast and calls onCarCleared.
                        case 3006:
                            dismiss();
                            if (updateCallback != null)
                            {
                                updateCallback.onCarCleared();
                            }
                            break;

                        default:
                            // Any other status shows the server's decr text and leaves the dialog
                            // open.
                            showToast(result.decr);
                            break;
                    }
                }
            }

            @Override
            public void onFail()
            {
                // Transport failure only hides the spinner; no toast is shown and the dialog stays
                // open.
                showProgress3(false);
            }
        });
    }
}
