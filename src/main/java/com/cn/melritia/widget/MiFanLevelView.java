package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.MiFanUserInfoVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Utils;

/**
 * 粉丝团等级: a member's level badge, intimacy and the anchor's avatar; a tap on it is handed to
 * the host.
 */
public class MiFanLevelView extends LinearLayout implements View.OnClickListener {

    public interface MiFanLevelViewCallBack {
        void onLevelClick();
    }

    private final ImageView avatarImage;
    private final ImageView levelImage;
    private final TextView intimacyText;
    private MiFanLevelViewCallBack callBack;

    public MiFanLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_mifan_level, this);
        avatarImage = (ImageView) findViewById(R.id.mifan_level_avatar);
        levelImage = (ImageView) findViewById(R.id.mifan_level_icon);
        intimacyText = (TextView) findViewById(R.id.mifan_level_intimacy);
        setOnClickListener(this);
    }

    public void setMiFanLevelViewCallBack(MiFanLevelViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(MiFanUserInfoVo userInfo, Anchorinfo anchorInfo) {
        if (null != anchorInfo) {
            ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarImage, anchorInfo.getIcon());
        }
        if (null != userInfo.getMiFanLevelInfoVo()) {
            levelImage.setImageResource(Utils.getUserLevelIcon(userInfo.getMiFanLevelInfoVo().getCurrentLevel()));
        }
        intimacyText.setText(getContext().getString(R.string.widgets_mifan_intimacy, userInfo.getCurrentIntimacy()));
    }

    @Override
    public void onClick(View v) {
        if (null != callBack) {
            callBack.onLevelClick();
        }
    }
}
