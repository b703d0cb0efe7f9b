/*
 * Second step of a password-retrieval flow: it shows the stored phone number masked, lets the user
 * type a phone number, checks it locally, then posts it with the user ID through MelriTiaManager.
 * newInstance puts userId and phone into the arguments, and onCreate reads them back. onAttach
 * requires the host to implement RetrievePasswordStepCallback, which gets onStepOneDone when the
 * server replies with status 0. While a request runs, the button and input stay disabled and a
 * loading indicator shows, and both response paths turn them back on.
 */
package com.cn.melritia.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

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

import okhttp3.Call

class RetrievePasswordFragmentStep2 : BaseFragment() {

    // 当前步骤回调
    private var callback: RetrievePasswordStepCallback? = null
    // 当前用户ID
    private var userId: String? = null
    // 手机号（脱敏显示）
    private var phone: String? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // If the host does not implement the callback interface, the cast fails and is rethrown
        // with a message naming the activity, so attaching to the wrong host fails at once.
        val callback = try {
            context as RetrievePasswordStepCallback
        }catch (throwable:ClassCastException) {
            throw ClassCastException(activity.toString()+"未实现RetrievePasswordStepCallback接口")
        }
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = arguments?.getString("userId")
        phone = arguments?.getString("phone")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkHttpUtils requests tagged with this fragment, the same object passed to
        // postUserMobile, so late replies are dropped after destruction.
        OkHttpUtils.getInstance().cancelTag(this)
    }

    companion object {

        /**
         * 提供实例化方法
         */
        @JvmStatic
        fun newInstance(userId: String, phone: String): RetrievePasswordFragmentStep2 {
            // Values go through arguments rather than constructor fields, so they survive fragment
            // recreation.
            return RetrievePasswordFragmentStep2().apply {
                arguments = Bundle().apply {
                    putString("userId", userId)
                    putString("phone", phone)
                }
            }
        }
    }

    /**
     * 设置下一步按钮与输入框是否可用
     * @param visible 是否可用
     */
    private fun setPopWindowVisible(visible:Boolean) {
        // requireView throws once the view is gone, for example when a reply arrives after
        // onDestroyView, so the failure is logged instead of crashing.
        try {
            requireView().findViewById<Button>(R.id.nextBtn).isEnabled = visible
            requireView().findViewById<EditText>(R.id.binding_phone_input_number).isEnabled = visible
        }catch (e: Exception){
            NSLogUtils.e(e.message)
        }
    }


    // 手机号脱敏：保留前三位与第八位之后的部分
    private fun maskedPhone(): String {
        val p = phone
        if (YValidateUtil.isEmpty(p)) return ""
        // Only valid mobile numbers are masked, for example "13812345678" gives "138" + "****" +
        // "5678". Any other non-empty value is shown unchanged.
        return if (YValidateUtil.isMobileNumber(p)) {
            "${p?.substring(0,3)}****${p?.substring(7)}"
        } else p!!
    }


    override fun getLayoutId(): Int = R.layout.layout_retrieve_pw_step2

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // 显示脱敏后的手机号
        requireView().findViewById<TextView>(R.id.binding_resetSource).text = maskedPhone()

        // The watcher only restyles the button after each edit; it never enables or disables it.
        requireView().findViewById<EditText>(R.id.binding_phone_input_number).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                updateNextButton()
            }
        })

        requireView().findViewById<Button>(R.id.nextBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (validatePhone()){
                    // Disables the button and input before sending, so the button can't fire again
                    // until a response or error comes back.
                    setPopWindowVisible(false)
                    showPopWindowLoading(true)
                    sendPhoneCheck()
                }
            }
        })
    }

    /**
     * 更新下一步按钮背景
     */
    fun updateNextButton(){
        // An empty field gets the sign_in_false background, and any text gets the orange one. The
        // button stays clickable either way, and validatePhone makes the final check.
        if (requireView().findViewById<EditText>(R.id.binding_phone_input_number).text.toString().length>0){
            requireView().findViewById<Button>(R.id.nextBtn).setBackgroundResource(R.drawable.selector_circularbead_orange_bg_r5)
        } else {
            requireView().findViewById<Button>(R.id.nextBtn).setBackgroundResource(R.drawable.sign_in_false)
        }
    }

    /**
     * 发送验证手机号的请求
     */
    private fun sendPhoneCheck() {
        // The input is trimmed before it is sent. The fragment itself is passed as the request tag
        // used by onDestroy.
        MelriTiaManager.getInstance().postUserMobile(context, userId, requireView().findViewById<EditText>(R.id.binding_phone_input_number).text.toString().trim(), this, object :
            StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                // Controls are restored before parsing, so they come back even if parsing throws.
                setPopWindowVisible(true)
                showPopWindowLoading(false)
                try {
                    val result = JsonUtil.parseJSonObject(Result::class.java,response)
                    // An unparsable reply ends silently with no toast.
                    if (result == null) return
                    if (result.status == 0){
                        // 验证成功，进入下一步
                        callback?.onStepOneDone(userId,requireView().findViewById<EditText>(R.id.binding_phone_input_number).text.toString().trim())
                    } else {
                        showMsgToast(result.decr)
                    }
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }

            // A network failure only restores the controls and shows no message.
            override fun onError(call: Call?, e: Exception?, id: Int) {
                setPopWindowVisible(true)
                showPopWindowLoading(false)
            }
        })
    }

    /**
     * 校验输入框里的手机号是否正确
     */
    private fun validatePhone():Boolean{
        // Only one error is set per call: emptiness is checked first, and the format is checked
        // only for non-empty text.
        var cancel = false
        var focusView: EditText? = null
        // Reset errors.
        requireView().findViewById<EditText>(R.id.binding_phone_input_number).error = null
        val phone = requireView().findViewById<EditText>(R.id.binding_phone_input_number).text.toString()
        // 判断手机号是否为空
        if (TextUtils.isEmpty(phone)){
            requireView().findViewById<EditText>(R.id.binding_phone_input_number).error = getString(R.string.error_field_required)
            focusView = requireView().findViewById<EditText>(R.id.binding_phone_input_number)
            cancel = true
        }else if(!YValidateUtil.isMobileNumber(phone)){
            requireView().findViewById<EditText>(R.id.binding_phone_input_number).error =
                getString(R.string.error_binding_phone_fail)
            focusView = requireView().findViewById<EditText>(R.id.binding_phone_input_number)
            cancel = true
        }
        if (cancel){
            focusView?.requestFocus()
        }
        // Returns true only when neither check flagged the field.
        return !cancel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
