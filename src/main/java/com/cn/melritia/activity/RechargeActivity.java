/*
 * Runs the coin recharge screen: it shows the coin balance, a grid of price packages whose last
 * entry is a custom amount, a row of payment methods and a banner pager. A submit click passes
 * through onClick, checkPayAmount and dispatchPayType to startRecharge, which either creates a
 * server order for a payment SDK (createOrderAndPay, createHuaweiOrder) or opens the WeChat web
 * recharge page (startWxWebRecharge). The money field is shared state: checkPayAmount rewrites it
 * from the selected package before every order is built. Success arrives through SDKPay callbacks,
 * a WeChat result broadcast or a page result, and each ends in a balance refresh and order
 * polling.
 */
package com.cn.melritia.activity;

import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.BannerAdapter;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewAdapter2Select;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.adapter.YCommonAdapter2Select;
import com.cn.melritia.custom.AutoScrollViewPager;
import com.cn.melritia.custom.YAppCompatActivity;
import com.cn.melritia.dialog.DialogContactUs;
import com.cn.melritia.dialog.DialogEnsure;
import com.cn.melritia.dialog.DialogFirstRechargeRewardContent;
import com.cn.melritia.dialog.DialogRechargeForOtherConfirm;
import com.cn.melritia.dialog.DialogRechargePriceInput;
import com.cn.melritia.dialog.DialogRechargeProblem;
import com.cn.melritia.dialog.DialogWXInstallTip;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.HWOrder;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.PayOrder;
import com.cn.melritia.entity.RechargeSourceVo;
import com.cn.melritia.entity.RequestID;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.ChannelDispenseHelper;
import com.cn.melritia.helper.FirstRechargeLiveData;
import com.cn.melritia.helper.HomeRedPointLiveData;
import com.cn.melritia.helper.RechargeLiveData;
import com.cn.melritia.helper.StatisticsHelper;
import com.cn.melritia.hw.HWAgentService;
import com.cn.melritia.hw.IHWPayCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.CheckOrderInfoService;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.H5DomainUtils;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.VersionUtil;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.custom.view.YNoScrollGridView;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.SDKPay;
import com.cn.garvelio.broadcast.WXPayResultBroadcast;
import com.cn.garvelio.payeco.PayecoBean;
import com.cn.garvelio.wx.WechatPayvo;
import com.cn.garvelio.wx.WeixinChannelMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects launch extras "gold", "isTestMode", "showToast", "position", "roomId" and "source", and
 * always finishes with RESULT_CANCELED plus an "isUpdate" or "ifGo2Login" extra.
 */
public class RechargeActivity extends YAppCompatActivity {

    private static final String TAG = RechargeActivity.class.getSimpleName();

    /**
     * Balance shown in the header; it starts from the launch extra and is replaced by refreshGold.
     */
    private long gold;//用户金币
    /**
     * Amount in yuan for the current order, set only by checkPayAmount; createOrderAndPay and
     * startWxWebRecharge convert it to their own units.
     */
    private float money;//充值金额,RMB

    private TextView myIdealMoneyView;//数量

    private ImageView updateView;
    private RotateAnimation rotateAnimation;

    private List<RechargeMode> rechargeModes;//充值方式集合
    private RecyclerViewAdapter2Select<RechargeMode> rechargeModeAdapter;

    private TextView payTypeView;

    private List<RechargeInfo> rechargeInfos;//充值价格集合
    private YCommonAdapter2Select<RechargeInfo> rechargeInfoAdapter;//充值价格适配器

    private List<GwFilesVo> bannerFiles;
    private BannerAdapter bannerAdapter;
    private AutoScrollViewPager bannerPager;

    private ProgressDialog progressDialog;

    private RechargeSourceVo sourceVo;
    private boolean isUpdated = false;
    private boolean isTestMode = false;

    private TextView payForOtherHintView;
    private ImageView payForOtherClearView;
    private DialogRechargeProblem problemDialog;

    private boolean isPayForOther = false;
    private String otherUserId = "";
    private String otherUserName = "";

    /**
     * Index into rechargeInfos that is selected first; it falls back to 2 when the launch extra is
     * past the end of the list.
     */
    private int selectedPosition = 2;

    //微信支付成功后更新数据
    private WXPayResultBroadcast wxPayResultBroadcast;
    /**
     * Order id of the WeChat order now in progress, set just before payWechat so the result
     * broadcast listener, which ignores the id it receives, can report on this order.
     */
    private String pendingOrderId = "";

    //华为支付
    HWAgentService hwAgentService;
    /**
     * Set before super.onCreate and before initRechargeData, which reads it to offer either Huawei
     * pay alone or WeChat plus Alipay.
     */
    public boolean isHuawei = false;
    WeixinChannelMsg weixinChannelMsg;

    /**
     * Registered on the activity context in onCreate and unregistered in onDestroy; both calls
     * must stay paired.
     */
    public OrderCallBackReceiver orderCallBackReceiver;

    private SDKPay sdkPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before initRechargeData, because the payment method list is built from this
        // flag.
        isHuawei = Utils.isHmsRechargePackage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        registerActivity();

        // The lists must exist before initRechargeData fills them and before initTitleBar wraps
        // them in adapters.
        rechargeModes = new ArrayList<>();
        rechargeInfos = new ArrayList<>();

        gold = getIntent().getLongExtra("gold", 0);
        isTestMode = getIntent().getBooleanExtra("isTestMode", false);
        if (getIntent().getBooleanExtra("showToast", false)) {
            showMsgToast(getString(R.string.recharge_price_balance));//金币不足
        }
        // Fills the package and method lists; the position clamp below needs the final list size,
        // which is 6 normally and 13 in test mode.
        initRechargeData();

        selectedPosition = getIntent().getIntExtra("position", 2);
        // Example: a launch position of 7 with 6 packages is not below the size, so the selection
        // becomes 2, the 100-yuan package.
        selectedPosition = selectedPosition < rechargeInfos.size() ? selectedPosition : 2;

        // Room id and source type from the intent go with every order request and with the web
        // recharge URL.
        sourceVo = new RechargeSourceVo();
        sourceVo.setRoomId(getIntent().getStringExtra("roomId"));
        sourceVo.setType(getIntent().getIntExtra("source", 0));

        // Runs after gold and the lists are ready, because it shows the balance and binds both
        // adapters.
        initTitleBar();
        initBanner();

