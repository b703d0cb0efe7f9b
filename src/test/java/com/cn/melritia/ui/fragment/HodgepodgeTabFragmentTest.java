package com.cn.melritia.ui.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.melritia.MainActivity;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.ChatActivity;
import com.cn.melritia.entity.AnchorGuideInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



/**
 * Job 20: MainActivity's messages tab opens on its place page, which lists the anchors to talk to
 * (C108, live first); "talk" opens the private chat with one.
 */
@RunWith(RobolectricTestRunner.class)
public class HodgepodgeTabFragmentTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    private MainActivity openMessagesTab() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        main.findViewById(R.id.main_tab_msg).performClick();
        return main;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) throws Exception {
        Object[] found = {null};
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (Fragment f : parent.isAdded() ? parent.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void placeListsTheAnchorsAndTalkOpensTheChat() throws Exception {
        MainActivity main = openMessagesTab();
        PlaceFragment place = child(main.getFragments()[3], PlaceFragment.class);
        RecyclerView list = place.getView().findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<AnchorGuideInfo, ?> adapter = (BaseQuickAdapter<AnchorGuideInfo, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 4);
        assertEquals("Anchor Mei", adapter.getData().get(0).nickName);
        assertEquals("Anchor Qiu", adapter.getData().get(3).nickName);

        View talk = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.accost_talk);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, talk, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10001", chat.getStringExtra("userId"));
    }
}
