/*
 * Round-trips a send record with one receive entry through toJson and fromJson, then checks the
 * send id and every field set on the receive entry.
 */
package com.cn.jalletor.entity;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A send record written with toJson reads back with fromJson, its receive entries included. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RedpacketSendVoTest {

    @Test
    public void receiveEntriesSurviveTheRoundTrip() throws Exception {
        RedpacketReceiveVo receive = new RedpacketReceiveVo();
        receive.id = "r1";
        receive.name = "Ann";
        receive.money = "5";
        receive.countText = "2";
        RedpacketSendVo send = new RedpacketSendVo();
        send.id = "s1";
        send.receiveList = new ArrayList<>();
        send.receiveList.add(receive);

        // toJson's result is printed and parsed into a new JSONObject, so fromJson reads only what
        // survives as text.
        RedpacketSendVo back = RedpacketSendVo.fromJson(new JSONObject(send.toJson().toString()));

        assertEquals("s1", back.id);
        // Exactly one entry must come back; an empty list here would mean the receive list was
        // lost in writing or reading.
        assertEquals(1, back.receiveList.size());
        assertEquals("r1", back.receiveList.get(0).id);
        assertEquals("Ann", back.receiveList.get(0).name);
        assertEquals("5", back.receiveList.get(0).money);
        assertEquals("2", back.receiveList.get(0).countText);
    }
}
