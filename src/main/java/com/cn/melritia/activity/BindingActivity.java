/*
 * Runs the screen where the signed-in user binds a mobile number or an email address. It takes the
 * kind of account from the launching intent, then asks the server whether an account is already
 * bound, and the answer decides the first fragment: a reset page for an existing binding, or the
 * first binding step otherwise. The fragments report back through the BindingCallback methods,
 * which post to MelriTiaManager and parse each reply into a Result. Status 0 counts as success and
 * leads to the next fragment or to restarted countdowns; any other status shows the server's decr
 * text. A successful bind clears the back stack and reloads the binding info, while leaving the
 * screen cancels pending requests and returns RESULT_CANCELED.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.fragment.BindingFragmentReset;
import com.cn.melritia.fragment.BindingFragmentStep1;
import com.cn.melritia.fragment.BindingFragmentStep2;
import com.cn.melritia.listener.BindingCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.BindingUtils;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.Utils;
import com.jj.shows.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Hosts the binding fragments in R.id.frameLayout and acts as their BindingCallback, so every
 * network step a fragment starts comes back here and its outcome decides which fragment is shown
 * next.
 */
public class BindingActivity extends YFragmentActivity implements BindingCallback {
    /**
     * True when bindingType is 1; selects the mobile wording and the mobile query in
     * loadBindingInfo, including when the query is re-run from the retry view or after a
     * successful bind.
     */
    private boolean isMobileBinding;
    /**
     * Retry view: hidden whenever a binding-info query starts or succeeds and shown only when the
     * query fails, so tapping it re-runs loadBindingInfo.
     */
    private TextView bindingTextView;
    /**
     * Raw type from the intent extra, defaulting to 1; passed unchanged into every fragment
     * factory so each step knows which kind of account it serves.
     */
    private int bindingType;

