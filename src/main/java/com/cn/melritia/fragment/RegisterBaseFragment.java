/*
 * Base fragment for registration screens: the host activity must implement ResultLoginCallback,
 * which is checked when the fragment attaches. setupAgreePrompt renders the agreement text with a
 * check image that toggles agreeChecked and with links that open the user agreement in
 * WebviewActivity. Registration runs in two requests: verifyCode sends mobile, code and
 * haveRecommend through requestRoomInfo, and a status of 0 then calls register, which also sends
 * the password through requestCodeVerification. On success register stores the user id, nickname
 * and icon in the application and reports back to the host.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.listener.ResultLoginCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.AgreePromptUtil;
import com.cn.melritia.util.SpannableUtils;

public  class RegisterBaseFragment extends YFragmentV4 {
    /**
     * Starts true to match the checked image that setupAgreePrompt places first; the prompt link
     * flips it.
     */
    public boolean agreeChecked = true;
    /**
     * Assigned in onAttach; register calls it after a successful registration.
     */
    public ResultLoginCallback loginCallback;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with the
            // activity named in the message.
            loginCallback = (ResultLoginCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现ResultLoginCallback接口");
        }
    }

    public void setupAgreePrompt(final TextView agreeView) {
        SpannableStringBuilder builder = SpannableUtils.buildAgreePrompt(getString(R.string.new_register_agree_prompt), new SpannableUtils.OnClickAgreePromptListener() {
            @Override
            public void onTextLinkClick(SpannableStringBuilder builder) {
                // Swaps the image span over the first character between the unchecked and checked
                // icons and flips the flag; the text is set again so the view shows the new span.
                if (agreeChecked) {
                    builder.setSpan(SpannableUtils.createUnargeenImageSpan(getActivity()), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    agreeChecked = false;
                } else {
                    builder.setSpan(SpannableUtils.createArgeenImageSpan(getActivity()), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    agreeChecked = true;
                }
                agreeView.setText(builder);
            }

            @Override
            public void onAgreeClick() {
                // The agreement link and the prompt link both open the same user agreement URL.
                openWebview(AgreePromptUtil.INSTANCE.buildUserAgreementUrl());
            }

            @Override
            public void onPromptClick() {
                openWebview(AgreePromptUtil.INSTANCE.buildUserAgreementUrl());
            }
        });
        // The first character initially shows the checked image, consistent with agreeChecked
        // starting as true.
        builder.setSpan(SpannableUtils.createArgeenImageSpan(getActivity()), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeView.setText(builder);
        // LinkMovementMethod is needed for the clickable spans in the text to receive taps.
        agreeView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openWebview(String url) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebviewActivity.class);
        // WebviewActivity receives the page address under the "url" extra.
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 验证验证码有效性
    public void verifyCode(final String mobile, final String psw, final String code, final boolean haveRecommend) {
        // Each callback path hides the progress first.
        showProgress(true);
        MelriTiaManager.getInstance().requestRoomInfo(getActivity(),mobile, code, haveRecommend, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objects) {
                try {
                    showProgress(false);
                    String ret = (String) objects[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, ret);
                    if (result == null) {
                        showMsgToast(R.string.toast_checkCode_fail);
                    } else {
                        if (result.status == 0) {
                            // Verification status 0 chains straight into register, which shows the
                            // progress again for the second request.
                            register(mobile, psw, code, haveRecommend);
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are logged by message only, and the user gets no toast.
                    NSLogUtils.INSTANCE.eTag("NSLogUser",e.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    public void register(final String mobile, final String psw, final String code, final boolean haveRecommend) {
        showProgress(true);
        // 验证成功
        MelriTiaManager.getInstance().requestCodeVerification(
                getActivity(),mobile, psw, code, haveRecommend, new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... objects) {
                        try {
                            showProgress(false);
                            String ret = (String) objects[0];
                            com.cn.melritia.entity.Result
                                    result = JsonUtil
                                    .parseJSonObject(com.cn.melritia.entity.Result.class,
                                            ret);
                            UserBaseInfo user = JsonUtil
                                    .parseJSonObject(UserBaseInfo.class,
                                            ret);
                            // Both objects are parsed from the same response string, and success
                            // needs both of them plus status 0.
                            if (result != null && user != null) {
                                if (result.status == 0) {
                                    showMsgToast(R.string.toast_register_succeed);
                                    // The application stores the new user's id, nickname and icon
                                    // before the host is notified.
                                    MelritiaApplication.getInstance().setUid(user.getUserId());
                                    MelritiaApplication.getInstance().setNickname(user.getNickName());
                                    MelritiaApplication.getInstance().setIcon(user.getIcon());
                                    loginCallback.onLoginResult(mobile, psw, haveRecommend, user.getUserId());
                                } else {
                                    showMsgToast(result.decr);
                                }
                            } else {
                                // When the user object is missing but the result parsed, the
                                // server's decr text is shown; when nothing parsed, a generic
                                // failure toast is shown.
                                if (result != null) {
                                    showMsgToast(result.decr);
                                } else {
                                    showMsgToast(R.string.toast_register_fail);
                                }
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.eTag("NSLogUser",e.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgress(false);
                    }
                });
    }
}
