/*
 * Builds its row in code, an avatar followed by the name text, centred vertically; setData fills
 * both from a member record, and a tap anywhere on the row calls the registered callback with no
 * arguments.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.MiFanUserInfoVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * A joined member's row in the fan club: avatar, name and intimacy with the anchor; a tap goes to
 * MiFanLevelViewCallBack.
 */
public class MiFanLevelView extends LinearLayout implements View.OnClickListener {

    /**
     * The tap notice carries no member data, so the receiver must know which member it bound.
     */
    public interface MiFanLevelViewCallBack {
        void onLevelClick();
    }

    private final ImageView avatarView;
    private final TextView nameText;
    private MiFanLevelViewCallBack callBack;

    public MiFanLevelView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also comes through here, so both paths build the same children
     * and make the whole row clickable.
     */
    public MiFanLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new ImageView(context);
        nameText = new TextView(context);
        addView(avatarView);
        addView(nameText);
        setOnClickListener(this);
    }

    public void setMiFanLevelViewCallBack(MiFanLevelViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(MiFanUserInfoVo userInfo, Anchorinfo anchorInfo) {
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarView, userInfo.getIcon());
        // The name line fills the mifan_level_name format with the nickname and the current
        // intimacy as its two arguments; userInfo must be non-null because its getters are called
        // directly.
        nameText.setText(String.format(getContext().getString(R.string.mifan_level_name),
                userInfo.getNickName(), userInfo.getCurrentIntimacy()));
    }

    @Override
    public void onClick(View v) {
        // Without a callback the tap is ignored.
        if (callBack != null) {
            callBack.onLevelClick();
        }
    }
}
