/*
 * Shows the current user's prop inventory as a set of counters and opens the manager screen for
 * each prop kind. Five counts come from the cached Anchorinfo and are redrawn by initPopWindow at
 * setup and after every user-info success broadcast. The avatar-frame and image-frame counts are
 * instead fetched from the server, once each in onCreate, with types 1 and 2. When a launched
 * screen returns a haveCarSize extra, the activity asks Utils for a user-info refresh, so updated
 * data reaches the screen only through that broadcast.
 */
package com.cn.melritia.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.AvatarFrameManagerActivity
import com.cn.melritia.activity.BadgeManagerActivity
import com.cn.melritia.activity.CarManagerActivity
import com.cn.melritia.activity.ImageFrameManagerActivity
import com.cn.melritia.activity.LicensePlateManagerActivity
import com.cn.melritia.activity.MeSpecialEffectActivity
import com.cn.melritia.activity.MedalManagerActivity
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.ImageFrameManagerVo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.Utils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.io.Serializable
import kotlin.jvm.JvmStatic
import okhttp3.Call

class PropActivity : BaseActivity() {

    companion object {
        private val TAG =PropActivity::class.java.simpleName

        @JvmStatic
        fun start(context: Context?) {
            val intent = Intent(context, PropActivity::class.java)
            context?.startActivity(intent)
        }

    }

    /**
     * Replaced by each success broadcast and may become null if the broadcast carries no
     * Anchorinfo, which makes every cached count show 0.
     */
    private var anchorInfo: Anchorinfo? = null

    private var userInfoReceiver: GetUserInfoResultBroadcastReceiver? = null

    private fun registerUserInfoReceiver() {
        userInfoReceiver = GetUserInfoResultBroadcastReceiver().apply {
            val intentFilter = IntentFilter().apply {
                addAction(Utils.getUserInfoFailAction(this@PropActivity))
                addAction(Utils.getUserInfoSucceedAction(this@PropActivity))
            }
            registerReceiver(this, intentFilter)
        }
    }

    private fun unregisterUserInfoReceiver() {
        unregisterReceiver(userInfoReceiver)
    }

