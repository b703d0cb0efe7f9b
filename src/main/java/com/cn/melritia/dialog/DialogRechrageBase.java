/*
 * Shared base for recharge dialogs: subclasses fill the amount list, the channel list and the
 * amount, then call initViews and route a button press through payByChannel. payByChannel picks
 * Alipay (1), WeChat app pay (3) or WeChat web pay (4). Types 1 and 3 go through pay(), which
 * submits an order to the server and hands the reply to the SDKPay wrapper. Type 4 only builds a
 * URL for the caller through DialogRechargeCallBack.onPayUrl. SDKPay callbacks lead either to
 * onOrderPaid, which starts order checking and refreshes user state, or to the failure dialog plus
 * a statistics record.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewAdapter2Select;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.adapter.YCommonAdapter2Select;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.PayOrder;
import com.cn.melritia.entity.RechargeSourceVo;
import com.cn.melritia.entity.RequestID;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.ChannelDispenseHelper;
import com.cn.melritia.helper.HomeRedPointLiveData;
import com.cn.melritia.helper.StatisticsHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.CheckOrderInfoService;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.CheckClientUtil;
import com.cn.melritia.util.H5DomainUtils;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.VersionUtil;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.custom.view.YNoScrollGridView;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.SDKPay;
import com.cn.garvelio.wx.WechatPayvo;
import com.cn.garvelio.wx.WeixinChannelMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement isCanPay, which gates every payment started through payWithType.
 */
public abstract class DialogRechrageBase extends DialogBase {

    private static final String TAG = DialogRechrageBase.class.getSimpleName();
    /**
     * Holds the source type and room id given to the constructor; both are sent with every order
     * and embedded in the web recharge URL.
     */
    private RechargeSourceVo sourceVo;
    //是否使用 0.01
    public boolean useFloatAmount = false;
    //充值金额
    public float amount = 0;
    /**
     * Kept because the SDKPay wrapper is built in the constructor from this context.
     */
    private Context context;
    private SDKPay sdkPay;
    /**
     * Set only in the WeChat app branch of pay(); until then it is empty, so recheckOrder does
     * nothing.
     */
    private String orderNo = "";
    //金额列表
    public List<RechargeInfo> rechargeInfos;
    //支付渠道列表
    public List<RechargeMode> rechargeModes;
    //充值金币列表
    public YNoScrollGridView rechargeGridView;
    //支付渠道列表
    public RecyclerViewAdapter2Select<RechargeMode> rechargeModeAdapter;
    //充值金币列表的适配器
    public YCommonAdapter2Select<RechargeInfo> rechargeInfoAdapter;
    //显示余额的textview
    public TextView balanceText;

    /**
     * initSdkPay runs here, so sdkPay is ready before any pay() call; the source type and room id
     * are fixed for the dialog's lifetime.
     */
    public DialogRechrageBase(Context context, int themResId, String mRoomId, int sourceId, DialogRechargeCallBack callBack) {
        super(context, themResId);
        this.callBack = callBack;

        this.context = context;
        this.sourceVo = new RechargeSourceVo();
        sourceVo.setType(sourceId);
        sourceVo.setRoomId(mRoomId);
        initSdkPay();
    }

    /**
     * Created lazily by initWeixinChannel and reused on later payments.
     */
    WeixinChannelMsg weixinChannelMsg;

    /**
     * Each call re-runs checkInstalled; when WeChat is missing, the override shows a toast on top
     * of the base behaviour.
     */
    private void initWeixinChannel() {
        if (weixinChannelMsg == null) {
            weixinChannelMsg = new WeixinChannelMsg(getContext()) {
                @Override
                public void onNotInstalled() {
                    super.onNotInstalled();
                    showToastRes(R.string.extLogin_channel_wx_install_tip);
                }
            };
        }
        weixinChannelMsg.checkInstalled();
    }

    /**
     * Chooses the WeChat route when the remote flag is on: above 3000 it always uses web pay (4);
     * otherwise it falls back to app pay (3) only when H5DomainUtils reports an H5 pay failure,
     * else web pay. Example: amount 50 with no H5 failure gives type 4.
     */
    private void chooseAutoPayType() {
        if (amount > 3000.0F) {
            payWithType(4);
        } else if (H5DomainUtils.isH5PayFailed()) {
            payWithType(3);
        } else {
            payWithType(4);
        }
    }

    public abstract boolean isCanPay();

