package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.ManageVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的房管：the rooms the user manages (U255, the list MeMoreActivity counts); a tap opens the
 * anchor's profile.
 */
public class MyManageActivity extends YActivity {

    private final List<ManageVo> manages = new ArrayList<>();
    private RecyclerViewAdapter<ManageVo> adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.me_manage_title));
        emptyView = findViewById(R.id.empty_noData);
        RecyclerView listView = (RecyclerView) findViewById(com.jj.shows.R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter = new RecyclerViewAdapter<ManageVo>(this, R.layout.lv_item_new_my_attention, manages) {
            @Override
            public void convert(RecyclerViewHolder holder, ManageVo item) {
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_avatar), item.getIcon());
                holder.setText(R.id.attentionOrHistory_lv_item_name, item.getNickName());
                holder.setText(R.id.attentionOrHistory_lv_item_signature, item.getRoomId());
            }
        });
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PersonalCenterNewActivity.Companion.start(MyManageActivity.this, manages.get(position).getUserId());
            }
        });
        loadManages();
    }

    private void loadManages() {
        MelritiaApplication app = MelritiaApplication.getInstance();
        MelriTiaManager.getInstance().postU255(this, app.getUid(), app.getToken(), this, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Result result = (Result) JsonUtil.parseJSonObject(Result.class, response);
                if (result != null && result.status == 0) {
                    List list = JsonUtil.parseJSonList(ManageVo.class, response, "list");
                    manages.clear();
                    if (list != null) {
                        manages.addAll((List<ManageVo>) list);
                    }
                    adapter.dataChange(manages);
                } else if (result != null) {
                    showMsgToast(result.decr);
                }
                emptyView.setVisibility(manages.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                emptyView.setVisibility(manages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
