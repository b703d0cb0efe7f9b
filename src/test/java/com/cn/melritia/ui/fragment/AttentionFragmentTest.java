/*
 * Runs MainActivity against the stub backend from TestSession to check the followed-anchor tab.
 * Each test logs in, follows an anchor through the real manager call, opens the dynamic tab and
 * reads the fragment's data list through listed. listed adds " followed" to every row whose
 * isLocalRecommend is not 1, so each expected string shows which rows came from the follow list
 * and which were recommendations. tearDown ends the session after every test, so no backend or
 * login carries over to the next.
 */
package com.cn.melritia.ui.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.NewPersonalInfoActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's first tab lists the anchors the user follows (U7), then the live rooms
 * recommended below them (C37), unless the user's settings (U245) turn those off; an anchor followed
 * or unfollowed (U8) shows on the next visit, and the ids loaded at start (U169) mark its profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionFragmentTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void followedAnchorsComeFirstAndAnUnfollowLeavesTheList() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        // The follow is stored before MainActivity is built, so the tab's first load already sees
        // it.
        follow(sid, "10003", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        // Slot 0 of the main screen's fragments is the tab under test; until the dynamic tab is
        // clicked and the fragment is added, listed reads an empty list.
        AttentionFragment attention = (AttentionFragment) main.getFragments()[0];
        main.findViewById(R.id.main_tab_dynamic).performClick();
        // Four rows are the one followed anchor plus three recommendations. The followed anchor
        // also comes back as a recommendation, as a separate row without the mark.
        waitFor(() -> listed(attention).size() == 4);
        assertEquals("[Anchor Yu followed, Anchor Mei, Anchor Lin, Anchor Yu]", listed(attention).toString());
        // the followed ids loaded at start (U169) mark the anchor's profile as followed
        waitFor(() -> MelritiaApplication.getInstance().stringCache.containsKey("10003"));
        // The profile is built only once the id sits in stringCache, because its follow button
        // reads that cache when the screen opens.
        NewPersonalInfoActivity profile = Robolectric.buildActivity(NewPersonalInfoActivity.class, new Intent().putExtra("userId", "10003")).setup().get();
        assertEquals(profile.getString(R.string.personal_info_unAttention), ((TextView) profile.findViewById(R.id.frameLayout).findViewById(R.id.personal_info_like)).getText().toString());

        // Flag 0 unfollows. Switching to the home tab and back makes the tab load again, and the
        // unfollow shows only on that next visit.
        follow(sid, "10003", 0);
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.main_tab_dynamic).performClick();
        waitFor(() -> listed(attention).size() == 3);
        assertEquals("[Anchor Mei, Anchor Lin, Anchor Yu]", listed(attention).toString());
    }

    @Test
    public void withPersonalRecommendationsOffOnlyTheFollowedAnchorsShow() throws Exception {
        // The state is reset first so nothing left by the other test leaks into this user's
        // settings.
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000004", "secret04", 100000);
        follow(sid, "10003", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        // the user's settings (U245) turn the personal recommendations off
        waitFor(() -> !SharedPreferencesUtils.getInstance(main).isPersonalizeRemind());
        AttentionFragment attention = (AttentionFragment) main.getFragments()[0];
        main.findViewById(R.id.main_tab_dynamic).performClick();
        // The wait also requires that no OkHttp call is still running. One row alone can show
        // before the recommendation request returns, and that response could still add rows after
        // the assertion.
        waitFor(() -> listed(attention).size() == 1 && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals("[Anchor Yu followed]", listed(attention).toString());
    }

    /**
     * Flag 1 follows and 0 unfollows. done is a one-element array so the anonymous listener can
     * set it; onFail leaves it false, so the wait never succeeds through a failure.
     */
    private static void follow(String sid, String anchor, int flag) throws Exception {
        final boolean[] done = {false};
        MelriTiaManager.getInstance().followAnchor(MelritiaApplication.getInstance(), MelritiaApplication.getInstance().getUid(),
                anchor, sid, flag, new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... obj) {
                        done[0] = true;
                    }

                    @Override
                    public void onFail() {
                    }
                });
        waitFor(() -> done[0]);
    }

    /**
     * Reads an empty list while the fragment is not added, so the waits above can poll before the
     * tab exists.
     */
    private static List<String> listed(AttentionFragment attention) {
        List<String> names = new ArrayList<>();
        for (Anchorinfo a : attention.isAdded() ? attention.dataList : new ArrayList<Anchorinfo>()) names.add(a.getNickName() + (a.getIsLocalRecommend() == 1 ? "" : " followed"));
        return names;
    }
}
