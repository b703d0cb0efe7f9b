/*
 * Runs a single-step recharge: the user picks a preset package and a payment channel, and one
 * button press pays through that channel. Nothing tracks gold separately, there is no summary step
 * and no custom-price entry, and isCanPay only rejects a zero amount. The constructor fills the
 * lists before initViews, which selects the first package by default.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.cn.melritia.R;

import java.util.ArrayList;

public class DialogRecharge2 extends DialogRechrageBase {

    public DialogRecharge2(Context context, int mode, String inputPrice, int payForRoomId,
                           DialogRechargeCallBack callBack) {
        super(context, mode, inputPrice, payForRoomId, callBack);
        // The lists must exist before initWeixinChannel fills them and before initViews reads
        // entry 0.
        this.rechargeInfos = new ArrayList<RechargeInfo>();
        this.rechargeModes = new ArrayList<RechargeMode>();
        setWidthFromScreen(context, R.layout.dialog_recharge2, Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initWeixinChannel();
        initViews();
        findProgressBar();
        initCloseButton();
    }

    @Override
    public void initViews() {
        super.initViews();
        this.rechargeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                rechargeInfoAdapter.setSelectItem(position);
                rechargeInfoAdapter.notifyDataSetInvalidated();
                // Only the price is kept for each selection; the gold count is not stored.
                amount = rechargeInfos.get(position).price;
            }
        });
        // The first entry is the default: 0.01 when useFloatAmount is set, otherwise 10.
        rechargeInfoAdapter.setSelectItem(0);
        rechargeInfoAdapter.notifyDataSetInvalidated();
        amount = rechargeInfos.get(0).price;

    }

    @Override
    public boolean isCanPay() {
        // Unlike DialogRecharge, no minimum amount is enforced here, only a non-zero one.
        if (0 == amount) {
            showToast("请先选择充值金额");
            return false;
        }
        return true;
    }

    public void initWeixinChannel() {
        if (useFloatAmount) {
            rechargeInfos.add(new RechargeInfo(10, this.getContext().getString(R.string.recharge_idealMoney_explain), 0.01f));
            rechargeInfos.add(new RechargeInfo(20, this.getContext().getString(R.string.recharge_idealMoney_explain), 0.02f));
            rechargeInfos.add(new RechargeInfo(30, this.getContext().getString(R.string.recharge_idealMoney_explain), 0.03f));
        } else {
            rechargeInfos.add(new RechargeInfo(10000, this.getContext().getString(R.string.recharge_idealMoney_explain), 10f));
            rechargeInfos.add(new RechargeInfo(50000, this.getContext().getString(R.string.recharge_idealMoney_explain), 50f));
            // The third preset (1000 gold for 1) is smaller than the first two, so the list is not
            // in ascending order.
            rechargeInfos.add(new RechargeInfo(1000, this.getContext().getString(R.string.recharge_idealMoney_explain), 1f));
        }

        // channel types: 3 = WeChat, 1 = Alipay
        rechargeModes.add(new RechargeMode(3, R.drawable.icon_wechat, "微信"));
        rechargeModes.add(new RechargeMode(1, R.drawable.icon_alipay, "支付宝"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.dialog_recharge_btn) {
            // -1 means no channel is selected; payment is blocked until one is.
            if (-1 == rechargeModeAdapter.getSelectItem()) {
                showToastRes(R.string.new_recharge_pay_please_select_type);
                return;
            }
            payByChannel(rechargeModes.get(rechargeModeAdapter.getSelectItem()).type);

        }
    }

    @Override
    public void show() {
        super.show();
        refreshBalance();
    }
}
