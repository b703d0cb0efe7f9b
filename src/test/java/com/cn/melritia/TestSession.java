/*
 * Gives the Robolectric tests one way to run against StubServer. startBackend starts and seeds the
 * server and reloads the cached domain list, login posts U1 and stores the returned uid and
 * session id where the app keeps them, and end clears them and stops the server. reset should come
 * first in a test, because it repoints the static singletons at that test's application before
 * anything reads them. The waitFor helpers pump the main looper while background answers arrive.
 * The layout, texts and assertControlsShow helpers lay views out at fixed sizes so row texts and
 * click targets can be checked.
 */
package com.cn.melritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.melritia.activity.ForceNewLoginActivity;
import com.cn.melritia.db.DatabaseManager;
import com.cn.melritia.db.DbOpenHelper;
import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.xxwan.encrypt.Encrypt2;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test helper: starts the backend stand-in, logs an account of it in (U1) and keeps its session
 * where the app's own login keeps it (application fields, LocalUserInfo uid, "Sessionid"), resets
 * the app's singletons, and waits for the app's background work.
 */
public final class TestSession {

    private TestSession() {
    }

    /** Starts the backend stand-in and points the app at it (its cached domain list). */
    public static void startBackend() throws Exception {
        // The order matters: the server runs before seed writes into the application, and
        // loadCachedDomains runs after seed so DomainHelper reads the domain list seed left.
        StubServer.start();
        StubServer.seed(MelritiaApplication.getInstance());
        DomainHelper.INSTANCE.loadCachedDomains();
    }

    /** Logs out the way the app does and stops the stand-in, so no later test finds the session. */
    public static void end() {
        // Both clears run on the current application instance before the server stops.
        LoginUtils.clearLoginInfo(MelritiaApplication.getInstance());
        LoginUtils.clearUserInfo(MelritiaApplication.getInstance());
        StubServer.stop();
    }

    /** Returns the session id. */
    public static String login(String phone, String password, long gold) throws Exception {
        // The phone goes in as field c and the password as field b of userbaseinfo; the answer
        // carries the session id at session.b and the uid at userbaseinfo.a.
        JSONObject answer = post("U1", "{\"userbaseinfo\":{\"c\":\"" + phone + "\",\"b\":\"" + password + "\"}}");
        String sid = answer.getJSONObject("session").getString("b");
        String uid = answer.getJSONObject("userbaseinfo").getString("a");
        MelritiaApplication app = MelritiaApplication.getInstance();
        app.setUid(uid);
        // The token the application holds is the session id itself.
        app.setToken(sid);
        LocalUserInfo.getInstance(app).putString("uid", uid);
        // The gold amount is only written locally as newGold; nothing about it is sent to the
        // server.
        LocalUserInfo.getInstance(app).putLong("newGold", gold);
        // Both keys go to SharedPreferencesUtils in one putAllPrefs call.
        HashMap<String, Object> prefs = new HashMap<>();
        prefs.put("Sessionid", sid);
        prefs.put("ifUserLogin", true);
        SharedPreferencesUtils.getInstance(app).putAllPrefs(prefs);
        // Callers keep the id to post later requests under the same session, for example U85 or
        // T10.
        return sid;
    }

