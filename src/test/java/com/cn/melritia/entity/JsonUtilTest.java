/*
 * Parses one fixed answer string into Result, Session, UserBaseInfo, Page and a Gift list with
 * JsonUtil. It also round-trips request blocks built by entity methods through JSONObject text.
 * Each entity is read from its own block (result, session, userbaseinfo, page) with one-letter
 * field keys, so one string serves every parse. Further tests pin the failure values and check
 * that a Turkish default locale does not break the block lookup.
 */
package com.cn.melritia.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

/** A service answer read the way MelriTiaManager's callers read it: blocks by short name, lists by key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilTest {

    /**
     * Within each block the one-letter keys map to fields. In result, a is status and b is decr;
     * in session, b is the session id and e the key code. In userbaseinfo, a is the user id and i
     * the nickname; in page, a is the count and b the page number. List entries use full field
     * names.
     */
    private static final String ANSWER = "{\"result\":{\"a\":0,\"b\":\"ok\"},"
            + "\"session\":{\"b\":\"sid-1\",\"e\":\"key-9\"},"
            + "\"userbaseinfo\":{\"a\":\"42\",\"i\":\"Nick\",\"l\":\"http://img/1.png\"},"
            + "\"page\":{\"a\":\"25\",\"b\":\"2\",\"c\":\"10\"},"
            + "\"list\":[{\"giftId\":\"7\",\"name\":\"Rose\",\"price\":10},{\"giftId\":\"8\",\"name\":\"Car\",\"price\":500}]}";

    @Test
    public void answerBlocksAndListAreParsedByShortName() {
        Result result = JsonUtil.parseJSonObject(Result.class, ANSWER);
        assertEquals(0, result.status);
        assertEquals("ok", result.decr);

        Session session = JsonUtil.parseJSonObject(Session.class, ANSWER);
        assertEquals("sid-1", session.getSessionid());
        assertEquals("key-9", session.getKeyCode());

        UserBaseInfo user = JsonUtil.parseJSonObject(UserBaseInfo.class, ANSWER);
        assertEquals("42", user.getUserId());
        assertEquals("Nick", user.getNickName());

        Page page = JsonUtil.parseJSonObject(Page.class, ANSWER);
        assertEquals("25", page.getCount());
        assertEquals("2", page.getPageNum());

        // The list is found by its key, "list", and each entry's numeric price is read as a
        // number: 500 for the second gift.
        List<Gift> gifts = JsonUtil.parseJSonList(Gift.class, ANSWER, "list");
        assertEquals(2, gifts.size());
        assertEquals("8", gifts.get(1).getGiftId());
        assertEquals(500, gifts.get(1).getPrice());
    }

    /** A phone set to Turkish, where a lower-cased capital I is a dotless i, finds the same blocks. */
    @Test
    public void blocksNamedWithACapitalIAreFoundOnATurkishPhone() {
        // The default locale is saved and restored in finally, so a failed assertion cannot leave
        // Turkish set for later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("42", JsonUtil.parseJSonObject(UserBaseInfo.class, ANSWER).getUserId());
            // The block key is the all-lowercase jpushinitvo while the class name holds a capital
            // I, so lookup must still match under the Turkish locale.
            assertEquals("app-1", JsonUtil.parseJSonObject(JPushInitVo.class, "{\"jpushinitvo\":{\"appKey\":\"app-1\"}}").getAppKey());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void failedOrMissingResultIsNotSuccess() {
        Result low = JsonUtil.parseJSonObject(Result.class, "{\"result\":{\"a\":3006,\"b\":\"low gold\"}}");
        assertEquals(3006, low.status);
        // An empty result block still yields a Result with status -1. A missing block, non-JSON
        // text or an absent list key yields null instead, as the next lines check.
        assertEquals(-1, JsonUtil.parseJSonObject(Result.class, "{\"result\":{}}").status);
        assertNull(JsonUtil.parseJSonObject(Result.class, "{\"data\":[]}"));
        assertNull(JsonUtil.parseJSonObject(Result.class, "not json"));
        assertNull(JsonUtil.parseJSonList(Gift.class, ANSWER, "absent"));
    }

    @Test
    public void requestBlocksCarryTheKeysTheServerReads() throws Exception {
        JSONObject body = new JSONObject();
        Page page = new Page();
        page.setPageNum("3");
        page.setPagelimit("20");
        // Page's buildJson2 writes the full names pageNum and pagelimit, unlike the one-letter
        // keys of answers. Session's buildJson2Sessionid writes b and c.
        body.put(page.getShortName(), page.buildJson2());
        Session session = new Session();
        session.setSessionid("sid-1");
        session.setFrom("42:1");
        body.put(session.getShortName(), session.buildJson2Sessionid());

        // Re-parsing the body's text checks what would be sent, not the in-memory objects.
        JSONObject sent = new JSONObject(body.toString());
        assertEquals("3", sent.getJSONObject("page").getString("pageNum"));
        assertEquals("20", sent.getJSONObject("page").getString("pagelimit"));
        assertEquals("sid-1", sent.getJSONObject("session").getString("b"));
        assertEquals("42:1", sent.getJSONObject("session").getString("c"));

        Result result = new Result();
        result.status = 3010;
        result.decr = "login";
        // A Result built with buildJson under its short name must parse back with the same status
        // 3010 and decr.
        JSONObject answer = new JSONObject().put(result.getShortName(), result.buildJson());
        Result back = JsonUtil.parseJSonObject(Result.class, answer.toString());
        assertEquals(3010, back.status);
        assertEquals("login", back.decr);
    }
}
