/*
 * Guides a user who recovers a password by email through two on-screen steps and then an embedded
 * web page. newInstance packs the username and a content URL into arguments, and onCreate reads
 * them back. onCreateView shows a prompt containing the username and swaps to a second panel when
 * the button is tapped. That panel shows the mailbox login address derived from the username's
 * domain. Tapping the address hides both panels and loads it in a WebView with JavaScript enabled.
 * The WebView exposes a bridge that the page calls with the recovery result, which either finishes
 * the activity or reports back through the host's callback.
 */
package com.cn.melritia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.listener.ResultLoginCallback;

/**
 * @Description:  邮箱流程Fragment
 * @Path: .fragment.RetrievePasswordFragment2email
 */
public class RetrievePasswordFragment2email extends YFragmentV4 {
    private static final String TAG = "RetrievePasswordFragment2email";
    /**
     * Host activity, set in onAttach; retrieveResult reports failure through it only when it is
     * non-null.
     */
    private ResultLoginCallback resultCallback;
    private WebView mWebView;

    private String mUsername;
    public static final String USERNAME = "username";
    public static final String CONTENTURL = "contentUrl";

    private String contentUrl;


    /**
     * Create the fragment here, or with the same argument keys, because onCreate reads both values
     * from the arguments bundle without checking that the bundle exists.
     */
    public static RetrievePasswordFragment2email newInstance(String username,  String contentUrl){
        RetrievePasswordFragment2email sfragment = new RetrievePasswordFragment2email();
        Bundle bundle = new Bundle();
        bundle.putString(USERNAME,username);
        bundle.putString(CONTENTURL,contentUrl);
        sfragment.setArguments(bundle);
        return sfragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ResultLoginCallback; otherwise attaching fails with a
            // ClassCastException whose message names the activity.
            resultCallback = (ResultLoginCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现ResultLoginCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUsername = getArguments().getString(USERNAME);
        contentUrl = getArguments().getString(CONTENTURL);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_retrieve_pw2_email, container, false);

        final LinearLayout lLayout_step2 = (LinearLayout) view.findViewById(R.id.retrievePW_email2_layout);
        final LinearLayout lLayout_step3 = (LinearLayout) view.findViewById(R.id.retrievePW_email3_layout);
        // Step two starts visible and step three hidden, so every newly created view begins at the
        // prompt.
        lLayout_step2.setVisibility(View.VISIBLE);
        lLayout_step3.setVisibility(View.GONE);

        // 第二步
        TextView textView = (TextView) view.findViewById(R.id.retrievePW_email_prompt);
        textView.setText(String.format(getString(R.string.retrievePW_verificationEmail_prompt),mUsername));

        Button btnNowSee = (Button) view.findViewById(R.id.nowSee);
        btnNowSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lLayout_step2.setVisibility(View.GONE);
                lLayout_step3.setVisibility(View.VISIBLE);
            }
        });

        // 第三步
        mWebView = (WebView) view.findViewById(com.jj.shows.R.id.webView);
        TextView tvUrl = (TextView) view.findViewById(R.id.retrievePW_url_tv);
        // Shows the login address chosen from the username's domain; openEmailWebView repeats the
        // same lookup when the page is opened.
        tvUrl.setText(getEmailUrl4email(mUsername));
        tvUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUrl.getPaint().setAntiAlias(true);
        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both panels are hidden so that the WebView, made visible in openEmailWebView,
                // takes over the screen.
                lLayout_step2.setVisibility(View.GONE);
                lLayout_step3.setVisibility(View.GONE);
                openEmailWebView(mWebView);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the milliseconds elapsed since startFragmentTime, which is held by the base
        // fragment.
        YLogUtil.logE(TAG, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the children and destroys the WebView, then drops the reference so that a second
        // pass skips this block.
        if(mWebView != null){
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * 根据邮件返回其官方登录地址
     *
     * @return 有官方登录地址，则返回；否，则返回null
     */
    public String getEmailUrl4email(String email) {

        String[] emailAddress = new String[]{
                "https://w.mail.qq.com/cgi-bin/loginpage?f=xhtml",
                "http://mail.163.com/",
                "http://www.126.com/",
                "http://mail.21cn.com/w2/",
                "https://cn.overview.mail.yahoo.com/",
                "http://web.mail.tom.com/",
                "https://cn.overview.mail.yahoo.com/",
                "https://mail.sina.com.cn/"
        };
        for (String anEmailAddress : emailAddress) {
            String[] split = email.split("@");
            String url = anEmailAddress;
            if (url.contains(split[1])) {
                return url;
            }
        }
        return null;
    }

    /**
     * 打开邮箱登录页
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void openEmailWebView(WebView webView) {
        webView.setVisibility(View.VISIBLE);
        webView.requestFocusFromTouch();
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);                                // 将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true);                           // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);                              // 设置参数支持JavaScript
        // This later call overrides the earlier setting, so the wide viewport ends up off.
        webSettings.setUseWideViewPort(false);
        webView.setBackgroundColor(Color.parseColor("#EBEDEC"));             // 设置显示网页的背景颜色
        webView.loadUrl(getEmailUrl4email(mUsername));
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings({"deprecation"})
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
                Log.d("cdbug", overrideUrl);
                // Each link is loaded in this same WebView rather than handed to another app.
                view.loadUrl(overrideUrl);
                return false;
            }
        });
        // 注册一个JavaScript对象，接收找回密码的结果
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "app");
    }

    /**
     * 供网页JavaScript调用的接口
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from page JavaScript. On success it shows a toast and finishes the host activity.
         * On failure it shows a toast and calls onLoginResult with two empty strings, but only
         * when the callback was set in onAttach.
         */
        @JavascriptInterface
        public void retrieveResult(boolean isSuccess){
            Log.d("cdebug", "iss"+isSuccess);
            if (isSuccess) {
                showMsgToast(R.string.retrieveP_Success);
                getActivity().finish();
            } else {
                if (resultCallback != null) {
                    showMsgToast(R.string.retrieveP_Fail);
                    resultCallback.onLoginResult("", "");
                }
            }
        }
    }
}
