/*
 * A more-options menu for one DynamicBean that hands the whole bean to the listener on follow or
 * report, then dismisses. Follow visibility is computed once in init, so each instance reflects
 * the state at the time it was built, not at show time.
 */
package com.cn.melritia.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.dialog.base.DialogBase
import com.cn.melritia.entity.DynamicBean

/**
 * 动态更多弹框
 */
class DialogDynamicItemMore(context: Context, private val dynamicBean : DynamicBean, private val listener: OnItemSelected): DialogBase(context, R.style.Theme_dialog){

    init {
        setWidthFromScreen(context, R.layout.dialog_dynamic_item_more, 80)
        val anchorinfo = dynamicBean.anchorinfo
        val isSelf = anchorinfo.userId == MelritiaApplication.getInstance().uid
        // Follow shows only when the author is neither the current uid nor a key in the
        // application's stringCache.
        val isFollow = !(isSelf || MelritiaApplication.getInstance().stringCache.containsKey(anchorinfo.userId))
        findViewById<TextView>(R.id.dynamic_details_follow).visibility = if (isFollow) View.VISIBLE else View.GONE  //关注
        findViewById<View>(R.id.dynamic_details_follow_line).visibility = if (isFollow) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.dynamic_details_follow).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener.onFollow(dynamicBean)
                dismiss()
            }
        })
        findViewById<TextView>(R.id.dynamic_details_report).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onReport(dynamicBean)
                dismiss()
            }
        })
        // This row only closes the dialog and never calls the listener.
        findViewById<TextView>(R.id.dynamic_details_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    interface OnItemSelected{
        fun onReport(dynamicBean: DynamicBean)
        fun onFollow(dynamicBean: DynamicBean)
    }


}
