/*
 * Starts the app's launch screen under Robolectric, with StubServer started and seeded before each
 * test and stopped after it. One test checks that launch ends on the signature warning. The two
 * others drive DomainHelper's fetch of the domain list directly, once normally and once with both
 * service hosts refusing connections, and check the domains the application ends up using.
 */
package com.cn.melritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.util.SharePreferenceConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start (also the README's start command): MelritiaApplication and LaunchActivity come up
 * against the backend stand-in. The signature check stays in force: this build is not signed with a
 * listed key, so the screen shows the tamper warning and routes nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void startBackend() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void startStopsAtTheSignatureCheck() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Runs main-looper work posted up to 2 seconds ahead, so delayed launch steps have run
        // before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Collects the dialog's shown text, which must contain the tamper warning's word.
        String shown = texts(dialog.getWindow().getDecorView());
        System.out.println("LaunchActivity shows: " + texts(activity.getWindow().getDecorView()) + " | dialog: " + shown);
        assertTrue(shown, shown.contains("篡改"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Behind the check, goInit asks for the domain list (DomainHelper.getDomainList): C66 at the
     * service host, which the stand-in answers; the app saves the list and applies it.
     */
    @Test
    public void theDomainListIsFetchedSavedAndApplied() throws Exception {
        fetchDomainList();
        assertEquals(StubServer.baseUrl(), MelritiaApplication.getInstance().serviceDomain);
        assertEquals(StubServer.imAddress(), MelritiaApplication.getInstance().imDomain);
    }

    /** With the service host and its fallback refusing, the list comes from domain.json. */
    @Test
    public void refusedServiceHostsFallBackToDomainJson() throws Exception {
        int closed;
        // Port 0 asks for any free loopback port; the socket closes when the try ends, leaving a
        // port that refuses connections.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        // Both the main and the fallback service URL point at that closed port.
        RequestDomainConfig.getInstance().serviceUrl = "http://127.0.0.1:" + closed;
        RequestDomainConfig.getInstance().fallbackServiceUrl = "http://127.0.0.1:" + closed;
        fetchDomainList();
        assertEquals(StubServer.baseUrl(), MelritiaApplication.getInstance().serviceDomain);
    }

    /** Forgets the saved list (seed wrote one), then has the app fetch it and waits until it is saved. */
    private static void fetchDomainList() throws Exception {
        SharePreferenceConfigUtils saved = SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance());
        // Replaces the list that seed saved, so the wait below ends only after the app saves a
        // freshly fetched list naming imAddress.
        saved.setString("domainKey", "");
        DomainHelper.INSTANCE.getDomainList();
        TestSession.waitFor(() -> saved.getText("domainKey").contains(StubServer.imAddress()));
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only TextViews on screen that hold text count, so hidden views and empty labels add
        // nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            // Each text goes in brackets, in tree order, for example [Title][OK] for a title above
            // a button.
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