    /**
     * Restarts the countdown on any step-2 or reset fragment currently attached, after a new
     * verification code has been sent. Each fragment is tried as both types; the cast that does
     * not match throws, and the exception is caught and logged, so the loop goes on. With one
     * step-2 fragment attached, the first cast succeeds and the second logs one ClassCastException
     * message.
     */
    private void refreshFragments() {
        // The size is read once, while the fragment list is fetched again by index for each cast.
        int size = getSupportFragmentManager().getFragments().size();
        for (int i = 0; i < size; i++) {
            try {
                ((BindingFragmentStep2) getSupportFragmentManager().getFragments().get(i)).startCountdown();
            } catch (Exception e) {
                NSLogUtils.INSTANCE.e(e.getMessage());
            }

            try {
                ((BindingFragmentReset) getSupportFragmentManager().getFragments().get(i)).startCountdown();
            } catch (Exception e) {
                NSLogUtils.INSTANCE.e(e.getMessage());
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Must run after setContentView in onCreate, since it looks the view up in the inflated
        // layout.
        bindingTextView = (TextView) findViewById(R.id.textView);
        bindingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads isMobileBinding at tap time, so a retry uses the type set in onCreate.
                loadBindingInfo(isMobileBinding);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back control leaves the screen here; other clicks routed to this listener do
        // nothing.
        if (id == R.id.back) {
            exitBinding(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initProgressBar look up views in it; this
        // also makes bindingTextView non-null before loadBindingInfo first hides it.
        setContentView(com.cn.melritia.R.layout.activity_binding);
        registerActivity();
        initTitleBar();
        initProgressBar();

        Intent intent = getIntent();
        // Any value other than 1, such as 2, takes the email path: the email title here and
        // isMobile false in the query. A missing extra counts as mobile.
        bindingType = intent.getIntExtra("bindingType", 1);
        isMobileBinding = bindingType == 1;
        if (isMobileBinding) {
            setTitleText(getString(com.cn.melritia.R.string.binding_activity_title));
        } else {
            setTitleText(getString(com.cn.melritia.R.string.binding_activity_title2Email));
        }
        loadBindingInfo(isMobileBinding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkHttp requests registered under this activity as tag; the manager calls below
        // receive this activity as their first argument.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the binding screen as a cancelled result and then still passes the
        // event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBinding(false);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 显示已绑定账号的重置页面
     */
    private void showResetFragment(String mobile) {
        // Shown when the query reports an existing binding; mobile holds the bound mobile or the
        // bound email, whichever matches the screen's type.
        BindingFragmentReset fragment = BindingFragmentReset.newInstance(bindingType, mobile);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.cn.melritia.R.id.frameLayout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Put on the back stack, so exitBinding(true) can pop it together with the other pushed
        // steps.
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets this run from a network callback even after the activity
        // state has been saved, at the cost of the change not being kept in that saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBindMessage(String text) {
        // Lets a fragment replace the title text with its own heading.
        setTitleText(text);
    }

    /**
     * 提交手机号，成功后发送验证码
     */
    @Override
    public void onBindFail(final String mobile) {
        // Posts the entered mobile for the current uid. Only a reply that parses and has status 0
        // leads to sendVerifyCode with isMobile true, so the success toast uses mobile wording. A
        // reply that does not parse is dropped without a toast.
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        MelriTiaManager.getInstance().postUserMobile(this, uid, mobile, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showProgress(false);
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null) {
                        return;
                    }

                    if (result.status == 0) {
                        sendVerifyCode(mobile, true);
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });

    }

    /**
     * 查询绑定结果
     */
    public void loadBindingInfo(final boolean isMobile) {
        // Reads uid, token and device id from the application on each call, so a retry uses the
        // current login.
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String deviceId = MelritiaApplication.getInstance().getAppDeviceId();

        showProgress(true);
        // Hides the retry view while the query runs; onFail shows it again.
        bindingTextView.setVisibility(View.GONE);
        MelriTiaManager.getInstance().requestUserBaseInfo(this, uid, token, deviceId, isMobile,
                false, new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... objArr) {
                        try {
                            // Progress is hidden before parsing, so a throw from the parser or
                            // from the cast of objArr[0] still clears it.
                            showProgress(false);
                            String data = (String) objArr[0];
                            // The same response text is parsed twice, once as the status envelope
                            // and once as the user info, so the bound check and the status come
                            // from one payload.
                            Result result = JsonUtil.parseJSonObject(Result.class, data);
                            UserBaseInfo userBaseInfo = JsonUtil.parseJSonObject(UserBaseInfo.class, data);
                            if (result != null) {
                                if (result.status == 0) {
                                    // Status 0 with a bound account opens the reset page with the
                                    // bound mobile or email. Status 0 with no user info or no
                                    // binding opens step 1. A null Result shows nothing and leaves
                                    // the frame as it was.
                                    if (userBaseInfo != null && userBaseInfo.isBinding()) {
                                        showResetFragment(isMobile ? userBaseInfo.getBindMobile() : userBaseInfo.getBindEmail());
                                    } else {
                                        // Empty mobile and code because the non-reset step 1 takes
                                        // only bindingType.
                                        showStep1(false, "", "");
                                    }
                                } else {
                                    showMsgToast(result.decr);
                                }
                            }
                            bindingTextView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        try {
                            showProgress(false);
                            // Only a failed request shows the retry view; a status other than 0
                            // shows a toast and keeps the view hidden.
                            bindingTextView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 先校验手机号，通过后再请求验证码
     */
    public void verifyThenShowStep2(final String mobile, final boolean showNextStep, final boolean isMobile) {
        // Mobile numbers are checked by postMobileOnly first; only a parsed status 0 goes on to
        // request the code, so a rejected number never gets one.
        showProgress(true);
        MelriTiaManager.getInstance().postMobileOnly(this, this, mobile, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showProgress(false);
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result != null) {
                        if (result.status == 0) {
                            requestCodeThenNext(mobile, showNextStep, isMobile, "", "");
                        } else {
                            showMsgToast(result.decr);
                        }
                    } else {
                        // A reply that cannot be parsed, or a parse that throws, shows the same
                        // generic message.
                        showMsgToast("数据异常");
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                    showMsgToast("数据异常");
                }
            }
        });
    }

    /**
     * Sends a new code for the account already entered. On status 0 it restarts the visible
     * countdowns instead of moving to another fragment; isMobile picks the request type and the
     * toast text.
     */
    public void sendVerifyCode(final String mobile, final boolean isMobile) {
        showProgress(true);
        MelriTiaManager.getInstance().requestCodeUpdate(this, mobile, isMobile, "", "", new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objArr) {
                try {
                    showProgress(false);
                    String data = (String) objArr[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, data);
                    // Unlike onBindFail, an unparsed reply here shows the code-failure toast.
                    if (result == null) {
                        showMsgToast(com.cn.melritia.R.string.toast_getCode_fail);
                    } else {
                        if (result.status == 0) {
                            showMsgToast(isMobile ? com.cn.melritia.R.string.toast_getCode_succeed : com.cn.melritia.R.string.toast_getCode_succeed2_email);
                            refreshFragments();
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 显示手机绑定1
     */
    private void showStep1(boolean isResetBinding, String mobile, String code) {
        // Reset mode carries the mobile and code already checked by onBindResult and goes on the
        // back stack, replacing the reset page.
        if (isResetBinding) {
            BindingFragmentStep1 fragment = BindingFragmentStep1.newResetInstance(bindingType, mobile, code);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(com.cn.melritia.R.id.frameLayout, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else {
            BindingFragmentStep1 fragment = BindingFragmentStep1.newInstance(bindingType);
            // The initial page uses add instead of replace. It is the base page and is
            // not placed on the back stack.
            getSupportFragmentManager().beginTransaction().add(com.cn.melritia.R.id.frameLayout, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Two exits: true stays on the screen and rebuilds it from the server, false closes it.
     * Popping inclusive with a null name removes every back-stack entry and leaves only fragments
     * added outside the stack, such as the base step 1; loadBindingInfo then chooses the page for
     * the new state.
     */
    private void exitBinding(boolean succeed) {
        if (succeed) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            loadBindingInfo(isMobileBinding);
        } else {
            Intent intent = new Intent();
            // succeed is false on this branch, so the extra agrees with RESULT_CANCELED.
            intent.putExtra("isBindingSucceed", succeed);
            setResult(RESULT_CANCELED, intent);
            // Drops pending requests before the activity is closed rather than waiting for
            // onDestroy.
            OkHttpUtils.getInstance().cancelTag(this);
            exitActivity();
        }
    }

    /**
     * 显示手机绑定2
     */
    public void showStep2(String mobile, boolean isResetBinding, String accountType, String accountTypeName) {

        BindingFragmentStep2 fragment;
        // In reset mode the two extra strings go to the fragment's reset factory; the 7-argument
        // requestCodeThenNext fills them with its mobile and accountType.
        if (isResetBinding) {
            fragment = BindingFragmentStep2.newResetInstance(mobile, bindingType, accountType, accountTypeName);
        } else {
            fragment = BindingFragmentStep2.newInstance(mobile, bindingType);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.cn.melritia.R.id.frameLayout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 手机号需先校验，再请求验证码
     */
    @Override
    public void onBindState(String account, boolean showNextStep, boolean isMobile) {
        // Mobile accounts go through the postMobileOnly check first; email accounts request the
        // code directly with empty params and extend.
        if (isMobile) {
            verifyThenShowStep2(account, showNextStep, isMobile);
        } else {
            requestCodeThenNext(account, showNextStep, isMobile, "", "");
        }
    }

    /**
     * Requests a code for a new binding. With showNextStep true and status 0 it opens step 2 in
     * non-reset mode; with false it only restarts the countdowns, as for a resend from a page that
     * is already showing.
     */
    private void requestCodeThenNext(final String account, final boolean showNextStep, final boolean isMobile, String params, String extend) {
        showProgress(true);
        MelriTiaManager.getInstance().requestCodeUpdate(this, account, isMobile, params, extend, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objArr) {
                try {
                    showProgress(false);
                    String data = (String) objArr[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, data);
                    if (result == null) {
                        showMsgToast(com.cn.melritia.R.string.toast_getCode_fail);
                    } else {
                        if (result.status == 0) {
                            showMsgToast(isMobile ? com.cn.melritia.R.string.toast_getCode_succeed : com.cn.melritia.R.string.toast_getCode_succeed2_email);
                            if (showNextStep) {
                                showStep2(account, false, "", "");
                            } else {
                                refreshFragments();
                            }
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 提交绑定，登录信息无效时广播退出登录
     */
    @Override
    public void onBindStatus(String bindCode, String bindType, final boolean isMobile) {
        // Progress is shown before the login check, so the early-return branch must hide it again.
        showProgress(true);
        final String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // A missing uid or token skips the server call; instead a broadcast on the login-state
        // action is sent with logout true for other components to react to.
        if (!Utils.areBothNonEmpty(uid, token)) {
            showProgress(false);
            showMsgToast(com.cn.melritia.R.string.toast_login_invalid);
            Intent intent = new Intent();
            intent.setAction(Utils.getLoginStateChangeAction(this));
            intent.putExtra("logout", true);
            sendBroadcast(intent);
            return;
        }
        MelriTiaManager.getInstance().submitBinding(this, uid, token, bindCode, bindType, isMobile, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objArr) {
                try {
                    showProgress(false);
                    String data = (String) objArr[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, data);
                    if (result == null) {
                        showMsgToast(com.cn.melritia.R.string.binding_fail);
                    } else {
                        if (result.status == 0) {
                            showMsgToast(com.cn.melritia.R.string.binding_succeed);
                            if (isMobile) {
                                // Only mobile binds record the phone-bound flag locally; email
                                // binds skip this step.
                                BindingUtils.markPhoneBound(BindingActivity.this);
                            }
                            // Resets the per-user counter stored under the key prefix plus uid to
                            // 0; for example, uid "42" gives the key visitorCheckInSameDayCount42.
                            SharePreferenceBaseInfoUtils.putInt(BindingActivity.this, "visitorCheckInSameDayCount" + uid, 0);
                            // Returns to the server query, which then picks the page for the new
                            // binding state.
                            exitBinding(true);
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 请求成功后显示重置绑定的第一步
     */
    @Override
    public void onBindResult(final String mobile, final String code, final boolean isMobile, boolean isAllow) {
        // Checks the mobile and code entered on the reset page with requestCodeC11 and passes
        // isAllow through. On status 0 the reset version of step 1 opens, carrying the same mobile
        // and code.
        showProgress(true);
        MelriTiaManager.getInstance().requestCodeC11(this, mobile, code, isAllow, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... objArr) {
                try {
                    showProgress(false);
                    String data = (String) objArr[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, data);
                    if (result != null) {
                        if (result.status == 0) {
                            showStep1(true, mobile, code);
                        } else {
                            showMsgToast(result.decr);
                        }
                    } else {
                        showMsgToast("数据异常");
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                    showMsgToast("数据异常");
                }
            }
        });
    }

    @Override
    public void onBindAccountWithCode(final String account, final String mobile, final String accountType, final boolean showNextStep, final boolean isMobile) {
        // Reset-flow counterpart of onBindState: the same mobile check, then the 7-argument
        // requestCodeThenNext, which keeps mobile and accountType for the reset step 2.
        if (isMobile) {
            showProgress(true);
            MelriTiaManager.getInstance().postMobileOnly(this, this, account, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    showProgress(false);
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        showProgress(false);
                        Result result = JsonUtil.parseJSonObject(Result.class, response);
                        if (result != null) {
                            if (result.status == 0) {
                                // Java picks the 7-argument overload by argument count, so this
                                // path leads to a reset-mode step 2.
                                requestCodeThenNext(account, mobile, accountType, showNextStep, isMobile, "", "");
                            } else {
                                showMsgToast(result.decr);
                            }
                        } else {
                            showMsgToast("数据异常");
                        }
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.e(e.getMessage());
                        showMsgToast("数据异常");
                    }
                }
            });
        } else {
            requestCodeThenNext(account, mobile, accountType, showNextStep, isMobile, "", "");
        }
    }

    @Override
    public void onBindAccount(String type, String bindCode, String key, String value, boolean isMobile) {
        // Final bind step of the reset flow, sending type, code and the key/value pair along with
        // uid, token and device id. On success it resets the same counter as onBindStatus and
        // rebuilds the screen.
        showProgress(true);
        final String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String deviceId = MelritiaApplication.getInstance().getAppDeviceId();
        MelriTiaManager.getInstance().bindCode(this, uid, token, deviceId, type, bindCode, key, value, isMobile, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objArr) {
                try {
                    showProgress(false);
                    String data = (String) objArr[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, data);
                    if (result == null) {
                        showMsgToast(com.cn.melritia.R.string.binding_fail);
                    } else {
                        if (result.status == 0) {
                            showMsgToast(com.cn.melritia.R.string.binding_succeed);
                            SharePreferenceBaseInfoUtils.putInt(BindingActivity.this, "visitorCheckInSameDayCount" + uid, 0);
                            exitBinding(true);
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 请求验证码，成功后显示重置绑定的第二步或刷新当前页面
     */
    private void requestCodeThenNext(final String account, final String mobile, final String accountType, final boolean showNextStep, final boolean isMobile, String params, String extend) {
        // Works like the 5-argument overload, except that step 2 opens in reset mode and receives
        // mobile and accountType as its two extra strings.
        showProgress(true);
        MelriTiaManager.getInstance().requestCodeUpdate(this, account, isMobile, params, extend, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objArr) {
                try {
                    showProgress(false);
                    String data = (String) objArr[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, data);
                    if (result == null) {
                        showMsgToast(com.cn.melritia.R.string.toast_getCode_fail);
                    } else {
                        if (result.status == 0) {
                            showMsgToast(isMobile ? com.cn.melritia.R.string.toast_getCode_succeed : com.cn.melritia.R.string.toast_getCode_succeed2_email);
                            if (showNextStep) {
                                showStep2(account, true, mobile, accountType);
                            } else {
                                refreshFragments();
                            }
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

}
