/*
 * First step of password retrieval: the user enters an account, the server is asked whether it
 * matches a user, and the host activity is told which step comes next. Submitting needs a
 * non-empty field; during the request the button and field are disabled and a loading popup is
 * shown, and both the response and the error path undo that. onAttach requires the host to
 * implement RetrievePasswordStepCallback, and onDestroy cancels requests still tagged with this
 * fragment.
 */
package com.cn.melritia.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.R
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.listener.RetrievePasswordStepCallback
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.ui.base.BaseFragment
import com.cn.bravatix.util.YValidateUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.layout_retrieve_pw_step1.*
import okhttp3.Call
import org.json.JSONObject

class RetrievePasswordFragmentStep1 : BaseFragment() {

    private var callback: RetrievePasswordStepCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_retrieve_pw_step1
    }

    /**
     * The old error is cleared first so a corrected field loses its message; whitespace-only input
     * passes here, though startPasswordReset trims it to an empty account.
     */
    private fun isInputValid(): Boolean {
        user_name_input.error = null
        var ret = true
        if (TextUtils.isEmpty(user_name_input.text.toString())) {
            user_name_input.error = getString(R.string.error_field_required)
            ret = false
        }
        return ret
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // Only afterTextChanged does work, recoloring the button after each edit.
        user_name_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateNextButton()

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        nextBtn.setOnClickListener({
            if (isInputValid()) {
                setControlsEnabled(false)
                showPopWindowLoading(true)
                startPasswordReset()
            }
        })
    }

    /**
     * Only the background changes; the button stays clickable when empty, and isInputValid is what
     * blocks the submit.
     */
    fun updateNextButton() {
        if (user_name_input.text.toString().length > 0) {
            nextBtn.setBackgroundResource(R.drawable.selector_circularbead_orange_bg_r5)
        } else {
            nextBtn.setBackgroundResource(R.drawable.sign_in_false)
        }

    }

    private fun startPasswordReset() {
        val userAccount = user_name_input.text.toString().trim()
        // Checked on the trimmed account; the result picks which callback runs on success.
        val isMobile = YValidateUtil.isMobileNumber(userAccount)
        // The fragment is passed along with the account, and onDestroy cancels OkHttpUtils
        // requests tagged with it.
        MelriTiaManager.getInstance().postUserId(context, userAccount, this, object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                try {
                    // Loading and controls are restored before parsing, so they recover even if
                    // parsing returns null or throws.
                    showPopWindowLoading(false)
                    setControlsEnabled(true)

                    val result = JsonUtil.parseJSonObject(Result::class.java, response)
                            ?: return

                    // Status 0 means a matching user: a mobile number goes to onStepOneDone with
                    // an empty first argument, any other account to onStepTwoDone with the
                    // safeMobild value, which optString yields as empty when missing. Any other
                    // status shows result.decr.
                    if (result.status == 0) {
                        // found related user
                        val json = JSONObject(response)
                        val phone = json.optString("safeMobild")
                        if (isMobile) {
                            callback?.onStepOneDone("", userAccount)
                        } else {
                            callback?.onStepTwoDone(userAccount, phone)
                        }
                    } else {
                        showMsgToast(result.decr)
                    }
                } catch (e: Exception) {
                    // Parse failures are only printed; the user sees no message.
                    e.printStackTrace()
                }

            }

            // Errors only restore the UI, with no message shown.
            override fun onError(call: Call?, e: Exception?, id: Int) {
                showPopWindowLoading(false)
                setControlsEnabled(true)
            }
        })
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A failed cast is rethrown with the host's name, so a host without the interface fails at
        // attach time rather than when a step finishes.
        callback = try {
            context as RetrievePasswordStepCallback
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + "未实现RetrievePasswordStepCallback接口")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OkHttpUtils.getInstance().cancelTag(this)

    }

    private fun setControlsEnabled(b: Boolean) {
        // Any exception while toggling, such as when the views are no longer available, is logged
        // and ignored.
        try {

            nextBtn.isEnabled = b
            user_name_input.isEnabled = b

        } catch (e: Exception) {
            NSLogUtils.e(e.message)
        }
    }

    companion object {
        /**
         * Factory returning a fragment with no arguments.
         */
        @JvmStatic
        fun newInstance(): RetrievePasswordFragmentStep1 {
            return RetrievePasswordFragmentStep1()
        }
    }
}
