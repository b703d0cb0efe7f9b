package com.cn.melritia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.BadgeManagerActivity;
import com.cn.melritia.activity.CarManagerActivity;
import com.cn.melritia.activity.MedalManagerActivity;
import com.cn.melritia.activity.MeSpecialEffectActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 40: the prop screen opened from the me tab counts the user's cars and medals from the cached
 * user info, the user's frames from the stand-in (U258), and its rows open the car and medal screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PropActivityTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void propScreenCountsThePropsAndOpensTheirScreens() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        Anchorinfo me = new Anchorinfo();
        me.setCarList(Arrays.asList(new CarVo(), new CarVo()));
        me.setDecorateList(Arrays.asList(new DecoratePackageVo(), new DecoratePackageVo(), new DecoratePackageVo()));
        MelritiaApplication.getInstance().setAnchorInfo(me);

        PropActivity prop = Robolectric.buildActivity(PropActivity.class).setup().get();
        assertEquals(String.format(prop.getString(R.string.me_have_vehicle), 2),
                ((TextView) prop.findViewById(R.id.me_car_count)).getText().toString());
        assertEquals(String.format(prop.getString(R.string.me_light), 3),
                ((TextView) prop.findViewById(R.id.me_medal_count)).getText().toString());
        // the user's avatar and image frames (U258, style types 1 and 2)
        TextView images = prop.findViewById(R.id.me_image_frame_count);
        TestSession.waitFor(() -> images.getText().toString().equals(String.format(prop.getString(R.string.me_have_count), 2)));
        assertEquals(String.format(prop.getString(R.string.me_have_count), 2), images.getText().toString());
        assertEquals(String.format(prop.getString(R.string.me_have_count), 1),
                ((TextView) prop.findViewById(R.id.me_avatar_frame_count)).getText().toString());

        prop.findViewById(R.id.me_car_layout).performClick();
        Intent cars = shadowOf(prop).getNextStartedActivity();
        assertEquals(CarManagerActivity.class.getName(), cars.getComponent().getClassName());
        prop.findViewById(R.id.me_medal_layout).performClick();
        Intent medals = shadowOf(prop).getNextStartedActivity();
        assertEquals(MedalManagerActivity.class.getName(), medals.getComponent().getClassName());
    }

    /** The badge and special effect rows open their screens, which lay out with their title. */
    @Test
    public void badgeAndEffectScreensOpen() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        PropActivity prop = Robolectric.buildActivity(PropActivity.class).setup().get();
        prop.findViewById(R.id.me_badge_layout).performClick();
        BadgeManagerActivity badges = Robolectric.buildActivity(BadgeManagerActivity.class, shadowOf(prop).getNextStartedActivity()).setup().get();
        TestSession.layout(badges.getWindow().getDecorView());
        assertTrue(TestSession.texts(badges.getWindow().getDecorView()).contains(badges.getString(R.string.activity_badge_manager_title)));
        prop.findViewById(R.id.me_special_effect_layout).performClick();
        MeSpecialEffectActivity effects = Robolectric.buildActivity(MeSpecialEffectActivity.class, shadowOf(prop).getNextStartedActivity()).setup().get();
        TestSession.layout(effects.getWindow().getDecorView());
        assertTrue(TestSession.texts(effects.getWindow().getDecorView()).contains(effects.getString(R.string.special_effect_manager_title)));
    }
}
