/*
 * Runs a floating shake-to-play widget: a small button shows how many plays remain, as fetched
 * from the server, and tapping it opens a large tree panel. Shaking the device or tapping the
 * shake button plays a shake animation, then asks the server for a game result and runs a frame
 * animation of the tree. On a win it shows the prize, tells the host activity through
 * CashCowListener, starts refreshes that depend on the prize type, and posts a delayed message
 * that plays the congratulation animation. The canShake flag, the remaining-play count and the
 * view visibilities are shared by the click handlers, the sensor listener and the request
 * callbacks. The host activity must implement CashCowListener, and the fragment arguments must
 * carry an int "where".
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.GameResultVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.ApiManager;
import com.cn.melritia.manager.callback.RequestCallback;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.AnimationUtil;
import com.cn.melritia.util.BitmapUtil;
import com.cn.melritia.util.PreferenceHelper;
import com.cn.melritia.util.StringUtils;
import com.cn.melritia.util.UserSession;
import com.cn.bravatix.util.YUnitUtil;
import com.jj.shows.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇钱树
 */
public class CashCowFragment extends YFragmentV4 {

    private RelativeLayout resultAllLayout;
    private RelativeLayout smallLayout;
    /**
     * Its text is also read back as a number by resetSmallState, so it must always hold an integer
     * string.
     */
    public TextView smallNumText;
    private RelativeLayout bigLayout;
    private ImageView bigTree;
    private TextView bigShake;
    public TextView signRemainText;
    public RelativeLayout congratulationsLayout;
    public TextView giftText;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Vibrator vibrator;

    private Animation shakeAnimation;
    /**
     * Time of the last sensor sample that was processed, not of the last shake; it throttles
     * samples to one per 50 ms and is the divisor in the speed formula.
     */
    private long lastShakeTime;
    /**
     * The previous accelerometer reading; these start at 0, so the first sample's delta is the
     * whole reading.
     */
    private float lastX, lastY, lastZ;
    /**
     * Gates sensor-triggered shakes: it is cleared when the shake animation starts and set again
     * only once the play request answers or fails, and it is also cleared whenever the panel
     * closes.
     */
    boolean canShake = true;

    public CashCowListener listener;
    public CashCowHandler handler;

    /**
     * Last count reported by the server, from either the remaining-times query or a play result.
     */
    private int remainPlayTimes=0;

    /**
     * Holds the fragment weakly, so pending delayed messages cannot keep a destroyed fragment
     * alive; what 1 retries the remaining-times query, and what 2 plays the congratulation
     * animation.
     */
    public static class CashCowHandler extends Handler {

        WeakReference<CashCowFragment> fragmentRef;

