/*
 * Compares the app's local signature with a fixed whitelist. When the signature is not listed, it
 * shows a confirm-or-cancel warning whose confirm button kills the current process. The boolean
 * returns right away, before the user answers the dialog.
 */
package com.cn.melritia.util

import android.content.Context
import android.os.Process
import com.cn.melritia.dialog.showConfirmOrCancel

private val signatures = listOf("2a46c87941cc499f824a4ffa097fb0a8",
        "a99fc0e550c88f9bd75364b265878638", "549e48e8640a9edac72ca91ac0df1cf2", "b95ae6a8143a787ebf236d14c2971a0a",
        "5be7975e738a643a34457fe154c659ce", "e9b48f8b543d4c80a563a440a5e4dd79", "e5cb0f143b320e296dbca957b4d16cb3")

fun Context.checkAppSignature(): Boolean {
    val sign = Utils.getLocalSignature(this)
    //是否在白名单中
    val isWhite = sign in signatures
    if (!isWhite) {
        showConfirmOrCancel {
            this.setCancelVisible(true)
            this.setContent("本应用疑似遭第三方非法篡改，可能存在未知风险，请谨慎使用。")
            this.setConfirmCallback {
                Process.killProcess(Process.myPid())
            }
        }
    }
    return isWhite
}
