package com.cn.melritia.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.LocalAnimUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.List;

/**
 * 动画
 */
public class AnimFragment extends YFragmentV4 {
    public int animState;
    public int frameCounter;
    public TimerHandler timerHandler;

    private LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    private ImageView animImageView;
    private ImageView avatarAnimView;
    private ImageView imageTop;
    private ImageView primaryAnimView;
    private ImageView bottomImage;
    private ImageView extraImage;
    private String chestId;

    float baseScale = 100;

    private DisplayImageOptions imageOptions;

    private boolean animating = false;
    private List<MsgData> msgQueue;

    public int pendingCount;
    boolean finished = false;
    boolean chestShowing = false;
    boolean extraFlag = false;


    /**
     * Drops the entry that just finished (the head of msgQueue), then either schedules the next
     * one or releases the playback lock. Calling it with an empty queue only releases the lock.
     */
    private void advanceQueue() {
        if (msgQueue.size() > 0) {
            msgQueue.remove(0);
        }
        // The next entry starts 500 ms later. animating is cleared inside the delayed task rather
        // than here, so a caller that checks the flag during the gap still sees playback as busy.
        if (msgQueue.size() > 0) {// 队列里还有数据，继续播放
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                    // A failure while starting one message is printed and swallowed, so that entry
                    // does not run advanceQueue and the queue moves on only when something else
                    // calls it.
                    try {
                        playMsgAnim(msgQueue.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

        } else {// 队列里没有数据，释放播放控制锁
            // The notice area is turned off only while the fragment is not finished.
            if (!finished) {
                setNoticeEnabled(false);
            }
            animating = false;
        }
    }


    /**
     * The cleanup delay has to match the length of the animation started by startGiftAnim, or the
     * views are cleared early (cutting the animation off) or late (the last frame stays visible).
     * The precedence is: a LocalAnimUtil duration, then a fixed per-id value, then the gift's
     * configured total duration, then a fallback of 5000 ms.
     */
    public void playGiftAnim(Gift gift) {
        final String giftId = gift.getGiftId();
        // When LocalAnimUtil claims the id, its duration wins over every hard-coded id below,
        // including ids that also appear in the list.
        final boolean flag = LocalAnimUtil.a(giftId);
        int playerDuration = 4000;
        if (flag) {
            playerDuration = LocalAnimUtil.b(giftId);
        } else if ("23".equals(giftId)) {
            playerDuration = 4400;
        } else if ("158".equals(giftId)) {
            playerDuration = 7000;
        } else if ("163".equals(giftId)) {
            playerDuration = 8400;
        } else if ("187".equals(giftId)) {
            playerDuration = 6000;
        } else if ("213".equals(giftId)) {
            playerDuration = 10500;
        } else if ("221".equals(giftId)) {
            playerDuration = 12500;
        } else if ("222".equals(giftId)) {
            playerDuration = 8400;
        } else if ("223".equals(giftId)) {
            playerDuration = 10500;
        } else if ("224".equals(giftId)) {
            playerDuration = 8400;
        } else if ("228".equals(giftId)) {
            playerDuration = 10000;
        } else if ("239".equals(giftId)) {
            playerDuration = 8400;
        } else if ("192".equals(giftId)) {
            playerDuration = 6930;
        } else if ("195".equals(giftId)) {
            playerDuration = 5400;
        } else if ("9".equals(giftId)) {
            playerDuration = 6000;
        } else if ("245".equals(giftId)) {
            playerDuration = 10000;
        } else if ("246".equals(giftId)) {
            playerDuration = 9800;
        } else if ("254".equals(giftId)) {
            playerDuration = 3000;
        } else if ("255".equals(giftId)) {
            playerDuration = 4000;
        } else if ("256".equals(giftId)) {
            playerDuration = 5000;
        } else if ("257".equals(giftId) || "258".equals(giftId)) {
            playerDuration = 7000;
        } else if ("259".equals(giftId)) {
            playerDuration = 10850;
        } else if ("260".equals(giftId)) {
            playerDuration = 11200;
        } else if ("261".equals(giftId)) {
            playerDuration = 6650;
        } else if ("271".equals(giftId)) {
            playerDuration = 6000;
        } else if ("272".equals(giftId)) {
            playerDuration = 10500;
        } else if ("198".equals(giftId) || "197".equals(giftId) || "196".equals(giftId)) {
            playerDuration = 5150;
        } else if ("274".equals(giftId)) {
            playerDuration = 10500;
        } else if ("285".equals(giftId)) {
            playerDuration = 5520;
        } else if ("283".equals(giftId)) {
            playerDuration = 9036;
        } else if ("278".equals(giftId)) {
            playerDuration = 10002;
        } else if ("291".equals(giftId)) {
            playerDuration = 8500;
        } else if ("296".equals(giftId)) {
            playerDuration = 10200;
        } else if ("297".equals(giftId)) {
            playerDuration = 17360;
        } else if ("298".equals(giftId)) {
            playerDuration = 7500;
        } else if ("300".equals(giftId)) {
            playerDuration = 7000;
        } else if ("301".equals(giftId)) {
            playerDuration = 5250;
        } else if ("302".equals(giftId)) {
            playerDuration = 4000;
        } else if ("303".equals(giftId)) {
            playerDuration = 10640;
        } else if ("304".equals(giftId)) {
            playerDuration = 7000;
        } else {
            // Ids not listed here fall back to the configured gift map. An id that is missing from
            // the map gets 5000 ms, which differs from the initial default of 4000.
            if (MelritiaApplication.a().m.containsKey(giftId)) {
                playerDuration = MelritiaApplication.a().m.get(giftId).getTotalDuration();
            } else {
                playerDuration = 5000;
            }
        }

        // An OutOfMemoryError while building frames is only printed, so the views are not cleared
        // at once. The delayed cleanup below still runs, because it is posted whatever the
        // outcome.
        try {
            startGiftAnim(gift);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            YLogUtil.logE("帧动画播放失败", e.getMessage());
            clearGiftViews();
        }

        // The cleanup is always scheduled, even if starting the animation threw, so views left
        // visible by a partial start get hidden.
        final int finalplayerDuration = playerDuration;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearGiftViews();
            }
        }, finalplayerDuration);
    }


    /**
     * Every target view is hidden first, so exactly one view shows the new gift. animating is set
     * before any view work, so the flag is already held if that work throws.
     */
    private void startGiftAnim(Gift gift) {
        String giftId = gift.getGiftId();
        boolean flag = LocalAnimUtil.a(giftId);
        animating = true;
        primaryAnimView.setVisibility(View.GONE);
        avatarAnimView.setVisibility(View.GONE);
        animImageView.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
        if (flag) {
            // Local animations are played once. The target view comes from the same id groups used
            // for downloaded frames.
            AnimationDrawable anim = LocalAnimUtil.a(getContext(), giftId, animImageView);
            if (isTopGroupGift(giftId)) {
                imageTop.setVisibility(View.VISIBLE);
                imageTop.setImageDrawable(anim);
            } else if (isMiddleGroupGift(giftId)) {
                avatarAnimView.setVisibility(View.VISIBLE);
                avatarAnimView.setImageDrawable(anim);
            } else if ("412".equals(giftId) || "238".equals(giftId)) {
                setNoticeEnabled(true);
                bottomImage.setVisibility(View.VISIBLE);
                bottomImage.setImageDrawable(anim);
            } else {
                primaryAnimView.setVisibility(View.VISIBLE);
                primaryAnimView.setImageDrawable(anim);
            }
            anim.setOneShot(true);
            anim.start();
            // Timed messages (13, then 9 three times) are sent to timerHandler relative to the
            // start of the animation. Their delays are tied to the frame timing of this gift, so
            // they must change along with its frames.
            if ("412".equals(giftId)) {
                timerHandler.sendEmptyMessageDelayed(13, 270);
                timerHandler.sendEmptyMessageDelayed(9, 11070);
                timerHandler.sendEmptyMessageDelayed(9, 17550);
                timerHandler.sendEmptyMessageDelayed(9, 24030);
            }
        }
        else {
            // Ids 149 and 156 use bundled animation-list drawables. The cast assumes those
            // resources inflate to AnimationDrawable.
            if ("149".equals(giftId)) {
                imageTop.setVisibility(View.VISIBLE);
                imageTop.setImageResource(R.drawable.list_anim_wheat);
                Drawable drawable = imageTop.getDrawable();
                ((AnimationDrawable) drawable).start();
            } else if ("156".equals(giftId)) {
                primaryAnimView.setVisibility(View.VISIBLE);
                primaryAnimView.setImageResource(R.drawable.list_anim_battleship);
                Drawable drawable = primaryAnimView.getDrawable();
                ((AnimationDrawable) drawable).start();
            } else if ("164".equals(giftId)) {
                // These explicit ids loop (isOneShot false). Their visibility ends only when the
                // delayed clearGiftViews runs.
                showFrameAnim(imageTop, giftId, false);
            } else if ("171".equals(giftId)) {
                showFrameAnim(imageTop, giftId, false);
            } else if ("168".equals(giftId)) {
                showFrameAnim(primaryAnimView, giftId, false);
            } else if ("176".equals(giftId)) {
                showFrameAnim(imageTop, giftId, false);
            } else if ("187".equals(giftId)) {
                showFrameAnim(imageTop, giftId, false);
            } else if ("258".equals(giftId)) {
                // The sound starts before the frames, so both begin together.
                playMoneyGodSound();
                showFrameAnim(avatarAnimView, giftId, true);
            } else if ("385".equals(giftId)) {
                playMoneyGodSound();
                showFrameAnim(primaryAnimView, giftId, true);
            } else {
                // The order of the checks matters: an id that belongs to several groups uses the
                // first group that matches.
                if (isTopGroupGift(giftId)) {
                    showFrameAnim(imageTop, giftId, true);
                } else if (isMiddleGroupGift(giftId)) {
                    showFrameAnim(avatarAnimView, giftId, true);
                } else if (isRightGroupGift(giftId)) {
                    showFrameAnim(primaryAnimView, giftId, true);
                } else if (isBottomOnlyGift(giftId)) {
                    // Only the gifts in isBottomOnlyGift loop on the bottom view; the gifts in
                    // isBottomGroupGift play once there.
                    showFrameAnim(bottomImage, giftId, false);
                } else if (isBottomGroupGift(giftId)) {
                    showFrameAnim(bottomImage, giftId, true);
                } else {
                    // 按礼物配置的播放类型选择展示位置
                    if (MelritiaApplication.a().m.containsKey(giftId)) {
                        int type = MelritiaApplication.a().m.get(giftId).getGiftPlayType();
                        // Play types 2 and 3 both go to the bottom view; type 1 and any unknown
                        // type go to the primary view.
                        switch (type) {
                            case 1:
                                showFrameAnim(primaryAnimView, giftId, true);
                                break;
                            case 2:
                                showFrameAnim(bottomImage, giftId, true);
                                break;
                            case 3:
                                showFrameAnim(bottomImage, giftId, true);
                                break;
                            default:
                                showFrameAnim(primaryAnimView, giftId, true);
                                break;
                        }

                        // The side-effect timers for these ids are scheduled only on the
                        // configured path. Id 412 has the same schedule on the local path above.
                        if ("331".equals(giftId)) {
                            timerHandler.sendEmptyMessageDelayed(9, 600);
                            timerHandler.sendEmptyMessageDelayed(9, 4500);
                            timerHandler.sendEmptyMessageDelayed(9, 8400);
                            timerHandler.sendEmptyMessageDelayed(9, 12600);
                            timerHandler.sendEmptyMessageDelayed(9, 16500);
                            timerHandler.sendEmptyMessageDelayed(9, 20400);
                        } else if ("412".equals(giftId)) {
                            timerHandler.sendEmptyMessageDelayed(13, 270);
                            timerHandler.sendEmptyMessageDelayed(9, 11070);
                            timerHandler.sendEmptyMessageDelayed(9, 17550);
                            timerHandler.sendEmptyMessageDelayed(9, 24030);
                        } else if ("458".equals(giftId)) {
                            timerHandler.sendEmptyMessageDelayed(28, 5304);
                        }

                    }
                }
            }
        }
    }

    private boolean isTopGroupGift(String giftId) {
        return "182".equals(giftId) || "167".equals(giftId) || "166".equals(giftId) || "161".equals(giftId) || "160".equals(giftId);
    }

    private boolean isMiddleGroupGift(String giftId) {
        return "213".equals(giftId) || "221".equals(giftId) || "222".equals(giftId) || "223".equals(giftId)
                || "224".equals(giftId) || "228".equals(giftId) || "278".equals(giftId) || "239".equals(giftId)
                || "245".equals(giftId) || "246".equals(giftId) || "254".equals(giftId) || "255".equals(giftId)
                || "256".equals(giftId) || "257".equals(giftId) || "259".equals(giftId) || "260".equals(giftId)
                || "261".equals(giftId) || "271".equals(giftId) || "272".equals(giftId) || "198".equals(giftId)
                || "197".equals(giftId) || "196".equals(giftId) || "195".equals(giftId) || "192".equals(giftId)
                || "184".equals(giftId) || "185".equals(giftId) || "186".equals(giftId);
    }

    private boolean isRightGroupGift(String giftId) {
        return "172".equals(giftId) || "12".equals(giftId) || "23".equals(giftId) || "9".equals(giftId)
                || "158".equals(giftId) || "291".equals(giftId) || "297".equals(giftId) || "298".equals(giftId)
                || "300".equals(giftId) || "301".equals(giftId) || "302".equals(giftId) || "304".equals(giftId);
    }

    private boolean isBottomOnlyGift(String giftId) {
        if ("274".equals(giftId)) {
            return true;
        }
        return false;
    }

    private boolean isBottomGroupGift(String giftId) {
        return "303".equals(giftId) || "163".equals(giftId) || "285".equals(giftId) || "283".equals(giftId) || "296".equals(giftId);
    }

    /**
     * 展示礼物帧动画
     */
    private void showFrameAnim(ImageView imageView, String giftId, boolean isOneShot) {
        // Showing on the bottom view enables the notice area first, keeping it in step with the
        // bottom animation.
        if (imageView == bottomImage) {
            setNoticeEnabled(true);
        }
        imageView.setVisibility(View.VISIBLE);
        AnimationDrawable anim = buildGiftAnimation(giftId);
        imageView.setImageDrawable(anim);
        // The one-shot flag is set before start(), so a one-shot animation stops on its last frame
        // instead of looping.
        anim.setOneShot(isOneShot);
        anim.start();
    }
}
