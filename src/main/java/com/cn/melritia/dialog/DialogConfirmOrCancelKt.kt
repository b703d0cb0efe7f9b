/*
 * Creates a confirm-or-cancel dialog, applies the caller's configuration block, shows it and
 * returns it.
 */
@file:JvmName("DialogConfirmOrCancelKt")

package com.cn.melritia.dialog

import android.content.Context
import com.cn.melritia.dialog.base.DialogBase

inline fun Context.showConfirmOrCancel(configure: DialogConfirmOrCancel.() -> Unit): DialogConfirmOrCancel =
    DialogConfirmOrCancel(this)
        .apply(configure)
        .also(DialogBase::show)
