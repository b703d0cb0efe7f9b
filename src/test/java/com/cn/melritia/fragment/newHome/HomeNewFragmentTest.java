/*
 * Drives MainActivity's home tab against StubServer. openHomeTab resets the session, starts the
 * backend, logs in and waits until the home fragment has built its nine pages. Each test then
 * selects a page through tabIndicator and waits for that page's rows, which are only loaded once
 * the page is shown. The check-in test instead logs in through ForceNewLoginActivity twice, once
 * as the seeded user and once as a user registered through U2, and follows the check-in button's
 * intent into LiveActivity until the result dialog appears. The two names helpers read the rows
 * from the two page types.
 */
package com.cn.melritia.fragment.newHome;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.MainActivity;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.ForceNewLoginActivity;
import com.cn.melritia.activity.live.LiveActivity;
import com.cn.melritia.dialog.DialogCheckIn;
import com.cn.melritia.dialog.DialogCheckInResult;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.ui.fragment.HomeTeamFragment;
import com.jj.shows.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's home tab. Its "all" page pages through the backend stand-in's
 * rooms (C1, live ones first by audience); its category and new-people pages list the live rooms of
 * their kind, its nearby page all live rooms (C37).
 * For a new user it pops the check-in up (U50), which checks them in (U48) in a room.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewFragmentTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    /**
     * The reset comes before startBackend and login so that no state from an earlier test is still
     * set when this user logs in.
     */
    private HomeNewFragment openHomeTab() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", false)).setup().get();
        // Index 2 of getFragments is the home tab; isForceLogin false opens it without forcing the
        // login screen.
        HomeNewFragment home = (HomeNewFragment) main.getFragments()[2];
        // The page list is filled asynchronously, so nine entries means every tab page exists.
        waitFor(() -> home.fragments.size() == 9);
        return home;
    }

    @Test
    public void allPagePagesThroughTheRooms() throws Exception {
        HomeNewFragment home = openHomeTab();
        HomeAllLiveToHotFragment all = (HomeAllLiveToHotFragment) home.fragments.get(0);
        home.tabIndicator.setCurrentItem(0);
        // With the default page size all four rooms arrive in one load.
        waitFor(() -> names(all).size() == 4);
        // two rooms a page: a pull to refresh shows the first page, the end of the list the next
        all.pageSize = 2;
        all.onPullRefresh();
        RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        waitFor(() -> {
            // After the first two-room page, currentPage is 2. The list is then measured and laid
            // out by hand at 480 x 800, scrolled far past its end and told the scroll went idle,
            // which triggers the next load, after which currentPage becomes 3.
            if (all.currentPage == 2 && names(all).size() == 2) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                list.scrollBy(0, 100000);
                list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            }
            return all.currentPage == 3;
        });
        // Both pages together keep the backend's order, and four rooms at two per page give a
        // pageCount of 2.
        assertEquals("[Anchor Mei, Anchor Lin, Anchor Yu, Anchor Qiu]", names(all).toString());
        assertEquals(2, all.pageCount);
    }

    @Test
    public void categoryAndNewPeoplePagesListTheirKindsAndNearbyTheLiveRooms() throws Exception {
        HomeNewFragment home = openHomeTab();
        // 竖屏 (13) and 好声音 (2), then 新秀 (3): the live anchors of that kind
        for (int page : new int[]{3, 6}) {
            HomeTeamFragment list = (HomeTeamFragment) home.fragments.get(page);
            home.tabIndicator.setCurrentItem(page);
            // The rows only load after the page is selected, so an empty list means that the load
            // is still pending.
            waitFor(() -> !names(list).isEmpty());
            assertEquals(page == 3 ? "[Anchor Yu]" : "[Anchor Mei]", names(list).toString());
        }
        HomeBaseFragment newPeople = (HomeBaseFragment) home.fragments.get(4);
        home.tabIndicator.setCurrentItem(4);
        waitFor(() -> !names(newPeople).isEmpty());
        assertEquals("[Anchor Yu]", names(newPeople).toString());

        HomeBaseFragment nearby = (HomeBaseFragment) home.fragments.get(5);
        home.tabIndicator.setCurrentItem(5);
        // The nearby page lists three of the four rooms seen on the all page; Qiu is not among
        // them.
        waitFor(() -> names(nearby).size() == 3);
        assertEquals("[Anchor Mei, Anchor Lin, Anchor Yu]", names(nearby).toString());
    }

    /**
     * An existing user logging in gets no check-in pop-up. A new user (registered in this run) gets
     * it on the home page; its button takes them to a room (a room list is known), which checks them
     * in on entry.
     */
    @Test
    public void newUserGetsTheCheckInPopUpAndIsCheckedInInTheRoom() throws Exception {
        // The login here goes through the app's screens rather than TestSession.login, so
        // openHomeTab is not used.
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        logInThroughTheApp("13800000001", "secret01");
        // The seeded user is an existing one, so no DialogCheckIn may have been shown.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogCheckIn));

        // Registers a second account directly on the backend, so the next login is by a user new
        // in this run.
        TestSession.post("U2", "{\"userbaseinfo\":{\"c\":\"13800000055\",\"b\":\"abc12345\"},\"code\":{\"a\":\"246810\"}}");
        MainActivity main = logInThroughTheApp("13800000055", "abc12345");
        // findFirst().get() throws if no check-in dialog was shown, which fails the test.
        DialogCheckIn checkIn = (DialogCheckIn) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogCheckIn).findFirst().get();
        // The button stays disabled until the dialog is ready, so a click before then would be
        // ignored.
        waitFor(() -> checkIn.findViewById(R.id.dialog_checkIn_btn).isEnabled());
        TestSession.waitOutClickGuards();
        checkIn.findViewById(R.id.dialog_checkIn_btn).performClick();
        assertFalse(checkIn.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!LiveActivity.class.getName().equals(next.getComponent().getClassName())) next = shadowOf(main).getNextStartedActivity();

        Robolectric.buildActivity(LiveActivity.class, next).setup();
        // Five seconds of main-looper time let the room's delayed work, including the check-in
        // request, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCheckInResult);
        // The result dialog's amount text must start with "5 gold".
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(com.cn.melritia.R.id.check_in_item_num)).getText().toString().startsWith("5 gold"));
    }

    /** Logs in on the login screen, opens the home page and waits for its check-in answer (U50). */
    private static MainActivity logInThroughTheApp(String phone, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceNewLoginActivity.class).putExtra("isAppLogin", true);
        ForceNewLoginActivity login = Robolectric.buildActivity(ForceNewLoginActivity.class, intent).setup().get();
        // Switches the login screen to its account form before the phone and password are typed.
        login.findViewById(R.id.login_account_button).performClick();
        ((EditText) login.findViewById(R.id.user_name_input)).setText(phone);
        ((EditText) login.findViewById(R.id.user_pw_input)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        // A new MainActivity is built because the finished login screen does not start one that
        // the test could use.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", false)).setup().get();
        HomeNewFragment home = (HomeNewFragment) main.getFragments()[2];
        home.mCheckInLayout.setVisibility(View.GONE); // shown again once U50 says today is not checked in
        // Three seconds of looper time let the U50 answer arrive and make the layout visible
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> home.mCheckInLayout.getVisibility() == View.VISIBLE);
        return main;
    }

    /** The rows of the page's own kind (the recommendations it adds below them are marked isLocalRecommend). */
    private static List<String> names(HomeTeamFragment page) {
        List<String> names = new ArrayList<>();
        try {
            // Only the page's own rows are kept; rows marked isLocalRecommend == 1 are skipped.
            for (Anchorinfo a : page.getDataList()) if (a.getIsLocalRecommend() != 1) names.add(a.getNickName());
        } catch (kotlin.UninitializedPropertyAccessException notLoaded) {
            // the page lists nothing before it is first shown
        }
        return names;
    }

    private static List<String> names(HomeBaseFragment page) {
        List<String> names = new ArrayList<>();
        // A HomeBaseFragment adds no recommendations, so every row in anchorList counts.
        for (Anchorinfo a : page.anchorList) names.add(a.getNickName());
        return names;
    }
}
