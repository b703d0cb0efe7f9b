/*
 * Displays a match card with a background image, a rank line and a score-gap line, and keeps local
 * copies of three counters. setElfType3Vo must run first, because the other methods read elfData.
 * It copies the counters, applies text colour and draws the background, but it does not call
 * updateRankText. setDecreaseOrIncrease adjusts the copied counters and redraws the text, and it
 * may ask the callback to reset the rank. The detail and rank buttons open the URLs set by setUrls
 * in a web dialog.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogH5ActivityShow;
import com.cn.melritia.entity.ElfType3Vo;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;
import com.cn.bravatix.util.YValidateUtil;

public class ElfMatchView extends RelativeLayout {

    private ImageView imageView;
    private TextView rankText, differenceText;
    private ImageView detailButton, rankButton;

    private ElfType3Vo elfData;
    /**
     * Working copies taken from the data object. Changes here are never written back to elfData.
     */
    private long differenceValue, decreaseValue, increaseValue;
    private String disparityName, rankUrl, detailUrl;

    public void setPhoneHorizontalLiving(boolean isPhoneHorizontalLiving){
    }

    public ElfMatchView(Context context) {
        this(context, null);
    }

    public ElfMatchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElfMatchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_act_elf, this);

        imageView = (ImageView) findViewById(com.jj.shows.R.id.imageView);
        rankText = (TextView) findViewById(R.id.actAnchor_elf_match_rank);
        differenceText = (TextView) findViewById(R.id.actAnchor_elf_match_difference);

        detailButton = (ImageView) findViewById(R.id.actAnchor_elf_match_detail_button);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewExt.isFastDoubleClickView(view, 1000))return;
                // Taps are ignored until setUrls supplies a non-empty URL.
                if (YValidateUtil.isEmpty(detailUrl))return;
                showH5Dialog(detailUrl);
            }
        });
        rankButton = (ImageView) findViewById(R.id.actAnchor_elf_match_rank_button);
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewExt.isFastDoubleClickView(view, 1000))return;
                if (YValidateUtil.isEmpty(rankUrl))return;
                showH5Dialog(rankUrl);
            }
        });
    }

    /**
     * Needs setElfType3Vo first, because elfData starts null.
     */
    public int getRankType(){return elfData.getRankType();}

    /**
     * Same three-way choice as the other elf views, driven by elfIconType and elfBg. It draws
     * nothing at all when no data has been set.
     */
    private void updateBackground() {
        imageView.clearAnimation();
        if (elfData == null) return;
        String[] elfBg = elfData.getElfBg();
        if (elfBg == null || elfBg.length < 1 || YValidateUtil.isEmpty(elfBg[0])) {
            imageView.setImageResource(R.drawable.iv_act_anchor_image);
            return;
        }
        if (elfData.getElfIconType() == 1) {
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, elfBg[0]);
        }else{
            boolean ifCached = true;

            AnimationDrawable anim = new AnimationDrawable();
            for (int i = 0; i < elfBg.length; i++) {
                if (loadBitmap(elfBg[i]) != null) {
                    anim.addFrame(new BitmapDrawable(loadBitmap(elfBg[i])), 200);
                } else {
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, elfBg[i]);
                    ifCached = false;
                }
            }
            if (ifCached) {
                anim.setOneShot(false);
                imageView.setImageDrawable(anim);
                anim.start();
            }

        }
    }

    private Bitmap loadBitmap(String imageUrl) {
        return ImageLoaderUtilsKt.getCachedBitmap(imageUrl);
    }

    public void setDecreaseOrIncrease(int value) {
        // Types 0 and 2 count down and any other type counts up. Both counters fall together, but
        // the text shows differenceValue for type 0 and decreaseValue for type 2.
        if (elfData.getDifferenceValueType() == 0||elfData.getDifferenceValueType() == 2) {
            differenceValue -= value;

            // The gap is clamped at zero. For example, a gap of 5 with value 8 gives -3, which
            // becomes 0. If the current rank is not 1, onRankReset is then called, and this
            // happens again on every later call that drops the gap below zero.
            if (differenceValue < 0) {
                differenceValue = 0;
                if(elfData.getRank()!=1){
                    callback.onRankReset();
                }
            }

            decreaseValue -= value;
            if (decreaseValue < 0) {
                decreaseValue = 0;
            }
        } else {
            increaseValue += value;
        }
        updateRankText();
    }

    public void resetScores() {
        // Clears the rank on the shared data object as well as the local counters, so the next
        // rank line shows rank 0.
        if(elfData!=null)elfData.setRank(0);
        differenceValue = 0;
        increaseValue = 0;
        decreaseValue = 0;
        if (elfData != null) updateRankText();
    }


    public void setElfMatchCallback(ElfMatchCallback callback) {
        this.callback = callback;
    }

    ElfMatchCallback callback;

    public interface ElfMatchCallback {
        void onRankReset();
    }

    /**
     * The counters are reset from the object each time it is set. Color.parseColor throws on a
     * malformed colour string. The caller must call updateRankText to refresh the text.
     */
    public void setElfType3Vo(ElfType3Vo elfType3Vo) {
        this.elfData = elfType3Vo;
        differenceValue = elfType3Vo.getDifferenceValue();
        decreaseValue = elfType3Vo.getDecreaseValueStage();
        increaseValue = elfType3Vo.getIncreaseValue();
        disparityName = elfType3Vo.getDisparityName();
        if (YValidateUtil.isEmpty(elfType3Vo.getTextColor())) {
            rankText.setTextColor(Color.WHITE);
            differenceText.setTextColor(Color.WHITE);
        } else {
            rankText.setTextColor(Color.parseColor(elfType3Vo.getTextColor()));
            differenceText.setTextColor(Color.parseColor(elfType3Vo.getTextColor()));
        }
        updateBackground();
    }

    public void updateRankText() {
        String rankStr;
        // Priority order: rankTitle as given, then the template with rankDescribe, then the
        // template with the numeric rank.
        if (YValidateUtil.isEmpty(elfData.getRankTitle()))
            if (YValidateUtil.isEmpty(elfData.getRankDescribe()))
                rankStr = String.format(getContext().getString(R.string.act_match_template_rank), elfData.getMatchName(), String.valueOf(elfData.getRank()));
            else
                rankStr = String.format(getContext().getString(R.string.act_match_template_rank), elfData.getMatchName(), elfData.getRankDescribe());
        else
            rankStr = elfData.getRankTitle();
        // The split index is the match name's length plus 2, for example 6 for a four-character
        // name. This index is used even when rankTitle replaced the template.
        CharSequence builder = SpannableUtils.colorSplitWhiteGold((elfData.getMatchName()).length() + 2, rankStr);
        rankText.setText(builder);

        // Light level 2 shows only the name, with no number, whatever the value type.
        if (2 == elfData.getLightLevel()) {
            differenceText.setText(disparityName);
        } else if (elfData.getDifferenceValueType() == 0) {//减少
            differenceText.setText(String.format(getContext().getString(R.string.act_match_template_disparity), disparityName, String.valueOf(differenceValue)));
        } else if (1 == elfData.getDifferenceValueType()) {//增加
            differenceText.setText(String.format(getContext().getString(R.string.act_match_template_disparity), disparityName, String.valueOf(increaseValue)));
        } else {//递减
            differenceText.setText(String.format(getContext().getString(R.string.act_match_template_disparity), disparityName, String.valueOf(decreaseValue)));
        }
    }

    public void setUrls(String detailUrl, String rankUrl) {
        this.detailUrl = detailUrl;
        this.rankUrl = rankUrl;
    }

    public void showH5Dialog(String h5Url) {
        DialogH5ActivityShow dialog = new DialogH5ActivityShow(getContext(), R.style.Theme_dialog, h5Url, "", "", true, 65, true);
        dialog.show();
    }

}
