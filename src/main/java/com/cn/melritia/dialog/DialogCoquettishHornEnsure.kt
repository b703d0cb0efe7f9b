/*
 * Dialog with the caller's theme that shows a horn layout with a single ensure image. Tapping it
 * passes the click to the base handler, then calls the callback's onEnsure, then dismisses.
 * Nothing in this class blocks cancelling.
 */
package com.cn.melritia.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.cn.melritia.R
import com.cn.melritia.dialog.base.DialogBase

/**
 * 喇叭弹窗
 */
class DialogCoquettishHornEnsure(context: Context, theme: Int, private val callBack: DialogCallBack)
    : DialogBase(context, theme) {

    init {
        setWidthFromScreen(context, R.layout.dialog_coquettish_horn_ensure, Gravity.CENTER)
        initListener()
    }


    private fun initListener() {
        findViewById<ImageView>(R.id.ensure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The base handler runs before the ensure check for every click routed here.
        super.onClick(v)
        when {
            v.id == com.jj.shows.R.id.ensure -> {
                callBack.onEnsure()
                dismiss()
            }
        }
    }


    interface DialogCallBack {
        fun onEnsure()
    }
}
