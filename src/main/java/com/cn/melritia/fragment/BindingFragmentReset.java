/*
 * Screen for replacing a bound account. It shows the current account, with a mobile number masked
 * in the middle, and reveals inputs for a new number and a verification code once the change
 * button is tapped. The get-code button passes the number to the host's onBindFail, and confirm
 * passes number and code to onBindResult once validateInput accepts them. startCountdown disables
 * the get-code button while a Timer sends a message each second to TimeHandler, which updates the
 * label and re-enables the button when the count runs out. onDestroy stops both.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.listener.BindingCallback;
import com.cn.bravatix.util.YValidateUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BindingFragmentReset extends YFragmentV4 {

    private int bindingType;   // 1手机 2邮箱
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;

    private BindingCallback callback;

    /**
     * Seconds left on the get-code button; TimeHandler sets it back to 60 after it reaches zero,
     * so the next countdown starts full.
     */
    private int countdown = 60;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Format string with one numeric placeholder, read once in onCreate and filled with countdown
     * on each tick.
     */
    private String countdownFormat;
    private TimeHandler timeHandler;
    private String resetSource;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement BindingCallback; otherwise attaching fails at once
            // with a ClassCastException naming the activity.
            callback = (BindingCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现BindingPhoneCallback接口");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, as newInstance ensures; bindingType defaults to 1 when
        // the key is missing.
        bindingType = getArguments().getInt("bindingType", 1);
        resetSource = getArguments().getString("resetSource");
        countdownFormat = getString(R.string.binding_getCode_hint3);
        // Created on the thread running onCreate, so ticks sent from the Timer's background thread
        // are handled there, where views may be touched.
        timeHandler = new TimeHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_binding_reset, container, false);
        TextView resetSourceText = (TextView) view.findViewById(com.jj.shows.R.id.binding_resetSource);
        final TextView changeButton = (TextView) view.findViewById(R.id.binding_changeBtn);
        final RelativeLayout securityLayout = (RelativeLayout) view.findViewById(R.id.binding_resetSecurity_layout);
        // The input area stays hidden until the change button is tapped.
        securityLayout.setVisibility(View.GONE);

        resetSourceText.setText(getMaskedSource());
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeButton.setVisibility(View.GONE);
                securityLayout.setVisibility(View.VISIBLE);
                callback.onBindMessage(getString(R.string.binding_resetBtn));
            }
        });

        phoneInput = (EditText) view.findViewById(com.jj.shows.R.id.binding_phone_input_number);
        codeInput = (EditText) view.findViewById(com.jj.shows.R.id.securityCodeET);
        getCodeButton = (TextView) view.findViewById(R.id.binding_getCode);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears an earlier error first so a now-valid number shows no stale message.
                phoneInput.setError(null);
                String pn = phoneInput.getText().toString();
                if (!YValidateUtil.isMobileNumber(pn)) {
                    phoneInput.setError(getString(R.string.error_binding_phone_fail));
                    phoneInput.requestFocus();
                } else {
                    callback.onBindFail(phoneInput.getText().toString());
                }
            }
        });
        TextView confirmButton = (TextView) view.findViewById(com.jj.shows.R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    // The last flag is true only for binding type 1, the phone case; only the code
                    // is trimmed before sending.
                    callback.onBindResult(phoneInput.getText().toString(), codeInput.getText().toString().trim(), true, bindingType == 1);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops queued ticks so no update reaches the views after the fragment
        // is destroyed.
        cancelTimers();
    }

    // 关闭计时器
    private void cancelTimers() {
        // Each part is null-checked because the timer fields stay null until startCountdown runs.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timeHandler != null) {
            // Passing null removes every pending callback and message on this handler.
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    private String getMaskedSource() {
        if (YValidateUtil.isEmpty(resetSource)) return "";

        if (YValidateUtil.isMobileNumber(resetSource)) {
            // Keeps the first three characters and everything from index 7 on, e.g. 13812345678
            // becomes 138****5678. Sources that are not mobile numbers, such as an email, are
            // returned unmasked.
            return resetSource.substring(0, 3) + "****" + resetSource.substring(7);
        }

        return resetSource;

    }

    /**
     * Checks in order: empty number, empty code, invalid number. Only the first failure gets an
     * error and focus; true means every check passed.
     */
    public boolean validateInput() {
        codeInput.setError(null);
        phoneInput.setError(null);

        boolean cancel = false;
        View focusView = null;
        String code = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        // 手机号/邮箱为空
        if (YValidateUtil.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            focusView = phoneInput;
            cancel = true;
        }
        // 验证码为空
        else if (YValidateUtil.isEmpty(code)) {
            codeInput.setError(getString(R.string.error_field_required));
            focusView = codeInput;
            cancel = true;
        }
        // 手机号/邮箱 不合法
        else if (!YValidateUtil.isMobileNumber(phone)) {
            phoneInput.setError(getString(R.string.error_binding_phone_fail));
            focusView = phoneInput;
            cancel = true;
        }

        // focusView is set in every branch that sets cancel, so this call never sees null.
        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }


    public void startCountdown() {
        // Shows the full count, greys out and disables the button, then schedules a tick every
        // second starting one second from now.
        getCodeButton.setText(String.format(countdownFormat, countdown));
        getCodeButton.setBackgroundResource(R.drawable.gradient_gray_r5);
        getCodeButton.setTextColor(Color.parseColor("#B1B5B6"));
        getCodeButton.setEnabled(false);

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                timeHandler.sendMessage(msg);
            }
        };
        // Starting from 60, the label reads 59 after one second and 0 after sixty ticks; the
        // sixty-first tick restores the button.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Arguments are stored in the fragment's Bundle and read back in onCreate.
     */
    public static BindingFragmentReset newInstance(int bindingType, String resetSource) {
        BindingFragmentReset fragmentStep2 = new BindingFragmentReset();
        Bundle args = new Bundle();
        args.putInt("bindingType", bindingType);
        args.putString("resetSource", resetSource);
        fragmentStep2.setArguments(args);

        return fragmentStep2;
    }

    /**
     * Holds the fragment only weakly, so pending messages do not keep a destroyed fragment in
     * memory; once it is collected, ticks do nothing.
     */
    private static class TimeHandler extends Handler {
        WeakReference<BindingFragmentReset> fragmentRef;

        public TimeHandler(BindingFragmentReset fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingFragmentReset fragment = fragmentRef.get();
            if (fragment == null)
                return;

            switch (msg.what) {
                case 1:
                    // Only message code 1 is handled. Each tick counts down one; at zero it resets
                    // countdown to 60, stops the timers and restores the button's colour, label,
                    // background and enabled state.
                    if (fragment.countdown > 0) {
                        --fragment.countdown;
                        fragment.getCodeButton.setText(String.format(fragment.countdownFormat, fragment.countdown));
                    } else {
                        fragment.countdown = 60;
                        fragment.cancelTimers();
                        fragment.getCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
                        fragment.getCodeButton.setText(fragment.getString(R.string.binding_getCode_hint4));
                        fragment.getCodeButton.setBackgroundResource(R.drawable.selector_circularbead_orange_bg_r5);
                        fragment.getCodeButton.setEnabled(true);
                    }
            }

            super.handleMessage(msg);
        }
    }
}
