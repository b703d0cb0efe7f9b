/*
 * Asks for the young-mode password of the current account and checks it against the value stored
 * for that uid. The input must be non-empty and exactly four characters. Its MD5 hash, salted with
 * the uid, must match the stored value. The first check that fails puts an error on the field and
 * focuses it. On success the screen either starts the young-mode video list or returns a reTiming
 * flag to the caller, and it finishes in both cases. Pressing back shows an exit dialog whose
 * cancel action stops background services and logs out the socket.
 */
package com.cn.melritia.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.dialog.DialogContactUs
import com.cn.melritia.dialog.DialogExitPublic
import com.cn.melritia.entity.Constants
import com.cn.melritia.service.DownloadService
import com.cn.melritia.service.TimerUpdateService
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.MD5Util
import com.cn.melritia.util.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_young_mode_check.*

/**
 * 青少年模式登录 Activity
 */
class YoungModeCheckActivity : BaseActivity() {

    companion object {
        /**
         * Passed as the tag when stopping services in stopAllServices.
         */
        private val TAG = YoungModeCheckActivity::class.java.simpleName
    }

    // Only the length is checked: "1234" passes, while "123" and "12345" fail, and the characters
    // themselves are not checked.
    private fun isValidPassword(password: String): Boolean = password.length == 4

    private fun checkPassword() {

        // Clears the error from an earlier attempt so an old message does not stay after the input
        // is corrected.
        et_young_mode_check_password.error = null

        val uid = MelritiaApplication.getInstance().getUid()
        val sp = SharedPreferencesUtils.getInstance(this)
        val truePassword = sp.getYoungModePassword(uid)
        val password = et_young_mode_check_password.text.toString()
        var cancel = false
        var focusView: View? = null

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            et_young_mode_check_password.error = getString(R.string.error_field_required)
            focusView = et_young_mode_check_password
            cancel = true
        } else if (!isValidPassword(password)) {
            et_young_mode_check_password.error = getString(R.string.young_mode_set_password_fail)
            focusView = et_young_mode_check_password
            cancel = true
        } else if (MD5Util.md5(uid + password) != truePassword) {
            et_young_mode_check_password.error = getString(R.string.error_incorrect_password)
            focusView = et_young_mode_check_password
            cancel = true
        }


        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView!!.requestFocus()
        } else {
            onPasswordVerified()
        }
    }

    private fun onPasswordVerified() {
        showMsgToast(R.string.young_mode_check_password_success)
        // The check uses the class name as a string. If the video list is not already open, the
        // verify screen is closed and the list is started.
        if (!MelritiaApplication.getInstance().hasActivity("com.cn.melritia.activity.YoungModeVideoListActivity")) {
            MelritiaApplication.getInstance().finishActivity("com.cn.melritia.activity.YoungModeVerifyActivity")
            val intent = Intent(this, YoungModeVideoListActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent()
            intent.putExtra("reTiming", true)
            // The result code is RESULT_CANCELED even on success, so the caller has to read the
            // reTiming extra rather than the code.
            setResult(Activity.RESULT_CANCELED, intent)
        }
        MelritiaApplication.getInstance().finishActivity(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_young_mode_check
    }

    override fun initViews() {
        tv_young_mode_account.text = String.format(getString(R.string.young_mode_current_account), MelritiaApplication.getInstance().getUid())
        tv_young_mode_check_content.text = getString(R.string.young_mode_content_check)
        button_young_mode.setOnClickListener {
            checkPassword()
        }
        young_mode_contact_us.setOnClickListener {
            DialogContactUs(this, R.style.Theme_dialog).show()
        }
        // Finishes the activity registered under Constants.LIVETVACTIVITY_PATH as soon as this
        // screen is set up.
        routeToLiveTv()
        NSLogUtils.i("显示检测青少年模式activity")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var dialog: DialogExitPublic? = null
        // Only the back key's ACTION_DOWN is taken over and consumed; every other key event goes
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                // The dialog is assigned to the captured variable before show is called, so
                // onConfirm can dismiss it. Neither callback finishes this activity.
                dialog = DialogExitPublic(this@YoungModeCheckActivity, R.style.Theme_dialog,
                        1, object : DialogExitPublic.ExitDialogCallBack {

                    override fun onConfirm() {
                        if (dialog != null) {
                            dialog!!.dismiss()
                        }
                    }

                    override fun cancel() {
                        stopAllServices()
                        MelritiaApplication.getInstance().logoutSocket()
                    }
                })
                dialog!!.show()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun routeToLiveTv() {
        MelritiaApplication.getInstance().finishActivity(Constants.LIVETVACTIVITY_PATH)
    }

    // Stops the download and timer services, passing this class's tag to each.
    private fun stopAllServices() {
        NSLogUtils.i("停止所有服务")
        DownloadService.stopDownloadService(this, TAG)
        TimerUpdateService.stopWithTag(this, TAG)
    }

}
