/*
 * Shows the user's car plates in two lists: a list of the plates currently worn and a two-column
 * grid of every plate passed in through the intent, where each grid cell has a button that asks
 * the server to wear or take off that plate. allPlates is the single source of state, and
 * wearingPlates is rebuilt from it on each refresh. Both adapters are built over these same list
 * objects, so initData must run before initTitleBar, and refreshViews must run after both. A
 * successful toggle updates the statuses locally and redraws both lists, while the requesting flag
 * drops taps during an open request.
 */
package com.cn.melritia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.CarPlateVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class LicensePlateManagerActivity extends YActivity {
    private static final String TAG = LicensePlateManagerActivity.class.getSimpleName();
    private TextView noDataText,noDataTextTwo;
    /**
     * allPlates holds the plates from the intent. wearingPlates is the status-1 subset, cleared
     * and refilled in place so the list object handed to mLvAdapter stays the same one.
     */
    private List<CarPlateVo> allPlates,wearingPlates;
    private RecyclerViewAdapter<CarPlateVo> mLvAdapter,mGvAdapter;
    private RecyclerView recyclerView;
    /**
     * Set just before a wear request is sent and cleared in both callbacks. Grid taps return early
     * while it is true.
     */
    private boolean requesting = false;

    /**
     * A missing or null "carPlateVoList" extra leaves allPlates as an empty list, so the later
     * loops and size checks never see null.
     */
    private void initData() {
        wearingPlates = new ArrayList<>();
        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("carPlateVoList"))
                allPlates = (List<CarPlateVo>) getIntent().getSerializableExtra("carPlateVoList");
        }
        if (allPlates == null) {
            allPlates = new ArrayList<>();
        }
    }

    /**
     * Called only after a successful wear change; it sends a user-info broadcast tagged with this
     * class's simple name.
     */
    public void trackPageView() {
        Utils.sendGetUserInfoBroadcast(this, TAG);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_plate_manager);
        registerActivity();

        // The lists must exist before initTitleBar builds the adapters over them, and refreshViews
        // at the end needs those adapters and views.
        initData();
        initProgressView();
        initTitleBar();

        setTitleText(getString(R.string.activity_license_plate_manager_title));


        refreshViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        noDataText = (TextView) findViewById(R.id.license_plate_manager_noData);
        noDataTextTwo = (TextView) findViewById(R.id.license_plate_manager_noData2);
        recyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mLvAdapter = new RecyclerViewAdapter<CarPlateVo>(this, R.layout.rv_item_plate, wearingPlates) {
            @Override
            public void convert(final RecyclerViewHolder holder, final CarPlateVo vo) {
                // Color.parseColor throws on a malformed color string. The catch keeps a bad item
                // from crashing binding, though that row may be left partly filled.
                try {
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(com.jj.shows.R.id.imageView), vo.getPlateImg());
                    TextView textView = (TextView) holder.getView(com.jj.shows.R.id.textView);
                    textView.setText(vo.getPlateNumber());
                    // An empty msgColor falls back to white. Otherwise the string is parsed, so a
                    // value such as "#FF8800" gives orange text.
                    if (YValidateUtil.isEmpty(vo.getMsgColor())) {
                        textView.setTextColor(Color.WHITE);
                    } else {
                        textView.setTextColor(Color.parseColor(vo.getMsgColor()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setAdapter(mLvAdapter);

        RecyclerView gridView = (RecyclerView) findViewById(R.id.gridView);
        gridView.setLayoutManager(new GridLayoutManager(this, 2));
        gridView.addItemDecoration(new RecycleViewDivider(this));
        mGvAdapter = new RecyclerViewAdapter<CarPlateVo>(this, R.layout.gv_item_plate_manager, allPlates) {
            @Override
            public void convert(final RecyclerViewHolder holder, final CarPlateVo vo) {
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(com.jj.shows.R.id.imageView), vo.getPlateImg());
                TextView textView = (TextView) holder.getView(com.jj.shows.R.id.textView);
                textView.setText(vo.getPlateNumber());
                if (YValidateUtil.isEmpty(vo.getMsgColor())) {
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextColor(Color.parseColor(vo.getMsgColor()));
                }
                // Status 1 means worn and shows the orange "already worn" badge. Any other value
                // gets the gray "not worn" badge.
                if(vo.getStatus()==1){
                    holder.setBackgroundRes(R.id.plate_manager_wear,R.drawable.selector_circularbead_orange_bg_r5);
                    holder.setText(R.id.plate_manager_wear,LicensePlateManagerActivity.this.getString(R.string.manager_alreadyWear));
                }else{
                    holder.setBackgroundRes(R.id.plate_manager_wear,R.drawable.circularbead_gray_bg_r5);
                    holder.setText(R.id.plate_manager_wear,LicensePlateManagerActivity.this.getString(R.string.manager_notWear));
                }

                holder.setOnClickListener(R.id.plate_manager_wear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Ignores repeated taps until the current request's callback clears
                            // the flag.
                            if (requesting) {
                                return;
                            }
                            int plateId = vo.getPlateId();
                            // This is a toggle: a worn plate (status 1) requests 0 to take it off,
                            // and any other status requests 1 to wear it.
                            int status = vo.getStatus()==1?0:1;
                            sendPlateWearRequest(plateId, status);
                        }catch (Exception e){
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                });
            }
        };
        gridView.setAdapter(mGvAdapter);
    }

    /**
     * Derives the worn list from allPlates and pushes both lists to their adapters. The two
     * empty-state texts depend only on whether allPlates is empty, not on whether any plate is
     * worn.
     */
    public void refreshViews() {
        wearingPlates.clear();
        for (CarPlateVo item : allPlates) {
            if (item.getStatus()==1) {
                wearingPlates.add(item);
            }
        }
        mLvAdapter.dataChange(wearingPlates);
        mGvAdapter.dataChange(allPlates);
        noDataText.setVisibility(allPlates.size() > 0 ? View.GONE : View.VISIBLE);
        noDataTextTwo.setVisibility(allPlates.size() > 0 ? View.GONE : View.VISIBLE);
        noDataTextTwo.setText(getString(R.string.license_plate_manager_noData));

        // On every refresh the worn list is given a fixed height of 30dp and placed below the hint
        // view.
        RelativeLayout.LayoutParams listViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, YUnitUtil.dipToPx(this, 30f));
        listViewParam.addRule(RelativeLayout.BELOW, R.id.license_plate_manager_hint);
        listViewParam.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.relativeLayout);
        recyclerView.setLayoutParams(listViewParam);
    }

    /**
     * 佩戴/取消佩戴车牌请求
     */
    private void sendPlateWearRequest(final int plateId, final int wear) {
        // The flag and the progress view are switched on before the call, and both onFail and
        // onSuccess switch them back off.
        requesting = true;
        showProgress(true);
        final String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestCarPlate(this, uid, token, plateId, wear, new OnGetDataListener() {
            @Override
            public void onFail() {
                requesting = false;
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... object) {
                requesting = false;
                try {
                    showProgress(false);
                    // object[0] is read as the JSON response text. A null parse result shows the
                    // generic failure toast.
                    final Result rl = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (rl == null) {
                        showMsgToast(getString(R.string.request_fail));
                    } else {
                        // Status 0 is treated as success. Any other status shows the server's decr
                        // text instead.
                        if (rl.status == 0) {
                            if(wear==1)
                                showMsgToast(R.string.manager_wearSucceed);
                            else
                                showMsgToast(R.string.manager_unWearSucceed);
                            // Local statuses change only after a success, so a failed or rejected
                            // request leaves both lists as they were.
                            updatePlateStatus(plateId, wear);
                            trackPageView();
                        } else {
                            showMsgToast(rl.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 更新车牌佩戴状态
     */
    private void updatePlateStatus(int plateId, int wear) {
        // The matching plate gets the requested status and every other plate is set to 0, so at
        // most one plate id is worn. For example, with ids 3, 5 and 7 and plate 5 worn, wearing 7
        // gives statuses 0, 0, 1. Taking off 7 (wear 0) then sets all three to 0.
        for (int i = 0; i < allPlates.size(); i++) {
            if (plateId == allPlates.get(i).getPlateId()) {
                allPlates.get(i).setStatus(wear);
            } else {
                allPlates.get(i).setStatus(0);
            }
        }
        // Rebuilds wearingPlates and redraws both lists from the updated statuses.
        refreshViews();
    }

}
