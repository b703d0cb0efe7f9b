/*
 * Drives the last step of password recovery. The user enters an SMS code and types the new
 * password twice; the fragment sends them through MelriTiaManager and reports success to the host
 * activity through ResultLoginCallback. A code is requested as soon as the views are set up. Each
 * successful request starts a one-second Timer whose task posts messages to TimeHandler, which
 * counts down on the main thread and re-enables the resend link at zero. The confirm click
 * validates the fields and submits only if every check passes, and onDestroy stops the timer and
 * cancels requests tagged with this fragment.
 */
package com.cn.melritia.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.R
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.listener.ResultLoginCallback
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.ui.base.BaseFragment
import com.cn.melritia.widget.MyEditText
import com.cn.bravatix.util.YValidateUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

import okhttp3.Call

/**
 * Implements TextWatcher so that one instance can watch all three input fields; only
 * afterTextChanged does any work.
 */
class RetrievePasswordFragmentStep3 : BaseFragment(), TextWatcher {
    private var loginCallback: ResultLoginCallback? = null
    private var userId: String? = null
    private var phone: String? = null
    /**
     * Format string with one placeholder for the seconds left; it is read in onCreate because
     * getString needs an attached context.
     */
    private var codeHint: String = ""
    /**
     * Seconds left before a resend is allowed; TimeHandler counts it down and resets it to 60 only
     * when it reaches zero.
     */
    private var countdown = 60
    /**
     * Starts false, so the first toggle switches both fields to HideReturnsTransformationMethod,
     * which shows the text in plain form.
     */
    private var passwordVisible = false
    private var timeHandler: TimeHandler? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Switches both password fields together so they never differ; the flag flips only after both
     * transformations are set, so an exception leaves the state unchanged.
     */
    private fun togglePasswordVisibility() {
        try {
            if (passwordVisible) {
                requireView().findViewById<MyEditText>(R.id.changePW_newPW).transformationMethod = PasswordTransformationMethod.getInstance()
                requireView().findViewById<MyEditText>(R.id.changePW_confirmPW).transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                requireView().findViewById<MyEditText>(R.id.changePW_newPW).transformationMethod = HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<MyEditText>(R.id.changePW_confirmPW).transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            passwordVisible = !passwordVisible
        } catch (e: Exception) {
            NSLogUtils.e(e.message)
        }
    }

    /**
     * Only swaps the button background as a hint and leaves the button clickable, so
     * validateAndSubmit still has to reject empty fields.
     */
    private fun updateConfirmButton() {
        val code = requireView().findViewById<EditText>(R.id.securityCodeET).text.toString()
        val newPwd = requireView().findViewById<MyEditText>(R.id.changePW_newPW).text.toString()
        val confirmPwd = requireView().findViewById<MyEditText>(R.id.changePW_confirmPW).text.toString()
        
        if (code.isNotEmpty() && newPwd.isNotEmpty() && confirmPwd.isNotEmpty()) {
            requireView().findViewById<Button>(R.id.confirm).setBackgroundResource(R.drawable.selector_circularbead_orange_bg_r5)
        } else {
            requireView().findViewById<Button>(R.id.confirm).setBackgroundResource(R.drawable.sign_in_false)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Runs after every edit in any of the three fields, since they share this one watcher.
     */
    override fun afterTextChanged(s: Editable?) {
        updateConfirmButton()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_retrieve_pw_step3
    }

    override fun initViews(rootView: View?, savedInstanceState: Bundle?) {
        // Add text change listeners
        requireView().findViewById<EditText>(R.id.securityCodeET).addTextChangedListener(this)
        requireView().findViewById<MyEditText>(R.id.changePW_newPW).addTextChangedListener(this)
        requireView().findViewById<MyEditText>(R.id.changePW_confirmPW).addTextChangedListener(this)
        
        requireView().findViewById<RadioButton>(R.id.changePW_eye).setOnClickListener {
            togglePasswordVisibility()
            // Makes the radio button's checked state mirror passwordVisible, so the eye icon
            // matches what the fields show.
            requireView().findViewById<RadioButton>(R.id.changePW_eye).isChecked = passwordVisible
        }
        requireView().findViewById<Button>(R.id.confirm).setOnClickListener {
            validateAndSubmit()
        }
        requireView().findViewById<TextView>(R.id.register_get_phoneCode).setOnClickListener {
            requestSecurityCode()
        }
        // Requests a code right away on entry, without waiting for the user to tap the resend
        // link.
        requestSecurityCode()
    }

    /**
     * Clears old errors, then runs the checks in a fixed order and stops at the first failure,
     * marking and focusing that field. For example, "abc"/"abc" passes the empty and match checks
     * but fails on length (3 is outside 6..18), while "abcdefg"/"abcdefh" fails on mismatch before
     * length is checked.
     */
    private fun validateAndSubmit() {
        requireView().findViewById<EditText>(R.id.securityCodeET).error = null
        requireView().findViewById<MyEditText>(R.id.changePW_newPW).error = null
        requireView().findViewById<MyEditText>(R.id.changePW_confirmPW).error = null
        val securityCode = requireView().findViewById<EditText>(R.id.securityCodeET).text.toString()
        val newPassword = requireView().findViewById<MyEditText>(R.id.changePW_newPW).text.toString()
        val confirmPassword = requireView().findViewById<MyEditText>(R.id.changePW_confirmPW).text.toString()
        var focusView: View? = null

        if (TextUtils.isEmpty(securityCode)) {
            requireView().findViewById<EditText>(R.id.securityCodeET).error = getString(R.string.error_field_required)
            focusView = requireView().findViewById<EditText>(R.id.securityCodeET)
        } else if (TextUtils.isEmpty(newPassword)) {
            requireView().findViewById<MyEditText>(R.id.changePW_newPW).error = getString(R.string.error_field_required)
            focusView = requireView().findViewById<MyEditText>(R.id.changePW_newPW)
        } else if (TextUtils.isEmpty(confirmPassword)) {
            requireView().findViewById<MyEditText>(R.id.changePW_confirmPW).error = getString(R.string.error_field_required)
            focusView = requireView().findViewById<MyEditText>(R.id.changePW_confirmPW)
        } else if (newPassword != confirmPassword) {
            requireView().findViewById<MyEditText>(R.id.changePW_confirmPW).error = getString(R.string.error_invalid_password_confirm)
            focusView = requireView().findViewById<MyEditText>(R.id.changePW_confirmPW)
        } else if (!isValidPasswordLength(newPassword)) {
            requireView().findViewById<MyEditText>(R.id.changePW_newPW).error = getString(R.string.error_invalid_password_include)
            focusView = requireView().findViewById<MyEditText>(R.id.changePW_newPW)
        } else if (!YValidateUtil.isValidPassword(newPassword)) {
            requireView().findViewById<MyEditText>(R.id.changePW_newPW).error = getString(R.string.error_invalid_password_include)
            focusView = requireView().findViewById<MyEditText>(R.id.changePW_newPW)
        }
        
        if (focusView == null) {
            submitNewPassword()
        } else {
            focusView.requestFocus()
        }
    }

    private fun isValidPasswordLength(password: String): Boolean {
        // Inclusive range: lengths 6 and 18 pass, 5 and 19 fail.
        return password.length in 6..18
    }

    /**
     * Locks the form and shows loading before posting; both the response and error callbacks undo
     * this, so a failed request does not leave the form locked.
     */
    private fun submitNewPassword() {
        val newPwd = requireView().findViewById<MyEditText>(R.id.changePW_newPW).text.toString().trim()
        val code = requireView().findViewById<EditText>(R.id.securityCodeET).text.toString().trim()
        setSubmitEnabled(false)
        showPopWindowLoading(true)

        // The fragment is passed as this, the same object that onDestroy hands to cancelTag.
        MelriTiaManager.getInstance().postNewPassword(context, userId, phone, newPwd, code, this, object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                setSubmitEnabled(true)
                showPopWindowLoading(false)
                try {
                    // A null or unparseable result returns quietly, after the controls have
                    // already been re-enabled.
                    val result = JsonUtil.parseJSonObject(Result::class.java, response) ?: return
                    // Status 0 means success: the countdown stops and the host receives the
                    // trimmed new password together with userId, or with phone when userId is null
                    // or empty. Any other status shows the server's decr text.
                    if (result.status == 0) {
                        cancelTimer()
                        loginCallback?.onLoginResult(if (userId.isNullOrEmpty()) phone else userId, newPwd)
                    } else {
                        showMsgToast(result.decr)
                    }
                } catch (e: Exception) {
                    NSLogUtils.e(e.message)
                }
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                setSubmitEnabled(true)
                showPopWindowLoading(false)
            }
        })
    }

    /**
     * Locks the confirm button and both password fields but leaves the code field editable; if the
     * view is gone when a reply arrives, the exception is logged.
     */
    private fun setSubmitEnabled(enabled: Boolean) {
        try {
            requireView().findViewById<Button>(R.id.confirm).isEnabled = enabled
            requireView().findViewById<MyEditText>(R.id.changePW_newPW).isEnabled = enabled
            requireView().findViewById<MyEditText>(R.id.changePW_confirmPW).isEnabled = enabled
        } catch (e: Exception) {
            NSLogUtils.e(e.message)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // The host activity must implement ResultLoginCallback; otherwise attaching fails with
            // a ClassCastException that names the activity.
            loginCallback = context as ResultLoginCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity}未实现ResultLoginCallback接口")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments come from newInstance, and a missing key leaves the field null.
        userId = arguments?.getString("userId")
        phone = arguments?.getString("phone")
        codeHint = getString(R.string.binding_getCode_hint3)
        // The handler is created here on the main thread, so its tick messages are handled there.
        timeHandler = TimeHandler(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks and cancels pending HTTP calls tagged with this fragment, so their
        // callbacks do not touch a destroyed view.
        cancelTimer()
        OkHttpUtils.getInstance().cancelTag(this)
    }

    /**
     * Cancels the Timer and its task and drops every queued handler message, so a stale tick
     * cannot run afterwards; each call is null-checked, so it also works when no timer was ever
     * started.
     */
    private fun cancelTimer() {
        timer?.cancel()
        timerTask?.cancel()
        timeHandler?.removeCallbacksAndMessages(null)
    }

    private fun requestSecurityCode() {
        // The countdown starts only on status 0; onFail does nothing, so the link stays as it was.
        MelriTiaManager.getInstance().requestCodeUpdate(context, phone, true, "", "", object : OnGetDataListener {
            override fun onFail() {}
            
            override fun onSuccess(vararg obj: Any) {
                try {
                    // Expects obj[0] to be the raw response string; a failed cast is caught and
                    // logged.
                    val result = JsonUtil.parseJSonObject(Result::class.java, obj[0] as String) ?: return
                    if (result.status == 0) {
                        showMsgToast(R.string.toast_getCode_succeed)
                        startCodeTimer()
                    } else {
                        showMsgToast(result.decr)
                    }
                } catch (e: Exception) {
                    NSLogUtils.e(e.message)
                }
            }
        })
    }

    // Ticks the resend countdown on the main thread; holds the fragment only weakly
    private class TimeHandler(activity: RetrievePasswordFragmentStep3) : Handler() {
        private val activityRef = WeakReference(activity)

        /**
         * Trace from 60: the first tick shows 59, and the sixtieth shows 0. The sixty-first tick
         * resets the count to 60, cancels the timer and restores the link. If the view is gone,
         * the count still drops but nothing is drawn.
         */
        override fun handleMessage(msg: Message) {
            // If the fragment has been collected, the message is dropped.
            val fragment = activityRef.get() ?: return
            if (msg.what == 1) {
                if (fragment.countdown > 0) {
                    fragment.countdown--
                    val textView = fragment.view?.findViewById<TextView>(R.id.register_get_phoneCode) ?: return
                    textView.text = String.format(fragment.codeHint, fragment.countdown)
                } else {
                    fragment.countdown = 60
                    fragment.cancelTimer()
                    val textView = fragment.view?.findViewById<TextView>(R.id.register_get_phoneCode) ?: return
                    textView.setTextColor(Color.parseColor("#FFFFFF"))
                    textView.text = fragment.getString(R.string.binding_getCode_hint4)
                    textView.setBackgroundResource(R.drawable.selector_circularbead_orange_bg_r5)
                    textView.isEnabled = true
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Disables the link and shows the current count at once, then replaces any running timer; the
     * first tick comes after 1000 ms and the next ones every 1000 ms after that.
     */
    fun startCodeTimer() {
        val textView = requireView().findViewById<TextView>(R.id.register_get_phoneCode)
        textView.text = String.format(codeHint, countdown)
        textView.setBackgroundResource(R.drawable.gradient_gray_r5)
        textView.setTextColor(Color.parseColor("#B1B5B6"))
        textView.isEnabled = false

        cancelTimer()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                // This runs on the Timer's background thread, so UI changes are routed through the
                // main-thread handler.
                val msg = Message()
                msg.what = 1
                timeHandler?.sendMessage(msg)
            }
        }
        timer?.schedule(timerTask, 1000L, 1000L)
    }

    companion object {
        @JvmStatic
        fun newInstance(userId: String, phone: String): RetrievePasswordFragmentStep3 {
            return RetrievePasswordFragmentStep3().apply {
                arguments = Bundle().apply {
                    // These keys must match the ones onCreate reads back.
                    putString("userId", userId)
                    putString("phone", phone)
                }
            }
        }
    }
}
