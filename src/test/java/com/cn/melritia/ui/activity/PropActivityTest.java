package com.cn.melritia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.CarManagerActivity;
import com.cn.melritia.activity.MedalManagerActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.helper.DomainHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

/**
 * Job 40: the prop screen opened from the me tab counts the user's cars and medals from the cached
 * user info, and its rows open the car and medal screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PropActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void propScreenCountsThePropsAndOpensTheirScreens() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
        DomainHelper.INSTANCE.loadCachedDomains();
        Anchorinfo me = new Anchorinfo();
        me.setCarList(Arrays.asList(new CarVo(), new CarVo()));
        me.setDecorateList(Arrays.asList(new DecoratePackageVo(), new DecoratePackageVo(), new DecoratePackageVo()));
        MelritiaApplication.getInstance().setAnchorInfo(me);

        PropActivity prop = Robolectric.buildActivity(PropActivity.class).setup().get();
        assertEquals(String.format(prop.getString(R.string.me_have_vehicle), 2),
                ((TextView) prop.findViewById(R.id.me_car_count)).getText().toString());
        assertEquals(String.format(prop.getString(R.string.me_light), 3),
                ((TextView) prop.findViewById(R.id.me_medal_count)).getText().toString());

        prop.findViewById(R.id.me_car_layout).performClick();
        Intent cars = shadowOf(prop).getNextStartedActivity();
        assertEquals(CarManagerActivity.class.getName(), cars.getComponent().getClassName());
        prop.findViewById(R.id.me_medal_layout).performClick();
        Intent medals = shadowOf(prop).getNextStartedActivity();
        assertEquals(MedalManagerActivity.class.getName(), medals.getComponent().getClassName());
    }
}
