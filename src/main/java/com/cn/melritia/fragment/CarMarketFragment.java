/*
 * Shows the cars from CarDao in a two-column grid, grouped under sticky headers by car type, and
 * lets a logged-in user buy one. onCreate loads the sorted car list once, and each onCreateView
 * rebuilds headerList from it before the adapter is bound to that list. The row button opens
 * DialogCarResultBuy. When the purchase reports a refresh, the price in golds is taken off the
 * locally cached "newGold" balance and TimerUpdateService is asked to reload car info. When the
 * dialog reports onCarCleared, the recharge screen opens with the current cached balance.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.adapter.StickyGridHeaderAdapter;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.db.CarDao;
import com.cn.melritia.dialog.car.DialogCarResultBuy;
import com.cn.melritia.entity.CarStickyGridHeadersVo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.listener.OnCarUpdateCallback;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.adapter.YViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CarMarketFragment extends YFragmentV4 {

    private static final String logTag=CarMarketFragment.class.getSimpleName();

    private List<CarVo> carList;
    private List<CarStickyGridHeadersVo> headerList;
    private GridView gridView;
    private StickyGridHeaderAdapter<CarStickyGridHeadersVo> adapter;


    /**
     * Wraps each car in a header item whose group name and header id come from its type: 0→1, 1→2,
     * 7→3, 2→4, 3→5, 4→6. Any other type gets no item, so that car is not shown at all. For
     * example, a type-7 car lands in the third group with header id 3. carList and headerList must
     * already be set by onCreate.
     */
    private void buildHeaders() {
        for(int i=0;i<carList.size();i++) {
            int type=carList.get(i).getCarType();
            if(type==0) {
                headerList.add(new CarStickyGridHeadersVo(getString(R.string.car_market_group_name1),carList.get(i),1));
            } else if(type==1){
                headerList.add(new CarStickyGridHeadersVo(getString(R.string.car_market_group_name2),carList.get(i),2));
            } else if(type==7) {
                headerList.add(new CarStickyGridHeadersVo(getString(R.string.car_market_group_name3),carList.get(i),3));
            } else if(type==2) {
                headerList.add(new CarStickyGridHeadersVo(getString(R.string.car_market_group_name4),carList.get(i),4));
            }else if(type==3) {
                headerList.add(new CarStickyGridHeadersVo(getString(R.string.car_market_group_name5),carList.get(i),5));
            }else if(type==4) {
                headerList.add(new CarStickyGridHeadersVo(getString(R.string.car_market_group_name6),carList.get(i),6));
            }
        }
    }

    private void initUI(View root) {
        gridView= (GridView) root.findViewById(R.id.car_market_gv);
        gridView.setNumColumns(2);
        // The adapter takes headerList itself, so buildHeaders must fill it before this runs.
        adapter=new StickyGridHeaderAdapter<CarStickyGridHeadersVo>(getContext(),this.headerList,R.layout.rv_item_market_car,R.layout.layout_car_market_header){
            @Override
            public void convert(YViewHolder holder, final CarStickyGridHeadersVo item) {
                holder.setText(R.id.car_market_name,item.getCarVo().getCarName());
                ImageView imageView= (ImageView) holder.getView(R.id.car_market_pictrue);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView,item.getCarVo().getImageUrl());
                holder.setText(R.id.car_market_message,item.getCarVo().getCarComment());
                // The spend amount is narrowed to int before formatting, dropping any fraction.
                // The effective-days value fills the second placeholder.
                holder.setText(R.id.car_market_price,String.format(getString(R.string.car_manager_priceAndDay),String.valueOf((int)item.getCarVo().getCarSpendMoney()),String.valueOf(item.getCarVo().getCarEffectiveDays())));
                holder.setText(R.id.car_market_time,String.format(getString(R.string.car_validity2),String.valueOf(item.getCarVo().getCarEffectiveDays())));
                // The click listener is attached whatever the status, so the buy dialog opens from
                // either button state. Only the visibility set below hides it.
                holder.getView(R.id.car_manager_btn_operation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBuyDialog(item.getCarVo());
                    }
                });
                // Status 2 or 3 gets the orange "pay" label. Every other status gets the green
                // "have" label.
                if (item.getCarVo().getStatus()!=2&&item.getCarVo().getStatus()!=3) {
                    holder.setText(R.id.car_manager_btn_operation,getString(R.string.car_market_have));
                    holder.setTextBGResource(R.id.car_manager_btn_operation,R.drawable.selector_circularbead_green_bg);
                } else{
                    holder.setText(R.id.car_manager_btn_operation,getString(R.string.car_market_pay));
                    holder.setTextBGResource(R.id.car_manager_btn_operation,R.drawable.selector_circularbead_orange_bg_r5);
                }
                // price and buy button only for car type 0
                if (item.getCarVo().getCarType()==0) {
                    holder.getView(R.id.car_market_price).setVisibility(View.VISIBLE);
                    holder.getView(R.id.car_manager_btn_operation).setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the views' space, so rows of different
                    // types stay the same height in the grid.
                    holder.getView(R.id.car_market_price).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.car_manager_btn_operation).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void headerConvert(YViewHolder helper, final CarStickyGridHeadersVo item) {
                helper.setText(com.jj.shows.R.id.textView,item.getGroupName());
            }

            @Override
            public long getHeaderConvert(CarStickyGridHeadersVo o) {
                // The header id, 1 to 6 from buildHeaders, is what the sticky-header adapter uses
                // to decide which items share a header.
                return o.getHeaderId();
            }
        };
        gridView.setAdapter(adapter);
    }

    public static CarMarketFragment newInstance() {
        CarMarketFragment fragment=new CarMarketFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void showBuyDialog(final CarVo carVo) {
        // A logged-out user is sent to login with request code 23, and no dialog is shown.
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            GotoActivityUtil.startLoginForResult(getActivity(),23);
            return;
        }
        // The dialog gets the price in golds, not the money price shown in the grid, plus two
        // empty strings for its last text arguments.
        new DialogCarResultBuy(getContext(), R.style.Theme_dialog,
                carVo.getCarId(), carVo.getCarSpendGolds(),
                carVo.getCarName(), carVo.getCarEffectiveDays(),
                carVo.getStatus(), "", "", new OnCarUpdateCallback() {
            @Override
            public void onCarChanged() {

            }

            @Override
            public void onCarRefreshed() {
                try {
                    // Updates the cached balance locally rather than re-reading it: a cached 500
                    // minus a car costing 120 stores 380. Any exception is printed and swallowed,
                    // so refreshCarInfo below still runs.
                    long gold= LocalUserInfo.getInstance(getContext()).getLongValue("newGold")-(long)carVo.getCarSpendGolds();
                    NSLogUtils.INSTANCE.i(gold,carVo.getCarSpendGolds());
                    LocalUserInfo.getInstance(getContext()).putLong("newGold",gold);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                refreshCarInfo();
            }

            @Override
            public void onCarCleared() {
                Intent intent=new Intent(getContext(), RechargeActivity.class);
                intent.putExtra("gold",LocalUserInfo.getInstance(getContext()).getLongValue("newGold"));
                intent.putExtra("showToast",true);
                intent.putExtra("source", 9);
                // CLEAR_TOP reuses an existing RechargeActivity in the task and drops the
                // activities above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        }).show();
    }

    void refreshCarInfo() {
        // Turns on the progress indicator before the service call. The service is given the action
        // string and this fragment's tag as its extra.
        showProgress(true);
        NSLogUtils.INSTANCE.iTag("NSLogUser","TimerUpdateService==ShopMarketActivity");
        TimerUpdateService.startWithExtra(getContext(),"com.cn.get.car.info",logTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.carList= CarDao.getInstance().getSortedCars();
        // headerList starts empty here and is refilled on every view creation.
        this.headerList=new ArrayList<>();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.layout_car_market,container,false);
        // Clearing first stops a recreated view, for example after returning from the back stack,
        // from duplicating every header item.
        headerList.clear();
        buildHeaders();
        initUI(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs how many milliseconds have passed since startFragmentTime, once the view exists.
        NSLogUtils.INSTANCE.d(logTag,"初始化时间",System.currentTimeMillis()-startFragmentTime);
    }
}
