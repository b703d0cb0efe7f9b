/*
 * Checks how H5Utils builds the JSON parameter for H5 pages from the user id and token held on the
 * MelritiaApplication singleton. It also checks how encodeUrlQuery treats query names, and that
 * the parameter's log entry omits the id and token. Each test writes shared singleton state, which
 * tearDown clears.
 */
package com.cn.melritia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cn.melritia.MelritiaApplication;
import com.cn.selvenor.util.NSLogUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The parameters handed to H5 pages carry the logged-in user; the log of them leaves the user and session out. */
@RunWith(RobolectricTestRunner.class)
public class H5UtilsTest {

    /**
     * Runs after every test so that the logging switch, id and token on the shared application
     * instance never carry into the next test.
     */
    @After
    public void tearDown() {
        NSLogUtils.INSTANCE.setSHOW_LOG(false);
        MelritiaApplication.getInstance().setToken(null);
        MelritiaApplication.getInstance().setUid(null);
    }

    @Test
    public void theParameterCarriesTheLoggedInUserAndSession() throws Exception {
        MelritiaApplication.getInstance().setUid("10086");
        MelritiaApplication.getInstance().setToken("session-4711");
        // The result is a JSON string in which keys a, b and c hold the uid, the token and the
        // channel passed in.
        JSONObject parameter = new JSONObject(H5Utils.INSTANCE.obtainParameter("channel", null));
        assertEquals("10086", parameter.getString("a"));
        assertEquals("session-4711", parameter.getString("b"));
        assertEquals("channel", parameter.getString("c"));
    }

    @Test
    public void encodingAShortNameLeavesALongerNameEndingInItAlone() {
        assertEquals("https://h5.example/p?userid=5&id=7",
                H5Utils.INSTANCE.encodeUrlQuery("https://h5.example/p?userid=5&id=7"));
    }

    @Test
    public void theLoggedParameterLeavesOutTheUserAndSession() {
        NSLogUtils.INSTANCE.setSHOW_LOG(true);
        MelritiaApplication.getInstance().setUid("10086");
        MelritiaApplication.getInstance().setToken("session-4711");
        H5Utils.INSTANCE.obtainParameter("channel", null);
        // Robolectric's ShadowLog collects the log entries; this entry is found by its prefix and
        // must still name the channel.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("H5--obtainParameter") && log.msg.contains("channel")));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("session-4711") || log.msg.contains("10086")));
    }
}
