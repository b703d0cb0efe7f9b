package com.cn.melritia.ui.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 15: MainActivity's first tab lists the anchors the user follows (U7), then the live rooms
 * recommended below them (C37); an anchor followed or unfollowed (U8) shows on the next visit.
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
        follow(sid, "10003", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        AttentionFragment attention = (AttentionFragment) main.getFragments()[0];
        main.findViewById(R.id.main_tab_dynamic).performClick();
        waitFor(() -> listed(attention).size() == 4);
        assertEquals("[Anchor Yu followed, Anchor Mei, Anchor Lin, Anchor Yu]", listed(attention).toString());

        follow(sid, "10003", 0);
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.main_tab_dynamic).performClick();
        waitFor(() -> listed(attention).size() == 3);
        assertEquals("[Anchor Mei, Anchor Lin, Anchor Yu]", listed(attention).toString());
    }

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

    private static List<String> listed(AttentionFragment attention) {
        List<String> names = new ArrayList<>();
        for (Anchorinfo a : attention.isAdded() ? attention.dataList : new ArrayList<Anchorinfo>()) names.add(a.getNickName() + (a.getIsLocalRecommend() == 1 ? "" : " followed"));
        return names;
    }
}
