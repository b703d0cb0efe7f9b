/*
 * Shows a centered notice for a year level-up. showLevelUp loads the avatar as a circle with a 2.0
 * border in the given color, then sets the nickname and a formatted message whose inserted content
 * is styled. The views are bound in the constructor, so showLevelUp can be called at any time
 * after construction, and the close button dismisses the dialog.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.YearLevelUpVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;

public class DialogYearLevelUpHint extends DialogBase {

    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImageView closeBtn;

    public DialogYearLevelUpHint(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_year_level_up, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.dialog_year_level_up_avatar);
        nameView = (TextView) findViewById(R.id.dialog_year_level_up_name);
        contentView = (TextView) findViewById(R.id.dialog_year_level_up_content);
        closeBtn = (ImageView) findViewById(com.jj.shows.R.id.close);
        closeBtn.setOnClickListener(this);
    }

    public void showLevelUp(YearLevelUpVo vo){
        ImageLoaderUtilsKt.setImageCircleColorUrl(avatarView,vo.getAvatar(), 0xFFFFC333,2.0F);
        nameView.setText(vo.getNickName());
        // vo.getContent() fills the placeholder in year_level_up_content, and its length is passed
        // to styleSegmentPurple; for example, content of 5 characters gives a length of 5. vo and
        // its content must not be null.
        String content = String.format(getContext().getString(R.string.year_level_up_content), vo.getContent());
        CharSequence spannableString = SpannableUtils.styleSegmentPurple(vo.getContent().length(), content);
        contentView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.jj.shows.R.id.close) {
            dismiss();
        }
    }
}
