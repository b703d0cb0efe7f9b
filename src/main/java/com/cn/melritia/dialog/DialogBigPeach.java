/*
 * A centered dialog showing a large peach that the user taps to pick. A tap from a logged-in user
 * starts pluckPeach, which shows the picking image and sends a signed request; either callback
 * then clears the busy flag, hides the image and dismisses the dialog. On status 0 it shows the
 * prize dialog, stores the remaining count as gift "137", starts the timer service and records an
 * event. Status 3174 opens the auto-login binding tip instead. A tap without the login state
 * dismisses the dialog and tells the listener.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.PeachVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.network.NetworkUtil;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.MD5Util;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DialogBigPeach extends DialogBase implements View.OnClickListener {
    /**
     * Used as the request tag and as the extra passed to the timer service.
     */
    private static final String TAG = DialogBigPeach.class.getSimpleName();
    private ImageView pickingPeachView;

    private String peachId;
    private OnBigPeachListener listener;

    /**
     * Set in pluckPeach and cleared in both callbacks.
     */
    private boolean isPicking = false;//是否正在摘桃,摘桃中的话,不得再次点击

    public DialogBigPeach(Context context, int theme, String peachId, OnBigPeachListener listener) {
        super(context, theme);
        this.peachId = peachId;
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_big_peach, Gravity.CENTER);
        initViews();
    }

    //摘桃
    private void pluckPeach() {
        String userId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        isPicking = true;
        pickingPeachView.setVisibility(View.VISIBLE);
        // The same sendTime is both hashed into the signature and sent with the request, so the
        // two always match.
        long sendTime = System.currentTimeMillis();

        String userIdLiveShowId = MD5Util.md5(userId + peachId);
        //md5(md5(userId+peachId)+sendTime)
        String md5 = MD5Util.md5(userIdLiveShowId + sendTime);
        MelriTiaManager.getInstance().sendPeachMd5(getContext(), userId, token, peachId, md5, sendTime, TAG, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    // The dialog is reset and dismissed before the reply is parsed, so it closes
                    // whatever the outcome.
                    isPicking = false;

                    pickingPeachView.setVisibility(View.GONE);
                    dismiss();

                    // The same response is parsed twice: Result gives status and decr, and PeachVo
                    // gives the prize fields.
                    Result r = JsonUtil.parseJSonObject(Result.class, response);
                    PeachVo peachVo = JsonUtil.parseJSonObject(PeachVo.class, response);
                    if (r == null) {
                        showToastRes(R.string.mitao_plan_mature_fail);
                    } else {
                        if (r.status == 0) {
                            showToastRes(R.string.mitao_plan_mature_succeed);
                            if(peachVo!=null){
                                // A failure in the prize dialog or the count store is caught here,
                                // so the timer service and the event below still run.
                                try {
                                    DialogMatureMitao dlg = new DialogMatureMitao(getContext(), R.style.Theme_dialog, peachVo.getPluckGiftName(), peachVo.getPluckGiftNum());
                                    dlg.show();
                                    SharePreferenceMarginUtils.getInstance(getContext()).putGiftCount(userId, "137",
                                            peachVo.getRemainPackage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            startTimerService("com.cn.get.except.video");
                            recordEvent("matureMT_auto_login_succeed");
                        } else if (r.status == 3174) {
                            recordEvent("matureMT_auto_login_fail");
                            new DialogSysAutoLoginBindingTip(getContext(), R.style.Theme_dialog, true).show();
                        } else {
                            showToast(r.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct",  "摘桃",e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    // Reporting happens only when the network is available and
                    // Utils.isReportableException accepts the error. It then logs an analytics
                    // event named with the network-type suffix and broadcasts the URL and message.
                    isPicking = false;

                    pickingPeachView.setVisibility(View.GONE);
                    dismiss();
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct",  "摘桃--onError",e.getMessage());
                    if (NetworkImpl.isNetworkAvailable(getContext()) && Utils.isReportableException(e)) {
                        MobclickAgent.onEvent(getContext(), "onFail_U53" + NetworkUtil.getNetworkTypeSuffix(getContext()));
                        Utils.sendRequestFailBroadcast(getContext(), call.request().url().toString(), e.getMessage());
                    }
                } catch (Exception e1) {
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct",  "摘桃",e1.getMessage());
                }
            }
        });
    }

    private void initViews() {
        ImageView bigPeachIv = (ImageView) findViewById(R.id.iv_big_peach);
        bigPeachIv.setImageBitmap(loadBitmap(R.drawable.ic_plan_big_peach));
        bigPeachIv.setOnClickListener(this);

        pickingPeachView = (ImageView) findViewById(R.id.iv_picking_peach);
        pickingPeachView.setImageBitmap(loadBitmap(R.drawable.iv_picking_peach));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_big_peach) {
            // Taps are ignored while a request is in flight.
            if (isPicking)
                return;
            // Both login flags must be true; otherwise the listener decides what to do.
            if (SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin() &&
                    SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
                pluckPeach();
            } else {
                dismiss();
                listener.onConditionUnmet();
            }
        }
    }

    /**
     * Events are recorded only for login type 6 and a level of at least 1.
     */
    private void recordEvent(String eventId) {
        int loginType = SharedPreferencesUtils.getInstance(getContext()).getLoginType();
        int level = LocalUserInfo.getInstance(getContext()).getIntValue("level");
        if (loginType == 6 && level >= 1) {
            MobclickAgent.onEvent(getContext(), eventId);
        }
    }

    public void startTimerService(String broadcastAction) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogBigPeach", broadcastAction);
        // Passes the action and TAG to TimerUpdateService.startWithExtra.
        TimerUpdateService.startWithExtra(getContext(), broadcastAction, TAG);
    }

    /**
     * Called after the dialog has already been dismissed, when a tap came without the required
     * login state.
     */
    public interface OnBigPeachListener {
        void onConditionUnmet();
    }
}
