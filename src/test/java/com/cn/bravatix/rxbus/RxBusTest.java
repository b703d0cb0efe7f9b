/*
 * Checks RxBus delivery by code. Screen's two @Subscribe methods, one taking an EventMsg and one
 * taking nothing, record what reaches them and on which thread. Sends come from a background
 * thread or the test thread, and the main looper is idled after each send so MAIN deliveries run
 * before the asserts.
 */
package com.cn.bravatix.rxbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Codes sent on the bus reach the registered @Subscribe methods, on the thread they ask for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxBusTest {

    static class Screen {
        final List<EventMsg> received = new ArrayList<>();
        /**
         * One entry per delivery, holding the thread it ran on.
         */
        final List<Thread> threads = new ArrayList<>();
        int refreshed;

        @Subscribe(code = 1010, threadMode = ThreadMode.MAIN)
        public void httpStatusCode(EventMsg eventMsg) {
            received.add(eventMsg);
            threads.add(Thread.currentThread());
        }

        @Subscribe(code = 1006, threadMode = ThreadMode.MAIN)
        public void refresh() {
            refreshed++;
        }
    }

    @Test
    public void deliversSentCodeOnMainThreadUntilUnregistered() throws Exception {
        Screen screen = new Screen();
        RxBus.getDefault().register(screen);

        Thread sender = new Thread(() -> {
            RxBus.getDefault().send(1010, new EventMsg(502, "http://host/C1"));
            // No method subscribes to 1011, so received stays at one entry.
            RxBus.getDefault().send(1011, new EventMsg(404, "other code"));
        });
        sender.start();
        // Joined so both sends are done before the main looper is idled.
        sender.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.received.size());
        assertEquals(502, screen.received.get(0).code);
        assertEquals("http://host/C1", screen.received.get(0).msg);
        assertSame(Looper.getMainLooper().getThread(), screen.threads.get(0));

        // A send with no payload reaches the parameterless subscriber.
        RxBus.getDefault().send(1006);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.refreshed);

        RxBus.getDefault().unregister(screen);
        // After unregister neither code reaches the screen, so both counts stay at one.
        RxBus.getDefault().send(1006);
        RxBus.getDefault().send(1010, new EventMsg(500, "after"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.refreshed);
        assertEquals(1, screen.received.size());
    }
}
