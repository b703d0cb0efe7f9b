/*
 * Chooses the secret reward dialog by package: the sixth variant gets
 * DialogOffbeatSixSecretReward, every other variant falls through to DialogSecretReward, both
 * built on the held activity with R.style.Theme_dialog on each call.
 */
package com.cn.melritia.channel

import android.app.Activity
import com.cn.melritia.R
import com.cn.melritia.dialog.DialogOffbeatSixSecretReward
import com.cn.melritia.dialog.DialogSecretReward
import com.cn.melritia.dialog.base.DialogBase

internal class DialogSecretRewardDispatcher(context: Activity) : DefaultPackageDispatch<DialogBase>() {
    private val activity: Activity = context
    override fun getSixTabs(): DialogBase = DialogOffbeatSixSecretReward(activity, R.style.Theme_dialog)

    override fun getDefaultTabs(): DialogBase = DialogSecretReward(activity, R.style.Theme_dialog)

}
