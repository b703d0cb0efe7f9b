/*
 * Guards a screen section behind login: the root view is an empty-state overlay with a login
 * button, hidden once the user is logged in or when allowWithoutLogin is true. runInit and
 * notifyLoginStatus both recompute that visibility from the stored login flag and run their
 * callback only when content may be shown. Login broadcasts arrive through the
 * LoginChangeBroadcast created at construction, which calls notifyLoginStatus so the status
 * listener hears of changes; release must be called when the host is done to unregister that
 * receiver.
 */
package com.cn.melritia.interceptor.action

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.Utils
import java.lang.ref.WeakReference

/**
 * 登录相关动作拦截器
 */
class DynamicLoginInterceptor(private val rooView: View, private val allowWithoutLogin: Boolean, activity: Activity) : View.OnClickListener,
  LoginChangeBroadcast.LoginChangeListener {

  /**
   * Held weakly so the receiver and click handler do not keep the activity alive; once it is
   * collected, a click passes null to the login launcher.
   */
  private val activityRef = WeakReference(activity)
  private val loginBroadcast: LoginChangeBroadcast

  interface LoginStatusChangeListener {
    fun onLoginStatusChanged(isLogin: Boolean)
  }


  private var loginStatusListener: LoginStatusChangeListener? = null

  init {
    // Registers the receiver immediately, before the button and hint views are set up.
    loginBroadcast = LoginChangeBroadcast(activityRef, this)
    rooView.findViewById<ImageView>(R.id.loginBtn).setOnClickListener(this)
    if (Utils.isOffbeatPackageSix(MelritiaApplication.getInstance())) {
      rooView.findViewById<ImageView>(R.id.loginBtn).setImageResource(R.drawable.icon_login_buttonoffbeat_six)
    } else {
    rooView.findViewById<ImageView>(R.id.loginBtn).setImageResource(R.drawable.icon_login_button)
    }
    val tv = rooView.findViewById<TextView>(R.id.empty_unLogin_hint)
    tv.text = rooView.resources.getString(R.string.unlogin_hint_content2)

    rooView.findViewById<ImageView>(R.id.empty_unLogin_image).setImageResource(R.drawable.ic_launcher)


  }

  private fun updateVisibilityAndInit(function: () -> Unit) {
    val inApp = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin()
    // Visible only when logged out and login is required; e.g. logged out with allowWithoutLogin
    // true hides the overlay and still runs the callback.
    rooView.visibility = if (inApp || allowWithoutLogin) View.GONE else View.VISIBLE
    if (inApp) {
      function()
    } else if (allowWithoutLogin) {
      function()
    }
  }

  override fun onLoginChanged() {
    notifyLoginStatus()
  }

  override fun onClick(view: View) {
    // 6 is the request code passed when starting the login screen.
    GotoActivityUtil.startLoginNoBgForResult(activityRef.get(), 6)
  }

  fun runInit(init: () -> Unit) {
    updateVisibilityAndInit(init)
  }

  fun setLoginStatusListener(loginStatusChangeListener: LoginStatusChangeListener) {
    this.loginStatusListener = loginStatusChangeListener
  }

  fun notifyLoginStatus() {
    // The listener hears the current login state only when content may be shown, so a logout with
    // allowWithoutLogin false re-shows the overlay without notifying it.
    updateVisibilityAndInit {
      loginStatusListener?.onLoginStatusChanged(
        SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin()
      )
    }
  }

  fun release() {
    loginBroadcast.unregister()
  }

}
