/*
 * Everything runs on a main-looper Handler. startPreSpin posts preSpin, which steps the light
 * every minDelay until stopPreSpin; startGame and gameStep count steps toward each prize's cell,
 * lengthen the delay on the last lap and pause for maxDelay between prizes. currentIndex is the
 * single shared position: highlight, aimAt and both runnables read or advance it, so a new round
 * starts wherever the last one stopped. Starting either mode first removes every pending post, so
 * only one mode runs at a time.
 */
package com.cn.melritia.widget.luckyMonkeyPanel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.listener.LuckMonkeyPanelGameStopCallBack;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运夺宝转盘: eight prize cells in a ring (a 3x3 square without its middle) and a light that runs
 * round them. startPreSpin runs the light while a round is asked for; stopPreSpin stops it and
 * reports onStart. startGame then runs the light the set number of laps and on to each won prize's
 * cell in turn (prizePosition), slowing down near it; each stop reports the prize and the prizes
 * so far, the last one the whole list.
 */
public class LuckyMonkeyPanelView extends ViewGroup {

    private static final int ITEM_COUNT = 8;
    /** Cell (row, column) of each ring position, clockwise from the top left. */
    private static final int[][] CELLS = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {2, 2}, {2, 1}, {2, 0}, {1, 0}};

    /**
     * The main looper makes the runnables touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> items = new ArrayList<>();
    private LuckMonkeyPanelGameStopCallBack callBack;

    private int currentIndex;
    private int rounds = 1;
    private int minDelay = 60;
    private int maxDelay = 200;
    private int delayStep = 10;

    private boolean preSpinning;
    /**
     * Prizes of the running game; null means no game, which makes a pending gameStep do nothing.
     */
    private List<TreasureVo> results;
    /**
     * Prizes reached so far in this game; its size indexes the next result.
     */
    private final List<TreasureVo> won = new ArrayList<>();
    /**
     * Steps still to run before the current target; delay is the wait before the next step.
     */
    private int stepsLeft;
    private int delay;

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < ITEM_COUNT; i++) {
            ImageView item = new ImageView(context);
            item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            items.add(item);
            addView(item);
        }
        // Lights ring position 0 at start.
        highlight();
    }

    public void setGameStopCallBack(LuckMonkeyPanelGameStopCallBack callBack) {
        this.callBack = callBack;
    }

    /** Shows the configured prizes, in their order, on the ring's cells. */
    public void setItemViewImage(List<TreasureVo> prizes) {
        for (int i = 0; i < ITEM_COUNT && i < prizes.size(); i++) {
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(items.get(i), prizes.get(i).getPrizeImage());
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setStartIndex(int index) {
        // Wraps any int into 0–7, negatives included: -1 gives ((-1 % 8) + 8) % 8 = 7, and 9 gives
        // 1.
        currentIndex = ((index % ITEM_COUNT) + ITEM_COUNT) % ITEM_COUNT;
        highlight();
    }

    /** Full laps run before the first prize's cell. */
    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    /** The light's step time: from minDelay, growing by step near a stop, up to maxDelay. */
    public void setSpeed(int minDelay, int maxDelay, int step) {
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.delayStep = step;
    }

    public void startPreSpin() {
        handler.removeCallbacksAndMessages(null);
        results = null;
        preSpinning = true;
        handler.postDelayed(preSpin, minDelay);
    }

    public void stopPreSpin() {
        boolean wasSpinning = preSpinning;
        // Only a run that was actually spinning reports onStart, so a second stop stays silent.
        preSpinning = false;
        handler.removeCallbacks(preSpin);
        if (wasSpinning && null != callBack) {
            callBack.onStart();
        }
    }

    private final Runnable preSpin = new Runnable() {
        @Override
        public void run() {
            if (!preSpinning) {
                return;
            }
            setStartIndex(currentIndex + 1);
            handler.postDelayed(this, minDelay);
        }
    };

    /** Runs to the cells of the first count results, in order. */
    public void startGame(int count, List<TreasureVo> prizes) {
        handler.removeCallbacksAndMessages(null);
        preSpinning = false;
        // Takes the first count prizes, clipped to the list size; the copy keeps later changes to
        // the caller's list out of the game.
        results = new ArrayList<>(prizes.subList(0, Math.min(count, prizes.size())));
        won.clear();
        // With no prizes there are no posts and no callbacks.
        if (results.isEmpty()) {
            return;
        }
        aimAt(results.get(0), rounds);
        handler.postDelayed(gameStep, delay);
    }

    private void aimAt(TreasureVo prize, int laps) {
        int target = ((prize.getPrizePosition() % ITEM_COUNT) + ITEM_COUNT) % ITEM_COUNT;
        // Forward distance around the ring: from 6 to target 2 is (2 − 6 + 8) % 8 = 4, so with
        // rounds 1 stepsLeft is 12.
        int distance = (target - currentIndex + ITEM_COUNT) % ITEM_COUNT;
        stepsLeft = laps * ITEM_COUNT + distance;
        // Each target starts at full speed.
        delay = minDelay;
    }

    private final Runnable gameStep = new Runnable() {
        @Override
        public void run() {
            if (null == results) {
                return;
            }
            if (stepsLeft > 0) {
                setStartIndex(currentIndex + 1);
                stepsLeft--;
                // Only the last lap slows down: with the defaults the waits become 70, 80, … 140
                // over the final 8 steps, never above maxDelay.
                if (stepsLeft < ITEM_COUNT) {
                    delay = Math.min(maxDelay, delay + delayStep);
                }
                handler.postDelayed(this, delay);
                return;
            }
            // won.size() is the index of the prize just reached, since each stop adds exactly one
            // prize.
            TreasureVo prize = results.get(won.size());
            won.add(prize);
            if (null != callBack) {
                callBack.onTreasureWon(prize);
            }
            if (won.size() < results.size()) {
                if (null != callBack) {
                    // A copy is passed so the receiver can keep it while won keeps growing.
                    callBack.onTreasureListWon(new ArrayList<>(won));
                }
                // Later prizes get no extra laps; a prize on the same cell has distance 0 and is
                // reported after just the maxDelay pause.
                aimAt(results.get(won.size()), 0);
                handler.postDelayed(this, maxDelay);
            } else {
                // Cleared before the end report, so the game already counts as over when the
                // callback runs.
                results = null;
                if (null != callBack) {
                    callBack.onTreasureListEnd(new ArrayList<>(won));
                }
            }
        }
    };

    private void highlight() {
        for (int i = 0; i < ITEM_COUNT; i++) {
            items.get(i).setSelected(i == currentIndex);
            // The lit cell is selected and opaque; the others are half transparent.
            items.get(i).setAlpha(i == currentIndex ? 1f : 0.5f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are a third of the given width, and the height is three cells: a width of 301
        // gives 100-pixel cells and a height of 300.
        int cell = width / 3;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (ImageView item : items) {
            item.measure(spec, spec);
        }
        setMeasuredDimension(width, cell * 3);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l) / 3;
        for (int i = 0; i < ITEM_COUNT; i++) {
            // CELLS gives row then column; the middle cell (1, 1) stays empty.
            int left = CELLS[i][1] * cell;
            int top = CELLS[i][0] * cell;
            items.get(i).layout(left, top, left + cell, top + cell);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending steps so no runnable fires on a detached view.
        handler.removeCallbacksAndMessages(null);
    }
}
