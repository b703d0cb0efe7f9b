/*
 * Lists the user's special effects in a two-column grid and lets one be switched on or off.
 * loadEffects asks MelriTiaManager for the data with the stored uid and token and parses a Result.
 * On status 0 it also parses the "list" array into SpecialEffectVo items, which the adapter
 * redraws. updateEmptyView then shows a hint that can be tapped to load again. Tapping an item's
 * button opens a confirm dialog, and on confirm setEffectUsing sends the new state; on success it
 * marks only that effect as in use in the local list.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogEnsureOrCancel;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.SpecialEffectVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.YDatetime;

import java.util.ArrayList;
import java.util.List;

public class MeSpecialEffectActivity extends YActivity {
    private static final String TAG = MeSpecialEffectActivity.class.getSimpleName();
    /**
     * Starts as an empty list in onCreate and is replaced by the parsed list after each successful
     * load; setEffectUsing edits its items in place.
     */
    private List<SpecialEffectVo> effects;
    private RecyclerViewAdapter<SpecialEffectVo> adapter;
    private TextView emptyView;

    /**
     * The hint starts hidden, and its tap listener makes it double as a retry.
     */
    private void initEmptyView() {
        emptyView = (TextView) findViewById(R.id.empty_noData);
        emptyView.setText(getString(R.string.special_effect_manager_no_data_hint));
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEffects();
            }
        });
    }

    private void loadEffects() {
        // The progress indicator is hidden again in both onFail and onSuccess.
        showProgress(true);

        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestSessionInfo(this, uid, token, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    showProgress(false);
                    String json = (String) params[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // A null result means the response could not be parsed into a Result; a toast
                    // is shown and the old list stays.
                    if (result == null) {
                        showMsgToast(R.string.request_fail);
                    } else {
                        if (result.status == 0) {
                            // Only status 0 reads the "list" array. A null list leaves effects and
                            // the grid as they were, and any other status shows the server's decr
                            // text.
                            List<JsonParseInterface> list = JsonUtil.parseJSonList(SpecialEffectVo.class, json, "list");
                            if (list != null) {
                                // The cast goes through List<?> because parseJSonList returns the
                                // interface type. The items are SpecialEffectVo because that class
                                // was passed in.
                                effects = (List<SpecialEffectVo>) (List<?>) list;
                                adapter.dataChange(effects);
                            }
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                    // Runs for every parsed response, failures included, so the hint matches
                    // whatever effects now holds.
                    updateEmptyView();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the hint only when effects is empty: 0 items makes it visible, 3 items hides it. Any
     * exception is logged instead of thrown.
     */
    private void updateEmptyView() {
        try {
            emptyView.setVisibility(effects.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initTitleBar so the adapter built there receives a non-null list.
        effects = new ArrayList<>();
        setContentView(R.layout.activity_me_special_effect);
        long startTime = System.currentTimeMillis();
        registerActivity();

        initTitleBar();

        initProgressView();
        // initEmptyView runs before loadEffects because the response handler calls
        // updateEmptyView, which uses emptyView.
        initEmptyView();

        setTitleText(getString(R.string.special_effect_manager_title));

        loadEffects();

        // Measures how many milliseconds onCreate's setup took and logs it under TAG.
        long callTime = System.currentTimeMillis() - startTime;
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", callTime);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.special_effect_manager_rv);

        // Two columns per row; RecycleViewDivider adds the separators between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new RecycleViewDivider(this));

        adapter = new RecyclerViewAdapter<SpecialEffectVo>(this, R.layout.item_effect_manager, effects) {
            @Override
            public void convert(RecyclerViewHolder holder, SpecialEffectVo effect) {
                ImageView pictureIV = (ImageView) holder.getView(R.id.special_effect_manager_picture);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(pictureIV, effect.getImage());

                holder.setText(R.id.special_effect_manager_name, effect.getName());
                holder.setText(R.id.special_effect_manager_content, effect.getExplain());
                // The valid time is divided by 1000 before formatDurationDh formats it, so 7200000
                // becomes 7200.
                holder.setText(R.id.special_effect_manager_time, YDatetime.formatDurationDh(effect.getValidTime() / 1000L));

                // Only isUsing 1 gets the orange "using" button. 0 or any other value gets the
                // gray "open" button.
                if (1 == effect.getIsUsing()) {
                    holder.setBackgroundRes(R.id.special_effect_manager_btn, R.drawable.selector_circularbead_orange_bg_r5);
                    holder.setText(R.id.special_effect_manager_btn, getString(R.string.special_effect_manager_btn_using));
                } else {
                    holder.setBackgroundRes(R.id.special_effect_manager_btn, R.drawable.selector_circularbead_gray_bg);
                    holder.setText(R.id.special_effect_manager_btn, getString(R.string.special_effect_manager_btn_open));
                }

                holder.setOnClickListener(R.id.special_effect_manager_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked item is the object held in effects, so setEffectUsing later
                        // changes that same list entry.
                        onEffectClick(effect);
                    }
                });
            }
        };

        recyclerView.setAdapter(adapter);
    }

    /**
     * The dialog is chosen from the current state: 0 offers to open the effect, 1 offers to close
     * it, and any other value does nothing. A request is only sent when the user confirms.
     */
    private void onEffectClick(final SpecialEffectVo effect) {
        switch (effect.getIsUsing()) {
            case 0:
                new DialogEnsureOrCancel(this, R.style.Theme_dialog, getString(R.string.special_effect_dialog_open_content), getString(R.string.special_effect_manager_btn_open2), getString(R.string.button_cancel), new DialogEnsureOrCancel.ConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        setEffectUsing(1, effect);
                    }
                }).show();
                break;
            case 1:
                new DialogEnsureOrCancel(this, R.style.Theme_dialog, getString(R.string.special_effect_dialog_close_content), getString(R.string.special_effect_manager_btn_close), getString(R.string.button_cancel), new DialogEnsureOrCancel.ConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        setEffectUsing(0, effect);
                    }
                }).show();
                break;
        }
    }

    private void setEffectUsing(int isUsing, final SpecialEffectVo effect) {
        showProgress(true);

        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        // The request carries a fresh SpecialEffectVo with only the id and the wanted isUsing set,
        // not the whole item.
        final SpecialEffectVo newEffect = new SpecialEffectVo();
        newEffect.setIsUsing(isUsing);
        newEffect.setId(effect.getId());
        MelriTiaManager.getInstance().sendSpecialEffect(this, uid, token, newEffect, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    showProgress(false);
                    String json = (String) params[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result == null) {
                        showMsgToast(R.string.request_fail);
                    } else {
                        if (result.status == 0) {
                            // Every effect is reset to 0 before the chosen one gets isUsing.
                            // Opening one therefore leaves at most one item shown as in use, and
                            // closing leaves all at 0. The list changes only on status 0; other
                            // statuses just toast decr.
                            for (int i = 0; i < effects.size(); i++) {
                                effects.get(i).setIsUsing(0);
                            }
                            effect.setIsUsing(isUsing);
                            adapter.dataChange(effects);
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }
}
