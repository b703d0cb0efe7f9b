package com.cn.melritia.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.cn.melritia.TestSession;
import com.cn.melritia.entity.Anchorinfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal center's dynamics page loads the posts (D6) of the profile its screen hands it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterUserDynamicFragmentTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void theProfileHandedOverLoadsItsPosts() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalCenterUserDynamicFragment page = new PersonalCenterUserDynamicFragment();
        // commitNow attaches the fragment synchronously, so the profile below is handed to a page
        // that is already up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Anchorinfo anchor = new Anchorinfo();
        anchor.setUserId("10001");
        page.setAnchorInfo(anchor);
        // Posts arrive asynchronously, so the test polls until the list holds exactly one entry
        // rather than asserting at once.
        TestSession.waitFor(() -> page.dynamicList.size() == 1);
        assertEquals(1, page.dynamicList.size());
        assertEquals("Live tonight at eight", page.dynamicList.get(0).getDynamicInfoVo().getDiaryTextInfo());
    }
}
