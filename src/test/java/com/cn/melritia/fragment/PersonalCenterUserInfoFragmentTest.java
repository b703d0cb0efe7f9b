/*
 * Checks that PersonalCenterUserInfoFragment writes the follow and fan counts of a profile into
 * its two count labels. The profile is first set before the fragment is attached, so the fragment
 * must keep it until its view exists, then a second profile is set on the live page.
 */
package com.cn.melritia.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal center's level page shows the profile its screen hands it, before or after its view is made. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterUserInfoFragmentTest {

    @Test
    public void theProfileHandedOverFillsTheCounts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalCenterUserInfoFragment page = new PersonalCenterUserInfoFragment();
        // Set before the fragment has a view, so the counts can only appear if the profile is kept
        // and applied when the view is made.
        page.setAnchorInfo(profile(12, 34));
        // commitNow creates the view synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView follows = page.getView().findViewById(R.id.personal_center_userinfo_attention_num);
        TextView fans = page.getView().findViewById(R.id.personal_center_userinfo_fans_num);
        // The expected text is the string resource formatted with the count, for example 12
        // becomes the attention label's text with "12" filled in.
        assertEquals(host.getString(R.string.personal_center_userinfo_attention_btn, "12"), follows.getText().toString());
        assertEquals(host.getString(R.string.personal_center_userinfo_fans_btn, "34"), fans.getText().toString());

        // a profile loaded once the page is up
        page.setAnchorInfo(profile(13, 35));
        // The same label objects are read again without a new lookup, so the page must update its
        // existing views in place.
        assertEquals(host.getString(R.string.personal_center_userinfo_attention_btn, "13"), follows.getText().toString());
        assertEquals(host.getString(R.string.personal_center_userinfo_fans_btn, "35"), fans.getText().toString());
    }

    /**
     * Follows go to setToAttentionCount and fans to setAttentionCount, matching which label each
     * count is asserted in.
     */
    private static Anchorinfo profile(int follows, int fans) {
        Anchorinfo profile = new Anchorinfo();
        profile.setToAttentionCount(follows);
        profile.setAttentionCount(fans);
        return profile;
    }
}
