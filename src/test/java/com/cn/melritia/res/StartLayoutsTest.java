/*
 * Inflates each start-path layout on a plain Application with the app theme. It checks that every
 * id the screens look up exists and is of the class they cast it to. Both force-launch layouts
 * share the same core views, some with ids from com.jj.shows.R. The one-key layout adds the extra
 * login buttons, which the plain layout must not have.
 */
package com.cn.melritia.res;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The layouts of the start path (LaunchActivity, the user agreement dialog, ForceLaunchActivity
 * and its list item, MainActivity) inflate and hold the views their code looks up, of the classes
 * the code casts them to. Plain Application until MelritiaApplication is in the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartLayoutsTest {

    private View inflate(int layout) {
        // Wrapping the application in AppTheme lets the theme attributes the layouts reference
        // resolve during inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // A null parent inflates the root without layout params, which is enough for looking up
        // views.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * findViewById returns null for a missing id and isInstance(null) is false, so an absent view
     * fails the same way as one of the wrong class; the message names the id, for example
     * "main_content should be a FrameLayout".
     */
    private static void assertView(View root, int id, Class<?> type) {
        View view = root.findViewById(id);
        assertTrue(root.getResources().getResourceEntryName(id) + " should be a " + type.getSimpleName(),
                type.isInstance(view));
    }

    @Test
    public void startPathLayoutsHoldTheViewsTheirCodeLooksUp() {
        // The launch layout only has to inflate; no ids are checked in it.
        assertTrue(inflate(R.layout.activity_launch) != null);

        View agreement = inflate(R.layout.dialog_user_agreement);
        assertView(agreement, R.id.iv_user_agreement_content, TextView.class);
        assertView(agreement, R.id.iv_user_agreement_confirm, TextView.class);
        assertView(agreement, R.id.iv_user_agreement_cancel, TextView.class);

        // Both force-launch layouts get the same checks; View.class only requires that the id
        // exists.
        for (int layout : new int[]{R.layout.activity_force_launch, R.layout.activity_one_key_force_launch}) {
            View force = inflate(layout);
            assertView(force, R.id.force_launch_bg, ImageView.class);
            assertView(force, com.jj.shows.R.id.listView, RecyclerView.class);
            assertView(force, R.id.cancel, View.class);
            assertView(force, R.id.agreePrompt, TextView.class);
            assertView(force, R.id.icon_agreePrompt, ImageView.class);
        }
        // the extra QQ/Weibo/phone buttons only in the one-key layout, which wires them
        View oneKey = inflate(R.layout.activity_one_key_force_launch);
        assertView(oneKey, R.id.extLogin_top_hint, TextView.class);
        assertView(oneKey, R.id.extLogin_qq, TextView.class);
        assertView(oneKey, R.id.extLogin_weibo, TextView.class);
        assertView(oneKey, R.id.extLogin_phone, TextView.class);
        assertView(oneKey, R.id.extLogin_wechat, View.class);
        // The plain force-launch layout must not contain extLogin_qq at all.
        assertTrue(inflate(R.layout.activity_force_launch).findViewById(R.id.extLogin_qq) == null);
        View item = inflate(R.layout.lv_item_force_launch);
        assertView(item, com.jj.shows.R.id.textView, TextView.class);
        assertView(item, com.jj.shows.R.id.imageView, ImageView.class);
        assertView(item, R.id.lLayout, View.class);

        View main = inflate(R.layout.activity_main);
        // Each of the five main tabs must be a Button.
        for (int tab : new int[]{R.id.main_tab_dynamic, R.id.main_tab_discover, R.id.main_tab_home,
                R.id.main_tab_msg, R.id.main_tab_me}) {
            assertView(main, tab, Button.class);
        }
        assertView(main, R.id.main_msg_redPoint, TextView.class);
        assertView(main, R.id.main_content, FrameLayout.class);
    }
}
