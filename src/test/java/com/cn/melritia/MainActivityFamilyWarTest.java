package com.cn.melritia;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cn.melritia.activity.MyFamilyActivity;
import com.cn.melritia.dialog.DialogFamilyWar;
import com.cn.melritia.fragment.FamilyActivitiesFragment;
import com.cn.melritia.fragment.FamilyAnchorIncomeFragment;
import com.cn.melritia.fragment.FamilyNumberFragment;

import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * Family: a family member's first user-info answer after login asks for the family war
 * schedule (U150); its dialog opens MyFamilyActivity on the activities page (the schedule), whose
 * other pages list the family's anchors (U148) and their income (U149), a search that finds no one
 * showing their empty view. One in no family is refused.
 * (All jobs: the speed probe that the main screen starts, U9998, is answered.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFamilyWarTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    private static void login(String phone, String password) throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login(phone, password, 500);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFamilyWarDialogOpensTheFamilyPages() throws Exception {
        login("13800000001", "secret01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();

        // the young mode dialog (C100) may come up over it, before or after
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogFamilyWar));
        Dialog war = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogFamilyWar).findFirst().get();
        war.findViewById(com.jj.shows.R.id.confirm).performClick();
        assertFalse(war.isShowing());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFamilyActivity.class.getName(), open.getComponent().getClassName());

        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class, open).setup().get();
        FamilyActivitiesFragment activities = page(family, FamilyActivitiesFragment.class);
        WebView web = activities.getView().findViewById(com.jj.shows.R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(StubServer.baseUrl() + "/h5/family-war.html", shadowOf(web).getLastLoadedUrl());
        // a link to an outside site opens in the browser, away from the page bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example.org/story.html"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(family).getNextStartedActivity().getAction());
        assertTrue(family.findViewById(R.id.my_family_activity_text).isSelected());

        family.findViewById(R.id.my_family_number_text).performClick();
        View members = page(family, FamilyNumberFragment.class).getView();
        members.findViewById(R.id.empty_noData).performClick();
        waitFor(() -> TestSession.texts(list(members)).contains("Anchor Lin"));
        // Anchor Mei: 120 + 45 minutes, one day of 60 at least
        assertTrue(TestSession.texts(list(members)), TestSession.texts(list(members)).contains("10001|Anchor Mei|165|1|30001|"));
        // the tab's smooth scroll to the members page runs its time out (Robolectric draws no frames that would end it)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) family.findViewById(com.jj.shows.R.id.pager)).computeScroll();
        TestSession.assertControlsShow(family, 5);
        // the search toggle shows the search area (hidden at first): its start and end dates and search button
        assertFalse(members.findViewById(R.id.my_family_start_time_tv).isShown());
        members.findViewById(R.id.my_family_search).performClick();
        TestSession.assertControlsShow(family, 8);

        family.findViewById(R.id.my_family_anchor_get_text).performClick();
        View income = page(family, FamilyAnchorIncomeFragment.class).getView();
        income.findViewById(R.id.empty_noData).performClick();
        waitFor(() -> TestSession.texts(list(income)).contains("Anchor Lin"));
        assertTrue(TestSession.texts(list(income)), TestSession.texts(list(income)).contains("10001|30001|Anchor Mei|380|"));
        assertTrue(TestSession.texts(list(income)), TestSession.texts(list(income)).contains("10002|30002|Anchor Lin|150|"));
        // The main screen's speed probe (U9998) to the domain list's hosts was answered: no round failed.
        assertFalse(MobclickAgent.getEvents().toString(), MobclickAgent.getEvents().contains("http_speed_cdn_failed"));
    }

    @Test
    public void oneInNoFamilyIsRefused() throws Exception {
        login("13800000002", "secret02");
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        family.findViewById(R.id.my_family_activity_text).performClick();
        page(family, FamilyActivitiesFragment.class);
        waitFor(() -> "you are in no family".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("you are in no family", ShadowToast.getTextOfLatestToast());
    }

    /** A search that finds no anchor empties the members and income pages and shows their empty view. */
    @Test
    public void aSearchThatFindsNoOneShowsTheEmptyView() throws Exception {
        login("13800000001", "secret01");
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        for (Class<? extends Fragment> type : Arrays.asList(FamilyNumberFragment.class, FamilyAnchorIncomeFragment.class)) {
            View page = page(family, type).getView();
            View empty = page.findViewById(R.id.empty_noData);
            empty.performClick();
            waitFor(() -> TestSession.texts(list(page)).contains("Anchor Lin"));
            ((EditText) page.findViewById(R.id.my_family_anchor_et)).setText("99999");
            page.findViewById(R.id.btn_search).performClick();
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(type.getSimpleName(), View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, list(page).getVisibility());
        }
    }

    private static <T extends Fragment> T page(MyFamilyActivity family, Class<T> type) throws Exception {
        Object[] found = {null};
        waitFor(() -> {
            for (Fragment f : family.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static View list(View page) {
        View list = page.findViewById(com.jj.shows.R.id.recyclerView);
        TestSession.layout(list);
        return list;
    }
}
