/*
 * Runs a two-step recharge flow. A list of gold packages comes first, then a summary of the chosen
 * money and gold, and then payment through the selected channel. The constructor fills the package
 * and channel lists, inflates the layout and wires the views. Tapping a package sets selectedGold
 * and amount. Tapping the last package opens DialogRechargePriceInput, which replaces that entry
 * with a custom price. The main button checks the amount in list mode and switches to summary, and
 * in summary mode pays by the chosen channel; show always restarts at the list.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;

import java.util.ArrayList;

public class DialogRecharge extends DialogRechrageBase {

    private TextView moneyText, goldText;
    private LinearLayout layoutList;
    private RelativeLayout layoutSummary;
    /**
     * These are the step tags that mode is compared against. setMode treats any value other than
     * MODE_LIST as the summary step.
     */
    private static int MODE_LIST = 1, MODE_SUMMARY = 2;
    private int mode = MODE_LIST;
    /**
     * Gold count of the current selection, shown in the summary. It is set alongside amount on
     * every selection.
     */
    private long selectedGold = 0;

    public DialogRecharge(Context context, int mode1, String inputPrice,
                          int payForRoomId, DialogRechargeCallBack callBack) {
        super(context, mode1, inputPrice, payForRoomId, callBack);
        // The lists must exist here, before initWeixinChannel fills them and before initViews
        // reads entry 2.
        rechargeInfos = new ArrayList<>();
        rechargeModes = new ArrayList<>();
        // selectedGold is still 0 here, so amount starts at 0 until initViews applies the default
        // selection.
        amount = selectedGold / 1000f;
        setWidthFromScreen(context, R.layout.dialog_recharge, Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // initWeixinChannel must run before initViews, because initViews reads
        // rechargeInfos.get(2) and would throw IndexOutOfBoundsException on a list with fewer than
        // three entries.
        initWeixinChannel();
        initViews();
        findProgressBar();
        initCloseButton();
    }

    /**
     * Shows one step layout and hides the other. For the summary it formats amount and
     * selectedGold into the two texts, so for amount 100.0 and selectedGold 100000 the texts
     * receive "100.0" and "100000".
     */
    private void setMode(int mode) {
        if (MODE_LIST == mode) {
            this.mode = MODE_LIST;
            layoutList.setVisibility(View.VISIBLE);
            layoutSummary.setVisibility(View.GONE);
        } else {
            this.mode = MODE_SUMMARY;
            layoutList.setVisibility(View.GONE);
            layoutSummary.setVisibility(View.VISIBLE);
            moneyText.setText(String.format(
                    this.getContext().getString(
                            R.string.dialog_recharge_select_money), String
                    .valueOf(amount)));
            goldText.setText(String.format(this.getContext().getString(
                    R.string.dialog_recharge_select_gold), String
                    .valueOf(selectedGold)));
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        layoutList = (LinearLayout) findViewById(R.id.dialog_recharge_layout1);
        layoutSummary = (RelativeLayout) findViewById(R.id.dialog_recharge_layout2);
        moneyText = (TextView) findViewById(R.id.dialog_recharge_money1);
        goldText = (TextView) findViewById(R.id.dialog_recharge_money2);

        this.rechargeGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // Marks the tapped cell as selected and redraws the grid before the values
                        // are read.
                        rechargeInfoAdapter.setSelectItem(position);
                        rechargeInfoAdapter.notifyDataSetInvalidated();
                        selectedGold = rechargeInfos.get(position).gold;
                        amount = rechargeInfos.get(position).price;
                        // the last entry lets the user type a custom amount
                        if (position == (rechargeInfos.size() - 1)) {
                            new DialogRechargePriceInput(getContext(),
                                    R.style.Theme_dialog, true,
                                    new DialogRechargePriceInput.ChangeDataCallBack() {

                                        @Override
                                        public void onPriceChanged(int price) {
                                            // The chained assignment writes the gold to both the
                                            // list entry and the local variable at 1000 gold per
                                            // unit of price. A price of 20 gives 20000 gold and an
                                            // amount of 20, and the entry keeps these values for
                                            // later taps.
                                            long gold = rechargeInfos
                                                    .get(position).gold = 1000L * price;
                                            rechargeInfos.get(position).price = price;
                                            selectedGold = gold;
                                            amount = price;
                                            rechargeInfoAdapter
                                                    .notifyDataSetInvalidated();
                                        }
                                    }).show();
                        }
                    }
                });
        // The third entry is the default: 30 gold for 0.03 when useFloatAmount is set, otherwise
        // 100000 gold for 100.
        rechargeInfoAdapter.setSelectItem(2);
        rechargeInfoAdapter.notifyDataSetInvalidated();
        selectedGold = rechargeInfos.get(2).gold;
        amount = rechargeInfos.get(2).price;
    }

    @Override
    public boolean isCanPay() {
        // An amount of 0 means either nothing was chosen or the custom entry was picked without
        // entering a price.
        if (0 == amount) {
            showToast("请先选择充值金额");
            return false;
        }
        // The minimum of 5 is skipped when useFloatAmount is set, since every float preset is
        // below 5.
        if (5 > amount&&!useFloatAmount) {
            showToast(getContext().getString(R.string.recharge_money_hint5));
            return false;
        }
        return true;
    }

    /**
     * Every preset keeps 1000 gold per unit of price (10 gold for 0.01, 10000 for 10). The last
     * entry is a 0/0 placeholder that the item click handler turns into a custom amount.
     */
    public void initWeixinChannel() {
        if (useFloatAmount) {
            rechargeInfos.add(new RechargeInfo(10, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 0.01f));
            rechargeInfos.add(new RechargeInfo(20, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 0.02f));
            rechargeInfos.add(new RechargeInfo(30, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 0.03f));
            rechargeInfos.add(new RechargeInfo(40, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 0.04f));
            rechargeInfos.add(new RechargeInfo(60, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 0.06f));
            rechargeInfos.add(new RechargeInfo(0, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 0));
        } else {
            rechargeInfos.add(new RechargeInfo(10000, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 10f));
            rechargeInfos.add(new RechargeInfo(50000, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 50f));
            rechargeInfos.add(new RechargeInfo(100000, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 100f));
            rechargeInfos.add(new RechargeInfo(200000, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 200f));
            rechargeInfos.add(new RechargeInfo(520000, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 520f));
            rechargeInfos.add(new RechargeInfo(0, this.getContext().getString(
                    R.string.recharge_idealMoney_explain), 0));
        }
        // channel types: 3 = WeChat, 1 = Alipay
        rechargeModes.add(new RechargeMode(3,
                R.drawable.icon_wechat, "微信"));
        rechargeModes.add(new RechargeMode(1,
                R.drawable.icon_alipay, "支付宝"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.dialog_recharge_btn) {
            // The same button advances to the summary in list mode and pays in summary mode.
            if (MODE_LIST == mode) {
                if (isCanPay())
                    setMode(MODE_SUMMARY);
            } else {
                // -1 means no payment channel has been picked yet.
                if (-1 == rechargeModeAdapter.getSelectItem()) {
                    showToastRes(R.string.new_recharge_pay_please_select_type);
                    return;
                }
                payByChannel(rechargeModes.get(
                        rechargeModeAdapter.getSelectItem()).type);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Resetting to the list step here makes a reopened dialog start from package selection
        // rather than from the old summary.
        setMode(MODE_LIST);
        refreshBalance();
    }
}
