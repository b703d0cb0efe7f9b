/*
 * Shows a bottom-anchored agreement dialog that the user can only leave through its confirm or
 * cancel buttons. The text is built from three string resources, and the middle part carries two
 * clickable spans that open the user-agreement and privacy URLs in WebviewActivity. Confirm
 * notifies the callback and then dismisses. Cancel logs a "refuse_auth" analytics event and
 * notifies the callback but leaves the dialog open. Setup runs from init after setupWindowWithY is
 * given the layout, so the findViewById lookups depend on that call coming first.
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
import com.cn.bravatix.util.YUnitUtil
import com.umeng.analytics.MobclickAgent

class DialogUserAgreement(context: Context?, themeResId: Int, private val callBack: UserAgreementCallBack) : DialogBase(context, themeResId) {

    init {
        setupWindowWithY(R.layout.dialog_user_agreement, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, YUnitUtil.dipToPx(getContext(), 286f), YUnitUtil.dipToPx(getContext(), 115f))
        // With both flags off, neither an outside touch nor back closes the dialog, so only the
        // two buttons can end it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setupAgreementText()
    }

    private fun setupAgreementText() {
        val sppn = SpannableStringBuilder()
        val str2 = context.getString(R.string.user_agreement_content_part2)
        val str1 = context.getString(R.string.user_agreement_content_part1)
        // part1 is a format string whose placeholder receives the app name.
        val str = String.format(str1, context.getString(R.string.app_name))
        sppn.append(str)
        // The offsets mark two ranges inside part2: 0 to 6 for the agreement link and 7 to the end
        // of part2 for the privacy link, so they depend on how that string resource is laid out.
        sppn.append(SpannableUtils.twoClickableLinks(str2, 0, 6, 7, str2.length, "#FD77FF", "#FD77FF",
                object : SpannableUtils.OnClickAgreePromptListener {
                    override fun onAgreeClick() {
                        go2Web(AgreePromptUtil.buildUserAgreementUrl())
                    }

                    override fun onPromptClick() {
                        go2Web(AgreePromptUtil.buildPrivacyAgreementUrl())
                    }

                    override fun onTextLinkClick(builder: SpannableStringBuilder?) {
                    }
                }))
        sppn.append(context.getString(R.string.user_agreement_content_part3))
        val contentView = findViewById<TextView>(R.id.iv_user_agreement_content)
        contentView.text = sppn
        // LinkMovementMethod lets the clickable spans receive taps.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.iv_user_agreement_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.iv_user_agreement_cancel).setOnClickListener(this)
    }

    /**
     * Passes the url, which may be null, under the "url" extra and turns off sharing with
     * showShare false.
     */
    fun go2Web(url: String?) {
        val intent = Intent()
        intent.setClass(context, WebviewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("showShare", false)
        context.startActivity(intent)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.iv_user_agreement_cancel -> {
                MobclickAgent.onEvent(context, "refuse_auth")
                // The dialog is not dismissed here, so whatever happens after a refusal is left to
                // the callback.
                callBack.onRefuse()
            }
            R.id.iv_user_agreement_confirm -> {
                callBack.onConfirm()
                dismiss()
            }
        }
    }

    /**
     * The window animation style is set only while the dialog has focus and is cleared to 0 when
     * focus is lost.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window!!.setWindowAnimations(R.style.my_dialog_style)
        } else {
            window!!.setWindowAnimations(0)
        }
    }

    interface UserAgreementCallBack {
        fun onConfirm()
        fun onRefuse()
    }
}
