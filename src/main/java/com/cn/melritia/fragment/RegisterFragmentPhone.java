/*
 * Drives a registration form whose account may be a mobile number or an e-mail address. The
 * get-code button validates the account and opens a CodeRequestDialog that asks for a nick name
 * and password. Confirming the dialog sends those values with a verification-code request. A
 * successful reply starts a Timer that posts a message every second to PhoneHandler, which counts
 * countdownSeconds down on the button and re-enables it at the end. isValidAccount records in
 * isPhoneAccount which kind of account was typed, and both requestVerificationCode and submit
 * branch on that flag right after validation; submit then calls the inherited registerByPhone or
 * registerByEmail, while text watchers restyle the submit button as fields fill.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.dialog.CodeRequestDialog;
import com.cn.melritia.entity.im.forhttp.Code;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.RegisterCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.widget.MyEditText;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragmentPhone extends RegisterBaseFragment {

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep a destroyed
     * fragment alive; once it is collected, messages are ignored. Created in onCreate with the
     * default constructor, so it runs on that thread's looper and can update views that the timer
     * thread cannot.
     */
    private static class PhoneHandler extends Handler {

        WeakReference<RegisterFragmentPhone> fragmentRef;

        public PhoneHandler(RegisterFragmentPhone fragment) {
            this.fragmentRef = new WeakReference<RegisterFragmentPhone>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterFragmentPhone fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        // Counts down while above zero: starting from 60 the first tick shows 59
                        // and the sixtieth shows 0; the next tick resets the count to 60 for a
                        // later request, stops the timer and restores the button.
                        if (fragment.countdownSeconds > 0) {
                            fragment.countdownSeconds--;
                            // Keeps characters 0 to 3 of codeText and replaces everything after
                            // them with the count in parentheses, e.g. (59), so the text built in
                            // startCountdown must begin with the four characters to keep.
                            fragment.codeText.replace(4, fragment.codeText.length(), String.format("(%1$s)", fragment.countdownSeconds));
                            fragment.getCodeButton.setText(fragment.codeText);
                        } else {
                            fragment.countdownSeconds = 60;
                            fragment.stopCountdown();
                            fragment.getCodeButton.setText(fragment.getString(R.string.register_get_code));
                            fragment.getCodeButton.setTextColor(Color.parseColor("#FE3E62"));
                            fragment.getCodeButton.setEnabled(true);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Rewritten by every isValidAccount call: true for a mobile number, false otherwise.
     */
    private boolean isPhoneAccount = true;
    private EditText accountInput;
    private MyEditText codeInput;
    private MyEditText passwordInput;
    boolean passwordVisible;
    private TextView getCodeButton;
    /**
     * Styled copy of the button text, built in startCountdown and rewritten on each tick by
     * PhoneHandler.
     */
    private SpannableStringBuilder codeText;
    private Button submitButton;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left in the countdown; PhoneHandler resets it to 60 once it has reached zero.
     */
    private int countdownSeconds = 60;
    private PhoneHandler handler;
    private RegisterCallback callback;
    private int screenWidth;

    /**
     * Sends the phone code request with the nick name and password from the dialog. Both callbacks
     * hide the progress shown on dialog confirm. On success params[0] is parsed as JSON: status 0
     * starts the countdown, any other status shows the reply's decr text, and a null parse shows a
     * failure toast. Parsing exceptions are only logged.
     */
    private void sendPhoneCode(final String account, final String nickName, final String registPassword) {
        ApiManager.getInstance(getActivity()).requestVerifyCode(account, true, nickName, registPassword, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    showProgress(false);
                    Result rl = (Result) JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    Code code = (Code) JsonUtil.parseJSonObject(Code.class, (String) params[0]);
                    if (rl == null) {
                        showToast(R.string.toast_getCode_fail);
                    } else {
                        if (rl.status == 0) {
                            showToast(R.string.toast_getCode_succeed);
                            startCountdown();
                        } else
                            showMsgToast(rl.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Same flow as sendPhoneCode with the e-mail flag false and an e-mail success toast; progress
     * is hidden before parsing, so it is hidden even if parsing throws.
     */
    private void sendEmailCode(final String account, final String nickName, final String registPassword) {
        ApiManager.getInstance(getActivity()).requestVerifyCode(account, false, nickName, registPassword, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                showProgress(false);
                try {
                    Result rl = (Result) JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (rl == null) {
                        showToast(R.string.toast_getCode_fail);
                    } else {
                        if (rl.status == 0) {
                            showToast(R.string.toast_getCode_succeed2_email);
                            startCountdown();
                        } else
                            showMsgToast(rl.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Validates and classifies in one step: a mobile number sets isPhoneAccount true and passes;
     * anything else sets it false and passes only if it contains @, so abc fails and a@b passes.
     */
    private boolean isValidAccount(String account) {
        if (YValidateUtil.isMobileNumber(account)) {
            isPhoneAccount = true;
        } else {
            isPhoneAccount = false;
            return account.contains("@");
        }
        return true;
    }

    /**
     * Requires at least six characters: five fails, six passes.
     */
    private boolean isValidPassword(String password) {
        return password.length() > 5;
    }

    private void initScreenWidth() {
        // Takes the first element of the pair from ScreenResolution.getScreenSize as the width; it
        // needs an attached activity, which exists by the time onCreate runs.
        screenWidth = (Integer) ScreenResolution.getScreenSize(RegisterFragmentPhone.this.getActivity()).first;
    }

    /**
     * Only the account is checked here; the code and password fields are not needed to request a
     * code.
     */
    private void requestVerificationCode() {
        accountInput.setError(null);
        codeInput.setError(null);
        passwordInput.setError(null);
        final String account = accountInput.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // The account is required and must be a phone number or an e-mail address.
        if (TextUtils.isEmpty(account)) {
            accountInput.setError(getString(R.string.error_field_required));
            focusView = accountInput;
            cancel = true;
        } else if (!isValidAccount(account)) {
            accountInput.setError(getString(R.string.error_invalid_account));
            focusView = accountInput;
            cancel = true;
        }
        if (cancel) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // isPhoneAccount is current here because this branch is reached only when
            // isValidAccount has just returned true for this account.
            if (isPhoneAccount) {
                // The request is sent only after the dialog is confirmed; progress is shown then
                // and hidden again by the send callbacks.
                new CodeRequestDialog(getActivity(), R.style.Theme_dialog, account, new CodeRequestDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String nickName, String registPassword) {
                        showProgress(true);
                        sendPhoneCode(account, nickName, registPassword);
                    }
                }).show();
            } else {
                new CodeRequestDialog(getActivity(), R.style.Theme_dialog, account, new CodeRequestDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String nickName, String registPassword) {
                        showProgress(true);
                        sendEmailCode(account, nickName, registPassword);
                    }
                }).show();
            }

        }
    }

    private void startCountdown() {
        // 显示按钮
        getCodeButton.setText(String.format(getString(R.string.register_reGet_code), String.valueOf(countdownSeconds)));
        // Disabling the button blocks a second request while the countdown runs; PhoneHandler
        // re-enables it when the count ends.
        getCodeButton.setEnabled(false);
        // 修改字体样式
        styleCountdownText();
        // 设置带样式的文本
        getCodeButton.setText(codeText);
        getCodeButton.setMovementMethod(LinkMovementMethod.getInstance());
        // 开始倒计时
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First tick after one second, then one every second; run executes on the Timer's own
        // thread, so it only posts a message to handler.
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * The null checks let onDestroy call this when no countdown was ever started.
     */
    private void stopCountdown() {
        if (countdownTimer != null)
            countdownTimer.cancel();
        if (countdownTask != null)
            countdownTask.cancel();
    }

    private void styleCountdownText() {
        codeText = new SpannableStringBuilder(getCodeButton.getText());
        codeText.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, codeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (screenWidth > 700) {
        }
        if (screenWidth > 800) {
        }
        codeText.setSpan(null, 0, codeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Emptiness is checked for account, code and password in that order before any format check,
     * so the first empty field gets the error.
     */
    public void submit() {
        // Reset errors.
        accountInput.setError(null);
        codeInput.setError(null);
        passwordInput.setError(null);

        // Store values at the time of the registration attempt.
        final String account = accountInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (!agreed) {
            showToast(R.string.error_first_please_agree);
        } else {
            boolean cancel = false;
            View focusView = null;

            // Validate the fields in order; the first error stops the checks.
            if (TextUtils.isEmpty(account)) {
                accountInput.setError(getString(R.string.error_field_required));
                focusView = accountInput;
                cancel = true;
            } else if (TextUtils.isEmpty(code)) {
                codeInput.setError(getString(R.string.error_field_required));
                focusView = codeInput;
                cancel = true;
            } else if (TextUtils.isEmpty(password)) {
                passwordInput.setError(getString(R.string.error_field_required));
                focusView = passwordInput;
                cancel = true;
            } else if (!isValidAccount(account)) {
                accountInput.setError(getString(R.string.error_invalid_account));
                focusView = accountInput;
                cancel = true;
            } else if (!isValidPassword(password)) {
                passwordInput.setError(getString(R.string.error_invalid_password));
                focusView = passwordInput;
                cancel = true;
            }

            if (cancel) {
                // There was an error; don't attempt registration and focus the first
                // form field with an error.
                focusView.requestFocus();
            } else {
                // isPhoneAccount was set by the isValidAccount call in the chain above, which
                // every path without an error passes through.
                if (isPhoneAccount) {
                    registerByPhone(account, password, code, true);
                } else {
                    registerByEmail(account, password, code, false);
                }
            }

        }
    }

    /**
     * setCompoundDrawables uses the drawable's bounds, so each icon is given its minimum size
     * first; the flag flips only after the swap, so an exception leaves the state unchanged and is
     * logged.
     */
    public void togglePasswordVisibility() {
        try {
            if (!passwordVisible) {
                Drawable eyeOpen = getResources().getDrawable(R.drawable.register_open_eye);
                eyeOpen.setBounds(0, // left
                        0, // top
                        eyeOpen.getMinimumWidth(), // right
                        eyeOpen.getMinimumHeight()); // bottom
                passwordInput.setCompoundDrawables(null, null, eyeOpen, null);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = !passwordVisible;
            } else {
                Drawable eyeClose = getResources().getDrawable(R.drawable.register_close_eye);
                eyeClose.setBounds(0, // left
                        0, // top
                        eyeClose.getMinimumWidth(), // right
                        eyeClose.getMinimumHeight()); // bottom
                passwordInput.setCompoundDrawables(null, null, eyeClose, null);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = !passwordVisible;
            }
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    /**
     * Only changes the background to show whether all three fields are filled; the button stays
     * clickable and submit still validates.
     */
    public void updateSubmitButton() {
        String account = accountInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (account.length() > 0 && code.length() > 0 && password.length() > 0) {
            submitButton.setBackgroundResource(R.drawable.selector_circularbead_orange_bg_r5);
        } else {
            submitButton.setBackgroundResource(R.drawable.sign_in_false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host activity does not implement RegisterCallback,
            // rethrowing with the activity's description.
            callback = (RegisterCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现RegisterCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler and screen width are set up before onCreateView, and startCountdown later
        // relies on the handler.
        handler = new PhoneHandler(RegisterFragmentPhone.this);
        initScreenWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View register_phone_view = inflater.inflate(R.layout.layout_new_register_phone, container, false);
        initView(register_phone_view);

        accountInput = (EditText) register_phone_view.findViewById(R.id.user_name_input);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        passwordInput = (MyEditText) register_phone_view.findViewById(R.id.user_pw_input);
        codeInput = (MyEditText) register_phone_view.findViewById(R.id.register_code_input);
        passwordInput.setDrawableRightListener(new MyEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View v) {
                togglePasswordVisibility();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    updateSubmitButton();
                    // Shows a delete icon only while the code field has text; tapping it clears
                    // the field, which runs this watcher again and removes the icon.
                    if (codeInput.getText().toString().length() > 0) {
                        Drawable eyeOpen = getResources().getDrawable(R.drawable.register_left_delete);
                        eyeOpen.setBounds(0, // left
                                0, // top
                                eyeOpen.getMinimumWidth(), // right
                                eyeOpen.getMinimumHeight()); // bottom
                        codeInput.setCompoundDrawables(null, null, eyeOpen, null);
                    } else {
                        codeInput.setCompoundDrawables(null, null, null, null);
                    }
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
            }
        });
        codeInput.setDrawableRightListener(new MyEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View v) {
                codeInput.getText().clear();
            }
        });

        // Clicks run requestVerificationCode; while the countdown runs the button is disabled.
        getCodeButton = (TextView) register_phone_view.findViewById(R.id.register_get_phoneCode);
        getCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationCode();
            }
        });

        submitButton = (Button) register_phone_view.findViewById(R.id.confirm);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        final TextView agree = (TextView) register_phone_view.findViewById(R.id.register_agree_prompt);
        initAgreePrompt(agree);

        return register_phone_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops queued ticks so no message reaches the handler after the
        // fragment is gone.
        stopCountdown();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