    /**
     * Any returned result that carries the haveCarSize key triggers a user-info refresh broadcast,
     * whatever its request or result code; results without extras are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.extras?.let {
            if (it.containsKey("haveCarSize")) {
                Utils.sendGetUserInfoBroadcast(this, TAG)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are two independent requests whose replies may arrive in either order, since each
        // one writes a different label.
        loadPropCounts(1)
        loadPropCounts(2)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterUserInfoReceiver()
        // Uses TAG, the same tag passed to updateStyleType in loadPropCounts, so those pending
        // requests are cancelled.
        OkHttpUtils.getInstance().cancelTag(TAG)
    }

    /**
     * Routes row clicks by view id to the manager screens, all started for a result so
     * onActivityResult can react to what they return.
     */
    fun onPropClick(view: View) {
        when (view.id) {

            R.id.me_car_layout -> startActivityForResult(Intent(this, CarManagerActivity::class.java), 0)

            R.id.me_car_plate_layout -> {
                val plateIntent = Intent(this, LicensePlateManagerActivity::class.java).apply {
                    // The plate list is attached only when anchorInfo exists; otherwise the screen
                    // starts without that extra.
                    anchorInfo?.let { putExtra("carPlateVoList", it.plateList as Serializable) }
                }
                startActivityForResult(plateIntent, 0)
            }

            R.id.me_avatar_frame_layout -> startActivityForResult(Intent(this, AvatarFrameManagerActivity::class.java), 0)

            R.id.me_image_frame_layout -> startActivityForResult(Intent(this, ImageFrameManagerActivity::class.java), 0)

            com.jj.shows.R.id.me_medal_layout -> startActivityForResult(Intent(this, MedalManagerActivity::class.java), 0)

            R.id.me_badge_layout -> startActivityForResult(Intent(this, BadgeManagerActivity::class.java), 0)

            R.id.me_special_effect_layout -> startActivityForResult(Intent(this, MeSpecialEffectActivity::class.java), 0)

        }
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.back).apply {
            setOnClickListener {
                MelritiaApplication.getInstance().finishActivity(this@PropActivity)
            }
        }
        findViewById<TextView>(R.id.title).text = getString(R.string.me_column_prop)
        // Must be set before initPopWindow reads it.
        anchorInfo = MelritiaApplication.getInstance().anchorInfo
        initPopWindow()
        registerUserInfoReceiver()
        NSLogUtils.d(TAG, "初始化时间", System.currentTimeMillis() - startActivityTime)
    }

    /**
     * Each count falls back to 0 when anchorInfo or its field is null. For example, a carList of 3
     * and a null plateList show me_have_vehicle with 3 and me_have_count with 0. The medal label
     * is filled from the size of decorateList.
     */
    fun initPopWindow() {
        val carCount = anchorInfo?.carList?.size ?: 0
        val avatarCount = anchorInfo?.decorateList?.size ?: 0
        // badgeCount and effectNum are stored numbers, while the other counts are list sizes.
        val badgeCount = anchorInfo?.badgeCount ?: 0
        val plateCount = anchorInfo?.plateList?.size ?: 0
        val specialCount = anchorInfo?.effectNum ?: 0

        findViewById<TextView>(R.id.me_car_count).apply {
            text = String.format(getString(R.string.me_have_vehicle), carCount)
        }

        findViewById<TextView>(R.id.me_car_plate_count).apply {
            text = String.format(getString(R.string.me_have_count), plateCount)
        }

        findViewById<TextView>(R.id.me_medal_count).apply {
            text = String.format(getString(R.string.me_light), avatarCount)
        }

        findViewById<TextView>(R.id.me_badge_count).apply {
            text = String.format(getString(R.string.me_have_count), badgeCount)
        }

        findViewById<TextView>(R.id.me_special_effect_count).apply {
            text = String.format(getString(R.string.me_have_count), specialCount)
        }
    }

    /**
     * Fetches one style list for the given type with the stored uid and token. Type 1 fills the
     * avatar-frame label, and every other value fills the image-frame label, each with the list
     * size.
     */
    private fun loadPropCounts(type: Int) {
        val instance = MelritiaApplication.getInstance()
        val myUid = instance.uid
        val token = instance.token
        MelriTiaManager.getInstance().updateStyleType(
            this,
            myUid,
            token,
            type,
            TAG,
            object : StringCallback() {
                override fun onResponse(response: String?, id: Int) {
                    try {
                        val result = JsonUtil.parseJSonObject(
                            Result::class.java,
                            response
                        )

                        // Only status 0 counts as success; otherwise the label keeps its current
                        // text.
                        if (result != null && result.status == 0) {
                            // The same response is parsed again, this time for its "list" array of
                            // ImageFrameManagerVo items.
                            val list = JsonUtil.parseJSonList(
                                ImageFrameManagerVo::class.java,
                                response,
                                "list"
                            )?.let { it as ArrayList<ImageFrameManagerVo> }
                            list?.let {
                                // For example, type 2 with a 5-item list writes me_have_count
                                // formatted with 5 into me_image_frame_count.
                                if (1 == type) {
                                    findViewById<TextView>(R.id.me_avatar_frame_count).text =
                                            String.format(getString(R.string.me_have_count), it.size)
                                } else {
                                    findViewById<TextView>(R.id.me_image_frame_count).text =
                                            String.format(getString(R.string.me_have_count), it.size)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Parse or cast failures are only printed, and both labels keep their
                        // text.
                        e.printStackTrace()
                    }
                }

                // Network errors are dropped, so a failed request leaves its label unchanged.
                override fun onError(call: Call?, e: Exception?, id: Int) {}
            }
        )
    }

    override fun getLayoutId() = R.layout.activity_prop

    private inner class GetUserInfoResultBroadcastReceiver : BroadcastReceiver() {

        /**
         * Ignores a null context or intent. For the success action it replaces anchorInfo with the
         * broadcast's copy and redraws the five cached counts; the fail action matches no branch.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null) {
                when (intent.action) {
                    Utils.getUserInfoSucceedAction(context) -> try {
                        anchorInfo = intent.getParcelableExtra<Anchorinfo>("anchorInfo")
                        initPopWindow()
                    } catch (e: Exception) {
                        // A failure while reading the extra or redrawing is only logged.
                        NSLogUtils.e(e.message)
                    }
                }
            }
        }
    }
}
