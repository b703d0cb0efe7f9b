/*
 * Shows a vertical list of young-mode videos and meters how long the user stays on it. initViews
 * builds the adapter over the shared videos list and calls loadVideos, whose response replaces
 * that list's contents. While the screen is resumed, tick adds one minute per minute to a per-uid
 * total in shared preferences. onPause stops the tick and onResume re-arms it, so time away from
 * this screen is not counted. Reaching the limit opens the verify screen instead of re-arming, and
 * a result carrying reTiming clears the total.
 */
package com.cn.melritia.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.widget.ImageView
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.adapter.RecyclerViewAdapter
import com.cn.melritia.adapter.RecyclerViewHolder
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.YoungModeVideoVo
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.SharePreferenceBaseInfoUtils
import com.cn.melritia.util.setImageUrl
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * The only page of young mode: the videos U268 lists, each played by YoungModeVideoActivity. The
 * time spent is counted per uid ("youngModeEmployTime"); after 40 minutes the password check
 * (YoungModeVerifyActivity) must pass, and its "reTiming" answer starts the count again. Leaving
 * goes through the young mode settings.
 */
class YoungModeVideoListActivity : BaseActivity() {

    /**
     * Backs the adapter: loadVideos refills this same instance and item clicks index it by
     * position, so it must not be swapped for another list.
     */
    private val videos = ArrayList<YoungModeVideoVo>()
    private lateinit var adapter: RecyclerViewAdapter<YoungModeVideoVo>
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Adds TICK_MS to the stored total on each run instead of measuring real time, so a minute
     * counts only when the screen stays resumed for all of it. Example: with 39 minutes stored,
     * the next run stores 2,400,000 ms, equal to LIMIT_MS, so the verify screen opens and no
     * further tick is posted.
     */
    private val tick = object : Runnable {
        override fun run() {
            val key = employTimeKey()
            val employed = SharePreferenceBaseInfoUtils.getLongValue(this@YoungModeVideoListActivity, key) + TICK_MS
            SharePreferenceBaseInfoUtils.putLong(this@YoungModeVideoListActivity, key, employed)
            if (employed >= LIMIT_MS) {
                startActivityForResult(Intent(this@YoungModeVideoListActivity, YoungModeVerifyActivity::class.java), 0)
            } else {
                handler.postDelayed(this, TICK_MS)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_young_mode_video_list
    }

    override fun initViews() {
        findViewById<android.view.View>(R.id.youngMode_exit).setOnClickListener {
            startActivityForResult(Intent(this, YoungModeSettingActivity::class.java), 0)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.youngMode_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = object : RecyclerViewAdapter<YoungModeVideoVo>(this, R.layout.rv_item_young_mode_video, videos) {
            override fun convert(holder: RecyclerViewHolder, data: YoungModeVideoVo) {
                holder.setText(R.id.youngMode_item_title, data.title)
                holder.getView<ImageView>(R.id.youngMode_item_cover).setImageUrl(data.imageUrl)
            }
        }
        adapter.setOnItemClickListener(RecyclerViewAdapter.OnItemClickListener { _, position ->
            YoungModeVideoActivity.start(this, videos[position].playUrl)
        })
        recyclerView.adapter = adapter
        loadVideos()
    }

    private fun loadVideos() {
        MelriTiaManager.getInstance().postEmptyRequest(this, TAG, object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
            }

            override fun onResponse(response: String?, id: Int) {
                // A response that parses to null returns early and keeps the videos already shown.
                val list = JsonUtil.parseJSonList(YoungModeVideoVo::class.java, response, "data") ?: return
                videos.clear()
                videos.addAll(list)
                adapter.dataChange(videos)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Removing first keeps a single pending tick even if onResume runs twice without onPause;
        // the first count after resuming comes a full TICK_MS later.
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, TICK_MS)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(tick)
    }

    /**
     * Both the verify screen and the settings screen use request code 0, so either one can reset
     * the total. Android delivers the result before onResume, so the reset is stored before the
     * tick is re-armed. Without reTiming the total stays at or past the limit, and the next tick
     * opens the verify screen again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data?.getBooleanExtra("reTiming", false) == true) {
            SharePreferenceBaseInfoUtils.putLong(this, employTimeKey(), 0L)
        }
    }

    /** Back does not leave young mode; the exit row does. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) false else super.onKeyDown(keyCode, event)
    }

    /**
     * Each account keeps its own total because the uid is part of the key.
     */
    private fun employTimeKey(): String = "youngModeEmployTime" + MelritiaApplication.getInstance().getUid()

    companion object {
        private const val TAG = "YoungModeVideoListActivity"
        private const val TICK_MS = 60_000L
        private const val LIMIT_MS = 40 * 60_000L
    }
}
