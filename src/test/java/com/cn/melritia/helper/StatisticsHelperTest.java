/*
 * Follows the statistics path from StatisticsHelper to StubServer: leaveRoom first stamps a start
 * time through submitMainDuration and then reports the room time through submitLiveDuration. setUp
 * resets the session, starts and seeds the server, loads the cached domains and stores uid 20001
 * as the current user before any report is made. With the server up, both reports arrive; with it
 * stopped first, only the new user's record is kept in StatisticsDao. A failed-request broadcast
 * is checked through the R1 report and the time stamp its answer leaves.
 */
package com.cn.melritia.helper;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cn.melritia.TestSession;
import com.cn.melritia.db.StatisticsDao;
import com.cn.melritia.entity.StatisticsVo;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.Utils;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The time spent in a live room goes through the statistics broadcast and its receiver to
 * the backend (C89 for every record, C62 for a new user's); when the backend can't be reached, the
 * new user's record is kept locally for the next upload.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSession.reset(app);
        StubServer.start();
        StubServer.seed(app);
        DomainHelper.INSTANCE.loadCachedDomains();
        HashMap<String, Object> user = new HashMap<>();
        // The reports are sent for this uid, which stands as the current user in LocalUserInfo.
        user.put("uid", "20001");
        LocalUserInfo.getInstance(app).putAll(user);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void roomDurationReachesTheBackend() throws Exception {
        leaveRoom();
        // At least two reports are awaited and then exactly two are required; the broadcast
        // intents go into the message to show what was sent if the count differs.
        waitFor(() -> StubServer.backend().reports().size() >= 2);
        List<JSONObject> reports = StubServer.backend().reports();
        assertEquals(String.valueOf(shadowOf(app).getBroadcastIntents()), 2, reports.size());
        StringBuilder codes = new StringBuilder();
        for (JSONObject report : reports) {
            codes.append(report.getString("code")).append(' ');
            JSONObject record = report.getJSONObject("record");
            // Both records carry 8 under "a" and the room id passed to submitLiveDuration under
            // "e".
            assertEquals(8, record.getInt("a"));
            assertEquals("30001", record.getString("e"));
            // "b" holds the time spent and may not be negative, even when entering and leaving
            // fall in the same millisecond.
            assertTrue(record.getLong("b") >= 0);
        }
        assertTrue(codes.toString(), codes.toString().contains("C89") && codes.toString().contains("C62"));
    }

    @Test
    public void unsentRecordOfANewUserIsKeptLocally() throws Exception {
        // The server is stopped before the room is left, so both uploads fail.
        StubServer.stop();
        leaveRoom();
        waitFor(() -> !StatisticsDao.getInstance().getStatistics().isEmpty());
        List<StatisticsVo> kept = StatisticsDao.getInstance().getStatistics();
        // Only one record is kept: the new user's record is stored for the next upload and the
        // other report is not.
        assertEquals(1, kept.size());
        assertEquals(8, kept.get(0).getType());
        assertEquals("30001", kept.get(0).getRoomId());
    }

    /** A failed request goes through SubmitRequestFailBReceiver to the backend (R1), whose answer stamps the submit. */
    @Test
    public void aFailedRequestIsReported() throws Exception {
        // The message contains quote marks, which must be gone from the reported text.
        Utils.sendRequestFailBroadcast(app, StubServer.baseUrl() + "/U9/1/", "read \"timed\" out");
        // The stamp is written once the backend has answered, so a positive value means that the
        // report has been received.
        waitFor(() -> SharePreferenceBaseInfoUtils.getLongValue(app, "lastSubmitRequestFail") > 0);
        assertEquals(1, StubServer.backend().reports().size());
        JSONObject report = StubServer.backend().reports().get(0);
        assertEquals("R1", report.getString("code"));
        assertEquals(StubServer.baseUrl() + "/U9/1/", report.getJSONObject("record").getString("requestUrl"));
        assertEquals("read timed out", report.getJSONObject("record").getString("exceptionMessage"));
    }

    /** Entering the room stamps its start; leaving it reports the time spent there. */
    private void leaveRoom() throws Exception {
        StatisticsHelper.INSTANCE.submitMainDuration("");
        // The start stamp has to be saved before the room is left, or no duration could be worked
        // out.
        waitFor(() -> SharePreferenceBaseInfoUtils.getLongValue(app, "statisticsDuration_startLive") > 0);
        StatisticsHelper.INSTANCE.submitLiveDuration("30001");
    }
}
