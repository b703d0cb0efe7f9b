/*
 * Shows a second, non-cancellable user agreement prompt whose text contains two clickable links
 * that open the user agreement and the privacy agreement in WebviewActivity. The cancel and
 * confirm buttons each report to the supplied callback and then dismiss the dialog, so the caller
 * decides what each choice leads to.
 */
package com.cn.melritia.dialog

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cn.melritia.R
import com.cn.melritia.activity.WebviewActivity
import com.cn.melritia.dialog.base.DialogBase
import com.cn.melritia.util.AgreePromptUtil
import com.cn.melritia.util.SpannableUtils

/**
 * 二次用户协议确认弹框
 */
class DialogSecondUserAgreement(
    context: Context?,
    themeResId: Int,
    private val callback: SecondUserAgreementCallBack
) : DialogBase(context, themeResId) {

    interface SecondUserAgreementCallBack {
        fun onCancel()

        fun onConfirm()
    }

    init {
        setWidthFromScreen(context, R.layout.dialog_second_user_agreement, Gravity.CENTER)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setupAgreementText()
    }

    /** 设置协议文本及其中两个可点击的链接 */
    private fun setupAgreementText() {
        val ssb = SpannableStringBuilder()
        val line1 = context.getString(R.string.user_agreement_second_content)
        ssb.append(
            SpannableUtils.twoClickableLinks(
                line1, 4, 10, 11, 17, "#FE496B", "#FE496B",
                object : SpannableUtils.OnClickAgreePromptListener {
                    override fun onAgreeClick() {
                        go2Web(AgreePromptUtil.buildUserAgreementUrl())
                    }

                    override fun onPromptClick() {
                        go2Web(AgreePromptUtil.buildPrivacyAgreementUrl())
                    }

                    // Only the two link callbacks are handled here.
                    override fun onTextLinkClick(builder: SpannableStringBuilder?) {}
                })
        )

        findViewById<TextView>(R.id.textView).text = ssb
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        findViewById<TextView>(R.id.textView).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.iv_user_agreement_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.iv_user_agreement_confirm).setOnClickListener(this)
    }

    fun go2Web(url: String?) {
        val webIntent = Intent()
        webIntent.setClass(context, WebviewActivity::class.java)
        webIntent.putExtra("url", url)
        // The page opens with the share option turned off.
        webIntent.putExtra("showShare", false)
        context.startActivity(webIntent)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_user_agreement_cancel -> {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                callback.onCancel()
                dismiss()
            }

            R.id.iv_user_agreement_confirm -> {
                callback.onConfirm()
                dismiss()
            }
        }
    }
}
