/*
 * Shows an abnormal-exit screen that cannot be left with the back key. On start it closes the
 * launch screen, wipes stored login and user info, and calls forgeryLoginDefault on a
 * MelriTiaManager2IM that reports back to this activity. Each of the two buttons sends a
 * login-state-change broadcast, marked "reLogin" or "logout", and then logs out the socket. When
 * the manager reports login success, the logged-in flag is set and a socket connection is
 * requested.
 */
package com.cn.melritia.activity

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.manager.MelriTiaManager2IM
import com.cn.melritia.manager.listener.OnLoginManagerListener
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.LoginUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.StatusThemeUtils
import com.cn.melritia.util.Utils

class AbnormalExitActivity : BaseActivity(), OnLoginManagerListener {
    /**
     * Created in initViews with this activity as its listener, so the login callbacks below come
     * back through it.
     */
    private var manager: MelriTiaManager2IM? = null
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns false without calling super, so the default back handling is skipped and the
        // user has to choose one of the buttons.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else super.onKeyDown(keyCode, event)
    }

    override fun initViews() {
        StatusThemeUtils.applyStatusTheme(this)
        // Closes the launch screen under this one before any choice is made.
        MelritiaApplication.getInstance().finishActivity("com.cn.melritia.LaunchActivity")
        // Login and user info are wiped before the buttons are wired and before the manager login
        // starts.
        initPopWindow()
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            sendExitBroadcast(false)
            MelritiaApplication.getInstance().logoutSocket()
        }
        findViewById<TextView>(R.id.reLogin).setOnClickListener {
            sendExitBroadcast(true)
            MelritiaApplication.getInstance().logoutSocket()
        }
        manager = MelriTiaManager2IM(applicationContext, this)
        manager?.forgeryLoginDefault()

        NSLogUtils.d(logTag, "初始化时间", System.currentTimeMillis() - startActivityTime)
    }


    /**
     * 发送广播
     *
     * @param mIsReLogin 是否重登录
     */
    private fun sendExitBroadcast(mIsReLogin: Boolean) {
        setPopWindowVisible(mIsReLogin)
    }

    /**
     * 发送登录状态变化广播
     *
     * @param needRelogin 是否重登录
     */
    private fun setPopWindowVisible(needRelogin: Boolean) {
        // The action comes from Utils for this context. Exactly one extra, "reLogin" or "logout",
        // is set to true.
        val intent = Intent()
        intent.action = Utils.getLoginStateChangeAction(this)
        if (needRelogin) {
            intent.putExtra("reLogin", true)
        } else {
            intent.putExtra("logout", true)
        }
        sendBroadcast(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_abnormal_exit
    }

    /**
     * 清理本地登录信息和用户信息
     */
    private fun initPopWindow() {
        LoginUtils.clearLoginInfo(this)
        LoginUtils.clearUserInfo(this)
    }


    override fun onForgeryLoginSuccess() {
    }

    override fun onLoginSuccess() {
        // The flag is saved before the socket connect is requested. The string names the caller.
        SharedPreferencesUtils.getInstance(this).isLoggedIn = true
        manager?.loginSocketConnect("AbnormalExitActivity--loginSucceed")
    }

    override fun onLoginAbnormal(loginResultCode: Int, info: String?) {
    }

    override fun onLoginFail(info: String?) {
    }

    override fun onForgeryLoginFail() {
    }

    companion object {
        private val logTag = AbnormalExitActivity::class.java.simpleName
    }
}