    /**
     * The anonymous SDKPay routes results: success goes to onOrderPaid, while detailed failures
     * and plain failures both show the failure dialog but are logged separately as pay-fail and
     * pay-cancel.
     */
    private void initSdkPay() {
        if (sdkPay == null) {
            sdkPay = new SDKPay(context) {

                @Override
                public void onPaySuccess(String orderNo) {
                    super.onPaySuccess(orderNo);
                    onOrderPaid(orderNo);
                }

                @Override
                public void onPayResultDetail(int orderType, String payMethod, String orderNo, String msg) {
                    super.onPayResultDetail(orderType, payMethod, orderNo, msg);
                    showRechargeFailDialog();
                    StatisticsHelper.INSTANCE.submitPayFail(orderType, payMethod, orderNo, msg);

                }

                @Override
                public void onPayFailed(int caseType, String orderNo, String rechargeWay) {
                    super.onPayFailed(caseType, orderNo, rechargeWay);
                    showRechargeFailDialog();
                    StatisticsHelper.INSTANCE.submitPayCancel(caseType, orderNo, rechargeWay, "");
                }
            };
        }
    }




    /**
     * 微信web充值
     */
    private void startWebRecharge() {
        // The amount goes into the URL in thousandths: with useFloatAmount, 0.01 becomes 10;
        // otherwise the fraction is dropped first, so 50.7 becomes 50 and then 50000.
        long final_rmb;
        if (useFloatAmount) {
            final_rmb = (long) (amount * 1000);
        } else {
            final_rmb = 1000L * (long) amount;
        }
        String userId = MelritiaApplication.getInstance().getUid();
        // Without a logged-in uid, nothing is sent and the dialog stays open.
        if (YValidateUtil.isEmpty(userId)) {
            return;
        }
        initWeixinChannel();
        String uri = String.format(RequestID.WX_WEB_RECHARGE, userId,
                final_rmb, Utils.getChannel(getContext()),
                getContext().getPackageName(),
                sourceVo.getType(), sourceVo.getRoomId(), VersionUtil.getVersionName(getContext()));
        // The dialog does not open the URL itself; the callback owner must, and the dialog closes
        // right after.
        callBack.onPayUrl(uri);
        dismiss();
    }


