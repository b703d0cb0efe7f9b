package com.cn.melritia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.cn.melritia.R;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.AppLoginActivity;
import com.cn.melritia.activity.ChangeUserInfoActivity;
import com.cn.melritia.activity.ModifySignatureActivity;
import com.cn.melritia.activity.ModifyUserNameActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.ui.activity.PropActivity;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 38: the me tab's prop entry opens the prop screen for a logged-in user and sends a user who
 * is not logged in to the login screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabFragment2Test {

    private FragmentActivity showMeTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        return host;
    }

    @Test
    public void propEntryNeedsALogin() {
        FragmentActivity host = showMeTab();
        host.findViewById(R.id.me_column_prop).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AppLoginActivity.class.getName(), next.getComponent().getClassName());

        SharedPreferencesUtils.getInstance(host).setIfUserLogin(true);
        host.findViewById(R.id.me_column_prop).performClick();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(PropActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The profile edit's nickname and signature rows open their edit screens. */
    @Test
    public void profileEditRowsOpenTheirScreens() throws Exception {
        try {
            TestSession.reset(RuntimeEnvironment.getApplication());
            TestSession.startBackend();
            TestSession.login("13800000001", "secret01", 500);
            Anchorinfo me = new Anchorinfo();
            me.setNickName("Viewer One");
            me.setUserLevel("v3");
            me.setRemark("Hello");
            MelritiaApplication.getInstance().setAnchorInfo(me);
            FragmentActivity host = showMeTab();
            host.findViewById(R.id.me_top_changeInfo).performClick();
            ChangeUserInfoActivity edit = Robolectric.buildActivity(ChangeUserInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

            edit.findViewById(R.id.personal_info_nickname).performClick();
            Intent name = shadowOf(edit).getNextStartedActivity();
            assertEquals(ModifyUserNameActivity.class.getName(), name.getComponent().getClassName());
            assertEquals("Viewer One", name.getStringExtra("nickname"));
            edit.findViewById(R.id.personal_info_signature).performClick();
            Intent signature = shadowOf(edit).getNextStartedActivity();
            assertEquals(ModifySignatureActivity.class.getName(), signature.getComponent().getClassName());
            assertEquals("Hello", signature.getStringExtra("signature"));
        } finally {
            TestSession.end();
        }
    }
}
