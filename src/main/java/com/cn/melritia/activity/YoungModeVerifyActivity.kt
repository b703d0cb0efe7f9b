/*
 * Shows a hint screen that sends the user to YoungModeCheckActivity to enter the guardian
 * password, then passes a retiming request back to its own caller. The back key is not handed to
 * the normal key handling. The screen closes only when the check screen returns reTiming set to
 * true.
 */
package com.cn.melritia.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.StatusThemeUtils

class YoungModeVerifyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_young_mode_verify
    }

    override fun initViews() {
        StatusThemeUtils.applyStatusTheme(this)

        findViewById<TextView>(R.id.textView).text = String.format(getString(R.string.young_mode_verify_hint),getString(R.string.app_name))

        findViewById<TextView>(R.id.ensure).setOnClickListener {
            NSLogUtils.d("去验证监护密码")
            val intent = Intent(MelritiaApplication.getInstance(), YoungModeCheckActivity::class.java)
            startActivityForResult(intent, 0)
        }
    }

    /**
     * A back key-down returns false without calling the superclass; every other key goes through
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Request and result codes are ignored. A missing "reTiming" extra reads as false; only a true
     * value forwards reTiming with result 0 to this screen's caller and finishes it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val bundle: Bundle? = data.extras
            if (bundle != null) {
                val reTiming = bundle.getBoolean("reTiming")
                if (reTiming) {
                    val intent = Intent()
                    intent.putExtra("reTiming", true)
                    setResult(0, intent)
                    MelritiaApplication.getInstance()!!.finishActivity(this@YoungModeVerifyActivity)
                }
            }
        }
    }
}
