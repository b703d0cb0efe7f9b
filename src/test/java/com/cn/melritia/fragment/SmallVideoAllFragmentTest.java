/*
 * Checks the discover tab's video list and the follow button in the player against StubServer.
 * After a login, MainActivity switches to the discover tab, and the test polls until the tab's
 * child SmallVideoAllFragment holds two videos, newest first. The item click is fired through the
 * adapter's listener, and SmallVideoActivity is built from the intent it started. After the follow
 * button on the pendant of page 1 is tapped, the followed anchors are read back from the backend
 * through U7 with the login's session id.
 */
package com.cn.melritia.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.melritia.MainActivity;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.SmallVideoActivity;
import com.cn.melritia.entity.SmallVideoVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The discover tab's video page lists the backend stand-in's short videos (C79, newest
 * first); a tap opens the player on that video, where following its anchor (U8) lists the anchor
 * among the followed ones (U7).
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoAllFragmentTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void videosListedAndThePlayerFollowsTheAnchor() throws Exception {
        TestSession.startBackend();
        // The session id is kept so that followed() can query U7 as this user.
        String sid = TestSession.login("13800000001", "secret01", 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        main.findViewById(R.id.main_tab_discover).performClick();
        // Index 1 of getFragments is taken to be the discover tab that was just selected.
        Fragment find = main.getFragments()[1];
        SmallVideoAllFragment[] videos = {null};
        waitFor(() -> {
            // Until the tab fragment is added, its child manager is not read, so an empty list is
            // iterated instead.
            for (Fragment f : find.isAdded() ? find.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                if (f instanceof SmallVideoAllFragment) videos[0] = (SmallVideoAllFragment) f;
            }
            return videos[0] != null && videos[0].videoList.size() == 2;
        });
        SmallVideoAllFragment page = videos[0];
        waitFor(() -> page.videoList.size() == 2);
        // Newest first: video 502 comes before 501.
        assertEquals("502", page.videoList.get(0).getId());
        assertEquals("Anchor Yu", page.videoList.get(0).getNickName());

        TestSession.waitOutClickGuards();
        // Calling the item listener directly avoids needing laid-out rows; position 1 is the older
        // video, 501.
        page.adapter.getOnItemClickListener().onItemClick(page.adapter, page.recyclerView, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("position", -1));
        SmallVideoActivity player = Robolectric.buildActivity(SmallVideoActivity.class, next).setup().get();
        RecyclerView pages = player.findViewById(com.jj.shows.R.id.recyclerView);
        // The player's pager must have laid out page 1 before its pendant view can be found.
        waitFor(() -> pages.getLayoutManager().findViewByPosition(1) != null);
        SmallVideoVo shown = ((SmallVideoVo) next.getParcelableArrayListExtra("dataList").get(1));
        assertEquals("501", shown.getId());
        // Runs the control checks described in ScreenLayoutsTest on the player.
        TestSession.assertControlsShow(player, 4);
        View pendant = pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.smallVideo_pendant);
        pendant.findViewById(R.id.layout_small_video_pendant_attention_layout).performClick();
        // Matching the quoted id "\"10001\"" keeps a longer id such as 100010 from counting as a
        // match.
        waitFor(() -> followed(sid).contains("\"10001\""));
        assertTrue(followed(sid).contains("\"10001\""));
    }

    private static String followed(String sid) throws Exception {
        // Posts U7 with the session id under "b" and returns the "data" array as JSON text for the
        // substring checks above.
        return TestSession.post("U7", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONArray("data").toString();
    }
}
