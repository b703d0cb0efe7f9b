/*
 * Shows an H5 page inside a dialog and links it to native screens. initUi must run first: it
 * creates the handler and sets up the WebView, exposing WebAppInterface to page JavaScript as
 * "app". Each show calls reload, which posts message 0 to show progress and loads mIntentLinkUrl;
 * the chrome client posts message 1 at full progress to hide it. The page calls back through the
 * bridge to open a room, a web page or recharge, or to close the dialog. A main-frame load error
 * lets H5DomainUtils replace mIntentLinkUrl, and a load that finishes without error is reported as
 * a success for that URL.
 */
package com.cn.melritia.dialog.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.DisplayUtil;
import com.cn.melritia.util.H5DomainUtils;
import com.cn.melritia.util.H5Utils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.media.IjkConfig;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 外部H5的webview的基类
 */
public class DialogH5Base extends DialogBase {
    /**
     * Set through setOnCallBehaviorCallBack and may stay null, so classify 9 checks it before use.
     */
    private OnCallBehaviorCallBack callBehaviorCallBack;
    private H5Handler handler;
    /**
     * Shared by onReceivedError and onPageFinished: it is set on a main-frame error, read once
     * when that load finishes, then cleared so the next load starts fresh.
     */
    private boolean receivedError = false;
    /**
     * URL that reload loads; a load error can replace it, so later reloads use the replacement.
     */
    public String mIntentLinkUrl;
    private String parameterOne, parameterTwo;
    public WebView webView;

    public DialogH5Base(Context context, int theme, String url, String parameterOne,
                        String parameterTwo) {
        super(context, theme);
        this.parameterOne = parameterOne;
        this.parameterTwo = parameterTwo;
        mIntentLinkUrl = url;

        // Every URL except the first-pay page gets its query encoded; that page's URL is kept as
        // given, and goRecharge tests the same path to log an extra event. url must be non-null
        // here, or contains throws.
        if (!url.contains("/activity/pay/firstPayCopy.jsp"))
            mIntentLinkUrl = H5Utils.INSTANCE.encodeUrlQuery(mIntentLinkUrl);

        NSLogUtils.INSTANCE.i(mIntentLinkUrl);
    }

    public class WebAppInterface {
        /**
         * h5页面触发的事件，classify为事件类型
         */
        @JavascriptInterface
        public void callBehavior(final int classify) {
            // 1 and 2 both refresh the knapsack gift info, 3 refreshes car info, 4 and 5 broadcast
            // a user-info refresh, 6 opens recharge, 7 closes the dialog, 9 closes it and then
            // notifies the listener; 8 and any other value do nothing.
            switch (classify) {
                case 1:
                    startTimerService("com.cn.get.gift.info.knapsack");
                    break;
                case 2:
                    startTimerService("com.cn.get.gift.info.knapsack");
                    break;
                case 3:
                    startTimerService("com.cn.get.car.info");
                    break;
                case 4:
                case 5:
                    reportUsage();
                    break;
                case 6:
                    goRecharge();
                    break;
                case 7:
                    cancel();
                    break;
                case 9:
                    cancel();
                    if (callBehaviorCallBack != null) {
                        callBehaviorCallBack.onLiveRecharge();
                    }
                    break;
                default:
                    break;
            }
        }

        @JavascriptInterface
        public void displayActDetail(final String url) {
            go2Web(url);
        }

        @JavascriptInterface
        public void go2Room(final String sender) {
            Anchorinfo anchorInfo = H5Utils.INSTANCE.parseAnchorInfo(sender);
            // A sender that H5Utils can't parse into an anchor is ignored.
            if (anchorInfo == null) {
                return;
            }
            // When the live screen is already open on the same room, only a toast is shown and the
            // room is not restarted.
            if (MelritiaApplication.getInstance().hasActivity(Constants.LIVETVACTIVITY_PATH)
                    && anchorInfo.getRoomId().equals(IjkConfig.roomId)) {
                showToast("您已经在围观了哦");
                return;
            }
            // Records 14 as the room entry source before the live screen starts.
            RoomStateMachine.INSTANCE.setSourceUnfiltered(14);
            LiveStartActionHelper.startLiveWithExtra(getContext(), anchorInfo.getRoomId(),
                    anchorInfo.getUserId(), anchorInfo.getNickName(), anchorInfo.getIcon(),
                    anchorInfo.getUserLevel(), anchorInfo.getAnchorLevel(),
                    0, false,false,false);
        }

        @JavascriptInterface
        public String obtainParameter() {
            // Hands the two constructor strings to the page, combined by H5Utils.
            return H5Utils.INSTANCE.obtainParameter(parameterOne, parameterTwo);
        }
    }

