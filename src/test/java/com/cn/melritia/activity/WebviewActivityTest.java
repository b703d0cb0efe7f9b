/*
 * Robolectric tests drive WebviewActivity and Web2AppActivity through intents, Robolectric shadows
 * and the JavaScript bridge object registered under "app", then assert on the activities started,
 * the URLs loaded and the dialogs shown. Every test except the deep-link one first starts the test
 * backend through TestSession, and some also log a user in. The web screen is either reached by
 * clicking a me-tab entry in a bare FragmentActivity host or built directly from an Intent
 * carrying a "url" extra. Bridge methods are called on the object fetched from the WebView's
 * shadow, not through page script.
 */
package com.cn.melritia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cn.melritia.LaunchActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.dialog.DialogStealPeach;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.ShareUrlUtil;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A me-tab entry opens its page of the web domain in the in-app web screen, whose page
 * bridge ("app") opens the recharge screen, the peach competition dialog (called from the bridge's own
 * thread) and closes the page; a link to an outside site goes to the
 * browser, the app's own links load in place, and a secure page with the bridge takes no plain-http
 * content; sharing from its menu sends the page as the link and the app's icon as the picture; a deep link hands its room on to
 * the launch screen, and without a link the deep-link screen forwards nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @After
    public void tearDown() {
        // JUnit runs @After methods after every test, failed ones included, so the session each
        // test opened is always ended before the next one starts.
        TestSession.end();
    }

    @Test
    public void meTabPageLoadsAndItsBridgeOpensRechargeAndCloses() throws Exception {
        TestSession.startBackend();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        // The host's shadow records the intent this click starts instead of launching it, so the
        // next line builds WebviewActivity from that recorded intent by hand.
        host.findViewById(R.id.me_family).performClick();
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(com.jj.shows.R.id.webView);
        // The expected URL is the application's webDomain plus the family-list path, so the check
        // holds for whatever domain the build configures.
        assertEquals(MelritiaApplication.getInstance().webDomain + "/activity/family-list/index.html", shadowOf(web).getLastLoadedUrl());

        // The cast gives the test the bridge object itself, so its methods can be called as the
        // page's script would call them.
        WebviewActivity.WebAppInterface bridge = (WebviewActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("app");
        bridge.gotoRecharge(3);
        Intent recharge = shadowOf(page).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The default of 0 makes a missing "position" extra fail against the 3 passed to
        // gotoRecharge.
        assertEquals(3, recharge.getIntExtra("position", 0));
        bridge.callBehavior(7);
        // isFinishing turns true as soon as finish() is called, before the activity is destroyed,
        // so no lifecycle steps are needed here.
        assertTrue(page.isFinishing());
    }

    @Test
    public void outsideLinkOpensInTheBrowserWhileTheAppsOwnLinksLoadInPlace() throws Exception {
        TestSession.startBackend();
        String page = MelritiaApplication.getInstance().webDomain + "/activity/family-list/index.html";
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("url", page)).setup().get();
        WebView web = screen.findViewById(com.jj.shows.R.id.webView);
        // shouldOverrideUrlLoading is called directly, so nothing navigates; only the last loaded
        // URL and the started intents show what the client decided.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // True means the WebView does not load the link itself; the page stays the original one
        // and an ACTION_VIEW intent carrying the link is started instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example.org/story.html"));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example.org/story.html", browser.getDataString());

        String rules = MelritiaApplication.getInstance().webDomain + "/activity/rules.html";
        // A URL under the same webDomain also returns true, but here it is loaded into the same
        // WebView and no activity is started.
        assertTrue(client.shouldOverrideUrlLoading(web, rules));
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void securePageWithItsBridgeLoadsNoPlainHttpContent() throws Exception {
        TestSession.startBackend();
        String page = MelritiaApplication.getInstance().webDomain + "/activity/family-list/index.html";
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("url", page)).setup().get();
        WebView web = screen.findViewById(com.jj.shows.R.id.webView);
        assertTrue(shadowOf(web).getJavascriptInterface("app") instanceof WebviewActivity.WebAppInterface);
        // MIXED_CONTENT_NEVER_ALLOW is the strictest WebSettings mode: an https page may load no
        // http subresources at all.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void pageStartsThePeachCompetitionDialogFromItsBridgeThread() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        String page = MelritiaApplication.getInstance().webDomain + "/activity/peach/index.html";
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("url", page)).setup().get();
        WebView web = screen.findViewById(com.jj.shows.R.id.webView);
        WebviewActivity.WebAppInterface bridge = (WebviewActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("app");

        // the page's script calls the bridge on the WebView's own thread, not on the main thread
        Thread bridgeThread = new Thread(bridge::startPeachCompetition);
        bridgeThread.start();
        // join makes sure the bridge call has returned; the dialog is then awaited with waitFor
        // rather than checked at once, since it is shown on the main thread.
        bridgeThread.join();
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogStealPeach);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogStealPeach);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharingFromThePopupMenuSendsThePageAsTheLink() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        String page = MelritiaApplication.getInstance().webDomain + "/activity/family-list/index.html";
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("url", page)).setup().get();
        screen.findViewById(R.id.update).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.webview_pop_share).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(com.cn.garvelio.R.id.social_sdk_gridView)).performItemClick(null, 4, 4);
        Intent weibo = shadowOf(screen).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals(page, weibo.getStringExtra("targetUrl"));
        // The expected picture is computed by ShareUrlUtil.getIconUrl for this screen, so the test
        // pins no fixed icon address.
        assertEquals(ShareUrlUtil.getIconUrl(screen), weibo.getStringExtra("avatar"));
    }

    @Test
    public void deepLinkHandsItsRoomToTheLaunchScreen() {
        // Built with no intent data, Web2AppActivity must start nothing and stay open.
        Web2AppActivity empty = Robolectric.buildActivity(Web2AppActivity.class).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertFalse(empty.isFinishing());

        // a web page's link: the app's package name as the scheme, opened by the browser
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.cn.melritia://live?roomId=30001&targetId=10001&anchorName=Anchor%20Mei"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the manifest: a VIEW intent with the
        // BROWSABLE category and this scheme must map to Web2AppActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(Web2AppActivity.class.getName(), target.activityInfo.name);
        // Naming the resolved class makes the intent explicit while keeping its data, so the
        // activity built next receives exactly the link a browser would send.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Web2AppActivity web2app = Robolectric.buildActivity(Web2AppActivity.class, link).setup().get();
        Intent launch = shadowOf(web2app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("30001", launch.getStringExtra("roomId"));
        assertEquals("10001", launch.getStringExtra("targetId"));
        // The query values arrive as string extras, and the percent-encoded "Anchor%20Mei" comes
        // through decoded as "Anchor Mei".
        assertEquals("Anchor Mei", launch.getStringExtra("anchorName"));
        // Once it has forwarded the room, the deep-link screen finishes itself, unlike the empty
        // case above.
        assertTrue(web2app.isFinishing());
    }
}
