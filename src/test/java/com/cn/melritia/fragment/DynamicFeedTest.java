package com.cn.melritia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.melritia.R;
import com.cn.melritia.activity.DynamicDetailsNewActivity;
import com.cn.melritia.entity.DynamicBean;
import com.cn.melritia.helper.DomainHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Jobs 31 and 33: the posts feed shows the backend stand-in's posts when its page is shown, and a
 * post's detail screen refuses an empty comment.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicFeedTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void feedShowsTheBackendsPostsAndTheDetailRefusesAnEmptyComment() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
        DomainHelper.INSTANCE.loadCachedDomains();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        DynamicFragment feed = DynamicFragment.Companion.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.setUserVisibleHint(true);
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DynamicBean, ?> adapter = (BaseQuickAdapter<DynamicBean, ?>) list.getAdapter();
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(!adapter.getData().isEmpty());
        DynamicBean post = adapter.getData().get(0);
        assertEquals("Live tonight at eight", post.getDynamicInfoVo().getDiaryTextInfo());

        DynamicDetailsNewActivity.Companion.start(host, post.getAnchorinfo(), post.getDynamicInfoVo());
        Intent next = shadowOf(host).getNextStartedActivity();
        DynamicDetailsNewActivity detail = Robolectric.buildActivity(DynamicDetailsNewActivity.class, next).setup().get();
        detail.onSend("");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
    }
}
