package com.cn.melritia.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.ReleaseTopicActivity;
import com.cn.melritia.entity.DynamicBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 32: the posts page's release button opens the publish screen for a user who may post (D12);
 * a blank post is not sent, a post published (D2) shows on top of the feed after a refresh (D1).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPopularNewFragmentTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void publishedPostShowsInTheFeedAndABlankOneIsNotSent() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicPopularNewFragment popular = DynamicPopularNewFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, popular).commitNow();
        DynamicFragment[] pages = {null};
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (Fragment f : popular.getChildFragmentManager().getFragments()) {
                if (pages[0] == null && f instanceof DynamicFragment && f.getView() != null) pages[0] = (DynamicFragment) f;
            }
            return pages[0] != null;
        });
        DynamicFragment feed = pages[0];
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DynamicBean, ?> posts = (BaseQuickAdapter<DynamicBean, ?>)
                ((RecyclerView) feed.getView().findViewById(R.id.recyclerView)).getAdapter();

        host.findViewById(com.jj.shows.R.id.dynamic_tv_release).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        ReleaseTopicActivity release = Robolectric.buildActivity(ReleaseTopicActivity.class, next).setup().get();
        EditText content = release.findViewById(R.id.dynamic_et_release_content);
        content.setText("   ");
        release.findViewById(com.jj.shows.R.id.dynamic_tv_release).performClick();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(release.isFinishing());

        content.setText("Rehearsal at nine");
        release.findViewById(com.jj.shows.R.id.dynamic_tv_release).performClick();
        waitFor(release::isFinishing);
        assertEquals(release.getString(R.string.dynamic_release_succeed), ShadowToast.getTextOfLatestToast());

        feed.onRefreshing();
        waitFor(() -> posts.getData().size() == 2);
        assertEquals("Rehearsal at nine", posts.getData().get(0).getDynamicInfoVo().getDiaryTextInfo());
        assertEquals("Live tonight at eight", posts.getData().get(1).getDynamicInfoVo().getDiaryTextInfo());
    }
}
