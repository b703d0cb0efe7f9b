package com.cn.melritia.fragment.newHome;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.melritia.MainActivity;
import com.cn.melritia.TestSession;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.jj.shows.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 13 and 14: MainActivity's home tab. Its "all" page pages through the backend stand-in's
 * rooms (C1, live ones first by audience); its new-people and nearby pages list the live rooms (C37).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewFragmentTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    private HomeNewFragment openHomeTab() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", false)).setup().get();
        HomeNewFragment home = (HomeNewFragment) main.getFragments()[2];
        waitFor(() -> home.fragments.size() == 9);
        return home;
    }

    @Test
    public void allPagePagesThroughTheRooms() throws Exception {
        HomeNewFragment home = openHomeTab();
        HomeAllLiveToHotFragment all = (HomeAllLiveToHotFragment) home.fragments.get(0);
        home.tabIndicator.setCurrentItem(0);
        waitFor(() -> names(all).size() == 4);
        // two rooms a page: a pull to refresh shows the first page, the end of the list the next
        all.pageSize = 2;
        all.onPullRefresh();
        RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        waitFor(() -> {
            if (all.currentPage == 2 && names(all).size() == 2) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                list.scrollBy(0, 100000);
                list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            }
            return all.currentPage == 3;
        });
        assertEquals("[Anchor Mei, Anchor Lin, Anchor Yu, Anchor Qiu]", names(all).toString());
        assertEquals(2, all.pageCount);
    }

    @Test
    public void newPeopleAndNearbyPagesListTheLiveRooms() throws Exception {
        HomeNewFragment home = openHomeTab();
        for (int page : new int[]{4, 5}) {
            HomeBaseFragment list = (HomeBaseFragment) home.fragments.get(page);
            home.tabIndicator.setCurrentItem(page);
            waitFor(() -> names(list).size() == 3);
            assertEquals("[Anchor Mei, Anchor Lin, Anchor Yu]", names(list).toString());
        }
    }

    private static List<String> names(HomeBaseFragment page) {
        List<String> names = new ArrayList<>();
        for (Anchorinfo a : page.anchorList) names.add(a.getNickName());
        return names;
    }
}
