/*
 * First step of binding a phone number or email: the user types the account and taps next.
 * bindingType 1 sets the screen up for a phone; any other value sets it up for email, swapping the
 * hint and rewriting the title text. Once the input passes the empty and format checks, the host
 * BindingCallback gets onBindAccountWithCode with the old account and code when newResetInstance
 * built the fragment, or onBindState otherwise.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.listener.BindingCallback;
import com.cn.bravatix.util.YValidateUtil;

/**
 * <p>Description: 请输入手机号码
 */
public class BindingFragmentStep1 extends YFragmentV4 {

    private int bindingType;   // 1手机 2邮箱
    private BindingCallback callback;
    /**
     * True only for fragments built by newResetInstance; it picks the callback and shows the
     * new-number hint.
     */
    private boolean isReset;
    private String oldSource;
    private String oldCode;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement BindingCallback, or attaching throws
            // ClassCastException.
            callback = (BindingCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现BindingPhoneCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        bindingType = bundle.getInt("bindingType", 1);
        isReset     = bundle.getBoolean("isReset");
        // Missing keys give empty strings, which is the case for fragments from newInstance.
        oldSource   = bundle.containsKey("oldSourceStr") ? bundle.getString("oldSourceStr") : "";
        oldCode     = bundle.containsKey("oldCode") ? bundle.getString("oldCode") : "";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_binding_step1, container, false);

        final EditText phoneEdit = (EditText) view.findViewById(R.id.phoneET);
        TextView nextButton = (TextView) view.findViewById(com.jj.shows.R.id.nextBtn);
        TextView titleText = (TextView) view.findViewById(com.jj.shows.R.id.textView);
        TextView phoneHintText = (TextView) view.findViewById(R.id.phoneHintTV);
        String codeHint = getString(R.string.binding_getCode);
        if (bindingType == 1) {
            phoneEdit.setHint(R.string.binding_inputPhone_hint);
            phoneHintText.setVisibility(View.VISIBLE);
        } else {
            phoneEdit.setHint(R.string.binding_inputEmail_hint);
            phoneHintText.setVisibility(View.GONE);
            // For email, the phone wording in the title is swapped for email wording; text without
            // those substrings stays as it is.
            codeHint = codeHint.replace("手机", "邮箱").replace("短信验证码", "邮箱验证码");
        }
        titleText.setText(codeHint);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEdit.setError(null);
                // Trimmed before the checks, and the trimmed value is what gets sent.
                String pn = phoneEdit.getText().toString().trim();
                boolean cancel = false;
                View focusView = null;
                // 手机号码/邮箱为空
                if (YValidateUtil.isEmpty(pn)) {
                    phoneEdit.setError(getString(R.string.error_field_required));
                    focusView = phoneEdit;
                    cancel = true;
                }
                // 手机号吗/邮箱格式不正确
                else if (!isValidAccount(pn)) {
                    // Format errors use the phone or the email message according to bindingType.
                    phoneEdit.setError(bindingType == 1 ? getString(R.string.binding_phone_fail) : getString(R.string.binding_email_fail));
                    focusView = phoneEdit;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {
                    if (isReset) {
                        // Reset mode forwards the old account and code received through
                        // newResetInstance; the fourth argument is true here, while step 2's
                        // resend button passes false.
                        callback.onBindAccountWithCode(pn, oldSource, oldCode, true, bindingType == 1);
                    } else {
                        callback.onBindState(pn, true, bindingType == 1);
                    }
                }
            }
        });

        // The new-number hint is shown only in reset mode.
        view.findViewById(R.id.accountSecurity_binding_newPhone_hint).setVisibility(isReset ? View.VISIBLE : View.GONE);

        return view;
    }

    public static BindingFragmentStep1 newInstance(int bindingType) {
        BindingFragmentStep1 fragmentStep1 = new BindingFragmentStep1();
        Bundle args = new Bundle();
        args.putInt("bindingType", bindingType);
        args.putBoolean("isReset", false);
        fragmentStep1.setArguments(args);

        return fragmentStep1;
    }

    public static BindingFragmentStep1 newResetInstance(int bindingType, String originSource, String oldCode) {
        BindingFragmentStep1 fragmentStep1 = new BindingFragmentStep1();
        Bundle args = new Bundle();
        args.putInt("bindingType", bindingType);
        args.putBoolean("isReset", true);
        args.putString("oldSourceStr", originSource);
        args.putString("oldCode", oldCode);
        fragmentStep1.setArguments(args);

        return fragmentStep1;
    }


    /**
     * Phone type accepts only a mobile number and type 2 accepts any text containing "@". Any
     * other type accepts nothing, so next never proceeds.
     */
    private boolean isValidAccount(String account) {
        if (YValidateUtil.isMobileNumber(account) && bindingType == 1) {
            return true;
        } else if (account.contains("@") && bindingType == 2) {
            return true;
        }
        return false;
    }
}
