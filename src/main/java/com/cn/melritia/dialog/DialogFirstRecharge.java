/*
 * Presents a first-recharge offer with three amount tabs. Each tab swaps the gift list in a
 * two-row horizontal grid and rewrites the title with the amount: 5, 30 or 100. The gift lists are
 * built before the layout because initViews hands giftsTier1 straight to the adapter. onClick
 * keeps selectedIndex, rechargeAmount and the adapter data in step. Back press and outside touches
 * are disabled, so only close and ensure end the dialog. Ensure also logs an analytics event and
 * calls FirstRechargeCallBack.onRechargeClick.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.FirstRechargeAdapter;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.PackageGiftVo;
import com.cn.melritia.util.SpannableUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类描述: 首冲对话框
 */
public class DialogFirstRecharge extends DialogBase {
    private TextView titleText;
    private FirstRechargeAdapter mAdapter;
    /**
     * Starts at 5 to agree with the first tab being selected and with giftsTier1 being shown.
     */
    private int rechargeAmount = 5;
    private FirstRechargeCallBack callBack;
    /**
     * One-based tab index, from 1 to 3. selectTab subtracts 1 to reach the tabButtons slot.
     */
    private int selectedIndex = 1;
    private ImageView[] tabButtons;

    /**
     * Filled once by initGifts; a tab click hands the whole list to the adapter with setNewData.
     */
    private List<PackageGiftVo> giftsTier1 = new ArrayList<>();
    private List<PackageGiftVo> giftsTier2 = new ArrayList<>();
    private List<PackageGiftVo> giftsTier3 = new ArrayList<>();

    public DialogFirstRecharge(Context context, int theme, FirstRechargeCallBack callBack) {
        super(context, theme);
        this.callBack = callBack;
        initGifts();
        setWidthFromScreen(context, R.layout.dialog_first_recharge, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    /**
     * Reads titleText, so its first call happens in initViews after titleText is bound.
     */
    private void updateTitle() {
        // The amount is inserted into the hint and coloured where the hint places it, from index 2.
        SpannableStringBuilder builder = SpannableUtils.colorBrownFromIndexTwo(String.format(getContext().getString(R.string.firstCharge_hint), String.valueOf(rechargeAmount)), String.valueOf(rechargeAmount));
        titleText.setText(builder);
    }

    /**
     * Tiers 1 and 2 hold five gifts each and tier 3 holds seven. Every tier starts with the same
     * coin icon and also repeats the icons used for sunlight and private chat.
     */
    private void initGifts() {
        //5
        giftsTier1.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize5, "等额金币"));
        giftsTier1.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize10, "新人勋章铜7天"));
        giftsTier1.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize9, "阳光20个"));
        giftsTier1.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize1, "情侣自行车座驾7天"));
        giftsTier1.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize8, "私聊体验福利"));
        //30
        giftsTier2.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize5, "等额金币"));
        giftsTier2.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize11, "新人勋章银7天"));
        giftsTier2.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize9, "阳光100个"));
        giftsTier2.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize3, "奔驰敞篷座驾30天"));
        giftsTier2.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize8, "私聊体验福利"));
        //100
        giftsTier3.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize5, "等额金币"));
        giftsTier3.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize6, "新人勋章金7天"));
        giftsTier3.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize9, "阳光200个"));
        giftsTier3.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize7, "玛莎拉蒂座驾30天"));
        giftsTier3.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize8, "私聊体验无限制"));
        giftsTier3.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize4, "直升四富"));
        giftsTier3.add(new PackageGiftVo(R.drawable.icon_first_recharge_prize2, "铜宝箱1个"));
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.first_recharge_recycler);

        // A span count of 2 with HORIZONTAL orientation fills two rows and scrolls sideways. For
        // example, tier 3's seven gifts take four columns, with one gift in the last.
        recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        // Opening on giftsTier1 matches tab 1 being marked selected and rechargeAmount being 5.
        mAdapter = new FirstRechargeAdapter(R.layout.layout_first_recharge_item, giftsTier1, getContext());
        recyclerView.setAdapter(mAdapter);

        ImageView imageView = (ImageView) findViewById(R.id.first_recharge_bg);
        imageView.setImageBitmap(loadBitmap(R.drawable.bg_first_recharge));

        titleText = (TextView) findViewById(R.id.first_recharge_title);
        updateTitle();

        TextView ensureButton = (TextView) findViewById(R.id.first_recharge_ensure);
        ensureButton.setOnClickListener(this);

        tabButtons = new ImageView[3];
        tabButtons[0] = (ImageView) findViewById(R.id.first_recharge_button1);
        tabButtons[1] = (ImageView) findViewById(R.id.first_recharge_button2);
        tabButtons[2] = (ImageView) findViewById(R.id.first_recharge_button3);
        tabButtons[0].setOnClickListener(this);
        tabButtons[1].setOnClickListener(this);
        tabButtons[2].setOnClickListener(this);
        // Only the first button is marked here. The first selectTab call clears tabButtons[0],
        // because selectedIndex starts at 1.
        tabButtons[0].setSelected(true);

        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Close is tested first. Every other id goes through the switch, and ids it does not list
        // get only the DialogBase handling.
        if(com.jj.shows.R.id.close == id) {
            dismiss();
        } else {
            switch (id) {
                // Each tab branch sets the amount before updateTitle, because the title reads
                // rechargeAmount. For example, pressing button 2 switches to giftsTier2 and the
                // title shows 30.
                case R.id.first_recharge_button1:
                    selectTab(1);
                    rechargeAmount = 5;
                    mAdapter.setNewData(giftsTier1);
                    updateTitle();
                    break;
                case R.id.first_recharge_button2:
                    selectTab(2);
                    rechargeAmount = 30;
                    mAdapter.setNewData(giftsTier2);
                    updateTitle();
                    break;
                case R.id.first_recharge_button3:
                    selectTab(3);
                    rechargeAmount = 100;
                    mAdapter.setNewData(giftsTier3);
                    updateTitle();
                    break;
                case R.id.first_recharge_ensure:
                    // Dismisses, then logs the "live_first_charge_go2charge" event through
                    // MobclickAgent, then calls back.
                    dismiss();
                    MobclickAgent.onEvent(getContext(), "live_first_charge_go2charge");
                    callBack.onRechargeClick();
                    break;
            }
        }
    }

    /**
     * Clears the old button and then selects the new one. If the same tab is pressed again, both
     * calls hit the same button, which ends up selected.
     */
    private void selectTab(int tabIndex) {
        tabButtons[selectedIndex - 1].setSelected(false);
        tabButtons[tabIndex - 1].setSelected(true);
        selectedIndex = tabIndex;
    }

    public interface FirstRechargeCallBack {
        void onRechargeClick();
    }
}
