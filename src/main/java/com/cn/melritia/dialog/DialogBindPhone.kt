/*
 * Dialog that binds a phone number to the current user. "Get code" validates the phone, requests a
 * verification code and starts a countdown that keeps the button unclickable until it ends.
 * "Commit" validates the phone and then the code, and sends both with the app's uid and token.
 * Success marks the phone as bound, zeroes a per-uid counter in preferences and dismisses. The
 * dialog cannot be cancelled by back or an outside touch, so only skip or a successful commit
 * closes it.
 */
package com.cn.melritia.dialog

import android.content.Context
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.dialog.base.DialogBase
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.util.BindingUtils
import com.cn.melritia.util.SharePreferenceBaseInfoUtils
import com.cn.melritia.util.SpannableUtils
import com.cn.bravatix.util.YValidateUtil
import com.umeng.analytics.MobclickAgent

/**
 * 弹出绑定手机号弹窗
 */
class DialogBindPhone(context: Context) : DialogBase(context, R.style.Theme_dialog) {

    /**
     * Seconds left in the resend countdown; reset to 60 when a countdown starts or finishes.
     */
    private var time = 60

    init {
        setWidthFromScreen(context, R.layout.dialog_bind_phone, Gravity.CENTER)
        val tvHint = findViewById<TextView>(R.id.hint)
        val hint: String = context.getString(R.string.bind_phone_hint2)
        tvHint.text = SpannableUtils.colorSizeInRangeOptionalBold(
            hint, "#000000", 12, 0, 19, false
        )
        findViewById<TextView>(R.id.skip).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.code_request).setOnClickListener {
            requestCode()
        }

        findViewById<TextView>(R.id.commit).setOnClickListener {
            commit()
        }

        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Counts every time this dialog is constructed, whether or not the user binds.
        BindingUtils.incrementBindingHintCount(false)

        MobclickAgent.onEvent(context, "PChatBindingPhoneOpen")
    }

    /**
     * Returns true when validation fails, so callers stop on true; an empty trimmed code shows the
     * required-field toast.
     */
    private fun validateCode(): Boolean {
        val edProCode = findViewById<EditText>(R.id.code)
        val code = edProCode.text.trim().toString()
        when {
            code.isEmpty() -> {
                //err field required
                showToastRes(R.string.error_field_required)
                return true
            }
        }
        return false
    }

    /**
     * Returns true on failure: empty input shows the required-field toast, and a non-mobile number
     * shows the binding-failure toast.
     */
    private fun validatePhone(): Boolean {
        val editPhone = findViewById<EditText>(R.id.phone)
        val phone = editPhone.text.trim().toString()
        when {
            phone.isEmpty() -> {
                //err field required
                showToastRes(R.string.error_field_required)
                return true
            }

            !YValidateUtil.isMobileNumber(phone) -> {
                //err phone
                showToastRes(R.string.binding_phone_fail)
                return true
            }
        }
        return false
    }

    private fun requestCode() {
        if (validatePhone()) return
        val editPhone = findViewById<EditText>(R.id.phone)
        val phone = editPhone.text.trim().toString()

        MelriTiaManager.getInstance()
            .requestCodeUpdate(context, phone, true, "", "", object : OnGetDataListener {
                override fun onFail() {
                    showProgress(false)
                }

                override fun onSuccess(vararg obj: Any?) {
                    try {
                        showProgress(false)
                        // A missing or non-string first argument, or a failed parse, throws here
                        // and is only logged by the catch below, leaving the dialog unchanged.
                        val response = obj[0] as String
                        val result = JsonUtil.parseJSonObject(Result::class.java, response) as Result
                        // A non-zero status is treated as a server error, and its decr text is
                        // shown as-is.
                        if (result.status != 0) {
                            showToast(result.decr)
                        } else {
                            showToastRes(R.string.toast_getCode_succeed)
                            // The clickable check stops a second success from starting a parallel
                            // countdown chain that would decrement time twice per second.
                            if (findViewById<TextView>(R.id.code_request).isClickable) {
                                time = 60
                                findViewById<TextView>(R.id.code_request).isClickable = false
                                setTime()
                            }
                        }
                    } catch (e: Exception) {
                        NSLogUtils.e(e.message)
                    }
                }
            })
    }

    /**
     * Each tick reschedules itself 1000 ms later. Starting from 60, the button shows 59s, 58s … 0s
     * over 60 ticks, and a 61st tick restores the label and clickability, so the button stays
     * locked about 61 seconds.
     */
    private fun setTime() {
        findViewById<TextView>(R.id.code_request).postDelayed({
            if (time <= 0) {
                time = 60
                findViewById<TextView>(R.id.code_request).isClickable = true
                findViewById<TextView>(R.id.code_request).text = context.getString(R.string.login_get_verify_code)
            } else {
                time--
                findViewById<TextView>(R.id.code_request).text = "${time}s"
                setTime()
            }
        }, 1000)
    }

    private fun commit() {
        //commit
        if (validatePhone()) return
        // The phone is checked before the code, so only the first failing field's toast appears.
        if (validateCode()) return
        MobclickAgent.onEvent(context, "PChatBindingPhoneSubmit")

        showProgress(true)

        val app = MelritiaApplication.getInstance()
        val uid = app.uid
        val userToken = MelritiaApplication.getInstance().token
        val phone = findViewById<EditText>(R.id.phone).text.trim().toString()
        val code = findViewById<EditText>(R.id.code).text.trim().toString()

        MelriTiaManager.getInstance().requestCodeWithFlag(context, uid, userToken, phone, code, true,
            object : OnGetDataListener {
                override fun onFail() {
                    showProgress(false)
                }

                override fun onSuccess(vararg obj: Any?) {
                    try {
                        showProgress(false)
                        val response = obj[0] as String
                        val result = JsonUtil.parseJSonObject(Result::class.java, response) as Result
                        if (result.status != 0) {
                            showToast(result.decr)
                        } else {
                            showToastRes(R.string.binding_succeed)
                            BindingUtils.markPhoneBound(context)
                            // The key combines a fixed prefix with the uid, so only this user's
                            // counter is reset.
                            SharePreferenceBaseInfoUtils.putInt(context, "visitorCheckInSameDayCount$uid", 0)
                            dismiss()
                        }
                    } catch (e: Exception) {
                        NSLogUtils.e(e.message)
                    }
                }
            })
    }
}
