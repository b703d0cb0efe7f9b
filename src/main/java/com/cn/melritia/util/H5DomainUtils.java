/*
 * Decides how to react when a WebView page fails to load, and records per-URL load results through
 * SharePreferenceControlUtils. handleLoadError and markLoadSucceeded share one flag keyed by
 * "loadURL_succeed" plus url.hashCode(). Once a page has loaded, a later failure no longer
 * switches it to the fallback host. Payment pages skip that logic: a failure only sets the
 * "loadH5PayFail" flag, which isH5PayFailed reads back.
 */
package com.cn.melritia.util;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.helper.UMEventHelper;

/**
 * WebView页面加载错误，自动切换到备用域名url进行重试的工具类
 *
 */
public class H5DomainUtils {

    /**
     * 处理页面加载错误，自动切换到备用域名url进行重试
     * <p>
     * 调用时机：onReceivedError
     *
     * @return 新的url
     */
    public static String handleLoadError(WebView webView, String url, WebResourceError error) {
        // 支付页面加载失败，只做标记
        if (isPayUrl(url)) {
            // Only the flag is set here and no reload is made, so the url is returned unchanged.
            SharePreferenceControlUtils.putBoolean2(MelritiaApplication.getInstance(), "loadH5PayFail", true);
            // 友盟统计
            UMEventHelper.trackEvent(MelritiaApplication.getInstance(), "loadPayH5_fail");
            NSLogUtils.INSTANCE.eTag("NSLogUser", "加载H5支付失败");
        } else {
            // 是否曾经加载成功过
            boolean isLoadSucceed = SharePreferenceControlUtils.getBooleanOrDefault(MelritiaApplication.getInstance(), "loadURL_succeed" + url.hashCode(), false);
            // 加载失败的描述
            String description = "请求失败";
            // WebResourceError exists only from API 23, so older devices keep the generic text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 加载失败的原因
                description = error.getDescription().toString();
            }

            NSLogUtils.INSTANCE.i("加载普通H5--" + "是否成功过？", isLoadSucceed, url);
            // After a switch the new URL holds neither old host. If the fallback page also fails,
            // this test is false and no further retry is made, so the retries cannot loop.
            if (!isLoadSucceed && containsOldDomain(url)) { // 曾经没有成功过，则尝试切换域名重试
                // Agreement pages are counted under their own event so their retries can be told
                // apart from ordinary pages.
                if (url.contains(AgreePromptUtil.INSTANCE.getUserAgreementPath())
                        || url.contains(AgreePromptUtil.INSTANCE.getPrivacyAgreementPath())) {
                    // 友盟统计
                    UMEventHelper.trackEvent(MelritiaApplication.getInstance(), "agreement_retry");
                } else {
                    // 友盟统计
                    UMEventHelper.trackEvent(MelritiaApplication.getInstance(), "loadCommonH5_retry");
                }

                String newUrl = replaceDomain(url);
                // 重载
                webView.loadUrl(newUrl);
                NSLogUtils.INSTANCE.w("加载普通H5失败，切换域名重试，url", url, "newUrl", newUrl, "description", description);
                // The fallback URL is returned so the caller can track the page that is now
                // loading.
                url = newUrl;
            } else {
                NSLogUtils.INSTANCE.w("加载普通H5失败，不重试", url, description);
            }
        }
        return url;
    }

    /**
     * 标记页面加载成功了
     */
    public static void markLoadSucceeded(String url) {
        // Payment URLs never get a success flag, which matches handleLoadError ignoring that flag
        // for them.
        if (!isPayUrl(url)) {
            NSLogUtils.INSTANCE.i("加载普通H5成功", url);
            // The same URL string always yields the same hashCode, so this is the flag that
            // handleLoadError reads for it.
            SharePreferenceControlUtils.putBoolean2(MelritiaApplication.getInstance(), "loadURL_succeed" + url.hashCode(), true);
        }
    }

    /**
     * 域名替换
     */
    private static String replaceDomain(String url) {
        // Every occurrence of either old host is replaced, not just the first.
        return url.replace("www.primary.example", "www.fallback.example")
                .replace("www.secondary.example", "www.fallback.example");
    }

    /**
     * 是否包含旧域名
     */
    private static boolean containsOldDomain(String url) {
        return url.contains("www.primary.example")
                || url.contains("www.secondary.example");
    }

    /**
     * 微信H5是否能切换成app支付
     */
    public static boolean isH5PayFailed() {
        // Defaults to false when no payment page has failed yet.
        boolean temp = SharePreferenceControlUtils.getBooleanOrDefault(MelritiaApplication.getInstance(), "loadH5PayFail", false);
        NSLogUtils.INSTANCE.iTag("NSLogUser", "微信H5是否能切换成app支付", temp);
        return temp;
    }

    /**
     * 是否是支付url
     */
    private static boolean isPayUrl(String url) {
        // A URL counts as a payment page if it contains either the fixed WeChat pay path or the
        // configured payUrl anywhere in it.
        return url.contains("/pay/androidWechatPay.htm?payChannel=android") // 微信
                || url.contains(RequestDomainConfig.getInstance().payUrl);
    }
}
