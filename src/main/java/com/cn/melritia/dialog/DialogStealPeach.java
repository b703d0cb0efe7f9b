/*
 * Centred event dialog that shows a hint containing the configured peach price and a clickable
 * detail link; confirm sends a request through MelriTiaManager. The constructor reads the price
 * from shared config, and that price feeds both the hint text and the local gold deduction after a
 * successful response. The progress indicator is shown during the request and hidden on both
 * success and failure. The response status then leads to a toast, a local gold update or an RxBus
 * event, and every non-null response closes the dialog.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.bravatix.rxbus.RxBus;

/**
 * 偷桃活动弹框
 */
public class DialogStealPeach extends DialogBase {
    /**
     * Starts at 1111 and is overwritten from config in the constructor.
     */
    public int peachPrice = 1111;

    public DialogStealPeach(Context context, int theme) {
        super(context, theme);
        peachPrice=SharePreferenceConfigUtils.getInstance(getContext()).getInt2("appPriceConfig4");
        // A zero from config counts as unset, so the price falls back to 1111.
        if (peachPrice==0){
            peachPrice=1111;
        }
        setWidthFromScreen(
                context,
                R.layout.dialog_steal_peach,
                Gravity.CENTER
        );

        // The progress bar is looked up before any request can call showProgress.
        findProgressBar();
        initViews2();
    }

    /**
     * 偷桃
     */
    private void stealPeach() {
        showProgress(true);
        // The user id and session id are read from local storage at tap time, so each request uses
        // the current login.
        String userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();

        MelriTiaManager.getInstance().requestSessionU108(getContext(),userId,sessionId,new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... param) {
                try {
                    // Progress is hidden before parsing, so it is cleared even if parsing throws
                    // into the catch below.
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class,(String)param[0]);
                    // A null parse result shows a failure toast but leaves the dialog open.
                    if (result==null)
                        showToast(getContext().getString(R.string.request_fail));
                    else if (result.status==0) {
                        showToast(result.decr);
                        // Deducts the price locally only when enough gold is cached, e.g. 5000
                        // with a price of 1111 stores 3889, while 800 stays 800.
                        long gold = getNewGold();
                        if (gold >=peachPrice) {
                            gold = gold - peachPrice;
                        }
                        LocalUserInfo.getInstance(getContext()).putLong("newGold",gold);
                        dismiss();
                    } else if (result.status==3006) {
                        // Status 3006 posts event code 1026 with value 0 on RxBus and closes
                        // without a toast.
                        RxBus.getDefault().send(1026,0);
                        dismiss();
                    } else {
                        // Any other status closes the dialog and shows the server's decr text.
                        dismiss();
                        showToast(result.decr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews2() {
        TextView hint = (TextView)findViewById(R.id.steal_peach_hint);
        // The price is formatted into the hint, and the detail phrase from resources becomes the
        // clickable part through SpannableUtils.
        SpannableStringBuilder spanAll = SpannableUtils.appendClickableStealPeach(String.format(getContext().getString(R.string.steal_peach_hint),String.valueOf(peachPrice)),
                getContext().getString(R.string.progress_confession_detail), new OnStealPeachListener() {

                    @Override
                    public void onDetailClick() {
                        Intent intent = new Intent(getContext(), WebviewActivity.class);
                        // Opens the event article in WebviewActivity, using the app's web domain
                        // plus a fixed path.
                        intent.putExtra("url", MelritiaApplication.getInstance().webDomain + "/gw/article/goArticleDetails.htm?type=activityApp&id=112");
                        getContext().startActivity(intent);
                    }
                });
        // LinkMovementMethod is needed so the clickable span in the hint receives taps.
        hint.setMovementMethod(LinkMovementMethod.getInstance());
        hint.setText(spanAll);
        findViewById(R.id.steal_peach_exit).setOnClickListener(this);
        findViewById(R.id.steal_peach_ensure).setOnClickListener(this);
        ((ImageView)findViewById(R.id.steal_peach_bg)).setImageBitmap(loadBitmap(R.drawable.steal_peach_bg));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.steal_peach_ensure:
                stealPeach();
                break;
            case R.id.steal_peach_exit:
                dismiss();
                break;
        }
    }

    public interface OnStealPeachListener{
        void onDetailClick();
    }
}