    /**
     * Starts TimerUpdateService with this class name as the source tag, after a confirmed payment.
     */
    private void startOrderTimer() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==" + "RechargeActivity");
        TimerUpdateService.startWithExtra(getContext(), "com.cn.get.except.video", TAG);
    }

    /**
     * Confirming opens DialogContactUs; the hint strings and the title come from resources.
     */
    public void showRechargeFailDialog() {
        DialogEnsure dialogEnsure = new DialogEnsure(getContext(), R.style.Theme_dialog,
                getContext().getString(R.string.recharge_fail_dialog_hint),getContext().getString(R.string.recharge_fail_dialog_hint2),"#000000",12);
        dialogEnsure.setTitle(getContext().getString(R.string.me_recharge_button));
        dialogEnsure.setCloseVisible(true);
        dialogEnsure.setConfirmVisible(true);
        dialogEnsure.setCallBack(new DialogEnsure.ConfirmCallBack() {
            @Override
            public void onConfirm() {
                DialogContactUs dialog = new DialogContactUs(getContext(), R.style.Theme_dialog);
                dialog.show();
            }
        });
        dialogEnsure.show();
    }

    /**
     * Runs on SDK success and from recheckOrder; a null or empty order number is ignored.
     * Otherwise it starts server-side order checking, the update timer and a user-info refresh
     * broadcast, reports the amount, notifies the callback, raises the home red-point flag and
     * closes the dialog.
     */
    public void onOrderPaid(String orderNo) {
        if (orderNo == null || "".equals(orderNo)) {
            return;
        }
        showProgress(false);
        CheckOrderInfoService.startCheck(getContext(), orderNo, TAG);
        startOrderTimer();
        Utils.sendGetUserInfoBroadcast(getContext(), TAG);
        ChannelDispenseHelper.reportEvent(orderNo, amount);
        if(callBack!=null) {
            callBack.onRechargeSuccess();
        }
        HomeRedPointLiveData.Companion.getInstance().getInstance().setValue(true);
        dismiss();
    }

    /**
     * Re-runs the paid flow with the stored order number, which only the WeChat app branch
     * assigns.
     */
    public void recheckOrder() {
        onOrderPaid(orderNo);
    }

    /**
     * isCanPay is evaluated once for the log line and again for the guard, so it should have no
     * side effects. Types other than 1, 3 and 4 do nothing.
     */
    public void payWithType(int payType) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "isCanPay", isCanPay(), "price", amount, "payType", payType);
        if (!isCanPay()) {
            return;
        }
        switch (payType) {
            case 1: {
                MobclickAgent.onEvent(getContext(), "live_recharge_to_alipay");
                pay(amount, 1);
            }
            break;
            case 3: {
                MobclickAgent.onEvent(getContext(), "live_recharge_to_wx");
                pay(amount, 3);
            }
            break;
            case 4: {
                MobclickAgent.onEvent(getContext(), "live_recharge_to_wx_web");
                startWebRecharge();
            }
            break;
        }
    }

    /**
     * rechargeInfos and rechargeModes must be assigned before this call, because the adapters are
     * built from those list references.
     */
    public void initViews(){
        balanceText = findViewById(R.id.dialog_recharge_gold);
        findViewById(R.id.dialog_recharge_btn).setOnClickListener(this);
        rechargeGridView = findViewById(R.id.gridView);
        // The adapter is stored in rechargeInfoAdapter while it is attached, so subclasses can
        // read the selection afterwards.
        rechargeGridView.setAdapter(rechargeInfoAdapter = new YCommonAdapter2Select<RechargeInfo>(getContext(), rechargeInfos, R.layout.gv_item_recharge) {
            @Override
            public void convert(YViewHolder holder, RechargeInfo item) {
                // A gold value of 0 marks the open "other price" entry: its price line is hidden
                // and a fixed label replaces the gold count.
                if (0 == item.gold) {
                    holder.getView(R.id.recharge_lv_item_price).setVisibility(View.GONE);
                    holder.setText(R.id.recharge_lv_item_idealMoney_count, getContext().getString(R.string.new_recharge_pay_other_price));
                } else {
                    holder.getView(R.id.recharge_lv_item_price).setVisibility(View.VISIBLE);
                    holder.setText(R.id.recharge_lv_item_idealMoney_count, String.format(getContext().getString(R.string.recharge_idealMoney_explain), String.valueOf(item.gold)));

                }
                // Prices of 1 or more show as a truncated integer (6.0 becomes "6", 6.5 also
                // becomes "6"); smaller prices keep their decimal form, such as "0.01".
                if (item.price >= 1) {
                    holder.setText(R.id.recharge_lv_item_price, String.format(getContext().getString(R.string.recharge_money_prompt), String.valueOf((int) item.price)));
                } else {
                    holder.setText(R.id.recharge_lv_item_price, String.format(getContext().getString(R.string.recharge_money_prompt), String.valueOf(item.price)));
                }
            }

            @Override
            public void selectItem(YViewHolder holder, RechargeInfo rechargeInfo) {
                holder.setTextColor(R.id.recharge_lv_item_price, "#DC1DFF");
                holder.setTextColor(R.id.recharge_lv_item_idealMoney_count, "#DC1DFF");
                holder.setBGResource2View(R.id.recharge_lv_item_layout, R.drawable.recharge_new_select_bg);
            }

            @Override
            public void unSelectItem(YViewHolder holder, RechargeInfo rechargeInfo) {
                holder.setTextColor(R.id.recharge_lv_item_price, "#8E8E8E");
                holder.setTextColor(R.id.recharge_lv_item_idealMoney_count, "#000000");
                holder.setBGResource2View(R.id.recharge_lv_item_layout, R.drawable.recharge_new_un_select_bg);
            }

        });

        RecyclerView recyclerView =  findViewById(R.id.dialog_recharge_channel);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(rechargeModeAdapter = new RecyclerViewAdapter2Select<RechargeMode>(getContext(),R.layout.rv_item_recharge_mode,rechargeModes) {
            @Override
            public void convert(RecyclerViewHolder holder, RechargeMode rechargeMode) {
                holder.setImageResource(com.jj.shows.R.id.imageView,rechargeMode.iconRes);
                holder.setText(com.jj.shows.R.id.textView,rechargeMode.name);
            }

            @Override
            public void selectItem(RecyclerViewHolder holder,RechargeMode rechargeMode){
                holder.setBGResource2View(R.id.lLayout,R.drawable.recharge_new_select_bg);
            }
            
            @Override
            public void unSelectItem(RecyclerViewHolder holder,RechargeMode rechargeMode){
                holder.setBGResource2View(R.id.lLayout,R.drawable.recharge_new_un_select_bg);
            }
        });
        // The first channel starts selected, so a pay press always has a channel even if the user
        // never taps one.
        rechargeModeAdapter.setSelectItem(0);
        rechargeModeAdapter.notifyDataSetChanged();
        rechargeModeAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Selection moves to the tapped position; the full refresh redraws both the old
                // and the new item through selectItem and unSelectItem.
                rechargeModeAdapter.setSelectItem(i);
                rechargeModeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the failure dialog and records a pay-fail event with order type 1 and the stored order
     * number, which is empty unless a WeChat app order was made.
     */
    public void reportRechargeFailure(int rechargeWay) {
        showRechargeFailDialog();

        String orderNumber = this.orderNo;
        StatisticsHelper.INSTANCE.submitPayFail(1, orderNumber, String.valueOf(rechargeWay), "");
    }

    /**
     * Shows the failure dialog and records a pay-cancel event with order type 1 and the stored
     * order number.
     */
    public void reportRechargeSuccess(int rechargeWay) {
        showRechargeFailDialog();

        String orderNumber = this.orderNo;
        StatisticsHelper.INSTANCE.submitPayCancel(1, orderNumber, String.valueOf(rechargeWay), "");
    }

    /**
     * First shows the cached "newGold" value, then, only if both login flags are set, asks the
     * server and overwrites it with the fresh gold count. A failed request or a bad reply leaves
     * the cached value in place.
     */
    public void refreshBalance(){
        long gold = LocalUserInfo.getInstance(getContext()).getLongValue("newGold");
        this.balanceText.setText(String.format(getContext().getString(R.string.dialog_recharge_balance), String.valueOf(gold)));
        if (SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()
                && SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            String userId = MelritiaApplication.getInstance().getUid();
            String sessionId = MelritiaApplication.getInstance().getToken();
            MelriTiaManager.getInstance().requestSessionU66(getContext(), userId, sessionId,
                    new OnGetDataListener() {
                        @Override
                        public void onSuccess(Object... params) {
                            try {
                                // The same response string is parsed twice: once for the status
                                // and once for the user data holding the gold count.
                                Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                                Anchorinfo anchorinfo = JsonUtil.parseJSonObject(Anchorinfo.class, (String) params[0]);
                                if (result != null && 0 == result.status && anchorinfo != null) {
                                    NSLogUtils.INSTANCE.iTag("NSLogUser", "获取用户金币数", anchorinfo.getGold());

                                    balanceText.setText(String.format(getContext().getString(R.string.dialog_recharge_balance), String.valueOf(anchorinfo.getGold())));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {
                        }
                    });
        }
    }

    /**
     * Converts money to cents: above 1 the fraction is dropped before scaling, so 12.5 becomes
     * 1200; at or below 1 it scales first, so 0.5 becomes 50. The progress indicator shown here is
     * hidden in each server callback.
     */
    private void pay(final float money, final int type) {

        showProgress(true);
        String userId = MelritiaApplication.getInstance().getUid();
        String sessionId = MelritiaApplication.getInstance().getToken();
        long final_rmb;
        if (money > 1.0f) {
            final_rmb = (long) money * 100L;
        } else {
            final_rmb = (long) (100 * money);
        }
        NSLogUtils.INSTANCE.iTag("NSLogUser", "money", final_rmb);
        PayOrder payOrder = new PayOrder();
        payOrder.setMoney(final_rmb);
        payOrder.setUserId(userId);
        payOrder.setPayType(type);
        // The PayOrder built here is sent only on the Alipay path; the WeChat path passes
        // final_rmb directly.
        payOrder.setClientType(2);
        payOrder.setRemark("金币充值");

        switch (type) {

            case 1: { //支付宝充值
                MelriTiaManager.getInstance().submitPayOrder(getContext(), userId, sessionId, payOrder, sourceVo, new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Object... params) {
                        try {
                            showProgress(false);
                            Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                            // The order id is read from the same response as the status.
                            PayOrder payOrder = JsonUtil.parseJSonObject(PayOrder.class, (String) params[0]);
                            if (result == null) {
                                showToastRes(R.string.toast_order_fail);
                                return;
                            }
                            switch (result.status) {
                                case 0: {
                                    // The amount is reported once the server accepts the order,
                                    // before the SDK is started; status 0 without a parsable order
                                    // shows a toast after this report.
                                    ChannelDispenseHelper.reportAmount(money);

                                    try {
                                        if (payOrder == null) {
                                            showToastRes(R.string.toast_order_fail);
                                        } else {
                                            JSONObject jsonObject = new JSONObject((String) params[0]);
                                            String data = jsonObject.optString("data");
                                            // The raw "data" string from the reply is handed to
                                            // the Alipay SDK together with the order id.
                                            sdkPay.payAlipay(payOrder.getOrderId(), data);
                                        }
                                    } catch (JSONException e) {
                                        NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                                    }

                                }
                                break;
                                // Status 3010 means the session is no longer valid: a toast is
                                // shown and the owner is told through onLoginInvalid.
                                case 3010: { //验证失败
                                    showToastRes(R.string.toast_login_invalid);
                                    callBack.onLoginInvalid();
                                    break;
                                }
                                default:
                                    // Any other status shows the server's decr text as a toast.
                                    showToast(result.decr);
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                        }
                    }
                });
            }
            break;
            case 3: { //微信充值
                //                钱的单位是分
                initWeixinChannel();
                MelriTiaManager.getInstance().submitWechatPay(getContext(), userId, sessionId, "", final_rmb, sourceVo, new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Object... params) {
                        try {
                            showProgress(false);
                            Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                            WechatPayvo wechatPayvo = null;
                            try {
                                JSONObject jo = new JSONObject((String) params[0]);
                                // The payment parameters are a nested object under WechatPayvo's
                                // key; if it is missing or unreadable, wechatPayvo stays null and
                                // a toast is shown.
                                wechatPayvo = WechatPayvo.fromJson(jo.optJSONObject(WechatPayvo.getJsonKey()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (result == null) {
                                showToastRes(R.string.toast_order_fail);
                            } else if (result.status == 0) {
                                ChannelDispenseHelper.reportAmount(money);
                                if (wechatPayvo != null) {
                                    // The order number is saved before the SDK call so that
                                    // recheckOrder and the report methods can use it later.
                                    orderNo = wechatPayvo.getOrderNo();
                                    sdkPay.payWechat(wechatPayvo);
                                } else {
                                    showToastRes(R.string.toast_order_fail);
                                }
                            } else {
                                if (3010 == result.status) {
                                    showToastRes(R.string.toast_login_invalid);
                                    callBack.onLoginInvalid();
                                } else {
                                    showToast(result.decr);
                                }
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                        }
                    }
                });//微信充值
            }
            break;

        }//end switch

    }

    /**
     * Only dismisses; no cancel statistics are recorded.
     */
    public void initCloseButton() {
        ImageView imageView = findViewById(com.jj.shows.R.id.close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Channel 1 always uses Alipay. For channels 3 and 4, web pay is used when WeChat is missing.
     * Otherwise, with the remote flag on, chooseAutoPayType decides; with it off, amounts above
     * 3000 use web pay and the rest use app pay, so amount 100 gives type 3. Unknown channels do
     * nothing.
     */
    public void payByChannel( int channel) {
        switch (channel) {
            case 1:
                payWithType(1);
                return;
            case 3:
            case 4: {
                if (CheckClientUtil.isWechatInstalled()) {
                    if (SharePreferenceConfigUtils.getInstance(getContext()).getBooleanFlag("appControlDisplayClose20")) {
                        chooseAutoPayType();
                    } else {
                        if (amount > 3000.0F) {
                            payWithType(4);
                        } else {
                            payWithType(3);
                        }

                    }
                } else {
                    payWithType(4);
                }
            }
            break;
        }
    }

    /**
     * Implemented by the dialog's owner: onPayUrl receives the web recharge URL to open,
     * onLoginInvalid follows server status 3010, and onRechargeSuccess follows a paid order.
     */
    public interface DialogRechargeCallBack{
        void onRechargeSuccess();
        void onPayUrl(String url);
        void onLoginInvalid();

    }


    /**
     * Assigned in the constructor; onOrderPaid checks it for null before use.
     */
    public DialogRechargeCallBack callBack;


    /**
     * One payment channel entry; the channel adapter shows iconRes and name.
     */
    public static class RechargeMode {
        public int type;
        public int iconRes;
        public String name;

        public RechargeMode(int type, int iconRes, String name) {
            this.type = type;
            this.iconRes = iconRes;
            this.name = name;
        }
    }

    /**
     * One amount option. A gold value of 0 is treated by the grid as the open-amount entry.
     */
    public static class RechargeInfo {
        public long gold;
        public float price;

        /**
         * The name argument is not stored; only gold and price are kept.
         */
        public RechargeInfo(int gold, String name, float price) {
            this.gold = gold;
            this.price = price;
        }
    }
}
