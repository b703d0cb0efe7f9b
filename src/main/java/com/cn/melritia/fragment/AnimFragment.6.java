package com.cn.melritia.fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.ZipInfo;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.DecodeUtils;
import com.cn.melritia.util.FileUtils;
import com.cn.melritia.widget.BFestival.BFestivalBaseView;
import com.cn.melritia.widget.MTMatureView;
import com.cn.melritia.widget.SingleAvatarEffectsView;
import com.cn.bravatix.util.YValidateUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AnimFragment extends YFragmentV4 {

    private static final String TAG = AnimFragment.class.getSimpleName();

    float baseScale = 100F;
    private boolean animating = false;
    private List<MsgData> msgList;
    private String actId = "33";
    private String chestId;
    public int animState;
    public int animMode;
    public TimerHandler timerHandler;
    private Timer timer;
    boolean finished = false;
    boolean waiting = false;
    private MTMatureView mtMatureView;
    private ImageView primaryAnimView;
    private ImageView avatarAnimView;
    private SingleAvatarEffectsView avatarEffectsView;
    private ImageView imageTop;
    private ImageView bottomImage;
    private ImageView effectImage;
    private ImageView animImageView;
    private ImageView extraImage;

    /**
     * Builds the frames in the order given by the zip's sequence string rather than in file order.
     * Any failure is logged and leaves animDrawable with the frames added so far, which may be
     * none.
     */
    private void loadFrames(ZipInfo zipInfo, List<Bitmap> bitmaps, AnimationDrawable animDrawable) {
        try {
            String sequence = zipInfo.getSequence();
            // The same index may appear more than once, so one bitmap can play as several frames.
            // Every frame lasts getSolaDuration() milliseconds.
            String[] sequenceArray = sequence.split(",");
            int duration = zipInfo.getSolaDuration();
            for (String curSequence : sequenceArray) {
                // Blank entries, such as the one left by a trailing comma in "1,2,", are skipped
                // instead of reaching parseInt.
                if (!YValidateUtil.isEmpty(curSequence)) {
                    int seq = Integer.parseInt(curSequence);
                    // Sequence entries are 1-based, so entry "1" picks bitmaps.get(0). An
                    // out-of-range entry throws, the outer catch logs it, and every later entry is
                    // skipped, so frames added before the bad one still play.
                    Bitmap bitmap = bitmaps.get(seq - 1);
                    if (bitmap != null) {

                        animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), duration);

                    }
                }
            }
        } catch (Exception e) {
            YLogUtil.logE("getAnimDrawable", e.getMessage());
        }
    }

    private void initMatureView(View view) {
        mtMatureView = (MTMatureView) view.findViewById(R.id.gift_MTMature);
        mtMatureView.setVisibility(View.GONE);
        mtMatureView.setOnBFestivalListener(new BFestivalBaseView.OnBFestivalListener() {
            @Override
            public void a() {
                // When the mature view reports it is done, the primary animation is hidden and the
                // next queued item is started. Hide first, so the next item does not start on top
                // of a visible view.
                hidePrimaryAnim();

                advanceQueue();
            }
        });
    }

    /*
         * 隐藏主动画视图
         */
    private void hidePrimaryAnim() {

        primaryAnimView.setVisibility(View.GONE);
        // clearAnimation removes a view Animation only. The AnimationDrawable set on the view is
        // not stopped here.
        primaryAnimView.clearAnimation();
    }

    /*
         * 成熟动画
         */
    public void showMatureAnim() {
        // Same as loadFrames' callers: one-shot playback (setOneShot(!false) is true) with frame
        // timing taken from the ZipInfo stored under actId.
        final BitmapFactory.Options DECODE_OPTIONS = new BitmapFactory.Options();
        DECODE_OPTIONS.inJustDecodeBounds = true;
        DECODE_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
        DECODE_OPTIONS.inSampleSize = 2;
        // inJustDecodeBounds is set back to false before decoding, so the options below return
        // real bitmaps, not just sizes. RGB_565 with inSampleSize 2 keeps half width and height at
        // two bytes per pixel.
        DECODE_OPTIONS.inJustDecodeBounds = false;
        AnimationDrawable animDrawable = new AnimationDrawable();
        boolean autoAnim = false;
        animDrawable.setOneShot(!autoAnim);
        String actAddress = "/act/act_" + actId + "/";
        List<String> bPaths = FileUtils.a(getActivity().getFilesDir() + actAddress);

        List<Bitmap> bitmaps = new ArrayList<>();
        YLogUtil.logD(bPaths.size(), "AnimationDrawable===showMTMatureAnim");
        for (int i = 0, bPathsSize = bPaths.size(); i < bPathsSize; i++) {
            try {
                // A frame that fails to decode or runs out of memory is left out and the loop goes
                // on. The set can come out short or empty, and an empty drawable starts but shows
                // nothing.
                Bitmap bitmap = DecodeUtils.a(bPaths.get(i), DECODE_OPTIONS);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                YLogUtil.logD("showMTMatureAnim", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        animImageView.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
        avatarAnimView.setVisibility(View.GONE);
        primaryAnimView.setVisibility(View.GONE);
        // With no ZipInfo for actId, no frames are added and every gift view stays hidden, but the
        // 4000 ms clear still runs.
        ZipInfo zipInfo = MelritiaApplication.a().o.get(actId);
        if (zipInfo != null) {
            loadFrames(zipInfo, bitmaps, animDrawable);
            switch (zipInfo.getGiftPlayType()) {
                case 1:
                    primaryAnimView.setVisibility(View.VISIBLE);
                    primaryAnimView.setImageDrawable(animDrawable);

                    break;
                case 2:

                    bottomImage.setVisibility(View.VISIBLE);
                    bottomImage.setImageDrawable(animDrawable);
                    // Play types 2 and 3 draw into bottomImage and set finished. Only playEffect's
                    // timer resets finished to false; this method's timer does not.
                    finished = true;

                    setNoticeEnabled(true);
                    break;
                case 3:

                    bottomImage.setVisibility(View.VISIBLE);
                    bottomImage.setImageDrawable(animDrawable);
                    finished = true;
                    setNoticeEnabled(true);
                    break;
                default:
                    primaryAnimView.setVisibility(View.VISIBLE);
                    primaryAnimView.setImageDrawable(animDrawable);
                    break;
            }
        }
        animDrawable.start();
        int duration = 4000;
        if (zipInfo != null)
            duration = zipInfo.getTotalDuration();
        // The delayed clear is tied to the zip's total duration, not to the frame count. The
        // looping drawable is hidden when the timer fires, even if frames remain.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {

                        clearGiftViews();
                    }
                }, duration);

    }

    /*
         * 守护者轮播
         */
    public void showGuardCarouselAnim(boolean bull) {
        final BitmapFactory.Options DECODE_OPTIONS = new BitmapFactory.Options();
        DECODE_OPTIONS.inJustDecodeBounds = true;
        DECODE_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
        DECODE_OPTIONS.inSampleSize = 2;
        DECODE_OPTIONS.inJustDecodeBounds = false;
        AnimationDrawable animDrawable = new AnimationDrawable();
        animDrawable.setOneShot(false);
        // bull picks the frame folder act_2, otherwise act_3. Frames play in file order for 200 ms
        // each and loop until the 3600 ms clear.
        String actAddress = bull ? "/act/act_2/" : "/act/act_3/";
        List<String> bPaths = FileUtils.a(getActivity().getFilesDir() + actAddress);

        YLogUtil.logD(bPaths.size(), "AnimationDrawable===showGuardCarouselAnim");
        for (int i = 0,
             bPathsSize = bPaths.size(); i < bPathsSize; i++) {
            try {
                Bitmap bitmap = DecodeUtils.a(bPaths.get(i), DECODE_OPTIONS);
                if (bitmap != null) {
                    animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                YLogUtil.logD("showGuardCarouselAnim", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hides every other gift view before showing primaryAnimView, so only one effect is
        // visible at a time.
        avatarAnimView.setVisibility(View.GONE);
        animImageView.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
        primaryAnimView.setVisibility(View.VISIBLE);
        primaryAnimView.setImageDrawable(animDrawable);
        try {
            animDrawable.setOneShot(false);
            animDrawable.start();
            animating = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                clearGiftViews();
            }
        }, 3600L);

    }

    /*
         * 头像特效动画
         */
    public void showAvatarAnim() {
        // One-shot avatar effect from folder act_8, drawn in avatarAnimView rather than
        // primaryAnimView.
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inSampleSize = 2;
        decodeOptions.inJustDecodeBounds = false;

        AnimationDrawable animDrawable = new AnimationDrawable();
        boolean autoAnim = false;
        animDrawable.setOneShot(!autoAnim);
        String actAddress = "/act/act_8/";
        List<String> bPaths = FileUtils.a(getActivity().getFilesDir() + actAddress);

        YLogUtil.logD(bPaths.size(), "AnimationDrawable===showAvatarAnim");
        for (int i = 0, bPathsSize = bPaths.size(); i < bPathsSize; i++) {
            try {
                Bitmap bitmap = DecodeUtils.a(bPaths.get(i), decodeOptions);
                if (bitmap != null) {
                    // Hold the first and ninth frames for 1000 ms; all others take 167 ms. With 13
                    // frames that gives 2000 + 11 × 167 = 3837 ms, inside the 4004 ms clear.
                    if (i == 0)
                        animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                    else if (i == 8)
                        animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                    else
                        animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 167);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                YLogUtil.logD("showAvatarAnim", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        animImageView.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
        avatarAnimView.setVisibility(View.VISIBLE);
        primaryAnimView.setVisibility(View.GONE);
        avatarAnimView.setImageDrawable(animDrawable);
        try {
            animDrawable.setOneShot(!autoAnim);
            animDrawable.start();
            animating = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                clearGiftViews();
            }
        }, 4004L);

    }

    /*
         * 按特效编号播放礼物特效
         */
    public void playEffect(MsgData data) {
        try {
            int effectId = data.effectsId;
            // Effect 21 reuses the frames and ZipInfo of effect 18, so both the folder path and
            // the lookup key use 18.
            if (21 == effectId) {
                effectId = 18;
            }
            // The lookup happens before decoding, but a missing ZipInfo is only checked
            // afterwards. The decoded bitmaps are then discarded and no view is shown.
            ZipInfo zipInfo = MelritiaApplication.a().o.get(String.valueOf(effectId));
            final BitmapFactory.Options DECODE_OPTIONS = new BitmapFactory.Options();
            DECODE_OPTIONS.inJustDecodeBounds = true;
            DECODE_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
            // inSampleSize 1 decodes gift effects at full size, unlike the half-size decodes in
            // the other methods.
            DECODE_OPTIONS.inSampleSize = 1;
            DECODE_OPTIONS.inJustDecodeBounds = false;
            AnimationDrawable animDrawable = new AnimationDrawable();
            boolean autoAnim = false;
            animDrawable.setOneShot(!autoAnim);
            String actAddress = "/act/act_" + (effectId) + "/";
            List<String> bPaths = FileUtils.a(getActivity().getFilesDir() + actAddress);
            List<Bitmap> bitmaps = new ArrayList<>();

            for (int i = 0,
                 bPathsSize = bPaths.size(); i < bPathsSize; i++) {
                try {
                    Bitmap bitmap = DecodeUtils.a(bPaths.get(i), DECODE_OPTIONS);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    YLogUtil.logD("showAvatarAnim", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            animImageView.setVisibility(View.GONE);
            imageTop.setVisibility(View.GONE);
            bottomImage.setVisibility(View.GONE);
            avatarAnimView.setVisibility(View.GONE);
            primaryAnimView.setVisibility(View.GONE);
            if (null != zipInfo) {
                loadFrames(zipInfo, bitmaps, animDrawable);
                switch (zipInfo.getGiftPlayType()) {
                    case 1:
                        primaryAnimView.setVisibility(View.VISIBLE);
                        primaryAnimView.setImageDrawable(animDrawable);

                        break;
                    case 2:

                        bottomImage.setVisibility(View.VISIBLE);
                        bottomImage.setImageDrawable(animDrawable);
                        finished = true;
                        setNoticeEnabled(true);
                        break;
                    case 3:

                        bottomImage.setVisibility(View.VISIBLE);
                        bottomImage.setImageDrawable(animDrawable);
                        finished = true;
                        setNoticeEnabled(true);
                        break;
                    default:
                        primaryAnimView.setVisibility(View.VISIBLE);
                        primaryAnimView.setImageDrawable(animDrawable);
                        break;
                }
            }
            try {
                animDrawable.start();
                animating = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // The effect message is shown even when no ZipInfo or frames were found.
            showEffectMessage(data);

            int duration = 4000;
            if (zipInfo != null)
                duration = zipInfo.getTotalDuration();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Resets finished before clearing, since play types 2 and 3 set it when they
                    // started.
                    finished = false;
                    clearGiftViews();
                }
            }, duration);

        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }
}
