/*
 * Shows a web page in a WebView and passes the links the page follows to the Alipay SDK's PayTask,
 * so that a web checkout can move into the payment flow. Callers start it with startAtc, which
 * puts the "url" and "title" extras on the Intent and uses startActivityForResult. Page JavaScript
 * calls the "app" bridge's androidAliWebPay to report success. That call sets result code 51000
 * with a boolean extra and closes the screen. Back presses step through the WebView history first,
 * and onDestroy tears the WebView down.
 */
package com.cn.melritia.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.DisplayUtil
import com.cn.melritia.util.H5Utils

class WebViewAliPlayActivity : BaseActivity() {

    /**
     * The getter declares a non-null String, so if the "url" extra is missing, Kotlin's null check
     * on the platform value throws here.
     */
    val url: String
        get() = intent.getStringExtra("url")

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        DisplayUtil.initDensity(this)
        val mTitle = findViewById<TextView>(R.id.mTitle)
        mTitle.text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.mBack).setOnClickListener { MelritiaApplication.getInstance().finishActivity(this@WebViewAliPlayActivity) }
        val webView = findViewById<WebView>(R.id.webView)
        val webSetting = webView.settings
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSetting.setJavaScriptEnabled(true)
        webSetting.setSavePassword(false)
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true)
        webSetting.setSupportZoom(false)
        webSetting.setLoadWithOverviewMode(true)
        webSetting.setUseWideViewPort(true)
        webSetting.setTextZoom(100)
        // Page scripts reach WebAppInterface as the global "app", and only its
        // @JavascriptInterface methods can be called from JavaScript.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "app")
        CookieManager.getInstance().setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance()
                    .setAcceptThirdPartyCookies(findViewById<WebView>(R.id.webView), true)
        }
        webSetting.setDomStorageEnabled(true)
        findViewById<WebView>(R.id.webView).setVerticalScrollbarOverlay(true)
        // The client is set before loadUrl so that every link the page follows goes through
        // MyWebViewClient. The initial loadUrl itself does not go through
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(MyWebViewClient())
        findViewById<WebView>(R.id.webView).loadUrl(url)
        webSetting.setAllowFileAccess(false)

        webSetting.setAllowFileAccessFromFileURLs(false)
        webSetting.setAllowUniversalAccessFromFileURLs(false)
        webSetting.setJavaScriptEnabled(true)
        webSetting.setSavePassword(false)

        // Removes these three named interfaces from the page's JavaScript scope; the "app" bridge
        // added above is not affected.
        findViewById<WebView>(R.id.webView).removeJavascriptInterface("searchBoxJavaBridge_")
        findViewById<WebView>(R.id.webView).removeJavascriptInterface("accessibility")
        findViewById<WebView>(R.id.webView).removeJavascriptInterface("accessibilityTraversal")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview_aliplay
    }

    inner class WebAppInterface {
        @JavascriptInterface
        fun androidAliWebPay() {
            val intent = Intent()
            intent.putExtra("androidAliWebPaySucceed", true)
            // The caller reads 51000 in onActivityResult, under the requestCode it passed to
            // startAtc, and can check the "androidAliWebPaySucceed" extra.
            setResult(51000, intent)
            MelritiaApplication.getInstance().finishActivity(this@WebViewAliPlayActivity)
        }

        @JavascriptInterface
        fun obtainParameter(): String {
            // Hands the page whatever string H5Utils builds when given two null arguments.
            return H5Utils.obtainParameter(null, null)
        }
    }

    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()//返回上个页面
        } else {
            MelritiaApplication.getInstance().finishActivity(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down after super.onDestroy. Any Throwable from destroy() is swallowed, so a
        // failure there never ends the activity with a crash.
        if (findViewById<WebView>(R.id.webView) != null) {
            findViewById<WebView>(R.id.webView).removeAllViews()
            try {
                findViewById<WebView>(R.id.webView).destroy()
            } catch (e: Throwable) {
            }
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Any URL that starts with "http" passes this check. Other schemes are consumed and
            // nothing is loaded, so "mailto:x" returns true and the page stays put.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                return true
            }
            // If the SDK takes the URL (returns true), its callback may later give a returnUrl.
            // That URL is loaded on the UI thread because WebView must only be touched from the
            // main thread. If the SDK declines, the URL opens in this same WebView. Returning true
            // in every case means the WebView never navigates on its own.
            if (!PayTask(this@WebViewAliPlayActivity).payInterceptorWithUrl(url, true, H5PayCallback { result ->
                        val returnUrl = result.returnUrl
                        if (!TextUtils.isEmpty(returnUrl)) {
                            runOnUiThread { view.loadUrl(returnUrl) }
                        }
                    })) {
                view.loadUrl(url)
            }
            return true
        }
    }

    companion object {

        /**
         * If activity is null, nothing starts.
         */
        @JvmStatic
        fun startAtc(activity: Activity?,
                     url: String,
                     title: String,
                     requestCode: Int) {
            val intent = Intent(activity, WebViewAliPlayActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }
}
