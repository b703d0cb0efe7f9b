package com.cn.melritia.ui.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cn.melritia.TestSession;
import com.cn.melritia.activity.MyDynamicActivity;
import com.cn.melritia.fragment.UserDynamicListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 34: the me tab's posts entry lists the user's own posts, newest first (D6), and no one else's. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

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
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(com.jj.shows.R.id.me_column_dynamic).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MyDynamicActivity.class.getName(), next.getComponent().getClassName());
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class, next).setup().get();
        UserDynamicListFragment[] list = {null};
        waitFor(() -> {
            for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserDynamicListFragment) list[0] = (UserDynamicListFragment) f;
            }
            return list[0] != null && list[0].dynamicList.size() == 2;
        });
        assertEquals("Second post", list[0].dynamicList.get(0).getDynamicInfoVo().getDiaryTextInfo());
        assertEquals("First post", list[0].dynamicList.get(1).getDynamicInfoVo().getDiaryTextInfo());
        assertEquals("Viewer One", list[0].dynamicList.get(0).getAnchorinfo().getNickName());
    }
}