    /**
     * 销毁webview
     */
    public void destroyWebView() {
        // Any exception during teardown is only logged, so callers never see it.
        try {
            if (webView != null) {
                // The view is removed from its parent before being destroyed.
                ViewParent viewParent = webView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(webView);
                }
                webView.stopLoading();
                // 退出时调用此方法，移除绑定的服务，否则某些特定系统会报错
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                // With the field null, the check above makes a second call do nothing.
                webView = null;
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops queued progress messages so none reach the dialog after it closes; handler exists
        // only once initUi has run.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens the page in the full-screen web activity with a fixed title rather than in this
     * dialog.
     */
    public void go2Web(String url) {
        Intent intent = new Intent();
        intent.setClass(getContext(), WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "活动详情");
        getContext().startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initUi() {
        DisplayUtil.initDensity(getContext());
        findProgressBar();
        // Handler() binds to the calling thread's Looper, so initUi is expected to run on the UI
        // thread.
        handler = new H5Handler(this);

        WebChromeClient webChromeClient;
        webView = (WebView) findViewById(R.id.dialog_h5_activity_wb);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);

        // The cache mode is chosen once at setup: with no network, cached copies are used even
        // when stale.
        if (NetworkImpl.isNetworkAvailable(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用本地缓存数据
        }
        // 初始化WebView属性
        webSettings.setSupportZoom(false);// 设置是否可以缩放
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true); // 调整到适合webview大小
        // Text zoom is fixed at 100 percent, so the system font size doesn't scale page text.
        webSettings.setTextZoom(100);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.addJavascriptInterface(new WebAppInterface(), "app");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP resources on an HTTPS page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the step to 100 posts message 1, which hides the progress view; earlier
                // steps post nothing.
                if (newProgress == 100) {
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading url itself;
                // WebviewActivity.openOutsideSite makes that choice.
                return WebviewActivity.openOutsideSite(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For example, a main-frame error sets receivedError, so this finish reports no
                // success; the reset after it lets the next clean load report one.
                if (!receivedError) {
                    H5DomainUtils.markLoadSucceeded(mIntentLinkUrl);
                }
                receivedError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for images, scripts and other subresources are ignored; only a failure of
                // the page itself counts.
                if (!request.isForMainFrame()) {
                    return;
                }
                receivedError = true;
                // The returned URL replaces the one that reload uses.
                mIntentLinkUrl = H5DomainUtils.handleLoadError(webView, mIntentLinkUrl, error);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           SslError error) {
                NSLogUtils.INSTANCE.e("onReceivedSslError", error.toString());
                // Cancelling stops the load at a certificate error instead of continuing past it.
                handler.cancel();
            }
        });
        // 禁止File传输
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // JavaScript stays enabled because the "app" bridge needs it.
        webSettings.setJavaScriptEnabled(true);
        // 禁止保存密码
        webSettings.setSavePassword(false);

        // 移除系统注入的Javascript接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

    }

    /**
     * 重载页面
     */
    public void reload() {
        // Message 0 shows the progress view before the load starts.
        handler.sendEmptyMessage(0);
        webView.loadUrl(mIntentLinkUrl);
    }

    /**
     * 点击按钮回调
     */
    public void setOnCallBehaviorCallBack(OnCallBehaviorCallBack respListerner) {
        this.callBehaviorCallBack = respListerner;
    }

    @Override
    public void show() {
        super.show();
        // Every show reloads the page from mIntentLinkUrl, so reopening the dialog fetches it
        // again.
        reload();
    }

    /**
     * js控制调用点击
     */
    public static interface OnCallBehaviorCallBack {
        void onLiveRecharge();
    }

    public static class H5Handler extends Handler {

        /**
         * Held weakly so a queued message doesn't keep the dialog reachable; handleMessage returns
         * once it is cleared.
         */
        WeakReference<DialogH5Base> weakReference;

        private H5Handler(DialogH5Base base) {
            weakReference = new WeakReference<DialogH5Base>(base);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogH5Base base = weakReference.get();
            if (base == null) return;
            if (!Thread.currentThread().isInterrupted()) {
                // Message values other than 0 and 1 are ignored.
                switch (msg.what) {
                    case 1:
                        base.showProgress(false);
                        break;
                    case 0:
                        base.showProgress(true);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    private void startTimerService(String action) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogH5Base", action);
        // The caller tag "DialogH5Base" goes to the service along with the action string from
        // callBehavior.
        TimerUpdateService.startWithExtra(getContext(), action, "DialogH5Base");
    }

    private void reportUsage() {
        Utils.sendGetUserInfoBroadcast(getContext(), "DialogH5Base");
    }

    private void goRecharge() {
        // The first-pay page also logs its own event; "h5_recharge" is logged for every recharge.
        if (mIntentLinkUrl.contains("/activity/pay/firstPayCopy.jsp")) {
            MobclickAgent.onEvent(getContext(), "live_first_charge_go2charge");
        }
        MobclickAgent.onEvent(getContext(), "h5_recharge");
        Intent intent = new Intent(getContext(), RechargeActivity.class);
        intent.putExtra("gold", getNewGold());
        // CLEAR_TOP reuses a RechargeActivity already in the task and closes the activities above
        // it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        getContext().startActivity(intent);
    }
}
