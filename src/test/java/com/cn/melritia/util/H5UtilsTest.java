package com.cn.melritia.util;

import static org.junit.Assert.assertEquals;

import com.cn.melritia.MelritiaApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parameters handed to H5 pages carry the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class H5UtilsTest {

    @After
    public void tearDown() {
        MelritiaApplication.getInstance().setToken(null);
        MelritiaApplication.getInstance().setUid(null);
    }

    @Test
    public void theParameterCarriesTheLoggedInUserAndSession() throws Exception {
        MelritiaApplication.getInstance().setUid("10086");
        MelritiaApplication.getInstance().setToken("session-4711");
        JSONObject parameter = new JSONObject(H5Utils.INSTANCE.obtainParameter("channel", null));
        assertEquals("10086", parameter.getString("a"));
        assertEquals("session-4711", parameter.getString("b"));
        assertEquals("channel", parameter.getString("c"));
    }
}
