/*
 * Logs in against the stub backend and follows anchor 10001 through MelriTiaManager. It then opens
 * AttentionActivity and expects that anchor as the only Anchorinfo row, and its id as the only
 * entry in the application's stringCache. A second test checks that the header back button
 * finishes a MyAttentionBaseActivity subclass whose two tab hooks are left empty.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The home header's followed-anchors screen: an anchor the user follows (U8) is
 * listed by the screen's U7 request and kept in the app's attention set. The follow and fans
 * screen's header back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {

    @After
    public void tearDown() {
        TestSession.end();
        // stringCache lives on the application singleton, so it is emptied after each test to keep
        // one test's followed ids out of the next test's count.
        MelritiaApplication.getInstance().stringCache.clear();
    }

    @Test
    public void followedAnchorIsListed() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        // The logged-in flag is set in preferences too; the screen's not-logged-in empty view is
        // expected to stay hidden at the end.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        MelritiaApplication app = MelritiaApplication.getInstance();
        AtomicBoolean followed = new AtomicBoolean();
        // followAnchor answers through the listener. onSuccess sets the flag that waitFor polls,
        // while onFail leaves it unset, so a failed follow never lets the test go on.
        MelriTiaManager.getInstance().followAnchor(app, app.getUid(), "10001", app.getToken(), 1, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                followed.set(true);
            }

            @Override
            public void onFail() {
            }
        });
        waitFor(followed::get);

        AttentionActivity activity = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        // The list is read only once 10001 is in stringCache, which this test uses as the sign
        // that the screen's load has arrived.
        waitFor(() -> app.stringCache.containsKey("10001"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // Only Anchorinfo items count as anchor rows; each one must be Anchor Mei, and there must
        // be exactly one.
        int rows = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Anchorinfo) {
                rows++;
                assertEquals("Anchor Mei", ((Anchorinfo) adapter.getItem(i)).getNickName());
            }
        }
        assertEquals(1, rows);
        // One cached id: the single follow added one entry and nothing else.
        assertTrue(app.stringCache.size() == 1);
        assertFalse(activity.findViewById(R.id.empty_unLogin).isShown());
    }

    @Test
    public void theFollowAndFansHeadersBackButtonClosesTheScreen() {
        FollowAndFans screen = Robolectric.buildActivity(FollowAndFans.class).setup().get();
        screen.findViewById(R.id.me_top_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The follow and fans screen with its two tabs left empty. */
    public static class FollowAndFans extends MyAttentionBaseActivity {
        @Override
        public void showFollowTab() {
        }

        @Override
        public void showFansTab() {
        }
    }
}
