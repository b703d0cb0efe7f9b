/*
 * Plays a single video from the URL passed in the "url" extra while young mode is on. The user can
 * go back, or open YoungModeSettingActivity to leave young mode. A successful cancel there
 * finishes this activity by its class name. The player is released when the activity is destroyed.
 */
package com.cn.melritia.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.StatusThemeUtils
import com.cn.melritia.zego.widget.ZGMediaPlayerView

class YoungModeVideoActivity : BaseActivity(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun start(context: Context?,url: String?){
            var intent = Intent(context, YoungModeVideoActivity::class.java).apply {
                putExtra("url",url)
            }
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_young_mode_video
    }

    override fun initViews() {
        var intent = getIntent()
        var url = intent?.getStringExtra("url")
        NSLogUtils.i("打开青少年模式的点播",url)
        StatusThemeUtils.applyStatusTheme(this)

        findViewById<TextView>(R.id.youngMode_exit).setOnClickListener(this)
        findViewById<ImageView>(R.id.youngMode_back).setOnClickListener(this)

        // With no url, the player gets no source and is never started.
        url?.let {
            findViewById<ZGMediaPlayerView>(R.id.youngMode_playerView).setUrl(it)
            findViewById<ZGMediaPlayerView>(R.id.youngMode_playerView).start()
        }
    }

    override fun onClick(view: View?) {
        when(view?.getId()){
            com.jj.shows.R.id.youngMode_exit -> initPopWindow()
            com.jj.shows.R.id.youngMode_back -> MelritiaApplication.getInstance()!!.finishActivity(this)
        }
    }

    private fun initPopWindow() {
        startActivityForResult(Intent(this, YoungModeSettingActivity::class.java), 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips release if findViewById returns null for the player view.
        findViewById<ZGMediaPlayerView>(R.id.youngMode_playerView)?.release()
    }
}
