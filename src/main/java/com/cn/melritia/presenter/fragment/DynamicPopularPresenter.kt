/*
 * Starts publishing a long post from a view that must be a Fragment. A user who is not logged in
 * is sent to the login screen. Otherwise the server is asked for posting permission: a status of 0
 * opens the release screen, and any other status shows a dialog with the server's description.
 * Nothing happens when the attached view is not a Fragment.
 */
package com.cn.melritia.presenter.fragment

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.ReleaseTopicActivity
import com.cn.melritia.contract.activity.DynamicPopularContract
import com.cn.melritia.dialog.DialogReleasePermissions
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.http.parseResult
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.presenter.base.BasePresenter
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.SharedPreferencesUtils

class DynamicPopularPresenter : BasePresenter<DynamicPopularContract.View>() ,DynamicPopularContract.Presenter{

    // 发布长文
    override fun releaseTopic() {
        // The context, the activity and result handling all come from the fragment, so a view of
        // any other type does nothing.
        val fragment = getView() as? Fragment
        if (fragment != null) {
            //判断是否登录
            if (!SharedPreferencesUtils.getInstance(fragment.requireContext()).isIfUserLogin()) {
                // Request code 4 identifies the login result returned to the activity.
                GotoActivityUtil.startLoginNoBgForResult(fragment.requireActivity(), 4)
                return
            }
            //查看发布权限
            MelriTiaManager.getInstance().requestSessionD12(
                fragment.requireContext(),
                MelritiaApplication.getInstance().uid, MelritiaApplication.getInstance().token,
                object : OnGetDataListener {
                    override fun onSuccess(vararg obj: Any?) {
                        // The callback can arrive after the fragment is removed, when
                        // requireContext and requireActivity would throw, so it stops here.
                        if (!fragment.isAdded) return
                        // If parsing gives null, the response is ignored and the user sees
                        // nothing.
                        val result = parseResult(obj)
                        if (result != null) {
                            if (result.status == 0) {
                                //可以发帖
                                val intent = Intent(
                                    fragment.requireActivity(),
                                    ReleaseTopicActivity::class.java
                                )
                                // Started from the fragment with request code 0, so the fragment's
                                // own onActivityResult receives the outcome.
                                fragment.startActivityForResult(intent, 0)
                            } else {
                                // The server's decr text explains why posting is refused.
                                showReleasePermissionDialog(fragment.requireContext(),
                                    result.decr)
                            }
                        }
                    }

                    // A failed permission check is ignored without feedback to the user.
                    override fun onFail() {}
                })
        }
    }

    private fun showReleasePermissionDialog(context: Context,text:String?){
        val dialog = DialogReleasePermissions(context,R.style.Theme_dialog,text)
        dialog.show()
    }
}