        initSdkPay();
        setTitleText(getString(R.string.title_activity_recharge_new));
        initProgressDialog();
        registerWxPayReceiver();
        registerOrderReceiver();

        // Replaces the placeholder banner that initBanner installed with server data, so
        // initBanner has to run first.
        loadBannerData();
        isAlipayEnabled();
        observeLiveData();
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they stop once the screen is
     * destroyed.
     */
    private void observeLiveData() {
        FirstRechargeLiveData.instance.getInstance().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String sMsg) {
                if (!TextUtils.isEmpty(sMsg)) {
                    new DialogFirstRechargeRewardContent(RechargeActivity.this, R.style.Theme_dialog, sMsg).show();
                    // Clearing the value stops the reward dialog from showing again, since
                    // LiveData redelivers its last value to any new observer.
                    FirstRechargeLiveData.instance.getInstance().setValue("");
                }
            }
        });

        // Any component that posts true here makes the screen fetch the balance again.
        RechargeLiveData.Companion.getInstance().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if ((null != value) && (value)) {
                    refreshGold();
                }
            }
        });
    }

    /**
     * Listens for the order check callback action that OrderCallBackReceiver handles.
     */
    private void registerOrderReceiver() {
        orderCallBackReceiver = new OrderCallBackReceiver();
        registerReceiver(orderCallBackReceiver, new IntentFilter("checkorder.callback.acion"));
    }

    private void unregisterOrderReceiver() {
        unregisterReceiver(orderCallBackReceiver);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        myIdealMoneyView = (TextView) findViewById(R.id.recharge_myIdealMoney);

        // The balance goes into the localized template as text; the styling call then colours and
        // sizes the range from index 6 to the end of the string.
        String changeIdealMoneyStr = String.format(getString(R.string.recharge_myIdealMoney), gold + "");
        myIdealMoneyView.setText(SpannableUtils.colorSizeInRange(changeIdealMoneyStr, "#DC1DFF", 14, 6, changeIdealMoneyStr.length()));

        ((TextView) findViewById(R.id.recharge_description)).setOnClickListener(this);
        ((Button) findViewById(R.id.submit)).setOnClickListener(this);

        TextView rechargeHintView = ((TextView) findViewById(R.id.recharge_hint));
        // The bracketed contract title becomes a tappable span that opens the agreement page in
        // WebviewActivity; setMovementMethod below is what makes the span receive clicks.
        SpannableStringBuilder contractBuilder = new SpannableStringBuilder("《充值服务协议》");
        contractBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                openUrlPage(MelritiaApplication.getInstance().webDomain + "/gw/article/goArticleDetails.htm?type=news&id=504", "《充值服务协议》");
            }
        }, 0, contractBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contractBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#D44CFB")), 0, contractBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        rechargeHintView.append("点击【确认充值】即代表您已阅读并同意");
        rechargeHintView.append(contractBuilder);
        rechargeHintView.append("\n请在官方渠道进行充值，谨防上当受骗");
        rechargeHintView.setMovementMethod(LinkMovementMethod.getInstance());

        YNoScrollGridView gridView = (YNoScrollGridView) findViewById(R.id.gridView);
        // Binds each package cell; the adapter tracks one selected index and calls selectItem or
        // unSelectItem to switch colours and backgrounds.
        this.rechargeInfoAdapter = new YCommonAdapter2Select<RechargeInfo>(this, rechargeInfos, R.layout.gv_item_recharge) {
            @Override
            public void convert(YViewHolder holder, RechargeInfo item) {
                // Gold 0 marks the custom-amount cell before a price is entered, so its price line
                // is hidden and a prompt is shown in its place.
                if (0 == item.gold) {
                    holder.getView(R.id.recharge_lv_item_price).setVisibility(View.GONE);
                    holder.setText(R.id.recharge_lv_item_idealMoney_count, getString(R.string.new_recharge_pay_other_price));
                } else {
                    holder.getView(R.id.recharge_lv_item_price).setVisibility(View.VISIBLE);
                    holder.setText(R.id.recharge_lv_item_idealMoney_count, String.format(getString(R.string.recharge_idealMoney_explain), item.gold + ""));
                }
                // Prices of 1 or more are shown as whole numbers, for example 520.0 as "520"; test
                // prices below 1 keep their decimals, for example "0.01".
                if (item.price >= 1) {
                    holder.setText(R.id.recharge_lv_item_price, String.format(getString(R.string.recharge_money_prompt), ((int) item.price) + ""));
                } else {
                    holder.setText(R.id.recharge_lv_item_price, String.format(getString(R.string.recharge_money_prompt), item.price + ""));
                }
            }

            @Override
            public void unSelectItem(YViewHolder holder, RechargeInfo item) {
                holder.setTextColor(R.id.recharge_lv_item_price, "#000000");
                holder.setTextColor(R.id.recharge_lv_item_idealMoney_count, "#000000");
                holder.setBGResource2View(R.id.recharge_lv_item_layout, R.drawable.recharge_new_un_select_bg);
            }

            @Override
            public void selectItem(YViewHolder holder, RechargeInfo item) {
                holder.setTextColor(R.id.recharge_lv_item_price, "#D44CFB");
                holder.setTextColor(R.id.recharge_lv_item_idealMoney_count, "#D44CFB");
                holder.setBGResource2View(R.id.recharge_lv_item_layout, R.drawable.recharge_new_select_bg);

            }
        };
        gridView.setAdapter(rechargeInfoAdapter);
        //设置默认选中项
        rechargeInfoAdapter.setSelectItem(selectedPosition);
        rechargeInfoAdapter.notifyDataSetInvalidated();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                rechargeInfoAdapter.setSelectItem(position);
                rechargeInfoAdapter.notifyDataSetInvalidated();
                // Only the last cell, the custom amount, opens the price input dialog; the cell is
                // selected before the dialog shows, so cancelling it leaves the custom cell
                // selected with its previous price.
                if (position == rechargeInfos.size() - 1) {
                    DialogRechargePriceInput rechargePriceInput = new DialogRechargePriceInput(RechargeActivity.this, R.style.Theme_dialog, false, new DialogRechargePriceInput.ChangeDataCallBack() {
                        @Override
                        public void onPriceChanged(int price) {
                            // Custom amounts keep the fixed rate of 1000 coins per yuan used by
                            // the preset packages; for example 30 yuan gives 30000 coins.
                            rechargeInfos.get(position).gold = 1000L * price;
                            rechargeInfos.get(position).price = price;
                            rechargeInfoAdapter.notifyDataSetInvalidated();
                            updatePayForOtherText();
                        }
                    });
                    rechargePriceInput.show();
                }
                // The hint is refreshed on every selection so the amount shown for a pay-for-other
                // recharge follows the chosen package, even while the hint is hidden.
                updatePayForOtherText();
            }
        });

        payForOtherHintView = (TextView) findViewById(R.id.pay_user_for_other_hint);
        payForOtherHintView.setVisibility(View.GONE);
        payForOtherClearView = (ImageView) findViewById(R.id.pay_user_for_other_hint_clear);
        payForOtherClearView.setVisibility(View.GONE);
        payForOtherClearView.setOnClickListener(this);

        payTypeView = (TextView) findViewById(R.id.recharge_pay_type);
        RecyclerView rechargeModeRecyclerView = (RecyclerView) findViewById(R.id.recharge_mode_recyclerView);
        rechargeModeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The method row uses the same select-one pattern as the price grid; each entry carries a
        // payType code that decides how the order is created.
        rechargeModeAdapter = new RecyclerViewAdapter2Select<RechargeMode>(this, R.layout.rv_item_recharge_mode, rechargeModes) {
            @Override
            public void convert(RecyclerViewHolder viewHolder, RechargeMode item) {
                viewHolder.setImageResource(com.jj.shows.R.id.imageView, item.iconRes);
                viewHolder.setText(com.jj.shows.R.id.textView, item.modeName);
            }

            @Override
            public void unSelectItem(RecyclerViewHolder viewHolder, RechargeMode item) {
                viewHolder.setBackgroundRes(R.id.lLayout, R.drawable.recharge_new_un_select_bg);
            }

            @Override
            public void selectItem(RecyclerViewHolder viewHolder, RechargeMode item) {
                viewHolder.setBackgroundRes(R.id.lLayout, R.drawable.recharge_new_select_bg);
            }
        };
        rechargeModeRecyclerView.setAdapter(rechargeModeAdapter);
        // The first method is selected by default, so the mode index read on submit is valid
        // unless the list is empty.
        rechargeModeAdapter.setSelectItem(0);
        rechargeModeAdapter.notifyDataSetChanged();
        rechargeModeAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                rechargeModeAdapter.setSelectItem(position);
                rechargeModeAdapter.notifyDataSetChanged();
                // Types 3 and 4 are both WeChat, the native and the web route, and share the
                // WeChat hint text.
                int payType = rechargeModes.get(position).payType;
                if (payType == 3 || payType == 4) {//微信
                    payTypeView.setText(getText(R.string.pay_dialog_choicePayType2WX));
                } else {//其他
                    payTypeView.setText(getText(R.string.pay_dialog_choicePayType));
                }
            }
        });

        updateView = (ImageView) findViewById(R.id.recharge_update);
        if (null != updateView) {
            updateView.setVisibility(View.GONE);
            updateView.setOnClickListener(this);
        }
        View amountLayout = findViewById(R.id.recharge_amountLayout);
        if (null != amountLayout) {
            amountLayout.setOnClickListener(this);
        }
    }

    /**
     * Builds the pay-for-other line from the chosen user and the gold of the selected package; it
     * needs a valid selection in rechargeInfoAdapter.
     */
    private void updatePayForOtherText() {
        String content = String.format(
                getString(R.string.new_recharge_pay_for_other_text),
                otherUserId + "\t" + otherUserName,
                String.valueOf(rechargeInfos.get(rechargeInfoAdapter.getSelectItem()).gold));
        payForOtherHintView.setText(SpannableUtils.colorPurpleWithBlackSegment(content, otherUserId, otherUserName));
    }

    /**
     * Requests banner type 1; on status 0 the parsed list replaces bannerFiles, and parse errors
     * are caught and printed so the placeholder stays in place.
     */
    private void loadBannerData() {
        MelriTiaManager.getInstance().sendBannerRequest(this, 1, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objects) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                    if (null != result) {
                        if (result.status == 0) {
                            List<JsonParseInterface> list = JsonUtil.parseJSonList(GwFilesVo.class, (String) objects[0], "list");
                            // Without a list or an adapter there is nothing to refresh, so the
                            // current banners are kept.
                            if (null == list || bannerAdapter == null) {
                                return;
                            }
                            // The click listener reads the bannerFiles field, so reassigning it
                            // here keeps clicks matched to the new pages.
                            bannerFiles = (List<GwFilesVo>) (List<?>) list;
                            // An empty server list is padded with one blank web-type entry so the
                            // pager never has zero pages.
                            if (bannerFiles.size() < 1) {
                                GwFilesVo gwFilesVo = new GwFilesVo();
                                gwFilesVo.setMediaType(0);
                                bannerFiles.add(gwFilesVo);
                            }
                            bannerAdapter.dataChange(bannerFiles);
                        }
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

    /**
     * Creates the payment SDK wrapper only once; its overridden callbacks send success into
     * onPayOrderSuccess, and both failure kinds show the failure dialog and report a fail or a
     * cancel.
     */
    private void initSdkPay() {
        if (null == sdkPay) {
            sdkPay = new SDKPay(this) {

                @Override
                public void onPaySuccess(String orderId) {
                    super.onPaySuccess(orderId);
                    onPayOrderSuccess(orderId);
                }

                @Override
                public void onPayResultDetail(int payType, String orderId, String code, String message) {
                    super.onPayResultDetail(payType, orderId, code, message);
                    showRechargeFailDialog();
                    StatisticsHelper.INSTANCE.submitPayFail(payType, orderId, code, message);
                }

                @Override
                public void onPayFailed(int payType, String orderId, String code) {
                    super.onPayFailed(payType, orderId, code);
                    showRechargeFailDialog();
                    StatisticsHelper.INSTANCE.submitPayCancel(payType, orderId, code, "");
                }
            };
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays up until an order callback calls
     * dismissProgress.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条的形式为圆形转动的进度条
        progressDialog.setMessage(getString(R.string.pay_order_prompt));
        progressDialog.setCancelable(false);//设置是否可以通过点击Back键取消
    }

    /**
     * Starts TimerUpdateService with an action string and this class tag, then raises the home red
     * point flag, after any recharge or payment attempt.
     */
    private void startUpdateService() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==RechargeActivity");
        TimerUpdateService.startWithExtra(this, "com.cn.get.except.video", TAG);
        //充值或支付后，通知首页红点
        HomeRedPointLiveData.Companion.getInstance().setValue(true);
    }

    /**
     * Runs when an order request returns status 3010: it clears the login and user data, closes
     * the socket, broadcasts a logout, and returns "ifGo2Login" so the caller can open the login
     * screen.
     */
    private void logoutAndExit() {
        LoginUtils.clearLoginInfo(this);
        LoginUtils.clearUserInfo(this);
        SocketManager.getInstance().closeSocket(TAG);
        SocketManager.getInstance().stopSelf();

        Intent i = new Intent();
        i.setAction(Utils.getLoginStateChangeAction(this));
        i.putExtra("logout", true);
        sendBroadcast(i);
        Intent intent = new Intent();
        intent.putExtra("ifGo2Login", true);
        setResult(RESULT_CANCELED, intent);
        exitActivity();
    }

    /**
     * Sets money from the selected package and reports whether an order may be placed;
     * startRecharge and startWxWebRecharge call it again, so money is always current when an order
     * is built.
     */
    public boolean checkPayAmount() {
        MobclickAgent.onEvent(this, "recharge_button");
        //最后一项为自定义金额，少于5元不可充值
        int selectItem = rechargeInfoAdapter.getSelectItem();
        int lastIndex = rechargeInfos.size() - 1;
        this.money = 0;
        // The custom-amount cell has to be at least 5 yuan; for example an entered 3 sets money to
        // 3.0 and returns false.
        if (selectItem == lastIndex) {
            String inputPrice = String.valueOf(rechargeInfos.get(rechargeInfoAdapter.getSelectItem()).price);
            if (YValidateUtil.isEmpty(inputPrice)) {
                showMsgToast(getString(R.string.recharge_money_hint3));//充值金额不能为空
                return false;
            } else {
                this.money = Float.valueOf(inputPrice);
                // A custom cell with no entered price has price 0, which also fails here.
                if (this.money < 5) {
                    return false;
                }
            }
        } else {
            this.money = rechargeInfos.get(selectItem).price;
        }
        // A preset package passes whenever its price is nonzero, which includes the 0.01 yuan test
        // packages.
        return this.money != 0;
    }

    /**
     * Returns true only when the manifest requests the permission and it is currently granted; a
     * permission the manifest does not list, or a package lookup failure, gives false.
     */
    public boolean hasPermission(String callPerm) {
        final String packageName = getPackageName();
        try {
            String[] requestedPermissions = getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requestedPermissions != null && requestedPermissions.length > 0) {
                for (final String requested : requestedPermissions) {
                    if (requested.equals(callPerm)) {
                        return getPackageManager().checkPermission(callPerm, getPackageName()) ==
                                PackageManager.PERMISSION_GRANTED;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Request code 51000 comes back from the WeChat web recharge page; the screen then starts the
     * update service, asks for fresh user info and refreshes the balance.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 51000:
                startUpdateService();
                Utils.sendGetUserInfoBroadcast(this, TAG);
                refreshGold();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the balance only when both login flags are set; otherwise it does nothing and the
     * current value stays shown.
     */
    public void refreshGold() {
        if (SharedPreferencesUtils.getInstance(this).isIfUserLogin() && SharedPreferencesUtils.getInstance(this).isLoggedIn()) {
            String uid = MelritiaApplication.getInstance().getUid();
            String token = MelritiaApplication.getInstance().getToken();
            MelriTiaManager.getInstance().requestSessionU66(this, uid, token, new OnGetDataListener() {
                @Override
                public void onSuccess(Object... objects) {
                    try {
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                        // Status and user info are both parsed from the same response body; the
                        // balance changes only when the status is 0 and the user info parsed.
                        Anchorinfo anchorinfo = JsonUtil.parseJSonObject(Anchorinfo.class, (String) objects[0]);
                        if (null != result) {
                            if (result.status == 0) {
                                if (anchorinfo != null) {
                                    NSLogUtils.INSTANCE.iTag("NSLogUser", "获取用户金币数", anchorinfo.getGold());
                                    gold = anchorinfo.getGold();
                                    //重新显示金币信息

                                    String changeIdealMoneyStr = String.format(getString(R.string.recharge_myIdealMoney), gold + "");
                                    myIdealMoneyView.setText(SpannableUtils.colorSizeInRange(changeIdealMoneyStr, "#DC1DFF", 14, 6, changeIdealMoneyStr.length()));
                                    // Saves the new balance under "newGold" so other screens can
                                    // read it without a request.
                                    LocalUserInfo.getInstance(MelritiaApplication.getInstance()).putLong("newGold", gold);
                                }
                            }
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
     * Dispatches every click: back finishes with a result, the refresh icon spins and reloads the
     * balance, the description opens the pay-for-other lookup, the clear icon turns pay-for-other
     * off, and submit starts the payment chain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jj.shows.R.id.back:
                finishWithResult();
                break;
            case R.id.recharge_update:
                startUpdateAnimation();
                refreshGold();
                break;
            case R.id.recharge_description:
                // The lookup dialog is built once and reused; choosing a user turns pay-for-other
                // on and shows the hint and its clear button.
                if (null == problemDialog) {
                    problemDialog = new DialogRechargeProblem(this, R.style.Theme_dialog, new DialogRechargeProblem.RechargeProblemCallBack() {
                        @Override
                        public void onUserFound(String uid, String nickName) {
                            isPayForOther = true;
                            payForOtherHintView.setVisibility(View.VISIBLE);
                            otherUserId = uid;
                            otherUserName = nickName;
                            updatePayForOtherText();
                            payForOtherClearView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                if (!problemDialog.isShowing()) {
                    problemDialog.show();
                }
                break;
            case R.id.pay_user_for_other_hint_clear:
                // Only the flag and the views are reset; otherUserId keeps its old value, and the
                // web route reads that value only when the flag is on.
                payForOtherHintView.setVisibility(View.GONE);
                isPayForOther = false;
                payForOtherClearView.setVisibility(View.GONE);
                break;
            case R.id.submit:
                // Submit checks in order: a package is selected, a method is selected, the amount
                // passes checkPayAmount, then the pay-for-other confirmation if it is on.
                if (-1 == this.rechargeInfoAdapter.getSelectItem()) {
                    showMsgToast(getString(R.string.new_recharge_pay_for_other_hint));
                    return;
                }
                int selectedModePosition = this.rechargeModeAdapter.getSelectItem();
                //type,1:支付宝;2:易联;3:微信
                if (-1 == selectedModePosition) {
                    showMsgToast(R.string.new_recharge_pay_please_select_type);
                    return;
                }
                if (!checkPayAmount()) {
                    new DialogEnsure(this, R.style.Theme_dialog, getString(R.string.recharge_money_hint5), getString(R.string.button_confirm), "#000000", 16).show();
                    return;
                }
                // When paying for another user, payment starts only from the confirm dialog; the
                // early return stops a second dispatch.
                if (this.isPayForOther) {
                    DialogRechargeForOtherConfirm confirm = new DialogRechargeForOtherConfirm(
                            this,
                            R.style.Theme_dialog,
                            this.otherUserId,
                            this.otherUserName,
                            this.rechargeInfos.get(this.rechargeInfoAdapter.getSelectItem()).gold,
                            new DialogRechargeForOtherConfirm.RechargeForOtherConfirmCallBack() {
                                @Override
                                public void onConfirm() {
                                    // The mode index is read again when the user confirms, so a
                                    // method changed while the dialog was open is the one used.
                                    int selectedModePosition = rechargeModeAdapter.getSelectItem();
                                    dispatchPayType(rechargeModes.get(selectedModePosition).payType);
                                }
                            });
                    confirm.show();
                    return;
                }
                dispatchPayType(rechargeModes.get(selectedModePosition).payType);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a method's payType to a startRecharge type; receiver ids are passed only when paying
     * for another user, except on the web route, which replaces the id itself.
     */
    private void dispatchPayType(int payType) {
        switch (payType) {
            case 1://支付宝
                this.startRecharge(1, isPayForOther ? otherUserId : "");
                break;
            case 2://易联
                this.startRecharge(2, isPayForOther ? otherUserId : "");
                break;
            case 3://微信
            case 4:
                // WeChat builds that allow native pay choose between native (3) and web (4) by
                // amount; all other builds always use the web page.
                boolean isH5PayEnable = Utils.isWxRechargePackage(this);
                if (isH5PayEnable) {
                    // With the "appControlDisplayClose20" config flag on, routeRechargeByMoney
                    // also checks whether H5 pay failed before choosing native pay.
                    boolean isReviewOpen = SharePreferenceConfigUtils.getInstance(this).getBooleanFlag("appControlDisplayClose20");
                    if (Boolean.TRUE == isReviewOpen) {
                        this.checkPayAmount();
                        this.routeRechargeByMoney();
                    } else {
                        this.checkPayAmount();
                        // Example: a custom 5000 yuan is above 3000 and goes to the web page,
                        // while 520 yuan uses native WeChat pay.
                        if (this.money > 3000) {
                            this.startRecharge(4, otherUserId);
                        } else {//小于等于3000，使用微信支付
                            this.startRecharge(3, isPayForOther ? otherUserId : "");
                        }
                    }
                } else {
                    // otherUserId is passed even when pay-for-other is off, because
                    // startWxWebRecharge puts the current user's id in its place then.
                    this.startRecharge(4, otherUserId);
                }
                break;
            case 5://华为
                this.startRecharge(5, isPayForOther ? otherUserId : "");
                break;
            default:
                break;
        }
    }

    /**
     * Amounts above 3000 always use the web page; at or below 3000, native pay is chosen only when
     * H5DomainUtils reports that H5 pay failed, and the web page otherwise.
     */
    private void routeRechargeByMoney() {
        //判断金额，大于3000，使用微信网页充值
        if (this.money > 3000) {
            this.startRecharge(4, otherUserId);
        } else {//小于等于3000，按配置选择微信支付或微信网页充值
            if (H5DomainUtils.isH5PayFailed()) {
                this.startRecharge(3, isPayForOther ? otherUserId : "");
            } else {
                this.startRecharge(4, otherUserId);
            }
        }
    }

    /**
     * Shared success path for the SDK callback and the WeChat broadcast; a null or empty order id
     * is ignored, so nothing is polled or reported for it.
     */
    public void onPayOrderSuccess(String orderId) {
        if (null != orderId && !"".equals(orderId)) {
            // After closing the spinner it starts polling the order, refreshes user data, reports
            // the order and amount to the channel helper, and reloads the balance.
            dismissProgress();
            //启动轮询
            CheckOrderInfoService.startCheck(this, orderId, TAG);
            startUpdateService();
            Utils.sendGetUserInfoBroadcast(this, TAG);

            ChannelDispenseHelper.reportEvent(orderId, money);
            refreshGold();
        }
    }

    /**
     * WeChat results come in as a broadcast and are matched to pendingOrderId, not to the id in
     * the broadcast; error and cancel show toasts, the failure dialog and statistics.
     */
    private void registerWxPayReceiver() {
        wxPayResultBroadcast = new WXPayResultBroadcast(new WXPayResultBroadcast.OnWXPayUpdateOrderListener() {
            @Override
            public void onSuccess(String orderID) {
                showMsgToast(R.string.toast_pay_succeed);
                onPayOrderSuccess(pendingOrderId);
            }

            @Override
            public void onError(int errCode) {
                showMsgToast(R.string.toast_pay_fail);
                showRechargeFailDialog();

                StatisticsHelper.INSTANCE.submitPayFail(
                        1,
                        pendingOrderId,
                        String.valueOf(errCode),
                        "");
            }

            @Override
            public void onCancel(int errCode) {
                showMsgToast(R.string.toast_pay_cancel);
                showRechargeFailDialog();

                StatisticsHelper.INSTANCE.submitPayCancel(
                        1,
                        pendingOrderId,
                        String.valueOf(errCode),
                        "");
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.garvelio.wxapi.play");
        // Registered on the application context, so unregisterWxPayReceiver must use the same
        // context, and onDestroy has to call it to avoid leaking the listener.
        getApplication().registerReceiver(wxPayResultBroadcast, filter);
    }

    private void unregisterWxPayReceiver() {
        getApplication().unregisterReceiver(wxPayResultBroadcast);
    }

    /**
     * Back finishes with the result extra, and the event still goes on to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The failure dialog's confirm button opens the contact-us dialog; the close button just
     * dismisses it.
     */
    public void showRechargeFailDialog() {
        DialogEnsure dialogEnsure = new DialogEnsure(this, R.style.Theme_dialog,
                getString(R.string.recharge_fail_dialog_hint),
                getString(R.string.recharge_fail_dialog_hint2), "#000000", 12);

        dialogEnsure.setTitle(getString(R.string.me_recharge_button));

        dialogEnsure.setCloseVisible(true);
        dialogEnsure.setConfirmVisible(true);
        dialogEnsure.setCallBack(new DialogEnsure.ConfirmCallBack() {
            @Override
            public void onConfirm() {
                DialogContactUs dialog = new DialogContactUs(
                        RechargeActivity.this, R.style.Theme_dialog);
                dialog.show();
            }
        });

        dialogEnsure.show();
    }

    /**
     * Only request code 1002 is handled; an empty result array or any denied permission shows the
     * permission hint toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1002:
                if (grantResults.length == 0) {
                    showMsgToast(R.string.recharge_permissions_hint);
                    return;
                }
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        showMsgToast(R.string.recharge_permissions_hint);
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Safe to call after onDestroy has cleared the dialog, because of the null check.
     */
    public void dismissProgress() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    /**
     * Cancels any Payeco payment, removes both receivers from the contexts they were registered
     * on, and drops the progress dialog so no window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkPay.cancelPayeco();
        unregisterWxPayReceiver();
        unregisterOrderReceiver();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The caller reads "isUpdate", which turns true once OrderCallBackReceiver has seen a
     * successful order check.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isUpdate", isUpdated);
        setResult(RESULT_CANCELED, intent);
        exitActivity();
    }

    /**
     * @param type，1:支付宝;2:易联;3：微信;4:微信wap;5:华为支付
     * @param otherUserId，代充值的用户id
     */
    public void startRecharge(int type, String otherUserId) {
        // Checks the amount again because startRecharge is also reached from routing code; a
        // failed check shows the amount dialog and no order is created.
        boolean isCanPay = this.checkPayAmount();
        NSLogUtils.INSTANCE.iTag("NSLogUser", "isCanPay", isCanPay, "price", money, "payType", type);
        if (isCanPay) {
            switch (type) {
                case 1://支付宝
                    MobclickAgent.onEvent(this, "recharge_to_alipay");
                    // isAlipayEnabled always returns true, so Alipay orders are never blocked
                    // here.
                    if (isAlipayEnabled()) {
                        createOrderAndPay(money, 1, otherUserId);
                    }
                    break;
                case 2://易联
                    MobclickAgent.onEvent(this, "recharge_to_payeco");
                    createOrderAndPay(money, 2, otherUserId);
                    break;
                case 3://微信
                    MobclickAgent.onEvent(this, "recharge_to_wx");
                    createOrderAndPay(money, 3, otherUserId);
                    break;
                case 4://微信wap
                    MobclickAgent.onEvent(this, "recharge_to_wx_web");
                    // Type 4 creates no order here; the web page handles the order, and the screen
                    // learns the result through onActivityResult.
                    startWxWebRecharge(otherUserId);
                    break;
                case 5://华为
                    MobclickAgent.onEvent(this, "recharge_to_hms");
                    createHuaweiOrder(money, otherUserId);
                    break;
                default:
                    break;
            }
        } else {
            new DialogEnsure(this,
                    R.style.Theme_dialog,
                    getString(R.string.recharge_money_hint5),
                    getString(R.string.button_confirm),
                    "#000000", 16).show();
        }
    }

    private boolean isAlipayEnabled() {
        return true;
    }

    /**
     * Posts an order for types 1 to 3 and hands the response to the matching SDK; other types do
     * nothing here, since startRecharge sends them elsewhere.
     */
    private void createOrderAndPay(final float money, final int payType, String otherUserId) {
        showProgress();
        final String uid = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        // Converts yuan to cents; above 1 the fraction is dropped before scaling, so 520.0 gives
        // 52000 and 10.5 gives 1000, while 0.01 gives 1.
        final long number = money > 1 ? (long) money * 100 : (long) (money * 100);
        NSLogUtils.INSTANCE.iTag("NSLogUser", "money", number);

        PayOrder payOrder = new PayOrder();
        payOrder.setMoney(number);
        payOrder.setUserId(uid);
        payOrder.setPayType(payType);
        payOrder.setClientType(2);//android手机客户端
        payOrder.setRemark("金币充值");
        payOrder.setReceiverUserId(otherUserId);

        // Alipay and Payeco share one order request; the response carries either a "data" string
        // for Alipay or an "ecopay" object for Payeco.
        if (payType == 1 || payType == 2) {//支付宝,易联
            MelriTiaManager.getInstance().submitPayOrder(this, uid, token, payOrder, sourceVo, new OnGetDataListener() {
                @Override
                public void onSuccess(Object... objects) {
                    try {
                        dismissProgress();
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                        PayOrder dbOrder = JsonUtil.parseJSonObject(PayOrder.class, (String) objects[0]);
                        if (null == result) {
                            showMsgToast(R.string.toast_order_fail);
                        } else {
                            if (result.status == 0) {

                                ChannelDispenseHelper.reportAmount(money);
                                if (payType == 1) {
                                    // 支付宝
                                    try {
                                        if (dbOrder == null) {
                                            showMsgToast(R.string.toast_order_fail);
                                            return;
                                        }
                                        // The raw "data" field of the order response goes to the
                                        // Alipay SDK together with the order id from the parsed
                                        // PayOrder.
                                        JSONObject json = new JSONObject((String) objects[0]);
                                        String data = json.optString("data");
                                        sdkPay.payAlipay(dbOrder.getOrderId(), data);
                                    } catch (JSONException e) {
                                        String message = e.getMessage();
                                        NSLogUtils.INSTANCE.eTag("NSLogUser", message);
                                    }
                                } else {
                                    // Payeco needs READ_PHONE_STATE; without it the user sees a
                                    // toast and, on API 23 and up, a permission request with code
                                    // 11.
                                    if (RechargeActivity.this.hasPermission(
                                            android.Manifest.permission.READ_PHONE_STATE)) {

                                        PayecoBean payecoBean = null;
                                        try {
                                            JSONObject jsonObject = new JSONObject((String) objects[0]);
                                            JSONObject ecopayJSO = jsonObject.optJSONObject("ecopay");
                                            payecoBean = PayecoBean.fromJson(ecopayJSO);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (payecoBean == null) {
                                            showMsgToast(R.string.toast_order_fail);
                                            return;
                                        }
                                        // The response amount is in cents and the SDK gets yuan as
                                        // a string; for example "1000" becomes "10.0".
                                        payecoBean.setAmount("" + Integer.parseInt(payecoBean.getAmount()) / 100.0F);
                                        sdkPay.payPayeco(payecoBean);
                                    } else {
                                        showMsgToast(getString(R.string.recharge_readPhoneSate_fail));
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 11);
                                        }
                                    }
                                }
                            } else {
                                // Status 3010 means the session is no longer valid, so the user is
                                // logged out; any other failure shows the server's message.
                                if (3010 == result.status) {
                                    showMsgToast(R.string.toast_login_invalid);
                                    logoutAndExit();
                                } else {
                                    showMsgToast(result.decr);
                                }
                            }
                        }
                    } catch (Exception e) {
                        String exceptionMsg = e.getMessage();
                        NSLogUtils.INSTANCE.eTag("NSLogUser", exceptionMsg);
                    }
                }

                @Override
                public void onFail() {
                    dismissProgress();
                }
            });
        } else if (payType == 3) {//微信
            //未安装微信时弹出安装提示
            prepareWeixinPay();
            // The order is submitted even while the install check runs, so a missing WeChat app
            // only adds the install tip.
            MelriTiaManager.getInstance().submitWechatPay(this, uid, token, otherUserId, number, sourceVo, new OnGetDataListener() {
                @Override
                public void onSuccess(Object... objects) {
                    try {
                        dismissProgress();
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                        WechatPayvo wechatPayvo = null;
                        try {
                            JSONObject json = new JSONObject((String) objects[0]);
                            JSONObject wechatJSO = json.optJSONObject(WechatPayvo.getJsonKey());
                            wechatPayvo = WechatPayvo.fromJson(wechatJSO);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (null == result) {
                            showMsgToast(R.string.toast_order_fail);
                        } else {
                            if (result.status == 0) {
                                ChannelDispenseHelper.reportAmount(money);
                                if (null != wechatPayvo) {
                                    // The order id is stored before the SDK starts, because the
                                    // result broadcast handler reads it.
                                    pendingOrderId = wechatPayvo.getOrderId();
                                    //微信支付
                                    sdkPay.payWechat(wechatPayvo);
                                } else {
                                    showMsgToast(R.string.toast_order_fail);
                                }
                            } else {
                                if (3010 == result.status) {
                                    showMsgToast(R.string.toast_login_invalid);
                                    logoutAndExit();
                                } else {
                                    showMsgToast(result.decr);
                                }
                            }
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        NSLogUtils.INSTANCE.eTag("NSLogUser", message);
                    }
                }

                @Override
                public void onFail() {
                    dismissProgress();
                }
            });
        }
    }

    /**
     * 微信支付前检查微信是否安装
     */
    private void prepareWeixinPay() {
        // The channel object is created once; onNotInstalled shows the install tip dialog and then
        // lets the payment flow continue.
        if (weixinChannelMsg == null) {
            weixinChannelMsg = new WeixinChannelMsg(RechargeActivity.this) {
                @Override
                public void onNotInstalled() {
                    super.onNotInstalled();
                    DialogWXInstallTip wxInstallTip = new DialogWXInstallTip(RechargeActivity.this, R.style.Theme_dialog);
                    wxInstallTip.show();
                }
            };
        }
        weixinChannelMsg.checkInstalled();
    }

    //微信网页充值(h5充值)
    private void startWxWebRecharge(String receiverUid) {
        // Returns with no page when the amount fails the check or no receiver id is available.
        if (!this.checkPayAmount()) {
            return;
        }
        // The URL carries coins, not yuan: normal amounts drop the fraction first (100.0 gives
        // 100000), while test amounts keep it (0.01 gives 10).
        long amount = isTestMode ? (long) (money * 1000) : (long) money * 1000;
        //订单接收人
        String uid = MelritiaApplication.getInstance().getUid();
        // With pay-for-other off, the receiver is the logged-in user whatever id was passed in.
        receiverUid = isPayForOther ? receiverUid : uid;
        if (YValidateUtil.isEmpty(receiverUid)) {
            return;
        }
        prepareWeixinPay();
        // The URL template takes the receiver, coin amount, channel, package name, source type,
        // room id and version name in that order.
        String weixinRechargeUrl = String.format(RequestID.WX_WEB_RECHARGE,
                receiverUid,
                amount,
                Utils.getChannel(this), getPackageName(),
                sourceVo.getType(),
                sourceVo.getRoomId(),
                VersionUtil.getVersionName(this));
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", weixinRechargeUrl);
        intent.putExtra("title", "微信支付");
        // Started for a result so onActivityResult can refresh the balance when the page closes.
        startActivityForResult(intent, 51000);
    }

    /**
     * Does nothing once onDestroy has cleared the dialog.
     */
    public void showProgress() {
        if (null == progressDialog) {
            return;
        }
        this.progressDialog.show();
    }

    /**
     * Test mode puts seven small packages first, then the six standard ones, whose last entry is
     * always the custom cell.
     */
    private void initRechargeData() {
        if (isTestMode) {
            rechargeInfos.add(new RechargeInfo(10, getString(R.string.recharge_idealMoney_explain), 0.01F));
            rechargeInfos.add(new RechargeInfo(20, getString(R.string.recharge_idealMoney_explain), 0.02F));
            rechargeInfos.add(new RechargeInfo(30, getString(R.string.recharge_idealMoney_explain), 0.03F));
            rechargeInfos.add(new RechargeInfo(40, getString(R.string.recharge_idealMoney_explain), 0.04F));
            rechargeInfos.add(new RechargeInfo(60, getString(R.string.recharge_idealMoney_explain), 0.06F));
            rechargeInfos.add(new RechargeInfo(70, getString(R.string.recharge_idealMoney_explain), 0.07F));
            rechargeInfos.add(new RechargeInfo(100, getString(R.string.recharge_idealMoney_explain), 0.1F));
        }
        // Each standard package gives 1000 coins per yuan, for example 50 yuan for 50000 coins.
        rechargeInfos.add(new RechargeInfo(10000, getString(R.string.recharge_idealMoney_explain), 10F));
        rechargeInfos.add(new RechargeInfo(50000, getString(R.string.recharge_idealMoney_explain), 50F));
        rechargeInfos.add(new RechargeInfo(100000, getString(R.string.recharge_idealMoney_explain), 100F));
        rechargeInfos.add(new RechargeInfo(200000, getString(R.string.recharge_idealMoney_explain), 200F));
        rechargeInfos.add(new RechargeInfo(520000, getString(R.string.recharge_idealMoney_explain), 520F));
        // Zero gold and price mark the custom-amount cell; checkPayAmount and the grid listener
        // find it as the last index.
        rechargeInfos.add(new RechargeInfo(0, getString(R.string.recharge_idealMoney_explain), 0));

        // Huawei builds list only Huawei pay; others list WeChat first, so the default selection
        // at index 0 is WeChat.
        if (this.isHuawei) {
            this.rechargeModes.add(new RechargeMode(5, R.drawable.icon_huawei, "华为支付"));
        } else {
            this.rechargeModes.add(new RechargeMode(3, R.drawable.icon_wechat, "微信"));
            this.rechargeModes.add(new RechargeMode(1, R.drawable.icon_alipay, "支付宝"));
        }
    }

    /**
     * 华为充值
     */
    public void createHuaweiOrder(float money, String otherUserId) {
        // Posts a Huawei order and passes the parsed HWOrder to startHuaweiPay when the status is
        // 0; any other status shows the server message and a network failure just closes the
        // spinner.
        showProgress();
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        PayOrder payOrder = new PayOrder();
        // Uses the same truncating cent conversion as createOrderAndPay, but sends the value as
        // golds rather than as money.
        final long number = money > 1 ? (long) money * 100 : (long) (money * 100);
        payOrder.setUserId(uid);
        payOrder.setClientType(2);
        payOrder.setGolds(number);
        payOrder.setReceiverUserId(otherUserId);
        MelriTiaManager.getInstance().requestPayOrder(this, uid, token, payOrder, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objects) {
                try {
                    dismissProgress();
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                    HWOrder hwOrder = JsonUtil.parseJSonObject(HWOrder.class, (String) objects[0]);
                    if (null == result) {
                        showMsgToast(R.string.toast_order_fail);
                    } else {
                        if (result.status == 0) {
                            startHuaweiPay(hwOrder);
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                dismissProgress();
            }
        });
    }

    /**
     * Marks the screen as updated when an order check reports success, so finishWithResult tells
     * the caller to reload.
     */
    public class OrderCallBackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            if ("checkorder.callback.acion".equals(intent.getAction())) {
                String state = intent.getStringExtra("state");
                // Only the "success" state counts; the gold extra is logged and not shown, and
                // fresh user info is asked for through a broadcast.
                if ("success".equals(state)) {
                    long goldValue = intent.getLongExtra("gold", 0);
                    NSLogUtils.INSTANCE.iTag("NSLogUser", "==查询订单回调==", goldValue);
                    isUpdated = true;
                    Utils.sendGetUserInfoBroadcast(RechargeActivity.this, TAG);
                }
            }
        }
    }

    /**
     * The agent service is created once with a callback that overrides nothing, then started for
     * each order.
     */
    public void startHuaweiPay(HWOrder hwOrder) {
        if (hwAgentService == null) {
            hwAgentService = new HWAgentService(new IHWPayCallback() {
            });
        }
        hwAgentService.startPay(hwOrder);
    }

    /**
     * Auto-scroll stops while the screen is hidden and starts again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    /**
     * Sets up a placeholder banner and the cycling pager; loadBannerData later swaps in the server
     * list through the same adapter.
     */
    public void initBanner() {
        bannerFiles = new ArrayList<>();
        GwFilesVo g = new GwFilesVo();
        g.setMediaType(0);
        g.setTitle("新用户首充");
        g.setAppShowImg("http://cdn.9shows.com/images/banner/152394807639670.JPEG");
        g.setUrl(MelritiaApplication.getInstance().webDomain + "/gw/article/goArticleDetails.htm?type=activityApp&id=49");
        bannerFiles.add(g);

        bannerPager = (AutoScrollViewPager) findViewById(R.id.recharge_view_page);
        bannerPager.setCycle(true);
        bannerPager.setInterval(2000L);
        bannerPager.setAutoScrollDurationFactor(8.0);

        bannerAdapter = new BannerAdapter(this, bannerFiles, true, BannerAdapter.BANNER_RECHARGE);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.setOnClickViewPagerListener(new BannerAdapter.OnClickViewPagerListener() {
            @Override
            public void onClickViewPagerItem(@NonNull View view, int i) {
                // Media type 0 opens a web page from the banner URL; any other type opens
                // PExplainActivity with the banner's title, content and content colour.
                GwFilesVo gwFilesVo = bannerFiles.get(i);
                if (gwFilesVo.getMediaType() == 0) {
                    openUrlPage(gwFilesVo.getUrl(), gwFilesVo.getTitle());
                } else {
                    Intent intent = new Intent(RechargeActivity.this, PExplainActivity.class);
                    intent.putExtra("title", gwFilesVo.getTitle());
                    intent.putExtra("content", gwFilesVo.getContent());
                    intent.putExtra("contentColor", gwFilesVo.getContentColor());
                    startActivity(intent);
                }
            }
        });

        bannerPager.setCurrentItem(Integer.MAX_VALUE / 2);

        // On builds where recharge is blocked the pager is hidden, but it is still created, so
        // later banner updates stay harmless.
        if (Utils.isRechargeBlocked(this)) {
            bannerPager.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the contract link and web-type banners to show a page in WebviewActivity.
     */
    private void openUrlPage(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * The animation is built once: one 800 ms turn about the icon centre, kept at its end position
     * by fill-after.
     */
    public void startUpdateAnimation() {
        if (null == rotateAnimation) {
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(interpolator);
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setFillAfter(true);
        }

        if (null != updateView) {
            updateView.startAnimation(rotateAnimation);
        }
    }

    /**
     * One payment method entry; payType codes are 1 Alipay, 2 Payeco, 3 WeChat, 4 WeChat web, 5
     * Huawei.
     */
    private static class RechargeMode {

        public RechargeMode(int payType, int iconRes, String modeName) {
            this.payType = payType;
            this.iconRes = iconRes;
            this.modeName = modeName;
        }

        public int payType;
        public int iconRes;
        public String modeName;

    }

    /**
     * One price package: the gold shown in the grid and the price in yuan that checkPayAmount
     * copies into money.
     */
    private static class RechargeInfo {

        /**
         * The first argument is stored as gold; the description text is not stored.
         */
        public RechargeInfo(int elegantId, String describe, float price) {
            this.gold = elegantId;
            this.price = price;
        }

        public long gold;
        public float price;

    }

}