        public CashCowHandler(CashCowFragment fragment) {
            super();
            fragmentRef = new WeakReference<CashCowFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CashCowFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    fragment.fetchRemainTimes(false);
                    break;
                case 2:
                    fragment.playCongratulation();
                    break;
            }
        }
    }

    /**
     * Must be implemented by the host activity; onAttach enforces this.
     */
    public interface CashCowListener {
        void showPrize(String prizeName);

        void onRemainDepleted();
    }

    /**
     * Fails fast with a ClassCastException when the activity does not implement CashCowListener,
     * so later calls on listener never hit a wrong type.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CashCowListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = this.getContext();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Created here, before any request is sent, so the request callbacks can always post to
        // it.
        handler = new CashCowHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_cashcow, container, false);
        bindViews(view);
        // Logged-in, valid users get a server query; anyone else gets the widget hidden.
        refreshRemainTimes(UserSession.getInstance(getActivity()).isLoggedIn() && UserSession.getInstance(getActivity()).isUserValid());
        return view;
    }

    /**
     * With refresh true it queries the server; with false it hides all three layouts and resets
     * the badge text to "3". Any exception is logged and swallowed.
     */
    public void refreshRemainTimes(boolean refresh) {
        try {
            if (refresh) {// update remain times
                fetchRemainTimes(false);
            } else {
                smallLayout.setVisibility(View.GONE);
                resultAllLayout.setVisibility(View.GONE);
                bigLayout.setVisibility(View.GONE);
                smallNumText.setText("3");
            }
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            // Passing null removes every pending callback and message, which also covers the two
            // whats removed just above.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (sensorManager != null) {
                // Stops accelerometer updates once the views are gone, so the listener no longer
                // touches the released views.
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resultAllLayout.setVisibility(View.GONE);
        bigLayout.setVisibility(View.GONE);
        // Because bigLayout is now GONE, resetSmallState also unregisters the sensor (or hides the
        // whole widget when the count is 0).
        resetSmallState();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (sensorManager != null) {
            // Only looks the sensor up here; it is registered when the panel is opened.
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // Refreshes the count only while the small button is shown, so a widget hidden for zero
        // plays stays hidden.
        if (smallLayout.getVisibility() == View.VISIBLE) {
            fetchRemainTimes(false);
        }
    }

    /**
     * Hide the result views
     */
    public void hideResultViews() {
        try {
            resultAllLayout.setVisibility(View.GONE);
            bigLayout.setVisibility(View.GONE);
            signRemainText.setVisibility(View.GONE);
            congratulationsLayout.setVisibility(View.GONE);
            resetSmallState();
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    /**
     * 显示胜利信息
     */
    public void playCongratulation() {
        final AnimationSet animationSet = AnimationUtil.getCongratulationAnimation();
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                congratulationsLayout.setVisibility(View.VISIBLE);
                signRemainText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideResultViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        congratulationsLayout.startAnimation(animationSet);
    }

    /**
     * Type 0 refreshes car info, 1 gift info, 4 user info, and 5 all three; any other type starts
     * nothing.
     */
    public void dispatchPrizeType(int itemType) {
        switch (itemType) {
            case 0:
                requestCarInfo();
                break;
            case 1:
                requestGiftInfo();
                break;
            case 4:
                sendUserSession();
                break;
            case 5:
                requestCarInfo();
                requestGiftInfo();
                sendUserSession();
                break;
        }
    }

    /**
     * Asks TimerUpdateService, through a boolean extra, to reload gift info; requestCarInfo does
     * the same with its own extra.
     */
    private void requestGiftInfo() {
        Intent intent = new Intent(getActivity(), TimerUpdateService.class);
        intent.putExtra("com.cn.get.gift.info", true);
        getActivity().startService(intent);
    }

    private void requestCarInfo() {
        Intent intent = new Intent(getActivity(), TimerUpdateService.class);
        intent.putExtra("com.cn.get.car.info", true);
        getActivity().startService(intent);
    }

    /**
     * Refreshes the user profile only for a logged-in, valid user, using the uid saved in
     * preferences.
     */
    private void sendUserSession() {
        if ((UserSession.getInstance(getActivity()).isLoggedIn() && UserSession.getInstance(getActivity()).isUserValid())) {
            String uid = PreferenceHelper.getInstance(getActivity()).getString("uid");
            String sessionid = UserSession.getInstance(getActivity()).getSessionId();
            ApiManager.getInstance(getActivity()).requestUserInfo(uid, sessionid);
        }
    }

    /**
     * Looks up the views, wires the click handlers and places the 50dp-wide small button from the
     * "where" argument: 1 puts it at the bottom right, 2 at the right with a 320dp top margin, and
     * other values keep the default top-left. getArguments must not be null here.
     */
    public void bindViews(View view) {
        resultAllLayout = view.findViewById(R.id.cashCow_result_allLayout);
        smallLayout = view.findViewById(R.id.cashCow_smallLayout);
        smallNumText = view.findViewById(R.id.cashCow_smallNum);
        bigLayout = view.findViewById(R.id.cashCow_bigLayout);
        bigTree = view.findViewById(R.id.cashCow_bigTree);
        bigTree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bigShake = view.findViewById(R.id.cashCow_bigShake);
        bigShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShake();
            }
        });
        signRemainText = view.findViewById(R.id.cashCow_tv_signRemain);
        congratulationsLayout = view.findViewById(R.id.cashCow_rv_congratulations);
        giftText = view.findViewById(R.id.cashCow_tv_gift);

        // Tapping the "no plays left" text collapses the panel and hands control to the host
        // activity.
        signRemainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultAllLayout.setVisibility(View.GONE);
                bigLayout.setVisibility(View.GONE);
                resetSmallState();
                listener.onRemainDepleted();
            }
        });

        // Toggles the big panel. Opening it re-enables shaking, listens to the accelerometer if
        // the device has one and shows the still tree; closing it disables shaking and lets
        // resetSmallState decide whether the button stays.
        smallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultAllLayout.setVisibility(View.VISIBLE);
                bigLayout.setVisibility(bigLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                signRemainText.setVisibility(View.GONE);
                congratulationsLayout.setVisibility(View.GONE);

                if (bigLayout.getVisibility() == View.VISIBLE) {
                    canShake = true;
                    if (accelerometer != null)
                        registerSensor();
                    setTreeImage(R.drawable.cash_cow1);
                } else {
                    canShake = false;
                    unregisterSensor();
                    resetSmallState();
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 50f), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (getArguments().getInt("where") == 1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, 0);
        } else if (getArguments().getInt("where") == 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, YUnitUtil.dipToPx(getContext(), 320f), 0, 0);
        }
        smallLayout.setLayoutParams(layoutParams);
        setTreeImage(R.drawable.cash_cow1);
    }

    /**
     * Does nothing unless the user is logged in and both uid and session id are non-empty. On
     * status 0 it reads remainPlayTimes: for example 2 shows the button with "2" and collapses the
     * panel, while 0 hides the whole widget but leaves the badge text unchanged. A non-zero status
     * shows its message only when showToast is true.
     */
    public void fetchRemainTimes(boolean showToast) {
        String uid = PreferenceHelper.getInstance(getActivity()).getString("uid");
        String sessionid = MelritiaApplication.getInstance().getSessionid();
        if (UserSession.getInstance(getActivity()).isLoggedIn()) {
            if (StringUtils.allNotEmpty(uid, sessionid)) {
                ApiManager.getInstance(getActivity()).requestRemainPlayTimes(uid, sessionid, showToast, new RequestCallback() {
                    @Override
                    public void onSuccess(Object... params) {
                        String jsonStr = (String) params[0];

                        Result result = (Result) JsonUtil.parseJSonObject(Result.class, jsonStr);
                        if (result != null) {
                            if (result.status == 0) {
                                try {
                                    JSONObject jsonObj = new JSONObject(jsonStr);
                                    remainPlayTimes = jsonObj.getInt("remainPlayTimes");
                                    if (remainPlayTimes>0) {
                                        smallLayout.setVisibility(View.VISIBLE);
                                        smallNumText.setText(remainPlayTimes+"");
                                        resultAllLayout.setVisibility(View.GONE);
                                        bigLayout.setVisibility(View.GONE);
                                    }else{
                                        smallLayout.setVisibility(View.GONE);
                                        resultAllLayout.setVisibility(View.GONE);
                                        bigLayout.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (showToast) {
                                showMessage(result.decr);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed query retries through message 1 every 5 seconds, without a
                        // toast, until it gets an answer or the handler is cleared in onDestroy.
                        handler.sendEmptyMessageDelayed(1, 5 * 1000);
                    }
                });

            }
        }
    }

    /**
     * Plays game 6 for the current user. On status 0 the prize name and the new count fill the
     * views, the listener is told, prize-type refreshes start, and the congratulation animation is
     * posted for 500 ms later.
     */
    public void requestPlay() {
        String uid = PreferenceHelper.getInstance(getActivity()).getString("uid");
        String sessionid = MelritiaApplication.getInstance().getSessionid();
        ApiManager.getInstance(getActivity()).playGame(uid, sessionid, null, 6, new RequestCallback() {
            @Override
            public void onSuccess(Object... params) {
                String jsonStr = (String) params[0];

                Result result = (Result) JsonUtil.parseJSonObject(Result.class, jsonStr);
                if (result != null) {
                    if (result.status == 0) {
                        try {
                            GameResultVo gameResultVo = (GameResultVo) JsonUtil.parseJSonObject(GameResultVo.class, jsonStr);
                            if (gameResultVo != null) {
                                String gamePrizeName = gameResultVo.getGamePrizeName();
                                remainPlayTimes = gameResultVo.getRemainPlayTimes();

                                giftText.setText(gamePrizeName);
                                smallNumText.setText(gameResultVo.getRemainPlayTimes() + "");
                                listener.showPrize(gamePrizeName);
                                dispatchPrizeType(gameResultVo.getGamePrizeType());
                                handler.sendEmptyMessageDelayed(2, 500);
                            }
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    } else if (result.status == 3074 || result.status == 3010) {
                        try {
                            signRemainText.setVisibility(View.VISIBLE);
                            if (getArguments().getInt("where") == 2) {
                                listener.onRemainDepleted();
                            }
                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    }else {
                        showMessage(result.decr);
                    }
                }

                // Runs after every response, including an unparseable one, and in onFailure below,
                // so the shake button and sensor shaking are always restored after a play attempt.
                setBigShakeEnabled(true);
                canShake = true;
            }

            @Override
            public void onFailure() {
                setBigShakeEnabled(true);
                canShake = true;
            }
        });
    }

    /**
     * accelerometer may be null when the device has none, which is why the panel click checks it
     * before calling this.
     */
    public void registerSensor() {
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Estimates shake strength from how much the acceleration vector changed between samples at
     * least 50 ms apart. For example, a change of (9, 12, 0) gives magnitude 15, and 15 / 50 ms *
     * 100 = 30, just enough to trigger; the same change over 100 ms gives 15 and is ignored.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastShakeTime;
            if (timeInterval < 50)
                return;
            lastShakeTime = currentUpdateTime;
            // 获得x,y,z坐标
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // 获得x,y,z的变化值
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 100;
            // 达到速度阀值，发出提示
            if (speed >= 30 && canShake) {
                vibrator.vibrate(500);
                startShake();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Loads the shake animation once and reuses it. The shake button is hidden for the whole play,
     * so taps cannot start a second one. When the animation ends the play request is sent and the
     * five-frame tree animation runs once.
     */
    private void startShake() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_tree_animation);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    canShake = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The request is sent at the end of the animation, so a result is never shown
                    // before the tree has finished shaking.
                    requestPlay();
                    AnimationDrawable ad = buildTreeFrames();
                    ad.setOneShot(true);
                    bigTree.setImageDrawable(ad);
                    ad.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        signRemainText.setVisibility(View.GONE);
        congratulationsLayout.setVisibility(View.GONE);
        setBigShakeEnabled(false);
        bigTree.startAnimation(shakeAnimation);
    }

    /**
     * 构造摇摇树帧动画
     */
    private AnimationDrawable buildTreeFrames() {
        AnimationDrawable ad = new AnimationDrawable();

        try {
            Integer[] frames = {R.drawable.cash_cow1,
                    R.drawable.cash_cow2,
                    R.drawable.cash_cow3,
                    R.drawable.cash_cow4,
                    R.drawable.cash_cow5};
            for (int i = 0; i < frames.length; i++) {
                Bitmap bm = BitmapUtil.decodeStream(getResources().openRawResource(frames[i]));
                ad.addFrame(new BitmapDrawable(getResources(), bm), 300);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            NSLogUtils.e(e.getMessage());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }

    /**
     * Shows a single still tree image; decode errors, including running out of memory, are logged
     * and the previous image stays.
     */
    private void setTreeImage(int imageId) {
        try {
            bigTree.setImageBitmap(BitmapUtil.decodeStream(getResources().openRawResource(imageId)));
        } catch (OutOfMemoryError e) {
            NSLogUtils.e(e.getMessage());
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    /**
     * Hides the shake button as well as disabling it, so it disappears while a play is in
     * progress.
     */
    private void setBigShakeEnabled(boolean enabled) {
        try {
            bigShake.setEnabled(enabled);
            bigShake.setVisibility(enabled ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            NSLogUtils.e(e.getMessage());
        }
    }

    /**
     * Parses the badge text. When it is 0, the widget is hidden and the sensor stopped. Otherwise,
     * if the panel is closed, only the sensor is stopped; an open panel is left as it is. Text
     * that is not a number throws NumberFormatException, which is caught and printed.
     */
    private void resetSmallState() {
        try {
            if (Integer.valueOf(smallNumText.getText().toString()) == 0) {
                resultAllLayout.setVisibility(View.GONE);
                smallLayout.setVisibility(View.GONE);
                canShake = false;
                unregisterSensor();
            } else if (bigLayout.getVisibility() == View.GONE) {
                canShake = false;
                unregisterSensor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
