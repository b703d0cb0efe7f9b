/*
 * Asks the user to confirm a recharge for another account, showing the target id, name and amount
 * in one styled sentence. The constructor values are kept in private fields and the text is built
 * once in init. Both buttons route through this class's onClick, which fires the callback only for
 * ensure.
 */
package com.cn.melritia.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cn.melritia.R
import com.cn.melritia.dialog.base.DialogBase
import com.cn.melritia.util.SpannableUtils

class DialogRechargeForOtherConfirm(context: Context?, themeResId: Int,mTargetId:String,mName: String,amount:Long,mCallBack: RechargeForOtherConfirmCallBack)
    : DialogBase(context, themeResId){
    private val persistName: String = mName

    private val persistId: String = mTargetId

    private val persistCallBack : RechargeForOtherConfirmCallBack = mCallBack

    private val persistAmount : Long = amount

    init {
        setWidthFromScreen(context, R.layout.dialog_recharge_for_other_comfirm, Gravity.CENTER);
        bindContent();
    }
    private fun bindContent(){
        val findViewById = findViewById<TextView>(R.id.tv_recharge_for_other_confirm_content)
        // The sentence joins fixed string resources with three purple spans: the id, the name, and
        // the amount formatted into confirm5. For example, an amount of 100 is passed to
        // String.format as the string "100". confirm4 is appended last in small text.
        val content = SpannableStringBuilder().apply {
            append(context.getString(R.string.new_recharge_pay_other_second_confirm1))
            append(SpannableUtils.colorPurpleText(persistId))
            append(context.getString(R.string.new_recharge_pay_other_second_confirm2))
            append(SpannableUtils.colorPurpleText(persistName))
            append(context.getString(R.string.new_recharge_pay_other_second_confirm3))
            append(SpannableUtils.colorPurpleText(String.format(context.getString(R.string.new_recharge_pay_other_second_confirm5),persistAmount.toString())))
            append(SpannableUtils.smallSizeText(context.getString(R.string.new_recharge_pay_other_second_confirm4)))
        }
        findViewById.text = content
        // The dialog itself is the click listener for both buttons, and onClick dispatches on the
        // view id.
        findViewById<TextView>(R.id.tv_recharge_for_other_confirm_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_recharge_for_other_confirm_ensure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The base handler runs first, then the id decides: cancel only dismisses, ensure calls
        // onConfirm before dismissing, and any other id does nothing here.
        super.onClick(v)
        when(v.id){
            R.id.tv_recharge_for_other_confirm_cancel ->{
                dismiss()
            }
            R.id.tv_recharge_for_other_confirm_ensure->{
                persistCallBack.onConfirm()
                dismiss()
            }
        }
    }

    interface RechargeForOtherConfirmCallBack{
        fun onConfirm()
    }
}
