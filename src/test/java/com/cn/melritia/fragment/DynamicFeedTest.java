/*
 * Adds DynamicFragment to a bare FragmentActivity, marks it visible and waits for its adapter to
 * fill with the backend's posts. The first post's author and info start DynamicDetailsNewActivity.
 * Its intent is taken from the host and used to build the detail screen. onSend is called
 * directly, first with empty text and then with a comment. Every check that depends on an answer
 * waits, because posts, comments and the read count all arrive asynchronously.
 */
package com.cn.melritia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.DynamicDetailsNewActivity;
import com.cn.melritia.entity.CommentVo;
import com.cn.melritia.entity.DynamicBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The posts feed shows the backend stand-in's posts when its page is shown; a
 * post's detail screen counts the read, refuses an empty comment and lists a comment sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicFeedTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void feedShowsTheBackendsPostsAndTheDetailTakesAComment() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        DynamicFragment feed = DynamicFragment.Companion.newInstance(0);
        // commitNow attaches the fragment synchronously, so getView is available on the next
        // lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // The fragment is marked visible only after it is attached; the wait below relies on this
        // to see posts.
        feed.setUserVisibleHint(true);
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DynamicBean, ?> adapter = (BaseQuickAdapter<DynamicBean, ?>) list.getAdapter();
        TestSession.waitFor(() -> !adapter.getData().isEmpty());
        assertTrue(!adapter.getData().isEmpty());
        DynamicBean post = adapter.getData().get(0);
        assertEquals("Live tonight at eight", post.getDynamicInfoVo().getDiaryTextInfo());

        // Under Robolectric start only records the intent; the screen is built from it in the next
        // steps.
        DynamicDetailsNewActivity.Companion.start(host, post.getAnchorinfo(), post.getDynamicInfoVo());
        Intent next = shadowOf(host).getNextStartedActivity();
        DynamicDetailsNewActivity detail = Robolectric.buildActivity(DynamicDetailsNewActivity.class, next).setup().get();
        // An empty comment must be refused with a toast, whose text is compared exactly.
        detail.onSend("");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        detail.onSend("Nice post");
        RecyclerView comments = detail.findViewById(R.id.dynamic_details_recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<CommentVo, ?> said = (BaseQuickAdapter<CommentVo, ?>) comments.getAdapter();
        // the read is counted (D16) in an answer of its own, which may land after the comments
        String oneRead = String.format(detail.getString(R.string.activity_dynamic_detail_see_count), 1);
        // The wait checks the comment list and the read-count text together, because they arrive
        // in separate answers in either order.
        TestSession.waitForLaidOut(comments, () -> !said.getData().isEmpty() && oneRead.contentEquals(((TextView) comments.findViewById(R.id.personal_center_dynamic_watch)).getText()));
        assertEquals("Nice post", said.getData().get(0).getContent());
        assertEquals("Viewer One", said.getData().get(0).getNickname());
        // The list is laid out again before the read-count view is looked up, so findViewById sees
        // the current children.
        TestSession.layout(comments);
        TextView reads = comments.findViewById(R.id.personal_center_dynamic_watch);
        assertEquals(oneRead, reads.getText().toString());
    }
}
