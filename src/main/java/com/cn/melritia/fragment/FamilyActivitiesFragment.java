/*
 * Shows a family-activities web page inside a WebView, with a retry placeholder until the page's
 * address is known. Once the view exists, it asks the server for the address with the stored uid
 * and token and passes a non-empty one to show(). show() swaps the placeholder for the WebView and
 * loads the page. The H5Handler turns message 0 and message 1 into showing and hiding the progress
 * bar: show() posts 0 and the chrome client posts 1 when loading reaches 100. Page JavaScript
 * reaches back through the "app" bridge to start update services, open a dialog or open detail
 * pages, and onDestroy tears the WebView down.
 */
package com.cn.melritia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.DisplayUtil;
import com.cn.melritia.util.H5Utils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FamilyActivitiesFragment extends YFragmentV4 implements View.OnClickListener {

    private static final String TAG = FamilyActivitiesFragment.class.getSimpleName();

    /**
     * Shown in place of the WebView until a URL arrives; tapping it repeats the URL request.
     */
    private TextView emptyView;
    private WebView webView;

    /**
     * Sends the user-info broadcast tagged "DialogH5Base"; the JavaScript bridge calls it for
     * behaviour types 4 and 5.
     */
    private void showH5Dialog() {
        Utils.sendGetUserInfoBroadcast(getContext(), "DialogH5Base");
    }

    public static FamilyActivitiesFragment newInstance() {
        FamilyActivitiesFragment fragment = new FamilyActivitiesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Created in initUI; show() and the chrome client's progress callback post their progress
     * messages to it.
     */
    private H5Handler handler;

    /**
     * Holds the fragment only weakly, so a pending message does not keep a destroyed fragment
     * reachable; once the fragment is collected, messages are dropped.
     */
    public static class H5Handler extends Handler {

        WeakReference<FamilyActivitiesFragment> weakReference;

        private H5Handler(FamilyActivitiesFragment reference) {
            weakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            FamilyActivitiesFragment fragment = weakReference.get();
            if (null == fragment) {
                return;
            }
            // Messages that arrive while the handling thread is interrupted change nothing.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        fragment.showProgress(true);
                        break;
                    case 1:
                        fragment.showProgress(false);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Removes the WebView from its parent before stopping and destroying it. Nulling the field
     * makes a second call do nothing, and any exception during teardown is only logged.
     */
    public void destroyWebView() {
        try {
            if (null != webView) {
                ViewParent parent = webView.getParent();
                if (null != parent) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Both callbacks hide the progress that this method shows. On status 0 the raw JSON is parsed
     * again to read "url", and only a non-empty value is shown. A missing "url" key makes
     * getString throw, which is logged, and the placeholder stays visible.
     */
    public void getFamilyActivitiesUrl() {
        showProgress(true);
        MelriTiaManager.getInstance().requestU150(getContext(), (MelritiaApplication.getInstance().getUid()), (MelritiaApplication.getInstance().getToken()), new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... objects) {
                try {
                    showProgress(false);
                    String resultStr = (String) objects[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, resultStr);
                    if (result != null && result.status == 0) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        String url = jsonObject.getString("url");
                        if (!YValidateUtil.isEmpty(url)) {
                            show(url);
                        }
                    } else {
                        showMsgToast(result.decr);
                    }

                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Must run before show() or the URL request, because it creates both the handler and the
     * webView they use.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initUI(View parent) {
        DisplayUtil.initDensity(requireActivity());// 初始化
        bindProgressBar(parent);
        handler = new H5Handler(this);
        webView = (WebView) parent.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);

        // The cache mode is chosen once at setup: load normally when a network is available, and
        // prefer cached content when it is not.
        if (NetworkImpl.isNetworkAvailable(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        //是否读取webView布局参数
        webSettings.setUseWideViewPort(true);
        //使用正常text大小，不对网页字体做特殊处理;
        webSettings.setTextZoom(100);
        //背景色设置
        webView.setBackgroundColor(0x00000000);
        //设置自身的JS交互对象
        webView.addJavascriptInterface(new WebAppInterface(), "app");
        // Mixed-content mode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不加载混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                // Only completion posts message 1; intermediate progress values leave the bar
                // showing.
                if (progress == 100) {
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The return value of WebviewActivity.openOutsideSite decides whether the WebView
                // itself follows the link.
                return WebviewActivity.openOutsideSite(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                NSLogUtils.INSTANCE.e("onReceivedSslError", error.toString());
                handler.cancel();
            }
        });
        // Turns off file access for pages and removes the listed interface names, which leaves the
        // "app" bridge added above.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webSettings.setSavePassword(false);
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Starts with the WebView hidden and the placeholder visible; show() reverses this.
        webView.setVisibility(View.GONE);
        emptyView = (TextView) parent.findViewById(com.cn.melritia.R.id.empty_noData);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the placeholder is wired to this listener.
        if (i == com.cn.melritia.R.id.empty_noData) {
            getFamilyActivitiesUrl();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(com.cn.melritia.R.layout.my_family_web_activity, container, false);

        initUI(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass's onDestroy so the WebView is released with the fragment.
        destroyWebView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested here rather than in initUI so the view hierarchy is complete before show() can
        // touch it.
        getFamilyActivitiesUrl();
        // Logs the milliseconds elapsed since startFragmentTime.
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    public void show(String url) {
        // Message 0 shows the progress bar; the chrome client hides it again when the page reaches
        // 100.
        handler.sendEmptyMessage(0);
        webView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    /**
     * Opens the given URL in WebviewActivity, with a fixed title extra.
     */
    private void openWebActivity(String str) {
        Intent mIntent = new Intent();
        mIntent.setClass(getContext(), WebviewActivity.class);
        mIntent.putExtra("url", str);
        mIntent.putExtra("title", "活动详情");
        getContext().startActivity(mIntent);
    }

    /**
     * Registered under the name "app", so page scripts call these annotated methods as window.app.
     */
    public class WebAppInterface {

        /**
         * 返回给H5的参数字符串
         */

        @JavascriptInterface
        public String obtainParameter() {
            return H5Utils.INSTANCE.obtainParameter(null, null);
        }

        @JavascriptInterface
        public void callBehavior(int type) {
            // Types 1 and 2 both start the knapsack gift update, 3 starts the car info update, and
            // 4 and 5 open the H5 dialog; any other value does nothing.
            switch (type) {
                case 1:
                    startTimerUpdateService(("com.cn.get.gift.info.knapsack"));
                    break;
                case 2:
                    startTimerUpdateService(("com.cn.get.gift.info.knapsack"));
                    break;
                case 3:
                    startTimerUpdateService(("com.cn.get.car.info"));
                    break;
                case 5:
                case 4:
                    showH5Dialog();

                    break;
            }

        }

        @JavascriptInterface
        public void displayActDetail(String url) {
            // Lets the page open an activity's detail URL in a separate WebviewActivity.
            openWebActivity(url);
        }

    }

    /**
     * Starts TimerUpdateService with the given action string and this fragment's TAG as the extra.
     */
    private void startTimerUpdateService(String type) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==FamilyActivitiesFragment", type);
        TimerUpdateService.startWithExtra(getContext(), type, TAG);
    }
}
