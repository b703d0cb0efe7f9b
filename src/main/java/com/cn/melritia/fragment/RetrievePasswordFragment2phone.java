/*
 * Second step of password retrieval by phone: it shows a prompt built from the username in the
 * arguments, takes the verification code the user typed, and sends the code with that username to
 * the server through MelriTiaManager. The host activity must implement RetrievePasswordCallback,
 * and onAttach enforces this. When the server accepts the code (status 0), the username, the phone
 * flag and the code go to the host so it can move to the next step. A progress indicator, bound in
 * onCreateView, shows while the request runs and is hidden on both success and failure.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.RetrievePasswordCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;

public class RetrievePasswordFragment2phone extends YFragmentV4 {
    private static final String tag=RetrievePasswordFragment2phone.class.getSimpleName();

    private EditText phoneCodeInput;//验证码输入框
    private String username;
    private RetrievePasswordCallback callback;
    /**
     * Runs on the submit button. An empty code marks the field with an error and moves focus to
     * it, and no request is sent. Otherwise the code is sent with isPhone always true, since this
     * screen is the phone path.
     */
    public void verifyInput() {
        boolean cancel = false;
        View focusView=null;
        // Reset errors.
        phoneCodeInput.setError(null);
        String phoneCode = phoneCodeInput.getText().toString();
        if (TextUtils.isEmpty(phoneCode)) {
            phoneCodeInput.setError(getString(R.string.error_field_required));
            focusView = phoneCodeInput;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            verifyCode(phoneCode,true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with the activity's name, so a host without the interface
            // fails at attach time rather than when a code is verified.
            callback=(RetrievePasswordCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+"未实现RetrievePasswordCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding "username"; the value feeds both the prompt text and the
        // server request.
        username=getArguments().getString("username");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_retrieve_pw2_phone,container,false);
        Button btn_submit=(Button)view.findViewById(R.id.submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyInput();
            }
        });
        TextView phone_prompt= (TextView) view.findViewById(R.id.retrievePW_phone_prompt);
        // The prompt string is a format pattern, and its placeholder receives the username.
        phone_prompt.setText(String.format(getString(R.string.retrievePW_verificationCode_prompt),username));
        phoneCodeInput= (EditText) view.findViewById(R.id.retrievePW_input_phone_code);
        //绑定ProgressBar
        bindProgressBar(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NSLogUtils.INSTANCE.d(tag,"初始化时间",(System.currentTimeMillis()-startFragmentTime));

    }


    /**
     * 服务器验证验证码（手机或邮箱）
     * @param emailVerifyCode 用户输入的验证码
     * @param isPhone 是否手机号码找回方式
     */
    public void verifyCode(final String emailVerifyCode, final boolean isPhone){
        // Progress must be hidden on every callback path; onFail and the first line of onSuccess
        // both do this.
        showProgress(true);
        MelriTiaManager.getInstance().requestCodeC11(getActivity(), username, emailVerifyCode, isPhone, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... result) {
                try{
                    showProgress(false);
                    // The raw JSON response is read from the first argument. A cast or parse error
                    // falls into the catch below and is only logged.
                    String jsonStr= (String) result[0];
                    Result obj= JsonUtil.parseJSonObject(Result.class,jsonStr);
                    // A null parse gives a generic failure toast. Status 0 means the code was
                    // accepted, and any other status shows the server's decr text.
                    if(obj==null)
                        showMsgToast(R.string.toast_checkCode_fail);
                    else if (obj.status==0) {
                        if (callback!=null){
                            callback.onRetrieveStatus(username,isPhone,emailVerifyCode);
                        }
                    }
                    else
                        showMsgToast(obj.decr);
                }catch (Exception e){
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

}
