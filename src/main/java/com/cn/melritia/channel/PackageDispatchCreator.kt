/*
 * Hands out the four dispatchers typed as PackageDispatch, so callers see only the interface even
 * though two of the classes are internal. Each call builds a new dispatcher, and the main one
 * binds the given fragmentManager and bundle for its restore lookups.
 */
package com.cn.melritia.channel

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cn.melritia.dialog.base.DialogBase
import com.cn.melritia.fragment.HomeBaseFragment

object PackageDispatchCreator {
    fun createMainDispatch(fragmentManager: FragmentManager, bundle: Bundle?): PackageDispatch<Array<Fragment>> =
            MainFragmentDispatcher(fragmentManager, bundle)

    fun createLiveAttentionDispatch(): PackageDispatch<HomeBaseFragment> =
            LiveAttentionFragmentDispatcher()

    fun createDynamicDispatch(): PackageDispatch<BaseQuickAdapter<*, *>> =
            DynamicAdapterDispatcher()

    fun createDialogDispatch(context: Activity): PackageDispatch<DialogBase> =
            DialogSecretRewardDispatcher(context)
}
