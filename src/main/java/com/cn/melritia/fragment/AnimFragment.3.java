package com.cn.melritia.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.welnetec.DisplayObject;
import com.cn.welnetec.FPSSurfaceView;
import com.cn.welnetec.animator.TweenAnimator;
import com.cn.welnetec.callback.AnimCallBack;
import com.cn.welnetec.drawer.BitmapDrawer;
import com.cn.welnetec.easing.Ease;
import com.cn.welnetec.entity.GoalPoint;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.ChildViewVo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.listener.OnAnimCallback;
import com.cn.melritia.util.cache.YCacheUtils;
import com.cn.melritia.widget.SingleAvatarEffectsView;
import com.cn.melritia.widget.snowfall.OneGiftView;
import com.cn.melritia.widget.snowfall.Random;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AnimFragment extends YFragmentV4 {
    private static final String TAG;

    FPSSurfaceView surfaceView;

    private FrameLayout giftAnimLayout;
    private ImageView imageBottom;
    private ImageView imageTop;
    private ImageView xBig;
    private ImageView videoArea;
    private ImageView fullScreen;
    private TextView tvTriggerMsg;
    public TimerHandler timerHandler;

    private Timer timer;
    int animCounter = 20;
    float baseScale = 100;
    boolean finished = false;

    private Pair<Integer, Integer> screenSize;
    private OnAnimCallback callback;

    private List<GoalPoint> goalPoints;
    private YCacheUtils cacheUtils;
    private DisplayImageOptions options;
    public int layoutWidth, layoutHeight, layoutTop;
    private int screenWidth, screenHeight;
    private List<MsgData> msgQueue;

    private OneGiftView oneGiftView;
    private HashMap<String, ChildViewVo> childViewPool;
    private ImageView subScreenImage, tabViewAttentionAnchorImage;
    private SingleAvatarEffectsView layoutSingleAvatar;
    private TextView tvGetGold;

    private void fireWave(final boolean shouldBoom, boolean looped, final int mode, int count, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        for (int i = 0; i < count; ++i) {
            // Same corner rule as scheduleWave: mode 0 fires both sides, odd modes the left, even
            // non-zero modes the right.
            if (mode == 0 || mode % 2 != 0) {
                final DisplayObject object = new DisplayObject();
                object.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).parabolic().
                        setLaunchPoint(0, screenHeight).
                        setRebound(false).
                        setSpeed(15 + (float) (Math.random() * 7)).
                        setAngle(randomLaunchAngle()).
                        setOnExitRight(new AnimCallBack() {
                            @Override
                            public void onCallBack() {
                                surfaceView.removeChild(object);
                                // When the last flying object leaves the screen, message 3 is
                                // queued for one second later; removing any pending copy first
                                // keeps only one in flight.
                                if (surfaceView.getChildrenSize() < 1) {
                                    // With shouldBoom set, the end of the show is left to the
                                    // burst that follows, so message 3 is not queued here.
                                    if (!shouldBoom)
                                        if (timerHandler != null) {
                                            timerHandler.removeMessages(3);
                                            timerHandler.sendEmptyMessageDelayed(3, 1000);
                                        }
                                }
                            }
                        }).
                        launch();
                surfaceView.addChild(object);
            }
            if (mode == 0 || mode % 2 == 0) {
                final DisplayObject object = new DisplayObject();
                object.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).parabolic().
                        setLaunchPoint(screenWidth, screenHeight).
                        setRebound(false).
                        setSpeed(15 + (float) (Math.random() * 7)).
                        setAngle(randomLaunchAngle()).
                        setOnExitLeft(new AnimCallBack() {
                            @Override
                            public void onCallBack() {
                                surfaceView.removeChild(object);
                                if (surfaceView.getChildrenSize() < 1) {
                                    if (!shouldBoom)
                                        if (timerHandler != null) {
                                            timerHandler.removeMessages(3);
                                            timerHandler.sendEmptyMessageDelayed(3, 1000);
                                        }
                                }
                            }
                        }).
                        launch();
                surfaceView.addChild(object);
            }
        }

        // start the explosion
        if (shouldBoom) {
            // Handler() binds to the looper of the calling thread, so this call must run on a
            // thread that has one.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    burstGifts(2000, addItemImage, width, padding, subRotate);
                }
            }, 2000);
        }
    }


    private void scheduleWave(final boolean schedule, final int mode, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        // Mode 0 launches from both corners; odd modes launch only from the bottom-left and even
        // non-zero modes only from the bottom-right.
        if (mode == 0 || mode % 2 != 0) {
            final DisplayObject object = new DisplayObject();

            object.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).parabolic().
                    setLaunchPoint(0, screenHeight).
                    setRebound(false).
                    setSpeed(15 + (float) (Math.random() * 7)).
                    setAngle(randomLaunchAngle()).
                    setOnExitRight(new AnimCallBack() {
                        @Override
                        public void onCallBack() {
                            surfaceView.removeChild(object);
                        }
                    }).
                    launch();
            surfaceView.addChild(object);
        }

        if (mode == 0 || mode % 2 == 0) {
            final DisplayObject object = new DisplayObject();

            object.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).parabolic().
                    setLaunchPoint(screenWidth, screenHeight).
                    setRebound(false).
                    setSpeed(15 + (float) (Math.random() * 7)).
                    setAngle(randomLaunchAngle()).
                    setOnExitLeft(new AnimCallBack() {
                        @Override
                        public void onCallBack() {
                            surfaceView.removeChild(object);
                        }
                    }).
                    launch();
            surfaceView.addChild(object);
        }

        // Each wave uses up one count, so a starting value of 20 gives 20 waves about 120 ms
        // apart.
        animCounter--;

        // schedule the rest
        if (timer == null) {
            // Only the first call creates the timer; later calls come from the timer task itself
            // and skip this block because timer is non-null, so one Timer ticks every 120 ms until
            // animCounter reaches 0.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread, not the UI thread, so scheduleWave and
                    // burstGifts are entered from a background thread on every tick after the
                    // first.
                    if (AnimFragment.this.animCounter > 0) {
                        scheduleWave(schedule, mode, addItemImage, width, padding, subRotate);
                    } else {
                        if (schedule) {
                            try {
                                // Sleeping blocks the Timer thread for 500 ms before the burst;
                                // the timer is cancelled only after the burst call returns.
                                Thread.sleep(500);
                                burstGifts(2000, addItemImage, width, padding, subRotate);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (timerHandler != null) {
                                timerHandler.removeMessages(3);
                                timerHandler.sendEmptyMessageDelayed(3, 1000);
                            }
                        }

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }, 0, 120);
        }
    }


    /**
     * Taller screens get steeper launch angles so the arc still reaches high enough; each band
     * spans 15 degrees, for example a 1280 px height gives between -65 and -50.
     */
    public float randomLaunchAngle() {
        int height = screenSize.second;
        if (height <= 720) {
            return (float) (-45 + (Math.random() * 15));
        } else if (height <= 960) {
            return (float) (-55 + (Math.random() * 15));
        } else if (height <= 1280) {
            return (float) (-65 + (Math.random() * 15));
        } else if (height <= 1920) {
            return (float) (-75 + (Math.random() * 15));
        } else {
            // Heights above 1920 fall to this band, -95 to -80, which points slightly past
            // vertical.
            return (float) (-95 + (Math.random() * 15));
        }
    }


    private void floatGiftUp(final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        final DisplayObject obj = new DisplayObject();

        obj.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).parabolic().
                setLaunchPoint(screenWidth / 2, screenHeight).
                setAngle(-30).
                launch();

        surfaceView.addChild(obj);

        // Shares animCounter and timer with the other sequences, so only one of them may run at a
        // time.
        animCounter--;

        // schedule the rest
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (AnimFragment.this.animCounter > 0) {
                        floatGiftUp(addItemImage, width, padding, subRotate);
                    } else {
                        if (timerHandler != null) {
                            timerHandler.removeMessages(3);
                            timerHandler.sendEmptyMessageDelayed(3, 1000);
                        }

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }, 0, 300);
        }
    }

    private void animateGiftRow(final int row, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        final DisplayObject object = new DisplayObject();

        TweenAnimator.Composer composer = object.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).tween();
        composer.setStartPoint((screenWidth / 2) - (width / 2), screenHeight).
                moveToRotate(800, (screenWidth / 2) - (width / 2), 0, (row % 2 == 0 ? 120 : -120)).
                moveTo(600, goalPoints.get(row).x, goalPoints.get(row).y).
                delay(1200 + 200 + (60 * (goalPoints.size() - row))).
                pause(1000).
                alphaTo(1000, 0).
                setOnComplete(new AnimCallBack() {
                    @Override
                    public void onCallBack() {
                        surfaceView.removeChild(object);
                        if (surfaceView.getChildrenSize() < 1) {
                            if (timerHandler != null) {
                                timerHandler.removeMessages(3);
                                timerHandler.sendEmptyMessageDelayed(3, 2000);
                            }
                        }
                    }
                }).
                play();
        surfaceView.addChild(object);
        // Each call advances animCounter by one, so the timer task starts the row whose index
        // equals the count already started.
        animCounter++;

        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // animCounter doubles as the next row index here, so the caller must reset it
                    // to 0 before the first call; at 20 from its initializer, no rows past the
                    // first would be started.
                    if (animCounter < goalPoints.size()) {
                        animateGiftRow(animCounter, addItemImage, width, padding, subRotate);
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }, 0, 50);
        }
    }


    private void startSnowfall(final boolean fire, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {

        // drop the new one
        baseScale = new Random().getRandom(screenWidth / 4, screenWidth * 3 / 4);
        final DisplayObject obj = new DisplayObject();
        obj.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).parabolic().
                setLaunchPoint(baseScale, screenHeight).
                setRebound(false).
                setSpeed((float) Math.random() * 2).
                setAngle((float) (-70 + (Math.random() * 15))).
                launch();
        surfaceView.addChild(obj);
        animCounter--;
        // pause a bit and explode them
        final Handler handler = new Handler();
        // After 1200 ms the falling gift is replaced by a fan of 25; this chains through
        // startSnowfall until animCounter runs out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int scale = (int) new Random().getRandom(4, 10);
                // remove the single falling one
                surfaceView.removeChild(obj);
                if (AnimFragment.this.animCounter > 0) { // more
                    fanOutGifts(false, 25, scale, baseScale, fire, addItemImage, width, padding, subRotate);
                    startSnowfall(fire, addItemImage, width, padding, subRotate);
                } else {
                    // The snowfall steps are chained on the Handler, not driven by the timer, so
                    // this only stops a timer left over from another sequence.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    fanOutGifts(true, 25, scale, baseScale, fire, addItemImage, width, padding, subRotate);
                }
            }
        }, 1200);
    }

    private void fanOutGifts(boolean last, int count, int scale, float baseScale, final boolean fire, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {

        for (int i = 0; i < count; ++i) {
            final DisplayObject object = new DisplayObject();

            object.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).parabolic().
                    setLaunchPoint(baseScale, screenHeight / 2).
                    setRebound(false).
                    setSpeed((float) (scale * Math.cos(i * 6))).
                    setAngle((float) (-45 + scale * Math.sin(i * 6))).
                    setOnExitLeft(new AnimCallBack() {
                        @Override
                        public void onCallBack() {
                            surfaceView.removeChild(object);
                        }
                    }).
                    setOnExitRight(new AnimCallBack() {
                        @Override
                        public void onCallBack() {
                            surfaceView.removeChild(object);
                        }
                    }).
                    setOnFinish(new AnimCallBack() {
                        @Override
                        public void onCallBack() {
                            surfaceView.removeChild(object);
                        }
                    }).
                    launch();
            surfaceView.addChild(object);
        }

        // Only the last fan leads on, after 2 s, to either a full two-corner fire wave or the
        // flight to the goal points.
        if (last) {
            if (fire) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fireWave(true, true, 0, 20, addItemImage, width, padding, subRotate);
                    }
                }, 2000);
            } else {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flyToGoalPoints(addItemImage, width, padding, subRotate);
                    }
                }, 2000);
            }
        }
    }

    private void flyToGoalPoints(final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        for (int i = 0; i < goalPoints.size(); ++i) {
            final DisplayObject object = new DisplayObject();
            object.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).tween().
                    setStartPoint(screenWidth / 2, screenHeight).
                    moveUp(800, YUnitUtil.dp2px(getActivity(), 135), Ease.BACK_IN_OUT).
                    moveTo(1000, goalPoints.get(i).x, goalPoints.get(i).y).
                    pause(800).
                    alphaTo(1000, 0).
                    setOnComplete(new AnimCallBack() {
                        @Override
                        public void onCallBack() {
                            surfaceView.removeChild(object);
                            // Message 3 is posted only when this removal empties the surface; the
                            // other groups on the same surface hold it off until they are gone.
                            if (surfaceView.getChildrenSize() < 1) {
                                if (timerHandler != null) {
                                    timerHandler.removeMessages(3);
                                    timerHandler.sendEmptyMessageDelayed(3, 1000);
                                }
                            }
                        }
                    }).
                    play();
            surfaceView.addChild(object);
        }
    }

    private void scatterGifts(int delay, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        for (int i = 0; i < goalPoints.size(); ++i) {
            final DisplayObject object = new DisplayObject();
            // Start points fall within the middle 80% of each screen axis, keeping gifts away from
            // the edges.
            float startX = new Random().getRandom(screenSize.first / 10, screenSize.first * 9 / 10);
            float startY = new Random().getRandom(screenSize.second / 10, screenSize.second * 9 / 10);
            object.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).tween().
                    setStartPoint(startX, startY).
                    moveTo(1500, goalPoints.get(i).x, goalPoints.get(i).y).
                    delay(delay).
                    alphaTo(1000, 0).
                    setOnComplete(new AnimCallBack() {
                        @Override
                        public void onCallBack() {
                            surfaceView.removeChild(object);
                            if (surfaceView.getChildrenSize() < 1) {
                                if (timerHandler != null) {
                                    timerHandler.removeMessages(3);
                                    timerHandler.sendEmptyMessageDelayed(3, 1000);
                                }
                            }
                        }
                    }).
                    play();
            surfaceView.addChild(object);
        }
    }

    private void bounceGifts(final Bitmap addItemImage, final int width, final int padding, final int subRotate) {

        for (int i = 0; i < goalPoints.size(); ++i) {

            // Indices 8 through 97 pulse at 1.5x scale; the others keep scale 1, so their pulses
            // leave the size unchanged.
            final boolean mega = (i > 7 && i < 98);
            float scaleFrom = mega ? 1.5f : 1;
            float scaleTo = mega ? 1.5f : 1;
            final DisplayObject object = new DisplayObject();
            object.setDrawer(new BitmapDrawer(addItemImage).setSize(width, width, padding, subRotate)).tween().
                    setStartPoint(screenWidth / 2, screenHeight).
                    moveUp(800, YUnitUtil.dp2px(getActivity(), 135), Ease.BACK_IN_OUT).
                    moveTo(1000, goalPoints.get(i).x, goalPoints.get(i).y).
                    pause(200).
                    scaleTo(60, scaleFrom, scaleTo).pause(100).scaleTo(400, 1.0f, 1.0f).
                    scaleTo(60, scaleFrom, scaleTo).pause(100).scaleTo(400, 1.0f, 1.0f).
                    scaleTo(60, scaleFrom, scaleTo).pause(100).scaleTo(400, 1.0f, 1.0f).
                    scaleTo(60, scaleFrom, scaleTo).pause(100).scaleTo(400, 1.0f, 1.0f).
                    scaleTo(60, scaleFrom, scaleTo).pause(100).scaleTo(400, 1.0f, 1.0f).
                    scaleTo(60, scaleFrom, scaleTo).pause(100).scaleTo(400, 1.0f, 1.0f).
                    scaleTo(60, scaleFrom, scaleTo).pause(100).scaleTo(400, 1.0f, 1.0f).
                    alphaTo(1000, 0).
                    setOnComplete(new AnimCallBack() {
                        @Override
                        public void onCallBack() {
                            surfaceView.removeChild(object);
                            if (surfaceView.getChildrenSize() < 1) {
                                if (timerHandler != null) {
                                    timerHandler.removeMessages(3);
                                    timerHandler.sendEmptyMessageDelayed(3, 1000);
                                }
                            }
                        }
                    }).
                    play();

            surfaceView.addChild(object);
        }
    }

    private void clearGiftGroup() {
        // The head of msgQueue is the message whose animation is ending, so it is dropped first;
        // the new head, if any, is played next.
        if (msgQueue.size() > 0)
            msgQueue.remove(0);
        YLogUtil.logD("removeGiftGroupAnim====删除前个数=====", surfaceView.getChildrenSize());
        while (surfaceView.getChildrenSize() > 0) {
            // Removing by index while the list shrinks skips every other child, since each removal
            // shifts the next child into slot i; the outer while repeats the sweep until the count
            // reaches zero.
            for (int i = 0; i < surfaceView.getChildrenSize(); i++) {
                surfaceView.removeChildAt(i);
            }
        }
        YLogUtil.logD("removeGiftGroupAnim====删除后个数=====" + surfaceView.getChildrenSize());
        if (msgQueue.size() > 0) {
            playGiftAnim(msgQueue.get(0));
        } else {
            // Once the queue is empty, notices are switched off only while finished is false.
            if (!finished) {
                setNoticeEnabled(false);
            }
        }
    }

    /**
     * Flies a single gift icon from above the given view to a random point on screen.
     */
    public void showGift(Gift gift, View parent) {
        try {
            String giftId = gift.getGiftId();
            String url = gift.getImage();
            Bitmap bitmap = null;
            // A gift with no image URL falls back to one looked up by id; if that is empty too the
            // gift is logged and not shown.
            if (YValidateUtil.isEmpty(url)) {
                url = getGiftImageUrl(giftId);
                if (YValidateUtil.isEmpty(url)) {
                    YLogUtil.logE("showOneNumGiftNonQueueFpsSurfaceView", giftId);
                    return;
                }
            }
            bitmap = cacheUtils.getBitmap(url);
            // If the bitmap is not cached, a built-in icon is drawn instead, so the animation
            // still plays.
            Bitmap addItemImage = bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.icon_chattype_add) : bitmap;
            int width = YUnitUtil.dp2px(getActivity(), 26);
            float padding = YUnitUtil.dp2px(getContext(), 25);
            int[] viewLocation = new int[2];
            parent.getLocationOnScreen(viewLocation);
            // Starts centered horizontally over the parent view, half the padding above its top.
            float startX = viewLocation[0] + parent.getWidth() / 2 - padding / 2;
            float startY = viewLocation[1] - padding / 2;
            // The end x lies between the start and the right edge less one icon width, so the gift
            // flies rightward or straight up.
            float endX = new Random().getRandom(startX, screenWidth - width);
            float endY = new Random().getRandom(YUnitUtil.dp2px(getActivity(), 100), YUnitUtil.dp2px(getActivity(), 300));
            PointF startPointF = new PointF(startX, startY);
            PointF endPointF = new PointF(endX, endY);
            ChildViewVo child = obtainChildView(R.layout.layout_one_gift);
            if (child != null)
                oneGiftView.startGiftAnim(startPointF, endPointF, child, 700, addItemImage);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    private ChildViewVo obtainChildView(int layoutResId) {
        Iterator<Map.Entry<String, ChildViewVo>> entries = childViewPool.entrySet().iterator();
        ChildViewVo child = null;
        while (entries.hasNext()) {
            Map.Entry<String, ChildViewVo> entry = entries.next();
            if (!entry.getValue().isUsing) {
                child = entry.getValue();
                break;
            }
        }
        // Without a context no view can be inflated, so null is returned even when a pooled child
        // was found; the caller skips the animation in that case.
        if (getContext() == null) return null;
        if (child == null) {
            // A new child is not put into the pool here; it joins it when the view calls
            // onAddView.
            child = new ChildViewVo();
            child.moveView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        }
        return child;
    }


    private void setupOneGiftCallback() {
        oneGiftView.setOneGiftCallBack(new OneGiftView.OneGiftCallBack() {
            @Override
            public void onAddView(ChildViewVo child) {
                oneGiftView.addView(child.moveView);
                child.isUsing = true;
                // The pool is keyed by toString of the child, so the same instance always maps to
                // one entry and re-putting it on add or remove only updates its isUsing flag.
                childViewPool.put(child.toString(), child);
            }

            @Override
            public void onRemoveView(ChildViewVo child) {
                oneGiftView.removeView(child.moveView);
                child.isUsing = false;
                childViewPool.put(child.toString(), child);
            }
        });
    }


    private void initViews2(View view) {
        giftAnimLayout = (FrameLayout) view.findViewById(R.id.gift_carousel_layout);
        // The carousel takes three quarters of layoutHeight, so layoutHeight must be set before
        // this runs.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight * 3 / 4);
        layoutParams.setMargins(0, YUnitUtil.dp2px(getContext(), 75), 0, 0);
        giftAnimLayout.setLayoutParams(layoutParams);

        imageBottom = (ImageView) view.findViewById(R.id.gift_carousel_imageBottom);
        imageTop = (ImageView) view.findViewById(R.id.gift_carousel_imageTop);
        xBig = (ImageView) view.findViewById(R.id.gift_carousel_xBig);
        videoArea = (ImageView) view.findViewById(R.id.gift_carousel_videoArea);
        fullScreen = (ImageView) view.findViewById(R.id.gift_carousel_fullScreen);
        tvTriggerMsg = (TextView) view.findViewById(R.id.tv_triggerMsg);
        layoutSingleAvatar = (SingleAvatarEffectsView) view.findViewById(R.id.layout_single_avatar);
    }

    /**
     * Stops and hides every carousel view before advancing the queue, so the next animation starts
     * from a hidden state.
     */
    public void clearGiftViews() {
        imageBottom.clearAnimation();
        imageTop.clearAnimation();
        xBig.clearAnimation();
        videoArea.clearAnimation();
        fullScreen.clearAnimation();

        imageBottom.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        xBig.setVisibility(View.GONE);
        videoArea.setVisibility(View.GONE);
        fullScreen.setVisibility(View.GONE);
        tvTriggerMsg.setVisibility(View.GONE);
        layoutSingleAvatar.setVisibility(View.GONE);
        advanceQueue();
    }

}
