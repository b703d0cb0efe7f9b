/*
 * Shows a reward popup built from an AwardAllVo: title, description and tips text, a "don't show
 * today" checkbox, and a grid with one column per award. Each grid cell shows the award icon, name
 * and a count label chosen by prize type. Outside taps do not close it. The confirm button closes
 * it, first storing the current date-time in shared preferences under the user's uid plus
 * "noShowToastToday" when the checkbox is ticked.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.AwardAllVo;
import com.cn.melritia.entity.AwardVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.custom.view.YNoScrollGridView;

import java.util.List;

public class DialogUserReward extends DialogBase {

    private AwardAllVo awardAll;
    private List<AwardVo> awardVoList;
    /**
     * Mirrors the checkbox and is read only when confirm is pressed, so toggling it alone stores
     * nothing.
     */
    private boolean noShowTodayChecked = false;

    /**
     * The layout must be set before initUi looks up its views. awardAll must be non-null, and its
     * award list is read here, so a null list fails in initUi.
     */
    public DialogUserReward(Context context, int theme, AwardAllVo awardAll) {
        super(context, theme);
        setupWindowBasic(R.layout.dialog_user_reward_layout, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        this.awardAll = awardAll;
        awardVoList = awardAll.getAwardVoList();
        initUi();
    }

    private void initUi() {
        ((ImageView) findViewById(R.id.dialog_user_reward_bg)).setImageResource(R.drawable.dialog_user_reward_bg);
        ((TextView) findViewById(R.id.dialog_user_reward_remind)).setText(awardAll.getTitle());
        ((TextView) findViewById(R.id.dialog_user_reward_activity)).setText(awardAll.getDesc());
        ((ImageView) findViewById(R.id.dialog_user_reward_confirm)).setOnClickListener(this);
        ((TextView) findViewById(R.id.textView2)).setText(awardAll.getTips());
        CheckBox checkBox = (CheckBox) findViewById(R.id.dialog_user_reward_radio_button);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noShowTodayChecked = isChecked;
            }
        });
        GridView gridView = (YNoScrollGridView) findViewById(R.id.gridView);
        // One column per award puts every award in a single row, e.g. 3 awards give 3 columns; an
        // empty list keeps the layout's column count.
        if (awardVoList.size() > 0) {
            gridView.setNumColumns(awardVoList.size());
        }
        gridView.setAdapter(new YCommonAdapter<AwardVo>(getContext(), awardVoList, R.layout.dialog_user_reward_item) {
            @Override
            public void convert(YViewHolder helper, AwardVo item) {
                ImageView imageView = (ImageView) helper.getView(R.id.dialog_user_reward_item_icon);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView,item.getAwardIcon());
                helper.setText(R.id.dialog_user_reward_item_title, item.getAwardName());
                // Prize types 2 and 3 show the forever label when the count is 0, or the day
                // format with the count (e.g. 7 gives the day string with "7"). Every other type
                // shows the other format with the count.
                helper.setText(R.id.dialog_user_reward_item_num, (2 == item.getPrizeType() || 3 == item.getPrizeType()) ? (item.getAwardCount() == 0 ? DialogUserReward.this.getContext().getResources().getString(R.string.user_reward_forever_title) : String.format(DialogUserReward.this.getContext().getResources().getString(R.string.user_reward_day_title), String.valueOf(item.getAwardCount()))) : String.format(DialogUserReward.this.getContext().getResources().getString(R.string.user_reward_another_title), String.valueOf(item.getAwardCount())));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the confirm button does anything further
        // here.
        super.onClick(v);
        if (v.getId() == R.id.dialog_user_reward_confirm) {
            if (noShowTodayChecked) {
                // The key joins the uid with a fixed suffix, so each user on the device has a
                // separate entry.
                SharePreferenceBaseInfoUtils.saveString(getContext(), MelritiaApplication.getInstance().getUid() + "noShowToastToday", YDatetime.getCurrentDateTime());
            }
            dismiss();
        }
    }
}
