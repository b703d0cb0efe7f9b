/*
 * Shows a web page inside the app and gives it a JavaScript bridge named "app" for opening
 * recharge, the lottery, live rooms and a dialog. onCreate reads the intent extras (url, title,
 * roomId, source, showShare) and encodes the URL's query unless it is the pay page. initTitleBar
 * then sets up the WebView, chooses one of two WebViewClients and starts the load. The url field
 * is shared state: the client rewrites it on in-place navigation and on load errors, and the
 * refresh menu, sharing and the onPause pay report all read it. destroy, called from onDestroy,
 * tears the WebView down.
 */
package com.cn.melritia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogStealPeach;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.helper.CommonShareHelper;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.DisplayUtil;
import com.cn.melritia.util.H5DomainUtils;
import com.cn.melritia.util.H5Utils;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.ShareUrlUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.media.IjkConfig;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.entity.ShareInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class WebviewActivity extends YActivity {
    private static final String TAG = WebviewActivity.class.getSimpleName();
    public WebView mWebView;
    private String url;
    /**
     * Set in onCreate; used for the startup log and as the start of the pay-page time reported in
     * onPause.
     */
    private long startTime;
    /**
     * Cleared on the first onPause, so the pay-page time is reported at most once per activity
     * instance.
     */
    private boolean shouldReportPay = true;

    /**
     * True whenever the extras contain a "title" key, whatever its value; page titles then never
     * replace it.
     */
    private boolean hasTitle = false;
    private boolean showShare = true;

    /**
     * Set by a main-frame load error, then read and reset in onPageFinished, so a page that failed
     * is not marked as a success.
     */
    private boolean loadFailed = false;

    private int source;
    private String roomId;
    private DialogStealPeach stealPeachDialog;
    private CommonShareHelper shareHelper;
    private String title;
    private PopupWindow popupWindow;

    /**
     * Fired by bridge code 6; passes the locally stored gold so the recharge screen can show it,
     * and clears any activities stacked above an existing recharge screen.
     */
    private void openRecharge() {
        MobclickAgent.onEvent(this, "h5_recharge");
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("gold", LocalUserInfo.getInstance(WebviewActivity.this).getLongValue("newGold"));
        startActivity(intent);
    }

    private void requestUserInfo() {
        Utils.sendGetUserInfoBroadcast(this, TAG);
    }


    /**
     * 分享app
     */
    private void shareApp() {
        // Shares whatever url and title hold at that moment, which may be a page reached in place
        // or a title taken from the page.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.targetUrl = url;
        shareInfo.description = "与"+getString(R.string.app_name)+"快快来约起~~";
        shareInfo.title = title;
        shareInfo.imageUrl = ShareUrlUtil.getIconUrl(this);

        shareHelper.share(shareInfo);
    }

    @Override
    public void destroy() {
        // Detaches the WebView from its parent before destroying it, and turns JavaScript off so
        // the page cannot reach the bridge during teardown. Exceptions are only logged, and
        // nulling the field makes a second call do nothing.
        try {
            if (mWebView != null) {
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();

                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     *  窃取桃子
     */
    public void goStealPeach() {
        // The dialog is built on first use and reused after that; logged-out users get only a
        // toast. The bridge reaches this through runOnUiThread.
        if(SharedPreferencesUtils.getInstance(this).isIfUserLogin()) {
            if (stealPeachDialog == null) {
                stealPeachDialog = new DialogStealPeach(this, R.style.Theme_dialog);
            }
            stealPeachDialog.show();
        }else {
            showMsgToast(this.getString(R.string.empty_unLogin_hint));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share flows return their results here, so they are forwarded to the helper after the
        // superclass handles them.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        registerActivity();
        startTime = System.currentTimeMillis();
        // May be null, so every later contains() check is guarded by YValidateUtil.isEmpty.
        url = getIntent().getStringExtra("url");

        if (getIntent().getExtras() != null) {
            hasTitle = getIntent().getExtras().containsKey("title");

            roomId = getIntent().getStringExtra("roomId");
            source = getIntent().getIntExtra("source", 0);
            // showShare stays true unless the extra is given.
            if (getIntent().getExtras().containsKey("showShare")) {
                showShare = getIntent().getExtras().getBoolean("showShare");
            }

        }
        if (hasTitle) {
            title = getIntent().getStringExtra("title");
        }
        // The pay-page URL is loaded as given; any other URL first goes through
        // H5Utils.encodeUrlQuery.
        if (!YValidateUtil.isEmpty(url) && !url.contains("/pay/androidWechatPay.htm?payChannel=android")) {
            url = H5Utils.INSTANCE.encodeUrlQuery(url);
        }
        // Must run after url and title are set, because it shows the title and starts loading the
        // URL; shareHelper is only used later, from the menu or activity results.
        initTitleBar();
        shareHelper = new CommonShareHelper(this);

        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - startTime, url);
    }


    @Override
    protected void onDestroy() {
        destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the pay page is timed. For example, a start at 1000 ms and a pause at 6000 ms sends
        // dt = 5000 with code 10. The flag is cleared below whether or not a report was sent.
        if (shouldReportPay) {
            if (!YValidateUtil.isEmpty(url) && url.contains("/pay/androidWechatPay.htm?payChannel=android")) {
                long dt = System.currentTimeMillis() - startTime;
                NSLogUtils.INSTANCE.i("onPause", dt);
                Utils.sendStatisticsBroadcast(WebviewActivity.this, 10, dt, "");
            }
        }
        shouldReportPay = false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        DisplayUtil.initDensity(this);
        final TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(title);
        mWebView = (WebView) findViewById(com.jj.shows.R.id.webView);
        WebSettings webSetting = mWebView.getSettings();

        webSetting.setDefaultTextEncodingName("utf-8");
        // When offline, cached content is used even if it is stale; otherwise normal cache rules
        // apply.
        if (NetworkImpl.isNetworkAvailable(WebviewActivity.this)) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSetting.setSupportZoom(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        // Fixes text at 100% so the system font scale does not change the page layout.
        webSetting.setTextZoom(100);
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String titleParm) {
                super.onReceivedTitle(view, titleParm);
                // The page's own title is shown only when no title extra was given.
                if (!hasTitle) {
                    title = titleParm;
                    titleTV.setText(title);
                }
            }
        };
        mWebView.setWebChromeClient(webChromeClient);
        // Page scripts can call WebAppInterface methods through window.app.
        mWebView.addJavascriptInterface(new WebAppInterface(), "app");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http resources inside https pages are blocked.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Matches only those two exact release strings.
        boolean isNeedLoadDataWithBaseURL = "4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE);

        // On 4.4.3/4.4.4 the WeChat pay page is opened through a redirect script loaded with the pay domain as base URL
        if (isNeedLoadDataWithBaseURL && !YValidateUtil.isEmpty(url) && url.contains("/pay/androidWechatPay.htm?payChannel=android")) {
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    NSLogUtils.INSTANCE.e("onReceivedSslError", error.toString());
                    // Any SSL error cancels the load; both clients do the same.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Web links load normally; any other scheme goes to the system through
                    // ACTION_VIEW, and a failure is only logged. Returning true keeps the WebView
                    // from trying the link itself.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    // Otherwise allow the OS to handle things like tel, mailto, etc.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.e("没有安装微信", e.getMessage());
                    }
                    return true;
                }
            });
            // A one-line page whose script sends the WebView to url, loaded so that its base is
            // the pay domain.
            String realPayUrl = "<script>\n" +
                    "window.location.href=\"" + url + "\";\n" +
                    "</script>";
            mWebView.loadDataWithBaseURL(MelritiaApplication.getInstance().payDomain, realPayUrl, "text/html", "UTF-8", null);
        } else {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // With no activity URL, every navigation is swallowed.
                    if(YValidateUtil.isEmpty(WebviewActivity.this.url)) {
                        return true;
                    }

                    // A web link stays in the WebView when this is the pay page or when isAppPage
                    // matches its host; other web links open outside.
                    if ((url.startsWith("http:") || url.startsWith("https:"))
                            && (WebviewActivity.this.url.contains("/pay/androidWechatPay.htm?payChannel=android") || isAppPage(url, WebviewActivity.this.url))) {
                        if (WebviewActivity.this.url.contains("/pay/androidWechatPay.htm?payChannel=android")) {
                            // Every in-place pay-page load is sent with the pay domain as Referer.
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", MelritiaApplication.getInstance().payDomain);
                            view.loadUrl(url, extraHeaders);
                            NSLogUtils.INSTANCE.i("shouldOverrideUrlLoading--加载url（微信）", url);
                        } else {
                            // Updates url before loading, so later host checks, refresh and
                            // sharing follow the new page; a link to the same URL is ignored.
                            if (!WebviewActivity.this.url.equals(url)) {
                                WebviewActivity.this.url = url;
                                view.loadUrl(url);
                                NSLogUtils.INSTANCE.i("shouldOverrideUrlLoading--加载url", url);
                            }
                        }
                        return true;
                    }

                    // Otherwise allow the OS to handle things like outside sites (kept from the page bridge), tel, mailto, etc.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.e("没有安装微信", e.getMessage());
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    NSLogUtils.INSTANCE.i("H5链接--开始加载url", url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Passes the activity's url, not the callback's url, so the same key is used
                    // as the one handleLoadError rewrites.
                    if(!loadFailed) {
                        H5DomainUtils.markLoadSucceeded(WebviewActivity.this.url);
                    }
                    loadFailed = false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Errors in images, scripts and other sub-resources are ignored; only
                    // main-frame failures count.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    loadFailed = true;
                    // The WebView and the failing URL go to H5DomainUtils, and the URL it returns
                    // becomes the activity's url.
                    WebviewActivity.this.url = H5DomainUtils.handleLoadError(mWebView, WebviewActivity.this.url, error);
                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    NSLogUtils.INSTANCE.e("onReceivedSslError", error.toString());
                    handler.cancel();
                }
            });

            mWebView.loadUrl(url);

        }

        // Downloads are passed to the system through ACTION_VIEW instead of being fetched in the
        // WebView.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                NSLogUtils.INSTANCE.i("webView下载文件", url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // The icon opens the refresh/share menu instead of reloading directly.
        ImageView ivRefresh = (ImageView) findViewById(R.id.update);
        ivRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
        // Blocks file: access and stops file pages from reading other origins.
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setSavePassword(false);
        // Removes bridge objects that some system WebViews add themselves.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Whether a link is on one of the app's own hosts (its web, second web, h5 and pay domains, or the host of the
     * page shown), which load in place with the page bridge.
     */
    public static boolean isAppPage(String link, String url) {
        String host = Uri.parse(link).getHost();
        RequestDomainConfig domains = RequestDomainConfig.getInstance();
        for (String page : new String[]{url, domains.wwwUrl, domains.www2Url, domains.h5Url, domains.payUrl}) {
            if (host != null && page != null && host.equalsIgnoreCase(Uri.parse(page).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a link to an outside site in the browser, kept from the page bridge; false for a link that loads in place.
     */
    public static boolean openOutsideSite(WebView view, String link) {
        // The "http" prefix also matches https. Non-web links and app hosts return false so the
        // caller loads them in place. NEW_TASK is added because the WebView's context may not be
        // an activity. Returns true even when startActivity fails.
        if (!link.startsWith("http") || isAppPage(link, view.getUrl())) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("shouldOverrideUrlLoading", e.getMessage());
        }
        return true;
    }

    /**
     * Starts TimerUpdateService with the given action string, tagged with this activity's name.
     */
    private void startTimerService(String str) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==WebviewActivity", str);
        TimerUpdateService.startWithExtra(this, str, TAG);
    }

    /**
     * Bridge methods are called from page JavaScript on a WebView background thread, not the UI
     * thread.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public void gotoRecharge(final int position) {
            MobclickAgent.onEvent(WebviewActivity.this, "first_recharge");
            Intent intent = new Intent(WebviewActivity.this, RechargeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("position", position);
            intent.putExtra("gold", LocalUserInfo.getInstance(WebviewActivity.this).getLongValue("newGold"));
            intent.putExtra("source", source);
            intent.putExtra("roomId", roomId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void go2Room(String gotoRoom) {
            // Unparsable input is ignored.
            Anchorinfo anchorinfo = H5Utils.INSTANCE.parseAnchorInfo(gotoRoom);
            if (anchorinfo == null) {
                return;
            }

            // If a live room is already open with this room id, only a toast is shown.
            if (MelritiaApplication.getInstance().hasActivity(Constants.LIVETVACTIVITY_PATH) && anchorinfo.getRoomId().equals(IjkConfig.roomId)) {
                showMsgToast("您已经在围观了哦");
                return;
            }

            // Sets source 14 before opening the room.
            RoomStateMachine.INSTANCE.setSourceUnfiltered(14);
            LiveStartActionHelper.startLiveWithExtra(WebviewActivity.this, anchorinfo.getRoomId(),
                    anchorinfo.getUserId(), anchorinfo.getNickName(), anchorinfo.getIcon(), anchorinfo.getUserLevel(),
                    anchorinfo.getAnchorLevel(), 0, false, false, false);
        }

        @JavascriptInterface
        public void callBehavior(int type) {
            // Codes 1 and 2 do the same thing, as do 4 and 5; unknown codes are ignored, and 7
            // closes this screen.
            switch (type) {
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
                    requestUserInfo();
                    break;
                case 6:
                    openRecharge();
                    break;
                case 7:
                    exitActivity();
                    break;
                default:
                    break;
            }
        }


        @JavascriptInterface
        public void startPeachCompetition() {
            // Showing a dialog needs the UI thread, so the call is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebviewActivity.this.goStealPeach();
                }
            });
        }

        @JavascriptInterface
        public String obtainParameter() {
            // Returns H5Utils' parameter string with both arguments null.
            return H5Utils.INSTANCE.obtainParameter(null, null);
        }

        @JavascriptInterface
        public void startLottery(int position) {
            MobclickAgent.onEvent(WebviewActivity.this, "web_lottery");
            Intent intent = new Intent(WebviewActivity.this, MeDrawActivity.class);
            // Any nonzero position becomes 1; for example, 3 is sent as 1.
            intent.putExtra("position", position == 0 ? 0 : 1);
            startActivity(intent);
        }

        @JavascriptInterface
        public void androidWXWebPay() {
            Intent intent = new Intent();
            intent.putExtra("androidWXWebPaySucceed", true);
            setResult(51000, intent);
            exitActivity();
        }
    }


    private void showPopupMenu(View anchor) {
        // The popup is built once and reused, so showShare is read only the first time; passing
        // true as focusable lets a tap outside close it.
        if (popupWindow == null) {
            View layoutView = LayoutInflater.from(this).inflate(R.layout.webview_pupwindow,null);
            popupWindow = new PopupWindow(layoutView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(
                    getResources().getDrawable(R.color.car_stateColor_Expired));

            TextView mRefreshTV = (TextView) layoutView.findViewById(R.id.webview_pop_refresh);
            TextView mShareTV = (TextView) layoutView.findViewById(R.id.webview_pop_share);

            mRefreshTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NSLogUtils.INSTANCE.i("H5手动刷新",url);
                // Clears history, form data and the cache before reloading the current url, so the
                // reload fetches fresh content.
                mWebView.clearHistory();
                mWebView.clearFormData();
                mWebView.clearCache(true);
                mWebView.loadUrl(url);
                popupWindow.dismiss();
                }
            });

            mShareTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(WebviewActivity.this, "webView_share_click");
                    shareApp();
                    popupWindow.dismiss();
                }
            });
            if(showShare){
                mShareTV.setVisibility(View.VISIBLE);
            }else{
                mShareTV.setVisibility(View.GONE);
            }
        }
        popupWindow.showAsDropDown(anchor);
    }
}
