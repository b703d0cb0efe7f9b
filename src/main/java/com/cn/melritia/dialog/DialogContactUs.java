/*
 * Shows a bottom-aligned list of customer-service QQ entries and opens the chosen one in the QQ
 * app through a URI scheme. Each show() first renders the list cached in preferences, then
 * requests fresh configs. On a zero status it saves the raw response back to preferences and
 * rebinds the list. Tapping an entry dismisses the dialog and passes its jump type and number to
 * openQqChat, while the cancel and phone rows only dismiss.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.ToastUtil;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ServiceConfigureQQVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DialogContactUs extends DialogBase {
    private RecyclerViewAdapter<ServiceConfigureQQVo> qqAdapter;
    /**
     * show() and the network callback replace this list rather than changing it. The item click
     * listener indexes this field, so it must be the list last given to the adapter.
     */
    private List<ServiceConfigureQQVo> qqList = new ArrayList<>();

    public DialogContactUs(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_contact_us, Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        TextView phone = findViewById(R.id.contactUs_phone);
        TextView cancel = findViewById(R.id.cancel);
        // This local shadows the qqList field, so the adapter and click listener reach the field
        // explicitly through this and DialogContactUs.this.
        RecyclerView qqList = findViewById(R.id.rv_contactUs_qq);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        qqList.setLayoutManager(manager);

        qqAdapter = new RecyclerViewAdapter<ServiceConfigureQQVo>(getContext(), R.layout.layout_contact_us_item, this.qqList) {
            @Override
            public void convert(RecyclerViewHolder holder, final ServiceConfigureQQVo s) {
                holder.setText(R.id.contactUs_qq1, s.getTitle());
            }
        };
        qqList.setAdapter(qqAdapter);
        qqAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked position indexes the field list, which is kept in step with the
                // adapter by every dataChange call.
                ServiceConfigureQQVo bean = DialogContactUs.this.qqList.get(position);
                if (bean != null) {
                    dismiss();
                    openQqChat(bean.getJumpType(), bean.getQq());
                }
            }
        });

        cancel.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            // The phone row only dismisses, just like cancel.
            case R.id.contactUs_phone:
                dismiss();
                break;

        }
    }


    @Override
    public void show() {
        super.show();
        // The cached JSON renders immediately, before any network reply arrives.
        String json = SharedPreferencesUtils.getInstance(getContext()).getServiceConfigureQq();
        qqList = parseQqList(json);
        this.qqAdapter.dataChange(qqList);
        // The refresh overwrites the list only on a zero status; errors are ignored and the cached
        // entries remain.
        loadQqConfigs();
    }

    private void loadQqConfigs() {
        MelriTiaManager.getInstance().postCommonRequest(getContext(), "DialogContactUs", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result mResult = JsonUtil.parseJSonObject(Result.class, response);
                    if (mResult == null) {
                        return;
                    }
                    if (mResult.status == 0) {
                        // The whole raw response is stored, and show() later parses it by the same
                        // qqConfigs key.
                        SharedPreferencesUtils.getInstance(getContext()).setServiceConfigureQq(response);
                        List<ServiceConfigureQQVo> qqs = parseQqList(response);
                        qqList = qqs;
                        qqAdapter.dataChange(qqList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires the QQ app to be installed, otherwise it shows a toast, and a non-empty number. The
     * type picks the URI: 1 and 4 open chat variants, 2 a person card and 3 a group card. Any
     * other type returns without launching anything.
     */
    public void openQqChat(int type, String qq) {
        boolean flag = isAppInstalled(getContext(), "com.tencent.mobileqq");
        if (!flag) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.contactUs_qq_fail));
            return;
        }
        if ("".equals(qq)) {
            return;
        }
        String url = null;
        switch (type) {
            case 1:
                url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                break;
            case 2:
                url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq + "&card_type=person&source=qrcode";
                break;
            case 3:
                url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq + "&card_type=group&source=qrcode";
                break;
            case 4:
                url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1";
                break;
            default:
                return;
        }
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }


    /**
     * Returns an empty list when parsing throws; otherwise it returns whatever the parser gives
     * for the qqConfigs array.
     */
    private List<ServiceConfigureQQVo> parseQqList(String json) {
        List<ServiceConfigureQQVo> qqs = new ArrayList<>();
        try {
            qqs = JsonUtil.parseJSonList(ServiceConfigureQQVo.class, json, "qqConfigs");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qqs;
    }

    /**
     * Treats the package as installed when PackageManager resolves its info with no flags;
     * NameNotFoundException means it is not installed.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

}
