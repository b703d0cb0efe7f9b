/*
 * Shows the "more" section of the current user's profile and keeps its two counters current. The
 * guard count comes from the application's cached Anchorinfo and is redrawn whenever a user-info
 * success broadcast arrives. The manage count is fetched from the server on every resume. Row
 * clicks go through onMeMoreClick to the matching screens, and onDestroy unregisters the receiver
 * set up in initViews and cancels pending HTTP calls tagged with this activity.
 */
package com.cn.melritia.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.GuardManagerActivity
import com.cn.melritia.activity.MyDynamicActivity
import com.cn.melritia.activity.MyManageActivity
import com.cn.melritia.activity.WebviewActivity
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.ManageVo
import com.cn.melritia.entity.Result
import com.cn.melritia.helper.UrlHelper
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.Utils
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.io.Serializable
import okhttp3.Call

class MeMoreActivity : BaseActivity() {

    companion object {
        private val TAG = MeMoreActivity::class.java.simpleName
    }

    /**
     * Snapshot of the user's profile. It starts as the application's copy in initViews and is
     * replaced by each success broadcast, so it becomes null if a broadcast carries no Anchorinfo.
     */
    private var anchorInfo: Anchorinfo? = null
    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    private var userInfoReceiver: GetUserInfoResultBroadcastReceiver? = null

    /**
     * Requests the user's manage list with the stored uid and token. On a successful reply the
     * label shows the list size; for example, a list of 4 entries gives me_have_manage formatted
     * with 4.
     */
    private fun loadManageCount() {
        val instance = MelritiaApplication.getInstance()
        val myUid = instance.uid
        val token = instance.token
        MelriTiaManager.getInstance().postU255(
            this,
            myUid,
            token,
            this,
            object : StringCallback() {
                override fun onResponse(response: String?, id: Int) {
                    try {
                        val result = JsonUtil.parseJSonObject(
                            Result::class.java,
                            response
                        )

                        // Only status 0 is treated as success; any other status leaves the label's
                        // current text in place.
                        if (result != null && result.status == 0) {
                            // The same raw response is parsed a second time, now reading its
                            // "list" array as ManageVo items.
                            val manageList = JsonUtil.parseJSonList(
                                ManageVo::class.java,
                                response,
                                "list"
                            )?.let { it as ArrayList<ManageVo> }
                            manageList?.let {
                                findViewById<TextView>(R.id.me_manage_count).text =
                                        String.format(getString(R.string.me_have_manage), it.size)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse or cast failures are only printed, so the screen keeps showing the
                        // previous count.
                        e.printStackTrace()
                    }
                }

                // Network errors are ignored, leaving the count unchanged.
                override fun onError(call: Call?, e: Exception?, id: Int) {}
            }
        )
    }

    private fun registerUserInfoReceiver() {
        // Listens for both the fail and success user-info actions that Utils builds for this
        // context; only the success action changes anything in the receiver.
        userInfoReceiver = GetUserInfoResultBroadcastReceiver().apply {
            val intentFilter = IntentFilter().apply {
                addAction(Utils.getUserInfoFailAction(this@MeMoreActivity))
                addAction(Utils.getUserInfoSucceedAction(this@MeMoreActivity))
            }
            registerReceiver(this, intentFilter)
        }
    }

    private fun unregisterUserInfoReceiver() {
        // Relies on registerUserInfoReceiver having run, since it passes the stored receiver
        // instance.
        unregisterReceiver(userInfoReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterUserInfoReceiver()
        // Drops pending OkHttpUtils requests tagged with this activity so their replies are not
        // delivered to a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this)
    }

    /**
     * Routes row clicks by view id; ids not listed here do nothing.
     */
    fun onMeMoreClick(view: View) {
        when (view.id) {
            R.id.me_dynamic_layout -> {
                val dynamicIntent = Intent(this, MyDynamicActivity::class.java).apply {
                    putExtra("anchorinfo", anchorInfo)
                    putExtra("userId", MelritiaApplication.getInstance().uid)
                }
                startActivityForResult(dynamicIntent, 0)
            }

            R.id.me_grow_center -> {
                MobclickAgent.onEvent(this, "me_growUp")
                val growIntent = Intent(this, WebviewActivity::class.java).apply {
                    putExtra("title", getString(R.string.me_grow))
                    // When anchorInfo is null, the growth URL is built from an empty user id.
                    putExtra("url", UrlHelper.buildGrowTreeUrl(anchorInfo?.userId ?: ""))
                }
                startActivity(growIntent)
            }

            R.id.me_guard_layout -> {
                val guardIntent = Intent(this, GuardManagerActivity::class.java).apply {
                    // The guard list is attached only when anchorInfo exists; otherwise
                    // GuardManagerActivity starts without that extra.
                    anchorInfo?.let { putExtra("guardVoList", it.guardList as Serializable) }
                }
                startActivityForResult(guardIntent, 0)
            }

            R.id.me_manage_layout -> startActivity(Intent(this, MyManageActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetched on every resume so the count reflects changes made on screens opened from
        // here, such as MyManageActivity.
        loadManageCount()
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.back).apply {
            setOnClickListener {
                MelritiaApplication.getInstance().finishActivity(this@MeMoreActivity)
            }
        }

        findViewById<TextView>(R.id.title).text = getString(R.string.me_column_more)
        // Must be assigned before initPopWindow, which reads it to draw the guard count.
        anchorInfo = MelritiaApplication.getInstance().anchorInfo
        initPopWindow()
        registerUserInfoReceiver()
        NSLogUtils.d(TAG, "初始化时间", System.currentTimeMillis() - startActivityTime)
    }

    /**
     * Draws the guard count from anchorInfo and falls back to 0 when anchorInfo or its guard list
     * is null. It is called at setup and after each success broadcast.
     */
    fun initPopWindow() {
        val guardCount = anchorInfo?.guardList?.size ?: 0
        findViewById<TextView>(R.id.me_guard_count).text =
                String.format(getString(R.string.me_open), guardCount)
    }

    override fun getLayoutId() = R.layout.activity_more

    private inner class GetUserInfoResultBroadcastReceiver : BroadcastReceiver() {

        /**
         * Ignores a null context or intent. For the success action it swaps in the broadcast's
         * Anchorinfo and redraws the guard count; the fail action matches no branch and has no
         * effect.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null) {
                when (intent.action) {
                    Utils.getUserInfoSucceedAction(context) -> try {
                        anchorInfo = intent.getParcelableExtra<Anchorinfo>("anchorInfo")
                        initPopWindow()
                    } catch (e: Exception) {
                        // A failure while reading the extra or redrawing is only logged, and the
                        // previous counts stay on screen.
                        NSLogUtils.e(e.message)
                    }
                }
            }
        }
    }
}
