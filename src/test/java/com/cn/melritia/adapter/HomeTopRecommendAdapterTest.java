/*
 * Builds a two-item recommendation list from JSON, a type-1 page for anchor 10002 and a type-0
 * gift page for anchor 10001, and hands it to HomeTopRecommendAdapter inside a real ViewPager. It
 * then moves the pager into the looped range, finds the laid-out page titled "Week star", and
 * checks the gift line and that tapping the page passes anchor 10001 to the adapter's listener.
 */
package com.cn.melritia.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.HomeRecommendVo;
import com.cn.melritia.entity.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home-top recommendation pager shows its pages, looped, and a gift page's tap opens its anchor. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopRecommendAdapterTest {

    @Test
    public void showsTheRecommendationsAndAGiftPageOpensItsAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        // The JSON array sits under the key named by the last argument; each anchor's "a" field
        // becomes its user id, which is what the listener later receives.
        List<HomeRecommendVo> recommendations = JsonUtil.parseJSonList(HomeRecommendVo.class,
                "{\"list\":[{\"type\":1,\"nonceId\":\"n1\",\"title\":\"Anniversary\",\"content\":\"Top fans\",\"anchorinfoList\":[{\"a\":\"10002\"}]},"
                        + "{\"type\":0,\"nonceId\":\"n2\",\"title\":\"Week star\",\"content\":\"Viewer One sent\",\"giftNum\":\"5\",\"anchorinfoList\":[{\"a\":\"10001\"}]}]}",
                "list");
        List<String> opened = new ArrayList<>();
        HomeTopRecommendAdapter adapter = new HomeTopRecommendAdapter(activity, recommendations, true,
                anchorInfo -> opened.add(anchorInfo.getUserId()));
        pager.setAdapter(adapter);
        // Lays the pager out so its pages exist as child views before the test looks at them.
        TestSession.layout(pager);

        // Two recommendations give eight pages here, so each recommendation appears more than once
        // in the pager.
        assertEquals(8, adapter.getCount());
        pager.setCurrentItem(5, false);
        TestSession.layout(pager);
        View shown = null;
        // Children are searched by title because the current page's neighbours are laid out too
        // and child order need not match item order; if no child matches, shown stays null and the
        // next lookup fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("Week star".equals(((TextView) page.findViewById(R.id.home_top_recommend_title)).getText().toString())) shown = page;
        }
        String line = ((TextView) shown.findViewById(R.id.home_top_recommend_msg)).getText().toString();
        // The gift line keeps the content text and ends with the gift count 5 after an X, taken
        // from giftNum.
        assertTrue(line, line.contains("Viewer One sent") && line.endsWith("X5个"));
        shown.findViewById(R.id.home_top_recommend_layout).performClick();
        // Exactly one open is expected, and it carries the gift page's anchor, not the other
        // page's 10002.
        assertEquals(1, opened.size());
        assertEquals("10001", opened.get(0));
    }
}
