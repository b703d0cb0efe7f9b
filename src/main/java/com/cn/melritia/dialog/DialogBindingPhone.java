/*
 * Shows a centred dialog where the user enters a phone number and a verification code, asks for
 * the code, and then submits both to bind the phone to the current account. Edits in either field
 * recolour the submit button. Clicks are routed by view id to requestCode or bindPhone, and each
 * of those parses the server's JSON into a Result and toasts the outcome. A successful code
 * request starts a one-second Timer whose task posts messages to TimeHandler, which counts the
 * shared time field down on the main thread and re-enables the code button at zero.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.BindingUtils;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 绑定手机
 */
public class DialogBindingPhone extends DialogBase implements TextWatcher {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeButton;
    private TextView submitButton;

    /**
     * Order matters here: initViews must run first because it reads the views, and startCountdown
     * needs both codeHintFormat and timeHandler. Both are set before any click can reach it. Each
     * time the dialog is built, the current date-time is also saved under the
     * sysAutoLoginBindingPhone key.
     */
    public DialogBindingPhone(Context context, int theme) {
        super(context, theme);
        this.setWidthWithMargin(context, R.layout.dialog_binding_phone, Gravity.CENTER);
        initViews();
        codeHintFormat = getContext().getString(R.string.binding_getCode_hint3);
        timeHandler = new TimeHandler(this);
        /***标记自动登录时绑定手机界面的时间戳***/
        SharePreferenceBaseInfoUtils.saveString(getContext(), "sysAutoLoginBindingPhone", YDatetime.getCurrentDateTime());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The close id comes from com.jj.shows.R rather than this app's R, and onClick matches on
        // that same constant, so the two must stay in step.
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.binding_phone_submit);
        submitButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(com.jj.shows.R.id.binding_phone_input_number);
        codeInput = (EditText) findViewById(R.id.binding_phone_input_code);
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
        codeButton = (TextView) findViewById(R.id.binding_phone_get_code);
        codeButton.setOnClickListener(this);
        // Runs once at setup so the button starts with the gray background while both fields are
        // empty.
        updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit in either field, because the dialog is registered as the watcher
        // on both inputs; the other two watcher callbacks are left empty.
        updateSubmitButton();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears any countdown ticks still queued for TimeHandler once the dialog is closed, so no
        // queued message redraws the code button afterwards.
        if (timeHandler != null)
            timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        String phone;
        String code;
        switch (view.getId()) {
            case com.jj.shows.R.id.close:
                dismiss();
                break;
            case R.id.binding_phone_submit:
                phone = phoneInput.getText().toString();
                code = codeInput.getText().toString();
                // Empty input returns without a toast; the gray submit background is the only cue
                // the user gets.
                if (YValidateUtil.isEmpty(phone) || YValidateUtil.isEmpty(code)) {
                    return;
                }
                bindPhone(phone, code);
                break;
            case R.id.binding_phone_get_code:
                phone = phoneInput.getText().toString();
                if (YValidateUtil.isEmpty(phone)) {
                    return;
                }
                requestCode(phone);
                break;
        }
    }

    private void updateSubmitButton() {
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        // Only the background changes: the button stays clickable in both states, and onClick
        // repeats the emptiness check before sending anything.
        if (phone.length() > 0 && code.length() > 0) {
            submitButton.setBackgroundResource(R.drawable.selector_dialog_btn);
        } else {
            submitButton.setBackgroundResource(R.drawable.dialog_btn_gray_status_r5);
        }
    }

    private void requestCode(String phone) {
        MelriTiaManager.getInstance().requestCodeUpdate(getContext(), phone, true, "", "", new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                try {
                    // objs[0] is cast to String and parsed as a Result. A null parse toasts
                    // failure, status 0 toasts success and starts the countdown, and any other
                    // status shows the server's decr text.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                    if (result == null) {
                        showToastRes(R.string.toast_getCode_fail);
                        return;
                    }

                    if (result.status == 0) {
                        showToastRes(R.string.toast_getCode_succeed);
                        startCountdown();
                    } else {
                        showToast(result.decr);
                    }

                } catch (Exception e) {
                    // Any exception here, such as a failed cast of objs[0], is only logged and the
                    // user sees no message.
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Works even before any countdown has started, since each of the three is null-checked.
     * startCountdown calls it first, so a repeated code request replaces the old Timer instead of
     * running two.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    private void bindPhone(String phone, String code) {
        String accountId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Sends the application's uid and token together with the phone and code. On status 0 it
        // calls BindingUtils.markPhoneBound and then closes the dialog; any other status only
        // shows decr.
        MelriTiaManager.getInstance().requestCodeWithFlag(getContext(), accountId, token, phone, code, true, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                    if (result == null) {
                        showToastRes(R.string.binding_fail);
                        return;
                    }

                    if (result.status == 0) {
                        showToastRes(R.string.binding_succeed);
                        BindingUtils.markPhoneBound(getContext());
                        dismiss();
                    } else {
                        showToast(result.decr);
                    }

                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Format string read in the constructor; String.format fills it with the seconds left, for
     * example 60 on the first display.
     */
    private String codeHintFormat;
    private TimeHandler timeHandler;

    //倒计时
    private int time = 60;

    //定时器
    private Timer countdownTimer;
    /**
     * Replaced on every startCountdown, after cancelCountdown has cancelled the previous one.
     */
    private TimerTask countdownTask;

    /**
     * 开启倒计时
     */
    public void startCountdown() {
        // The full count is shown at once and the first tick follows 1000 ms later, so the button
        // reads 60, then 59 a second after that.
        codeButton.setText(String.format(codeHintFormat, time));
        codeButton.setTextColor(Color.parseColor("#B1B5B6"));
        codeButton.setEnabled(false);
        cancelCountdown();
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's background thread, so it touches no views and only
                // posts what=1 to timeHandler. Because timeHandler was created without a looper
                // argument, it handles the message on the thread that built the dialog.
                Message message = new Message();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * Holds the dialog only through a WeakReference, so queued messages do not keep a closed
     * dialog alive; ticks are dropped once it has been collected.
     */
    private static class TimeHandler extends Handler {

        WeakReference<DialogBindingPhone> phoneRef;

        public TimeHandler(DialogBindingPhone phone) {
            phoneRef = new WeakReference<>(phone);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogBindingPhone phone = phoneRef.get();
            if (phone == null) {
                return;
            }

            if (msg.what == 1) {
                // Trace from 60: each tick lowers time and redraws the button, 59, 58 … 0. The
                // tick after 0 takes the else branch, which resets time to 60, stops the timer and
                // re-enables the button, so the button stays disabled for about 61 seconds.
                if (phone.time > 0) {
                    phone.time--;
                    //更新倒计时                                            
                    phone.codeButton.setText(String.format(phone.codeHintFormat, phone.time));
                } else {
                    //重置倒计时
                    phone.time = 60;
                    phone.cancelCountdown();
                    phone.codeButton.setTextColor(Color.parseColor("#EF4949"));
                    phone.codeButton.setText(phone.getContext().getString(R.string.binding_getCode_hint4));
                    phone.codeButton.setEnabled(true);
                }
            }
            super.handleMessage(msg);
        }
    }

}
