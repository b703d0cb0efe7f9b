/*
 * Registers a login-state broadcast receiver on the given activity for the app's login-state
 * action and forwards each of its four callbacks (login, logout, re-login, registration) to one
 * onLoginChanged call. Registration happens at construction and only if the activity is still
 * referenced at that moment.
 */
package com.cn.melritia.interceptor.action

import android.app.Activity
import android.content.IntentFilter
import com.cn.melritia.broadcast.LoginStateBroadcastReceiver
import com.cn.melritia.util.Utils
import java.lang.ref.WeakReference

class LoginChangeBroadcast(private val weakReference: WeakReference<Activity>, private val loginChangeListener: LoginChangeListener)
  : LoginStateBroadcastReceiver.OnLoginStateChangeListener {

  private val receiver = LoginStateBroadcastReceiver(this)

  init {
    val activity = weakReference.get()
    if (activity != null) {
      val filter = IntentFilter()
      filter.addAction(Utils.getLoginStateChangeAction(activity))
      activity.registerReceiver(receiver, filter)
    }
  }

  override fun onLoginSucceed() {
    loginChangeListener.onLoginChanged()
  }

  override fun onLogout() {
    loginChangeListener.onLoginChanged()
  }

  override fun onReLogin() {
    loginChangeListener.onLoginChanged()
  }

  override fun onNowRegister() {
    loginChangeListener.onLoginChanged()
  }

  fun unregister() {
    // Call at most once per registration, since Android's unregisterReceiver throws
    // IllegalArgumentException for a receiver that is not registered; does nothing once the
    // activity has been collected.
    weakReference.get()?.unregisterReceiver(receiver)
  }

  interface LoginChangeListener {
    fun onLoginChanged()
  }
}