    /**
     * Logs in on the phone login screen as a user does and opens the main screen it goes on to
     * (which asks for the user's info, U66); returns the main screen.
     */
    public static MainActivity logInOnTheLoginScreen(String phone, String password) throws Exception {
        // setup() runs create, start and resume, so the login screen's views exist before the
        // clicks below.
        ForceNewLoginActivity login = Robolectric.buildActivity(ForceNewLoginActivity.class).setup().get();
        // The account button is clicked before the inputs are filled, as a user would do it.
        login.findViewById(R.id.login_account_button).performClick();
        ((EditText) login.findViewById(R.id.user_name_input)).setText(phone);
        ((EditText) login.findViewById(R.id.user_pw_input)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // The login screen finishes after a successful login, so isFinishing marks the moment its
        // next intent has been started.
        waitFor(login::isFinishing);
        // The intent the login screen started is reused with its extras, so MainActivity starts as
        // it would after a real login.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Posts a plain JSON body to the stand-in under an API code and returns its answer. */
    public static JSONObject post(String code, String body) throws Exception {
        // The URL has the form base/code/1/; turning on output makes HttpURLConnection send a
        // POST.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/" + code + "/1/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // The answer body goes through Encrypt2.read before it is parsed as JSON.
        return new JSONObject(Encrypt2.read(c.getInputStream(), "0"));
    }

    /**
     * The application instance and the preference and database singletons keep the first test's
     * application, so a later test would read that test's stale data (domains, user, rows).
     * Points them at the current test's application.
     */
    public static void reset(Context app) throws Exception {
        // The list holds the application class and each utility class that keeps its own
        // singleton.
        for (Class<?> c : new Class<?>[]{MelritiaApplication.class, SharePreferenceConfigUtils.class, SharePreferenceBaseInfoUtils.class,
                SharedPreferencesUtils.class,
                LocalUserInfo.class, DbOpenHelper.class, DatabaseManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only a static field whose type is the class itself counts as the singleton;
                // other static fields keep their values.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    // Only MelritiaApplication can match app's type, so its field gets the current
                    // application; every other singleton field is set to null.
                    f.set(null, c.isInstance(app) ? app : null);
                }
            }
        }
        // DatabaseManager is initialised again at once with the helper for this application,
        // because its field was just cleared.
        DatabaseManager.init(DbOpenHelper.getInstance(app));
    }

    /** Runs the main looper until the condition holds (at most ten seconds), then once more. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of wall-clock time. When it passes, the loop stops without failing,
        // so callers assert the condition again afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Each round runs the work posted to the main looper, then sleeps 50 ms so background
            // threads can post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This final idle runs whatever the last round's work posted after the condition became
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, the view laid out (as layout does) before each
     * check, then lays it out once more: waitFor's last idle can rebind a list, whose rows come back only
     * when it is laid out again.
     */
    public static void waitForLaidOut(View view, Callable<Boolean> condition) throws Exception {
        // Lists create their row views only on layout, so the view is laid out before every check.
        waitFor(() -> {
            layout(view);
            return condition.call();
        });
        layout(view);
    }

    /**
     * Waits out the app's click guards (ktx isFastDoubleClick 1 s, LiveStartActionHelper 0.5 s): each
     * keeps one last-click time on the wall clock for the whole process, so a tap another test made
     * moments before would swallow this test's tap. A user's next tap comes after them.
     */
    public static void waitOutClickGuards() throws InterruptedException {
        // 1100 ms covers the longer 1 s guard with 100 ms to spare.
        Thread.sleep(1100);
    }

    /** Measures and lays the view out at 480 x 4000, as a tall screen would. */
    public static void layout(View view) {
        // EXACTLY on both axes fixes the size whatever the view's layout params ask for; the 4000
        // px height lets a list bind many rows at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The texts of the view and its children, each followed by "|". */
    public static String texts(View view) {
        // A TextView ends the walk here and is not searched further. An empty one still gives "|",
        // and a row with a name and a score of 100 gives "name|100|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        // The loop condition also checks the type, so a plain View that is not a TextView gives an
        // empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Lays the activity's window out at a phone's 1080 x 1920 (run with qualifiers w360dp-h640dp-xxhdpi). */
    public static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Lays the dialog's window out 1080 wide and at most 1920 high, as a phone shows it. */
    public static View laidOut(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        // AT_MOST lets the dialog take only the height its content needs, and the layout then uses
        // that measured height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    /**
     * A view shows something if it has a background, an image drawable, non-empty text or a
     * non-empty hint, or if a shown child with nonzero width and height does, checked down the
     * whole tree.
     */
    private static boolean shows(View view) {
        if (view.getBackground() != null || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.isShown() && child.getWidth() > 0 && child.getHeight() > 0 && shows(child)) return true;
        }
        return false;
    }

    /** Notes in faults what is wrong with each shown view with a click listener under view; returns how many there were. */
    private static int checkClicked(View view, boolean inList, StringBuilder faults) {
        int clicked = 0;
        // isShown needs the view and all its ancestors to be visible and attached.
        if (view.isShown() && view.hasOnClickListeners()) {
            clicked++;
            Rect r = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible, and fills r
            // with the visible part in window coordinates.
            boolean visible = view.getGlobalVisibleRect(r);
            // An id gives the resource entry name; a view without an id is named by its toString.
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
            // A view with no size is reported only for that. Views inside a list or scroll view
            // skip the bounds check, because their rows may lie beyond the 1080 x 1920 window
            // until scrolled.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) faults.append(name).append(" has no size; ");
            else if (!inList && (!visible || r.left < 0 || r.top < 0 || r.right > 1080 || r.bottom > 1920)) faults.append(name).append(" lies outside the window ").append(r).append("; ");
            if (!shows(view)) faults.append(name).append(" shows nothing; ");
        }
        // Once inside a list or scroll view, every descendant is treated as in a list.
        boolean list = inList || view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // a pager's pages beside the one shown are not on screen
            if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) clicked += checkClicked(child, list, faults);
        }
        return clicked;
    }

    /**
     * Every shown view with a click listener under the laid-out root has a size, lies in the
     * window (or its list's or scroll view's range) and shows a word or a shape; there are at least atLeast.
     */
    public static void assertControlsShow(View root, int atLeast) {
        StringBuilder faults = new StringBuilder();
        int clicked = checkClicked(root, false, faults);
        // Comparing with an empty string makes a failure print every fault found in one message.
        assertEquals("", faults.toString());
        // The count check stops a blank or unlaid window, which would find no faults, from
        // passing.
        assertTrue(clicked + " clicked views", clicked >= atLeast);
    }

    /** The activity laid out at a phone's size passes assertControlsShow. */
    public static void assertControlsShow(Activity activity, int atLeast) {
        assertControlsShow(laidOut(activity), atLeast);
    }
}
