/*
 * Robolectric tests that drive the app's real screens against a backend started through
 * TestSession. Each test starts the backend, logs in and seeds posts or comments with
 * TestSession.post. It then walks the UI by clicking views, building each next screen from the
 * intent the previous one recorded. Loads that finish later are awaited with waitFor conditions
 * before anything is asserted, and tearDown ends the session after every test. Two private helpers
 * search a view tree for text and a feed's rows for the post that gets deleted.
 */
package com.cn.melritia.ui.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.melritia.entity.DynamicBean;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.DynamicDetailsNewActivity;
import com.cn.melritia.activity.MyDynamicActivity;
import com.cn.melritia.activity.ReleaseImageShowActivity;
import com.cn.melritia.fragment.DynamicFragment;
import com.cn.melritia.fragment.UserCommentListFragment;
import com.cn.melritia.fragment.UserDynamicListFragment;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The me tab's posts entry lists the user's own posts, newest first (D6), and no one else's;
 * its comments tab lists the others' comments on them (D10); a post deleted from its detail screen
 * (D7) leaves the list and the feed. An anchor deletes image-show pictures (F5).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    /**
     * Runs after every test, pass or fail, so the backend and session a test starts through
     * TestSession do not carry into the next one.
     */
    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void myPostsListOnlyTheUsersPosts() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        for (String text : new String[]{"First post", "Second post"}) {
            TestSession.post("D2", "{\"session\":{\"b\":\"" + sid + "\"},\"publishvo\":{\"content\":\"" + text + "\"}}");
        }
        // A second account is registered through U1 so that a comment comes from someone other
        // than the poster; its session id is read from the reply's session.b.
        String two = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000002\",\"b\":\"secret02\"}}").getJSONObject("session").getString("b");
        TestSession.post("D4", "{\"session\":{\"b\":\"" + two + "\"},\"dynamicinfovo\":{\"dynamicId\":3},\"commentvo\":{\"content\":\"Nice one\"}}");
        // A bare FragmentActivity hosts the me tab fragment, and commitNow attaches it
        // synchronously so its views exist for the click below.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(com.jj.shows.R.id.me_column_dynamic).performClick();
        // Robolectric records started activities instead of running them, so each next screen is
        // built by hand from the recorded intent.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MyDynamicActivity.class.getName(), next.getComponent().getClassName());
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class, next).setup().get();
        // A one-element array lets the waitFor lambda hand back the fragment it finds, since a
        // lambda may only capture effectively final locals.
        UserDynamicListFragment[] list = {null};
        waitFor(() -> {
            for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserDynamicListFragment) list[0] = (UserDynamicListFragment) f;
            }
            // True only once the list fragment exists and both seeded posts are in it, so the
            // checks below never run on a half-loaded list.
            return list[0] != null && list[0].dynamicList.size() == 2;
        });
        // Newest first: the post published second sits at index 0.
        assertEquals("Second post", list[0].dynamicList.get(0).getDynamicInfoVo().getDiaryTextInfo());
        assertEquals("First post", list[0].dynamicList.get(1).getDynamicInfoVo().getDiaryTextInfo());
        assertEquals("Viewer One", list[0].dynamicList.get(0).getAnchorinfo().getNickName());
        // the comments tab lists the others' comments on my posts (D10), unread marked
        View comments = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) if (f instanceof UserCommentListFragment) comments = f.getView().findViewById(com.jj.shows.R.id.recyclerView);
        // comments is reassigned inside the loop, so a lambda cannot capture it; this final copy
        // can.
        View rows = comments;
        // Waits until the rows are laid out and some TextView among them holds the other user's
        // comment text.
        TestSession.waitForLaidOut(rows, () -> shows(rows, "Nice one"));
        assertTrue(shows(rows, "Viewer Two"));
        // The unread marker must show, because the seeded comment has not been read yet.
        assertEquals(View.VISIBLE, mine.commentPointText.getVisibility());
    }

    @Test
    public void aPostDeletedFromMyPostsLeavesTheListAndTheFeed() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        TestSession.post("D2", "{\"session\":{\"b\":\"" + sid + "\"},\"publishvo\":{\"content\":\"Gone soon\"}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicFragment feed = DynamicFragment.Companion.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // Marked visible as a ViewPager would mark it, before the feed's rows are awaited.
        feed.setUserVisibleHint(true);
        // getAdapter returns a plain RecyclerView.Adapter; the cast gives access to getData for
        // the row checks.
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DynamicBean, ?> feedRows = (BaseQuickAdapter<DynamicBean, ?>)
                ((RecyclerView) feed.getView().findViewById(com.jj.shows.R.id.recyclerView)).getAdapter();
        waitFor(() -> mine(feedRows.getData()));
        // The feed must hold the post before the delete, or the assertFalse at the end would prove
        // nothing.
        assertTrue(mine(feedRows.getData()));

        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // after the delete; the userId extra is the current user's uid.
        ActivityController<MyDynamicActivity> mine = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent().putExtra("userId", MelritiaApplication.getInstance().getUid())).setup();
        UserDynamicListFragment[] list = {null};
        waitFor(() -> {
            for (Fragment f : mine.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof UserDynamicListFragment) list[0] = (UserDynamicListFragment) f;
            }
            return list[0] != null && list[0].dynamicList.size() == 1;
        });
        list[0].onItemAction(0);
        Intent next = shadowOf(mine.get()).getNextStartedActivity();
        DynamicDetailsNewActivity detail = Robolectric.buildActivity(DynamicDetailsNewActivity.class, next).setup().get();
        detail.findViewById(com.jj.shows.R.id.more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // The test expects this entry of the more dialog to delete the post: the detail screen
        // then finishes and the post leaves both lists.
        more.findViewById(com.jj.shows.R.id.dynamic_details_report).performClick();
        waitFor(detail::isFinishing);

        // Pausing and resuming the posts screen mimics coming back from the detail screen; the
        // list is awaited empty only after this.
        mine.pause().resume();
        waitFor(() -> list[0].dynamicList.isEmpty());
        // There is no wait for the feed: by the time the posts list is empty, the feed's data must
        // already lack the post.
        assertFalse(mine(feedRows.getData()));
    }

    /**
     * An anchor's posts screen opens its image show; with nothing picked the delete is
     * refused, and a picture picked and deleted (F5) leaves the screen and the anchor's user info.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anAnchorDeletesAPictureOfTheImageShow() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000005", "secret05", 100);
        MelritiaApplication app = MelritiaApplication.getInstance();
        // Marked logged in before the me tab is built below.
        SharedPreferencesUtils.getInstance(app).setLoggedIn(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        // Waits until the application holds anchor info with an image show list before the posts
        // screen is opened.
        waitFor(() -> app.getAnchorInfo() != null && app.getAnchorInfo().getImageShowList() != null);
        host.findViewById(com.jj.shows.R.id.me_column_dynamic).performClick();
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        mine.findViewById(com.jj.shows.R.id.personal_info_tv_imageShow).performClick();
        ReleaseImageShowActivity show = Robolectric.buildActivity(ReleaseImageShowActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        GridView grid = show.findViewById(com.jj.shows.R.id.dynamic_release_gv);
        assertEquals(3, grid.getAdapter().getCount());
        // the cancel and delete bar shows in manage mode only
        assertFalse(show.findViewById(com.jj.shows.R.id.delete).isShown());
        show.findViewById(com.jj.shows.R.id.imageShow_manage).performClick();
        TestSession.assertControlsShow(show, 4);
        // Nothing is picked yet, so confirming the delete must bring only the hint toast.
        show.findViewById(com.jj.shows.R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
        assertEquals(show.getString(com.jj.shows.R.string.imageShow_delete_hint), ShadowToast.getTextOfLatestToast());

        // Picks the picture at position 1 by an item click with no view and id 0.
        grid.performItemClick(null, 1, 0);
        show.findViewById(com.jj.shows.R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
        String deleted = show.getString(com.jj.shows.R.string.dynamic_delete_succeed);
        // The delete is awaited through its success toast before the counts are checked.
        waitFor(() -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, grid.getAdapter().getCount());
        // The backend is asked separately, through U66, for the anchor's a38 array, so the result
        // does not rest on the screen alone.
        JSONArray left = TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("anchorinfo").getJSONArray("a38");
        assertEquals(1, left.length());
    }

    /**
     * Depth-first search of the view tree: true if the view or any view below it is a TextView
     * whose text contains the string, so "Nice one!" would match "Nice one"; an empty group or any
     * other kind of view gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * True if any row's diary text is exactly "Gone soon", the post the second test deletes; an
     * empty list gives false.
     */
    private static boolean mine(java.util.List<DynamicBean> rows) {
        for (DynamicBean row : rows) if ("Gone soon".equals(row.getDynamicInfoVo().getDiaryTextInfo())) return true;
        return false;
    }
}
