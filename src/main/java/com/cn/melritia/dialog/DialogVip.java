/*
 * Shows a bottom-anchored dialog that lists VIP service contacts in a horizontal list, fetched
 * from the server each time the dialog is shown. show() calls loadVipList, whose callback replaces
 * vipList, sorts it and hands it to the adapter. The item click listener then reads that same
 * vipList by position, so the field and the adapter's data must stay the same list. A tap on a
 * type 2 contact launches a WeChat mini program, and a tap on a type 1 contact opens QQ through
 * startQqChat, each only after checking that the matching app is installed.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.VipVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.CheckClientUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.wx.WXMiniProgramHelper;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class DialogVip extends DialogBase {

    private RecyclerViewAdapter<VipVo> adapter;
    /**
     * The list the adapter was built with, replaced later in loadVipList; item clicks index into
     * it, so it must hold the rows the adapter currently shows.
     */
    private List<VipVo>               vipList;

    public DialogVip(Context context, int themeResId) {
        super(context, themeResId);
        // Sets the layout that initViews searches with findViewById, so this call has to come
        // before initViews.
        setWidthFromScreen(MelritiaApplication.getInstance(), R.layout.dialog_vip, Gravity.BOTTOM);
        // Created before initViews because the adapter is built over this list.
        vipList = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        ((ImageView) findViewById(com.jj.shows.R.id.background)).setBackgroundResource(R.drawable.bg_vip_dialog);

        RecyclerView recyclerView = findViewById(com.jj.shows.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecyclerViewAdapter<VipVo>(getContext(), R.layout.layout_vip_service_item, vipList) {
            @Override
            public void convert(RecyclerViewHolder helper, VipVo vo) {
                helper.setText(R.id.vip_dialog_service_name, vo.getNickName());
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) helper.getView(R.id.vip_dialog_service_avatar), vo.getImg());
                // Types 2 and 0 show the WeChat icon and every other type shows the QQ icon. Only
                // types 2 and 1 have click handling, so a tap on a type 0 row launches nothing.
                if (2 == vo.getType() || 0 == vo.getType()) {
                    helper.setImageBitmap(R.id.vip_dialog_service_type, R.drawable.icon_vip_contact_wx);
                } else {
                    helper.setImageBitmap(R.id.vip_dialog_service_type, R.drawable.icon_vip_contact_qq);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int itemPosition) {
                VipVo vipVo = vipList.get(itemPosition);

                if (2 == vipVo.getType()) {
                    // When WeChat is missing, an analytics event is logged and a toast asks the
                    // user to install it, and nothing is launched.
                    if (!CheckClientUtil.isWechatInstalled()) {
                        MobclickAgent.onEvent(getContext(), "ForceLaunchActivity_unInstall_wx");
                        showToast("您还未安装微信，请先安装微信App");
                        return;
                    }

                    NSLogUtils.INSTANCE.i("vip--小程序调起", vipVo.getMiniProgramId(), vipVo.getMiniProgramPath());
                    // The launch needs both the mini program id and the path; if either is empty,
                    // the tap is dropped after the log line above.
                    if (YValidateUtil.isEmpty(vipVo.getMiniProgramId()) || YValidateUtil.isEmpty(vipVo.getMiniProgramPath())) {
                        return;
                    }

                    WXMiniProgramHelper.launchMiniProgram(getContext(), vipVo.getMiniProgramId(), vipVo.getMiniProgramPath());
                } else if (1 == vipVo.getType()) {
                    // The QQ branch follows the same pattern: an analytics event and an install
                    // toast, with no deep link opened.
                    if (!CheckClientUtil.isQqInstalled()) {
                        MobclickAgent.onEvent(getContext(), "ForceLaunchActivity_unInstall_qq");
                        showToast("您还未安装QQ，请先安装手机QQ");
                        return;
                    }

                    // openType picks the deep link inside startQqChat, and contactInfo is the
                    // number placed into it.
                    startQqChat(vipVo.getOpenType(), vipVo.getContactInfo());
                }
            }
        });
    }

    private void loadVipList() {
        String userId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance().postSessionStringSearch(MelritiaApplication.getInstance(), userId, token, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    // A missing result or any non-zero status leaves the rows from an earlier load
                    // on screen.
                    if (null == result || 0 != result.status) {
                        return;
                    }

                    List<JsonParseInterface> rankList = JsonUtil.parseJSonList(VipVo.class, response, "list");
                    // An empty or missing list also keeps the previous rows, so a reload never
                    // blanks the dialog.
                    if (null != rankList && 0 < rankList.size()) {
                        // The cast goes through Object because List<JsonParseInterface> cannot be
                        // cast to List<VipVo> directly, and no element is checked here.
                        vipList = (List<VipVo>) (Object) rankList;
                        // Sorting happens before dataChange so that the order on screen and the
                        // positions used by item clicks agree. This call compiles only because
                        // VipVo is Comparable.
                        Collections.sort(vipList);
                        adapter.dataChange(vipList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the close button is handled here, after the base class has seen the click.
        if (com.jj.shows.R.id.close == v.getId()) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // The list is requested again on each show, after the dialog is on screen, so rows from an
        // earlier showing stay until the new response arrives.
        super.show();
        loadVipList();
    }

    // Opens QQ through a deep link chosen by the contact's open type
    public void startQqChat(int type, String qq) {
        // An empty number returns before any link is built.
        if ("".equals(qq)) {
            return;
        }
        // The default case returns, so the Intent below always receives a URL set by one of the
        // four cases.
        String url = null;
        // Types 1 and 4 open a chat, and types 2 and 3 open a person or group card. Any other type
        // returns without opening anything.
        switch (type) {
            case 1:
                url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                break;
            case 2:
                url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq
                        + "&card_type=person&source=qrcode";
                break;
            case 3:
                url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq
                        + "&card_type=group&source=qrcode";
                break;
            case 4:
                url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1";
                break;
            default:
                return;
        }

        // There is no check for whether an activity can handle the URI before starting it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(intent);
    }
}
