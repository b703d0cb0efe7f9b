/*
 * Drives the screen that either turns young mode on or turns it off for the current account, and
 * it picks the mode from the young-mode password stored locally for that account. initViews
 * decides the mode once and shows the matching form. The main button then runs validateSetPassword
 * or initPopWindow; both check the input and pass it to submitPassword. That method sends one of
 * two server requests. On a status of 0 the local password is stored or removed, and
 * setPopWindowVisible returns the outcome to the caller and closes the screen. The mode flag lives
 * in the companion object, so every instance shares it.
 */
package com.cn.melritia.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.dialog.DialogContactUs
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.SharePreferenceBaseInfoUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.widget.MyEditText
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONObject

class YoungModeSettingActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_young_mode_setting
    }

    override fun initViews() {
        val mApplication = MelritiaApplication.getInstance()
        val accountId = mApplication!!.uid
        // The screen is in set mode only when the stored young-mode password for this account is
        // exactly the empty string. Any other value, including null, puts it in cancel mode.
        isSettingPassword = "" == SharedPreferencesUtils.getInstance(this).getYoungModePassword(accountId)
        var tvTitle = findViewById<TextView>(R.id.title)
        tvTitle.setText(if (isSettingPassword) getString(R.string.young_mode_title) else getString(R.string.young_mode_title_exit))
        var mButtonYoungMode = findViewById<TextView>(R.id.button_young_mode)
        mButtonYoungMode.setOnClickListener(this)
        var mButtonYoungMode1 = findViewById<TextView>(R.id.button_young_mode)
        mButtonYoungMode1.setText(if (isSettingPassword) getString(R.string.young_mode_title_set) else getString(R.string.young_mode_title_cancel))
        findViewById<ImageView>(com.jj.shows.R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_young_mode_account).setText(String.format(getString(R.string.young_mode_current_account), accountId))
        findViewById<TextView>(R.id.tv_young_mode_set_content).setText(String.format(getString(R.string.young_mode_content_set), getString(R.string.app_name), getString(R.string.app_name)))
        // The contact-us link opens a dialog; the branch below shows the link only in cancel mode.
        findViewById<TextView>(R.id.young_mode_contact_us).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val contactUs = DialogContactUs(this@YoungModeSettingActivity, R.style.Theme_dialog)
                contactUs.show()
            }
        })
        // Set mode shows the set form and hides the cancel form with INVISIBLE, which keeps its
        // layout space, and removes the contact link with GONE. Cancel mode swaps the two forms
        // and shows the link.
        if (isSettingPassword) {
            findViewById<RelativeLayout>(R.id.rl_young_mode_set).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.rl_young_mode_cancel).setVisibility(View.INVISIBLE)
            findViewById<TextView>(R.id.young_mode_contact_us).setVisibility(View.GONE)
        } else {
            findViewById<RelativeLayout>(R.id.rl_young_mode_set).setVisibility(View.INVISIBLE)
            findViewById<RelativeLayout>(R.id.rl_young_mode_cancel).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.young_mode_contact_us).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Only the length is checked: "1234" and "abcd" pass, while "123" and "12345" fail.
     */
    private fun isValidPassword(password: String): Boolean {
        return password.length == 4
    }

    /**
     * The main button acts by mode: in set mode it validates the new and confirm fields, and
     * otherwise it validates the cancel password. Back closes the screen through the application's
     * finishActivity.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            com.jj.shows.R.id.button_young_mode -> if (isSettingPassword) {
                validateSetPassword()
            } else {
                initPopWindow()
            }

            com.jj.shows.R.id.back -> MelritiaApplication.getInstance()!!.finishActivity(this)
        }
    }

    /**
     * Validates the cancel-mode password field and submits it. It is reached only when
     * isSettingPassword is false, so submitPassword takes the cancel request path. The error from
     * an earlier attempt is cleared first, so only the current problem shows. An empty field gets
     * the required-field error, and any length other than 4 gets the set-password failure message.
     * In both cases focus moves to the field and no request is sent.
     */
    private fun initPopWindow() {
        findViewById<MyEditText>(R.id.et_young_mode_cancel_password).setError(null)
        val etCancelPassword = findViewById<MyEditText>(R.id.et_young_mode_cancel_password)
        val password = etCancelPassword.text.toString()
        var cancel = false
        var focusView: View? = null
        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            findViewById<MyEditText>(R.id.et_young_mode_cancel_password).setError(getString(R.string.error_field_required))
            focusView = findViewById<MyEditText>(R.id.et_young_mode_cancel_password)
            cancel = true
        } else if (!isValidPassword(password)) {
            findViewById<MyEditText>(R.id.et_young_mode_cancel_password).setError(getString(R.string.young_mode_set_password_fail))
            focusView = findViewById<MyEditText>(R.id.et_young_mode_cancel_password)
            cancel = true
        }
        // cancel is true only when a branch also set focusView, so the non-null assertion holds
        // here.
        if (cancel) {
            // There was an error; focus the first
// form field with an error.
            focusView!!.requestFocus()
        } else {
            submitPassword(isSettingPassword, password)
        }
    }

    /**
     * Validates the set form before any request is sent. The checks run in a fixed order and only
     * the first failure is shown: empty new password, empty confirmation, mismatch, then length.
     * For example, "12" typed twice passes the match check but fails on length on the new-password
     * field, while "1234" with "1235" fails on the confirmation field.
     */
    private fun validateSetPassword() {
        findViewById<EditText>(R.id.et_young_mode_set_password).setError(null)
        findViewById<EditText>(R.id.et_young_mode_confirm_password).setError(null)
        // Store values at the time of the attempt.
        val setPassword = findViewById<EditText>(R.id.et_young_mode_set_password).text.toString()
        val confirmPassword = findViewById<EditText>(R.id.et_young_mode_confirm_password).text.toString()
        var cancel = false
        var focusView: View? = null
        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(setPassword)) {
            findViewById<EditText>(R.id.et_young_mode_set_password).setError(getString(R.string.error_field_required))
            focusView = findViewById<EditText>(R.id.et_young_mode_set_password)
            cancel = true
        } else if (TextUtils.isEmpty(confirmPassword)) {
            findViewById<EditText>(R.id.et_young_mode_confirm_password).setError(getString(R.string.error_field_required))
            focusView = findViewById<EditText>(R.id.et_young_mode_confirm_password)
            cancel = true
        } else if (setPassword != confirmPassword) {
            findViewById<EditText>(R.id.et_young_mode_confirm_password).setError(getString(R.string.error_invalid_password_confirm))
            focusView = findViewById<EditText>(R.id.et_young_mode_confirm_password)
            cancel = true
        } else if (!isValidPassword(setPassword)) {
            findViewById<EditText>(R.id.et_young_mode_set_password).setError(getString(R.string.young_mode_set_password_fail))
            focusView = findViewById<EditText>(R.id.et_young_mode_set_password)
            cancel = true
        }
        if (cancel) {
            // There was an error; focus the first
// form field with an error.
            focusView!!.requestFocus()
        } else {
            submitPassword(isSettingPassword, setPassword)
        }
    }

    /**
     * The parameter shadows the companion flag and picks the request: true enables young mode and
     * false disables it. Both requests use the application's uid and token, read at call time.
     */
    private fun submitPassword(isSettingPassword: Boolean, password: String) {
        val accountId = MelritiaApplication.getInstance()!!.uid
        val sessionId = MelritiaApplication.getInstance()!!.token
        if (isSettingPassword) {
            requestSetYoungMode(accountId, sessionId, password)
        } else {
            requestCancelYoungMode(accountId, sessionId, password)
        }
    }

    /**
     * 关闭青少年模式
     */
    private fun requestCancelYoungMode(accountId: String, sessionId: String, password: String) {
        // The progress bar is hidden in both callbacks. A network error shows no message to the
        // user.
        findViewById<ProgressBar>(R.id.mProgressBar).setVisibility(View.VISIBLE)
        MelriTiaManager.getInstance().postPassword(MelritiaApplication.getInstance(), accountId, sessionId, password, this, object : StringCallback() {

            override fun onError(call: Call?, e: Exception?, id: Int) {
                findViewById<ProgressBar>(R.id.mProgressBar).setVisibility(View.GONE)
            }

            override fun onResponse(response: String?, id: Int) {
                try {
                    findViewById<ProgressBar>(R.id.mProgressBar).setVisibility(View.GONE)
                    // A response that does not parse to a Result ends here with no message.
                    val result: Result? = JsonUtil.parseJSonObject(Result::class.java,response)
                    if (result == null) {
                        return
                    }
                    // Status 0 means success: the local password for this account is removed, and
                    // setPopWindowVisible(false) closes the young-mode video screens, resets the
                    // usage time and returns. Any other status shows the server's decr text.
                    if (result.status == 0) {
                        SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).removeYoungModePassword(accountId)
                        showMsgToast(R.string.young_mode_cancel_password_success)
                        setPopWindowVisible(false)
                    } else {
                        showMsgToast(result.decr)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 开启青少模式
     */
    private fun requestSetYoungMode(accountId: String, sessionId: String, password: String) {
        findViewById<ProgressBar>(R.id.mProgressBar).setVisibility(View.VISIBLE)
        MelriTiaManager.getInstance().postChangePassword(MelritiaApplication.getInstance(), accountId, sessionId, password, this, object : StringCallback() {

            override fun onError(call: Call?, e: Exception?, id: Int) {
                findViewById<ProgressBar>(R.id.mProgressBar).setVisibility(View.GONE)
            }

            override fun onResponse(response: String?, id: Int) {
                try {
                    findViewById<ProgressBar>(R.id.mProgressBar).setVisibility(View.GONE)
                    val result: Result? = JsonUtil.parseJSonObject(Result::class.java, response)
                    if (result == null) {
                        return
                    }
                    if (result.status == 0) {
                        // The stored password is taken from the response's "pwd" field, not from
                        // the typed one. optString yields an empty string when that field is
                        // absent, and initViews would later read an empty string as set mode.
                        val jsonObject = JSONObject(response)
                        val password = jsonObject.optString("pwd")
                        SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setYoungModePassword(accountId, password)
                        showMsgToast(R.string.young_mode_set_password_success)
                        setPopWindowVisible(true)
                    } else {
                        showMsgToast(result.decr)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Shared by all instances for as long as the process lives. initViews recomputes it each time
     * the screen is created, and the click and submit handlers read it.
     */
    companion object {

        private var isSettingPassword = false
    }

    /**
     * Finishes the screen and reports the outcome in the "isSettingYoungMode" extra: true after
     * enabling, false after disabling. Disabling also finishes the two young-mode video screens by
     * class name and resets the stored "youngModeEmployTime" value for this uid to 0.
     */
    private fun setPopWindowVisible(isSettingPassword: Boolean) {
        if (!isSettingPassword) {
            MelritiaApplication.getInstance()!!.finishActivity("com.cn.melritia.activity" + ".YoungModeVideoListActivity")
            MelritiaApplication.getInstance()!!.finishActivity("com.cn.melritia.activity" + ".YoungModeVideoActivity")
            SharePreferenceBaseInfoUtils.putLong(this, "youngModeEmployTime" + MelritiaApplication.getInstance().getUid(), 0L)
        }
        val intent = Intent()
        intent.putExtra("isSettingYoungMode", isSettingPassword)
        // The result code is always 0, which is Activity.RESULT_CANCELED, so callers must read the
        // extra to tell enabling from disabling.
        setResult(0, intent)
        MelritiaApplication.getInstance()!!.finishActivity(this)
    }

}
