/*
 * Shows a centered dialog listing lucky gift packages and lets the user give the selected package
 * to an anchor in a room. show() clears both lists and requests the package list. The response is
 * split so the first three items feed the upper horizontal list and the rest feed the lower one,
 * and the first item becomes selectedPackage. Until enableGiveButton is called, the action button
 * only calls the owner's onConfirm. After that it sends one give-gift request for selectedPackage
 * and dismisses, and the response updates the stored gift count and gold balance.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LuckGiftPackageVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.network.NetworkUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogLuckGiftPackage extends DialogBase {

    private RecyclerViewAdapter<LuckGiftPackageVo> primaryAdapter;
    private RecyclerViewAdapter<LuckGiftPackageVo> secondaryAdapter;
    /**
     * Set only by splitGiftList, to the first item of the loaded list. Both enableGiveButton and
     * sendGift read it, so a non-empty list must have loaded before either runs.
     */
    private LuckGiftPackageVo selectedPackage;
    private LuckGiftPackageCallBack callBack;
    private TextView giveButton;
    private String roomId;
    private String anchorId;
    /**
     * Both lists are handed to the adapters at construction. splitGiftList may replace primaryList
     * with the parsed list itself, so loadGiftList hands both lists back through dataChange.
     */
    private List<LuckGiftPackageVo> primaryList;
    private List<LuckGiftPackageVo> secondaryList;

    /**
     * Public flag that switches the action button between asking the owner through onConfirm and
     * actually sending the gift. Only enableGiveButton sets it to true, and nothing in this class
     * resets it.
     */
    public boolean canGive = false;

    public interface LuckGiftPackageCallBack {
        void onConfirm();
    }

    public DialogLuckGiftPackage(Context context, int themeResId, String anchorId,
                                 String roomId, LuckGiftPackageCallBack callBack) {
        super(context, themeResId);
        this.callBack = callBack;
        this.primaryList = new ArrayList<>();
        this.secondaryList = new ArrayList<>();
        this.anchorId = anchorId;
        this.roomId = roomId;
        // initUi runs after this call because its findViewById lookups need the layout passed
        // here.
        setWidthFromScreen(context, R.layout.dialog_luck_gift, Gravity.CENTER);
        // Neither an outside touch nor the back key closes the dialog, so only the close icon or a
        // give press dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initUi();
    }

    private void initUi() {

        this.giveButton = (TextView) findViewById(R.id.luck_gift_package_btn);
        giveButton.setOnClickListener(this);

        ImageView bgImageView = (ImageView) findViewById(R.id.luck_gift_package_bg);
        bgImageView.setImageBitmap(loadBitmap(R.drawable.bg_luck_gift_package));

        findViewById(R.id.luck_gift_package_item_close).setOnClickListener(this);

        RecyclerView primaryRecycler = (RecyclerView) findViewById(R.id.luck_gift_package_recycler);
        primaryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Both adapters bind the same item layout with the same fields (message as name, count
        // string, icon URL). They differ only in their backing list.
        primaryAdapter = new RecyclerViewAdapter<LuckGiftPackageVo>(getContext(), R.layout.layout_luck_gift_packge_item, primaryList) {
            @Override
            public void convert(RecyclerViewHolder holder, LuckGiftPackageVo luckGiftPackageVo) {
                holder.setText(R.id.luck_gift_package_item_name, luckGiftPackageVo.getMsg());
                holder.setText(com.jj.shows.R.id.textView, luckGiftPackageVo.getNumStr());
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.luck_gift_package_item_icon), luckGiftPackageVo.getIcon());
            }
        };
        primaryRecycler.setAdapter(primaryAdapter);

        RecyclerView secondaryRecycler = (RecyclerView) findViewById(R.id.luck_gift_package_recycler2);
        secondaryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        secondaryAdapter = new RecyclerViewAdapter<LuckGiftPackageVo>(getContext(), R.layout.layout_luck_gift_packge_item, secondaryList) {
            @Override
            public void convert(RecyclerViewHolder holder, LuckGiftPackageVo luckGiftPackageVo) {
                holder.setText(R.id.luck_gift_package_item_name, luckGiftPackageVo.getMsg());
                holder.setText(com.jj.shows.R.id.textView, luckGiftPackageVo.getNumStr());
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.luck_gift_package_item_icon), luckGiftPackageVo.getIcon());
            }
        };
        secondaryRecycler.setAdapter(secondaryAdapter);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // While canGive is false, the press goes to the owner and the dialog stays open. Once
            // enabled, the request fires and the dialog closes at once, so the response callbacks
            // are handled after it is dismissed.
            case R.id.luck_gift_package_btn:
                if (!canGive) {
                    callBack.onConfirm();
                } else {
                    sendGift();
                    dismiss();
                }
                break;
            case R.id.luck_gift_package_item_close:
                dismiss();
                break;
        }
    }

    // 赠送礼物
    private void sendGift() {
        // The progress indicator shown here is hidden again in both onError and onResponse.
        showProgress(true);
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String cookie = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        String tempKey = SharedPreferencesUtils.getInstance(getContext()).getToken();
        // Voucher use comes from the stored "isRunHorn" flag, which counts as true when it was
        // never stored.
        boolean IsUseVoucher = SharePreferenceControlUtils.getBooleanDefaultTrue(getContext(), "isRunHorn");

        MelriTiaManager.getInstance().giveGiftToUser(getContext(), uid, "", anchorId,
                roomId, cookie, selectedPackage.getId(), tempKey, 1, 1,
                IsUseVoucher, "", new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        try {
                            showProgress(false);
                            NSLogUtils.INSTANCE.e("onError", e.getMessage());
                            // A failure is reported only when the device is online and Utils deems
                            // the exception reportable. The report is an analytics event with a
                            // network-type suffix plus a broadcast carrying the request URL.
                            // Otherwise the failure is only logged.
                            if (NetworkImpl.isNetworkAvailable(getContext())) {
                                if (Utils.isReportableException(e)) {
                                    MobclickAgent.onEvent(getContext(), "onFail_U9" + NetworkUtil.getNetworkTypeSuffix(getContext()));
                                    Utils.sendRequestFailBroadcast(getContext(), call.request().url().toString(), e.getMessage());
                                }
                            }
                        } catch (Exception e1) {
                            NSLogUtils.INSTANCE.e(e1.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            showProgress(false);
                            Result result = JsonUtil.parseJSonObject(Result.class, s);
                            // Both remainders default to 0, because optInt and optLong return 0
                            // for a missing key and a parse failure leaves the initial values.
                            long remainGold = 0;
                            int remainPackage = 0;
                            try {
                                JSONObject object = new JSONObject(s);
                                remainPackage = object.optInt("remainPackage");
                                remainGold = object.optLong("remainGold");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A null parse shows the generic failure toast. Status 0 stores the
                            // new balances, and any other status shows the server's decr text.
                            if (result == null) {
                                showToastRes(R.string.toast_give_gift_fail);
                            } else if (result.status == 0) {
                                // The gift count is keyed by user and package id. For example, a
                                // response with remainPackage 4 stores 4 for that pair, while
                                // remainGold is saved as "newGold".
                                SharePreferenceMarginUtils.getInstance(getContext()).putGiftCount(uid, selectedPackage.getId(), remainPackage);
                                LocalUserInfo.getInstance(getContext()).putLong("newGold", remainGold);
                            } else {
                                showToast(result.decr);
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void show() {
        super.show();
        // The lists are cleared after super.show() and before the request, so reopening the dialog
        // does not append to the previous load.
        primaryList.clear();
        secondaryList.clear();
        loadGiftList();
    }

    private void loadGiftList() {
        String userId = MelritiaApplication.getInstance().getUid();
        String key = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().getLuckGiftPackageList(getContext(), userId, key, DialogLuckGiftPackage.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, s);
                    // Only a parsed result with status 0 and a non-null "list" field updates the
                    // view. Request errors are ignored and the lists then stay empty.
                    if (result != null && result.status == 0) {
                        List list = JsonUtil.parseJSonList(LuckGiftPackageVo.class, s, "list");
                        if (list != null) {
                            splitGiftList(list);
                            // The lists are passed to the adapters again because splitGiftList may
                            // have replaced primaryList with a new object.
                            primaryAdapter.dataChange(primaryList);
                            secondaryAdapter.dataChange(secondaryList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from outside once giving is allowed. The button text is formatted with the selected
     * package's message, and later presses send the gift.
     */
    public void enableGiveButton() {
        giveButton.setText(String.format(getContext().getString(R.string.luck_gift_package_btn2),
                selectedPackage.getMsg()));
        canGive = true;
    }

    /**
     * Puts the first three items in primaryList and the rest in secondaryList. For example, five
     * items put indices 0–2 above and 3–4 below. Two items make primaryList the parsed list itself
     * and leave secondaryList empty.
     */
    private void splitGiftList(List<LuckGiftPackageVo> list) {
        if (list.size() > 0) {
            selectedPackage = list.get(0);
        }
        if (list.size() > 3) {
            for (int i = 0; i < list.size(); i++) {
                if (i < 3) {
                    primaryList.add(list.get(i));
                } else {
                    secondaryList.add(list.get(i));
                }
            }
        } else {
            primaryList = list;
        }
    }
}
