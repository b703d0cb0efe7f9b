/*
 * One seat in the dice game, drawn as either a banker seat or a leisure seat. The host calls
 * setupItem to give image options, seat type and listener, then setPlayerData to fill or clear the
 * seat. As the round goes on it calls showStake when bets arrive and showResult to play the
 * outcome. Every data method stores its DiceVo in diceVo, and that field alone decides whether a
 * tap reports an empty seat (onItemClick) or an occupied one (onItemAction). The result animation
 * ends by hiding the result text and calling onResultShown.
 */
package com.cn.melritia.widget.diceGame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.entity.DiceVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 数骰子游戏item
 */
public class DiceGameItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * Passed to ImageLoader for the avatar; it stays null until setupItem or
     * setDisplayImageOptions runs.
     */
    private DisplayImageOptions imageOptions;
    private OnDiceGameItemListener listener;
    /**
     * Last DiceVo handed to any data or text method, including getStakeText and getResultText;
     * null means an empty seat when routing clicks.
     */
    private DiceVo diceVo;

    /**
     * Any value other than 2 draws leisure images, while setPlayerData shows a stake only for
     * exactly 1.
     */
    private int playerType = 1;//1-闲家座位 2-庄家座位
    private TextView scrambleView;//抢位
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView stakeView;
    private TextView resultView;
    private View apertureView;
    private ImageView iconView;

    public DiceGameItemView(Context context) {
        this(context, null);
    }

    public DiceGameItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiceGameItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the seat layout into this view so the lookups below find its children.
        inflate(context, R.layout.dice_game_item, this);

        scrambleView = (TextView) findViewById(R.id.diceGame_scramble);
        avatarView = (ImageView) findViewById(R.id.diceGame_avatar);
        nicknameView = (TextView) findViewById(R.id.diceGame_nickname);
        stakeView = (TextView) findViewById(R.id.diceGame_stake);
        resultView = (TextView) findViewById(R.id.diceGame_result);
        apertureView = findViewById(R.id.diceGame_aperture);
        iconView = (ImageView) findViewById(R.id.diceGame_icon);
        // Clicks on the whole seat layout, not on single children, reach onClick.
        findViewById(R.id.diceGame_layout).setOnClickListener(this);
    }

    /**
     * 设置座位信息
     *
     * @param imageOptions imageOptions
     * @param playerType   1-闲家座位 2-庄家座位
     * @param listener     listener
     */
    public void setupItem(DisplayImageOptions imageOptions, int playerType, OnDiceGameItemListener listener) {
        setDisplayImageOptions(imageOptions);
        setPlayerType(playerType);
        setOnDiceGameItemListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.diceGame_layout) {
            // With no listener, taps are ignored.
            if (listener == null)
                return;

            if (getDiceVo() == null) {//空座位
                listener.onItemClick();
            } else {
                listener.onItemAction();
            }
        }
    }

    public void setDisplayImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public void setOnDiceGameItemListener(OnDiceGameItemListener listener) {
        this.listener = listener;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
        // Changing the type redraws the placeholder seat and tag images at once; on an occupied
        // seat the loaded avatar is replaced by the placeholder until data is set again.
        refreshSeatImages();
    }

    public DiceVo getDiceVo() {
        return diceVo;
    }

    /**
     * 刷新座位图片
     */
    private void refreshSeatImages() {
        // Type 2 gets banker images; every other value falls to the leisure images.
        if (playerType == 2) {
            avatarView.setImageResource(R.drawable.dice_game_banker_seat);
            iconView.setImageResource(R.drawable.dice_game_banker_tag);
        } else {
            avatarView.setImageResource(R.drawable.dice_game_leisure_seat);
            iconView.setImageResource(R.drawable.dice_game_leisure_tag);
        }
    }

    /**
     * 给座位设置数据
     *
     * @param visible     是否设置数据
     * @param diceRespond diceRespond
     */
    public void setPlayerData(boolean visible, DiceVo diceRespond) {
        // Stored even when visible is false, so passing a non-null DiceVo to clear the seat still
        // routes taps to onItemAction.
        this.diceVo = diceRespond;
        // The scramble prompt shows only while the seat is marked empty.
        scrambleView.setVisibility(visible ? GONE : VISIBLE);

        if (visible) {
            // diceRespond must be non-null on this branch, since its getters are called directly.
            ImageLoader.getInstance().displayImage(diceRespond.getAvatar(), avatarView, imageOptions);
            setApertureVisible(true);
            nicknameView.setVisibility(VISIBLE);
            nicknameView.setText(diceRespond.getNickname());

            // Only seat type 1 shows a stake; a banker seat hides it.
            if (playerType == 1) {
                showStake(diceRespond);
            } else {
                stakeView.setVisibility(GONE);
            }
        } else {
            // Restores the placeholder images, because the loaded avatar would otherwise stay in
            // avatarView.
            refreshSeatImages();
            nicknameView.setVisibility(GONE);
            stakeView.setVisibility(GONE);
            resultView.setVisibility(GONE);
            setApertureVisible(false);
        }
    }

    /**
     * 显示押注信息
     */
    public void showStake(DiceVo diceVo) {
        this.diceVo = diceVo;
        stakeView.setVisibility(VISIBLE);
        // A siteFlag of 2 shows the placed bet, and any other flag shows the waiting text and
        // background; e.g. siteFlag 2, stakeType 1 and multiple 3 give the small background and
        // the small-stake string filled with "3".
        if (2 == diceVo.getSiteFlag()) {
            if (1 == diceVo.getStakeType()) {
                stakeView.setBackgroundResource(R.drawable.dice_game_stake_small_bg);
            } else {
                stakeView.setBackgroundResource(R.drawable.dice_game_stake_big_bg);
            }
            stakeView.setText(getStakeText(diceVo));
        } else {
            stakeView.setBackgroundResource(R.drawable.dice_game_stake_wait_bg);
            stakeView.setText(getContext().getString(R.string.diceGame_stake_wait));
        }
    }

    public void showResult(DiceVo diceVo) {
        this.diceVo = diceVo;

        // Clearing any running animation first makes a second result restart from the beginning
        // instead of overlapping the first.
        resultView.clearAnimation();
        resultView.setVisibility(VISIBLE);
        resultView.setText(getResultText(diceVo));

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dice_game_player_result);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text is hidden when the animation ends, and only then is the host told the
                // result was shown.
                resultView.setVisibility(GONE);
                if (listener != null) {
                    listener.onResultShown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        resultView.startAnimation(animation);
    }

    public String getStakeText(DiceVo diceVo) {
        this.diceVo = diceVo;
        // stakeType 1 picks the small-stake string and every other value the big one; the multiple
        // is inserted as text.
        if (1 == diceVo.getStakeType()) {
            return String.format(getContext().getString(R.string.diceGame_stake_small),
                    String.valueOf(diceVo.getMultiple()));
        } else {
            return String.format(getContext().getString(R.string.diceGame_stake_big),
                    String.valueOf(diceVo.getMultiple()));
        }
    }

    public String getResultText(DiceVo diceVo) {
        this.diceVo = diceVo;
        // gameResult 1 picks the lose string and any other value the win string, each filled with
        // resultGold, e.g. 200 becomes "200".
        if (1 == diceVo.getGameResult()) {
            return String.format(getContext().getString(R.string.diceGame_result_lose),
                    String.valueOf(diceVo.getResultGold()));
        } else {
            return String.format(getContext().getString(R.string.diceGame_result_win),
                    String.valueOf(diceVo.getResultGold()));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void setApertureVisible(final boolean visible) {
        // Any exception is printed and swallowed, so a failed animation leaves visibility as it
        // was last set.
        try {
            if (apertureView == null)
                return;
            if (getResources() == null)
                return;
            // On API 13 and later, visibility is set first and alpha is then animated over the
            // platform's short animation time, and the end listener sets visibility again; older
            // versions only toggle visibility.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
                apertureView.setVisibility(visible ? VISIBLE : GONE);
                apertureView.animate()
                        .setDuration(mShortAnimationDuration)
                        .alpha(visible ? 1f : 0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (apertureView == null)
                                    return;
                                apertureView.setVisibility(visible ? View.VISIBLE : View.GONE);
                            }
                        });
            } else {
                apertureView.setVisibility(visible ? VISIBLE : GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Seat events: a tap on an empty seat, a tap on an occupied seat, and the end of the result
     * animation.
     */
    public interface OnDiceGameItemListener {
        void onItemClick();

        void onItemAction();

        void onResultShown();
    }
}
