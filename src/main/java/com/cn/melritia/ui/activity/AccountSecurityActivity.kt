/*
 * Account security screen. It opens the phone binding, password change and account cancellation
 * screens and shows the phone binding state fetched from the server. It also passes a flag
 * returned by those screens back to its own caller. onCreate starts the user info request.
 * onAccountSecurityClick starts the child screens with request code 0, and onActivityResult reads
 * their extras, then finishes this screen with the first known key it finds.
 */
package com.cn.melritia.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.BindingActivity
import com.cn.melritia.activity.RetrievePasswordActivity
import com.cn.melritia.activity.offbeat.OffbeatSixCancellationActivity
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.entity.UserBaseInfo
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.ui.base.BaseActivity

class AccountSecurityActivity : BaseActivity() {



    override fun getLayoutId() = R.layout.activity_account_security

    override fun initViews() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            MelritiaApplication.getInstance().finishActivity(this@AccountSecurityActivity)
        }
        findViewById<TextView>(R.id.title).text = getString(R.string.accountSecurity_title)
    }

    /**
     * setResult is given code 0, which equals RESULT_CANCELED, so callers must read the boolean
     * extra rather than the result code.
     */
    private fun finishWithResult(key: String, value: Boolean) {
        val intent = Intent()
        intent.putExtra(key, value)
        setResult(0, intent)
        MelritiaApplication.getInstance().finishActivity(this)
    }

    /**
     * Requests the user's base info with the uid, token and device id held by the application
     * object. Only the binding state label is updated from the answer.
     */
    private fun initPopWindow() {
        val uid = MelritiaApplication.getInstance().uid
        val token = MelritiaApplication.getInstance().token
        val deviceId = MelritiaApplication.getInstance().appDeviceId
        MelriTiaManager.getInstance().requestUserBaseInfo(this, uid, token, deviceId, true, false, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any) {
                try {
                    val response = obj[0] as String
                    // The same response string is parsed twice: once as a status wrapper and once
                    // as the user info. A status of 0 is treated as success.
                    val result: Result? = JsonUtil.parseJSonObject(Result::class.java, response)
                    val userBaseInfo: UserBaseInfo? = JsonUtil.parseJSonObject(UserBaseInfo::class.java, response)
                    if (result != null && result.status == 0) {
                        if (userBaseInfo != null) {
                            // The label changes only when the phone is bound. Otherwise the
                            // layout's own text stays.
                            if (userBaseInfo.isBinding) {
                                val state = findViewById<TextView>(R.id.accountSecurity_binding_phone_state)
                                state.text = getString(R.string.binding_resetHint)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any cast or parse failure is only logged, and the screen keeps its default
                    // text.
                    NSLogUtils.e(e.message)
                }
            }

            // A failed request is ignored, so the label keeps its layout text.
            override fun onFail() = Unit

        })
    }

    fun onAccountSecurityClick(view: View) {
        when (view.id) {
            R.id.accountSecurity_binding_phone -> {
                val intent = Intent(this, BindingActivity::class.java)
                intent.putExtra("bindingType", 1)
                // All three branches use request code 0, so onActivityResult cannot tell the
                // screens apart by code. It decides by which extras key is present.
                startActivityForResult(intent, 0)
            }
            R.id.accountSecurity_change_pw -> {
                val intent = Intent(this, RetrievePasswordActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                intent.putExtra("title", getString(R.string.setting_change_pw))
                startActivityForResult(intent, 0)
            }
            R.id.accountSecurity_close_account -> {
                val intent = Intent(this, OffbeatSixCancellationActivity::class.java)
                startActivityForResult(intent, 0)
            }
            else -> {

            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The keys are checked in a fixed order: isLogin, then cancellation, then logout. For
        // example, extras holding both "cancellation" and "logout" forward only cancellation's
        // value. With no extras or none of these keys, no result is set and the screen stays open.
        data?.extras?.let { bundle ->
            val key = when {
                bundle.containsKey("isLogin") -> {
                    "isLogin"
                }
                bundle.containsKey("cancellation") -> {
                    "cancellation"
                }
                bundle.containsKey("logout") -> {
                    "logout"
                }
                else -> {
                    ""
                }
            }
            if (key.isNotEmpty()) {
                // getBoolean returns false if the stored value is missing or not a boolean.
                finishWithResult(key, bundle.getBoolean(key))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding state is fetched on each creation of the activity, including after
        // recreation.
        initPopWindow()
    }
}
