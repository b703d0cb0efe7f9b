/*
 * Robolectric test that runs the panel's animation on the paused main looper, advancing its clock
 * with idleFor instead of waiting in real time. A listener logs each callback, including the
 * panel's current index at each win, and the whole sequence is compared at the end.
 */
package com.cn.melritia.widget.luckyMonkeyPanel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.listener.LuckMonkeyPanelGameStopCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The lucky-monkey panel as its dialog drives it: the pre-spin ends by starting the round, and the
 * round stops on each won prize's cell in turn, reporting each stop and then the whole list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LuckyMonkeyPanelViewTest {

    private final StringBuilder calls = new StringBuilder();

    /**
     * Only the prize's position is set; it names the cell the panel must stop on.
     */
    private static TreasureVo prizeAt(int position) {
        TreasureVo prize = new TreasureVo();
        prize.setPrizePosition(position);
        return prize;
    }

    @Test
    public void roundStopsOnEachWonPrizeInTurn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LuckyMonkeyPanelView panel = new LuckyMonkeyPanelView(activity);
        panel.setGameStopCallBack(new LuckMonkeyPanelGameStopCallBack() {
            @Override
            public void onTreasureWon(TreasureVo won) {
                calls.append("won@").append(panel.getCurrentIndex()).append(';');
            }

            @Override
            public void onTreasureListWon(List<TreasureVo> won) {
                calls.append("list").append(won.size()).append(';');
            }

            @Override
            public void onTreasureListEnd(List<TreasureVo> won) {
                calls.append("end").append(won.size()).append(';');
            }

            @Override
            public void onStart() {
                calls.append("start;");
            }
        });

        panel.startPreSpin();
        // Half a second of looper time lets the pre-spin run before it is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        panel.stopPreSpin();
        assertEquals("start;", calls.toString());

        panel.setStartIndex(0);
        panel.setRounds(1);
        panel.setSpeed(60, 200, 10);
        panel.startGame(2, Arrays.asList(prizeAt(2), prizeAt(5)));
        // Thirty seconds of looper time must cover the whole round and both stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // The list callback comes after the first stop with one prize, and the end callback after
        // the second stop with both; each win is logged at its prize's cell, 2 and then 5.
        assertEquals("start;won@2;list1;won@5;end2;", calls.toString());
    }
}
