/*
 * Reusable centered dialog with a message, confirm, cancel and close controls. Cancel and close
 * share one path: the optional cancel callback runs, then the dialog dismisses. Confirm runs the
 * optional confirm callback and dismisses. setContent adjusts the content container's side margins
 * after layout, depending on how many lines the text wraps to. Touches outside and back presses do
 * not close it.
 */
package com.cn.melritia.dialog

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cn.melritia.R
import com.cn.melritia.dialog.base.DialogBase
import com.cn.bravatix.util.YUnitUtil

class DialogConfirmOrCancel(context: Context) : DialogBase(context, R.style.Theme_dialog) {

    /**
     * Both callbacks are optional; a null callback only skips the call, and the dialog still
     * dismisses.
     */
    private var confirmCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    private lateinit var closeIv: View
    private lateinit var confirmTv: TextView
    private lateinit var cancelTv: TextView
    private lateinit var contentTv: TextView

    init {
        setWidthFromScreen(context, R.layout.dialog_confirm_or_cancel, Gravity.CENTER)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViews()
    }

    private fun initViews() {
        //初始化控件
        cancelTv = findViewById(R.id.cancel)
        cancelTv.setOnClickListener(this)
        confirmTv = findViewById(com.jj.shows.R.id.confirm)
        confirmTv.setOnClickListener(this)
        closeIv = findViewById(com.jj.shows.R.id.close)
        closeIv.setOnClickListener(this)
        contentTv = findViewById(R.id.content)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.cancel, com.jj.shows.R.id.close -> {
                cancelCallback?.invoke()
                dismiss()
            }

            com.jj.shows.R.id.confirm -> {
                confirmCallback?.invoke()
                dismiss()
            }
        }
    }

    fun setConfirmCallback(g: (() -> Unit)?) {
        confirmCallback = g
    }

    /**
     * Passing true hides the cancel button entirely (GONE); the default false shows it.
     */
    fun setCancelVisible(hide: Boolean = false) {
        cancelTv.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * lineCount is only valid after layout, hence the post. Text wrapping past 2 lines gets 32 dp
     * side margins, otherwise 56 dp; for example 3 lines gives 32 dp on both sides. The casts
     * require the content view's parent to be a ConstraintLayout inside a FrameLayout.
     */
    fun setContent(content: String) {
        contentTv.text = content
        contentTv.post {
            val margins = when {
                contentTv.lineCount > 2 -> YUnitUtil.dipToPx(context, 32f)
                else -> YUnitUtil.dipToPx(context, 56f)
            }

            ((contentTv.parent as ConstraintLayout)
                .layoutParams as FrameLayout.LayoutParams)
                .setMargins(margins, 0, margins, 0)
        }
    }
}
