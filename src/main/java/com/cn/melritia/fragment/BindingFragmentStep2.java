/*
 * Second step of binding: enter the verification code for source, the phone number or email chosen
 * in step one. A countdown starts as soon as the view is built and keeps the resend button
 * disabled; once it is enabled, the button asks the host again through onBindAccountWithCode or
 * onBindState. Complete sends the trimmed code through onBindAccount or onBindStatus. isReset,
 * fixed by the factory method that built the fragment, chooses between each pair. A Timer posts a
 * tick each second to TimeHandler, and onDestroy stops both.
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
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.listener.BindingCallback;
import com.cn.bravatix.util.YValidateUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Description: 绑定手机号码: 输入短信验证码
 */
public class BindingFragmentStep2 extends YFragmentV4 {
    private int bindingType;   // 1手机 2邮箱
    private String source;  // 手机号/邮箱
    private EditText codeInput;
    private TextView getCodeButton;

    private BindingCallback callback;

    /**
     * Seconds left on the resend button; TimeHandler sets it back to 60 after it reaches zero.
     */
    private int countdown = 60;
    private Timer timer;
    private TimerTask timerTask;
    private String countdownFormat;
    private TimeHandler timeHandler;
    private boolean isReset;
    private String oldSource;
    /**
     * In reset mode the old account and code are forwarded with every callback; otherwise both are
     * empty strings.
     */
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
        source      = bundle.getString("sourceStr");
        // No default here: a missing key gives 0, which makes every bindingType == 1 test below
        // false.
        bindingType = bundle.getInt("bindingType");
        isReset     = bundle.getBoolean("isReset");
        oldSource   = bundle.containsKey("oldSourceStr") ? bundle.getString("oldSourceStr") : "";
        oldCode     = bundle.containsKey("oldCode") ? bundle.getString("oldCode") : "";

        countdownFormat = getString(R.string.binding_getCode_hint3);
        // Created on the thread running onCreate, so Timer ticks are handled there, where the
        // label may be updated.
        timeHandler = new TimeHandler(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_binding_step2, container, false);

        codeInput = (EditText) view.findViewById(com.jj.shows.R.id.securityCodeET);
        getCodeButton = (TextView) view.findViewById(com.jj.shows.R.id.register_get_phoneCode);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReset) {
                    // Same callbacks as step one's next button, but with false in the fourth
                    // position.
                    callback.onBindAccountWithCode(source, oldSource, oldCode, false, bindingType == 1);
                } else {
                    callback.onBindState(source, false, bindingType == 1);
                }
            }
        });

        TextView completeButton = (TextView) view.findViewById(R.id.complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    if (isReset) {
                        // Reset mode passes the old account and code along with the new account
                        // and code.
                        callback.onBindAccount(source, codeInput.getText().toString().trim(), oldSource, oldCode, bindingType == 1);
                    } else {
                        callback.onBindStatus(source, codeInput.getText().toString().trim(), bindingType == 1);
                    }
                }
            }
        });

        // Runs on every view creation, so a recreated view starts a new countdown from the current
        // countdown value.
        startCountdown();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops queued ticks so nothing touches the views after destruction.
        cancelTimers();
    }

    // 关闭计时器
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only checks that the trimmed code is non-empty; true means it may be sent.
     */
    public boolean validateInput() {
        codeInput.setError(null);

        boolean cancel = false;
        View focusView = null;
        String code = codeInput.getText().toString().trim();

        // 验证码为空
        if (YValidateUtil.isEmpty(code)) {
            codeInput.setError(getString(R.string.error_field_required));
            focusView = codeInput;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }


    public void startCountdown() {
        getCodeButton.setText(String.format(countdownFormat, countdown));
        getCodeButton.setBackgroundResource(R.drawable.gradient_gray_r5);
        getCodeButton.setTextColor(Color.parseColor("#B1B5B6"));
        getCodeButton.setEnabled(false);

        // Stops any running timer first so repeated calls never leave two timers ticking. A
        // cancelled java.util.Timer cannot be rescheduled, hence the new instance.
        cancelTimers();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                timeHandler.sendMessage(msg);
            }
        };
        // First tick one second after start, then every second: from 60 the label reaches 0 after
        // sixty ticks, and the sixty-first restores the button.
        timer.schedule(timerTask, 1000, 1000);
    }

    public static BindingFragmentStep2 newInstance(String source, int bindingType) {
        BindingFragmentStep2 fragmentStep2 = new BindingFragmentStep2();
        Bundle args = new Bundle();
        args.putString("sourceStr", source);
        args.putBoolean("isReset", false);
        args.putInt("bindingType", bindingType);
        fragmentStep2.setArguments(args);

        return fragmentStep2;
    }

    /**
     * The reset factory also stores the old account and code, read back in onCreate.
     */
    public static BindingFragmentStep2 newResetInstance(String source, int bindingType, String oldSource, String oldCode) {
        BindingFragmentStep2 fragmentStep2 = new BindingFragmentStep2();
        Bundle args = new Bundle();
        args.putString("sourceStr", source);
        args.putBoolean("isReset", true);
        args.putInt("bindingType", bindingType);
        args.putString("oldSourceStr", oldSource);
        args.putString("oldCode", oldCode);
        fragmentStep2.setArguments(args);

        return fragmentStep2;
    }


    /**
     * Holds the fragment weakly so queued ticks do not keep a destroyed fragment alive; once it is
     * collected, ticks do nothing.
     */
    private static class TimeHandler extends Handler {
        WeakReference<BindingFragmentStep2> fragmentRef;

        public TimeHandler(BindingFragmentStep2 fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingFragmentStep2 fragment = fragmentRef.get();
            if (fragment == null)
                return;

            switch (msg.what) {
                case 1:
                    // Each tick with time left counts down one; at zero it resets countdown to 60
                    // for the next round, stops the timers and re-enables the button with its
                    // active look.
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
