/*
 * Guides the user through password retrieval as a sequence of fragments swapped into
 * R.id.frameLayout. Without a "title" extra the flow starts at step one. With one, it skips that
 * step and fetches the account's binding info, moving to step two when an account is bound or
 * showing a bind hint otherwise. Fragments report back through the two step callbacks: step one
 * done opens step three, and step two done opens step two. The screen closes with result code 0
 * through onLoginResult or onLoginCancel.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.listener.ResultLoginCallback;
import com.cn.melritia.listener.RetrievePasswordStepCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.ui.fragment.RetrievePasswordFragmentStep1;
import com.cn.melritia.ui.fragment.RetrievePasswordFragmentStep2;
import com.cn.melritia.ui.fragment.RetrievePasswordFragmentStep3;

public class RetrievePasswordActivity extends YFragmentActivity implements ResultLoginCallback
        , RetrievePasswordStepCallback {

    private TextView resendView;

    private TextView bindHintView;

    /**
     * True when the launching intent carries a "title" extra; onCreate then skips step one.
     */
    private boolean hasTitle = false;

    /**
     * Replaces the current step and adds it to the back stack, so back returns to the previous
     * step. commitAllowingStateLoss lets this run from a network callback even after state has
     * been saved, at the cost of the transaction not being restored.
     */
    private void showStep2(String userId, String mobile) {
        RetrievePasswordFragmentStep2 step2Fragment = RetrievePasswordFragmentStep2.newInstance(userId
                , mobile);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, step2Fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same replace-and-back-stack sequence as showStep2, but for step three.
     */
    private void showStep3(String userName, String userId) {
        RetrievePasswordFragmentStep3 step3Fragment = RetrievePasswordFragmentStep3.newInstance(userName
                , userId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, step3Fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onStepTwoDone(String userName, String userId) {
        // Forwards both values to showStep2 in the order received.
        showStep2(userName, userId);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // Acts as a retry control: shown only after a failed request and hidden when a request
        // starts or any response arrives.
        resendView = (TextView) findViewById(com.jj.shows.R.id.textView);
        bindHintView = (TextView) findViewById(R.id.changePW_setPW_hint);

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBindInfo();
            }
        });


    }

    /**
     * 获得账户绑定信息
     */
    public void requestBindInfo() {
        // Parses the same JSON twice, once as Result for the status and once as UserBaseInfo for
        // binding details. On status 0, an unbound or unparseable account shows the bind hint,
        // while a bound one goes to step two with its id and bound mobile. Other statuses toast
        // decr, and a null Result shows nothing.
        String userId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String deviceId = MelritiaApplication.getInstance().getAppDeviceId();

        showProgress(true);
        resendView.setVisibility(View.GONE);

        MelriTiaManager.getInstance().requestUserBaseInfo(this, userId, token, deviceId, true, false,
                new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... response) {
                        try {
                            showProgress(false);
                            String json = (String) response[0];
                            Result result = JsonUtil.parseJSonObject(Result.class, json);
                            UserBaseInfo info = JsonUtil.parseJSonObject(UserBaseInfo.class, json);

                            if (result != null) {
                                if (result.status == 0) {
                                    // 去绑定
                                    if (info == null || !info.isBinding()) {
                                        bindHintView.setVisibility(View.VISIBLE);
                                    }
                                    //已经绑定直接
                                    else {
                                        showStep2(info.getUserId(), info.getBindMobile());
                                    }
                                } else {
                                    showMsgToast(result.decr);
                                }
                            }
                            resendView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        try {
                            showProgress(false);
                            resendView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                        }
                    }

                });
    }


    @Override
    public void onLoginCancel() {
        // Ends with the "isLogin" extra set to true.
        Intent intent = new Intent();
        intent.putExtra("isLogin", true);
        setResult(0, intent);
        exitActivity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window as secure, which blocks screenshots and keeps its content
        // off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_retrieve_pw);

        registerActivity();
        initTitleBar();
        initProgressBar();

        String title = getResources().getString(R.string.title_activity_retrievePW);

        // A "title" extra overrides the default title and switches the flow to the binding-info
        // path.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("title")) {
            title = getIntent().getExtras().getString("title");
            hasTitle = true;
        }

        setTitleText(title);

        //如果外部跳转有title,则跳过第一个界面,直接获取绑定信息
        if (hasTitle) {
            requestBindInfo();
        } else {
            showStep1IfNeeded(savedInstanceState);
        }
    }

    @Override
    public void onStepOneDone(String userName, String userId) {
        showStep3(userName, userId);
    }

    @Override
    public void onLoginResult(Object... resultObjects) {
        // Ends with the "logout" extra so the caller can treat the old session as finished after
        // the password change.
        showMsgToast(R.string.retrieveP_submit_succeed);
        Intent intent = new Intent();
        intent.putExtra("logout", true);
        setResult(0, intent);
        exitActivity();
    }

    /**
     * 显示第一步界面
     */
    private void showStep1IfNeeded(Bundle bundle) {
        RetrievePasswordFragmentStep1 step1Fragment;
        // Only on a fresh start; after recreation the fragment manager restores the current
        // fragment, and adding step one again would stack a duplicate.
        if (bundle == null) {
            step1Fragment = RetrievePasswordFragmentStep1.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, step1Fragment
            ).commit();
        }
    }
}
