/*
 * Shows a dialog with the user's cars in three tabs and a panel of eight carport slots that can be
 * grabbed in a room. The constructor builds the views; show() then loads the carport list and the
 * current tab. A tab load filters CarDao's cars on an io thread and rebuilds a paged grid with
 * page dots, and tapping a car opens the shop or an enable, use or renew dialog depending on its
 * status. Carport data comes from MelriTiaManager and is counted down once a second by
 * countdownTask through TimerHandler messages, and dismiss() stops that timer and the pending tab
 * load. Login prompts and refreshes are passed to the caller through OnDialogCarListener.
 */
package com.cn.melritia.dialog.car;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.GrabSpacesDescribeActivity;
import com.cn.melritia.activity.ShopMarketActivity;
import com.cn.melritia.adapter.ExpressionPagerAdapter;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.adapter.YCommonAdapter2Select;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.db.CarDao;
import com.cn.melritia.dialog.DialogLevelAsk;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.CarportVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.OnCarUpdateCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.http.HttpThreadManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.melritia.widget.InterceptViewPager;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.custom.view.YNoScrollGridView;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns two independent flows that share one layout: the car grid, driven by currentTab, carList
 * and pageViews, and the carport panel, driven by carportList, carportAdapter and timerHandler.
 */
public class DialogCar extends DialogBase {

    /**
     * Shows the gold balance; updateVolumeText writes it and clamps negative balances to zero.
     */
    private TextView volumeView;
    /**
     * Records the last tab index passed to selectTab; the loading code reads currentTab instead.
     */
    private int selectedTab;

    /**
     * Callbacks to the host: onLoginRequired when an action needs a logged-in user, onRefresh when
     * car data has changed or the user taps the empty view to retry.
     */
    public interface OnDialogCarListener {
        void onLoginRequired();
        void onRefresh();
    }

    private OnDialogCarListener listener;
    /**
     * Local copy of the balance, read from getNewGold() and lowered by the renewal callbacks,
     * which also store it back under "newGold".
     */
    private long goldBalance;

    /**
     * roomMode arrives as text and is parsed to an int, while anchorId and roomId are kept as
     * given and later sent with carport requests.
     */
    public DialogCar(Context context, int style, String anchorId, String roomMode, String roomId, OnDialogCarListener listener) {
        super(context, style);
        this.listener = listener;
        this.anchorId = anchorId;
        this.roomId = roomId;

        try {
            // An empty mode leaves roomMode at 0; so does a mode that fails to parse, because the
            // exception is only logged and the field keeps its default.
            if (YValidateUtil.isEmpty(roomMode)) {
                this.roomMode = 0;
            } else {
                // Lower-cases the text and strips every 's' and 'v' before parsing, so "S3"
                // becomes "3" and gives 3, while "x3" throws and leaves roomMode at 0.
                this.roomMode = Integer.parseInt(roomMode.toLowerCase().replace("s", "").replace("v", ""));
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }

        // Starts with eight slots, built the same way loadCarportList builds its defaults, so the
        // carport grid has something to bind before the first server reply.
        carportList = new ArrayList<>();
        carportList.add(new CarportVo(1, 1));
        carportList.add(new CarportVo(2, 1));
        carportList.add(new CarportVo(3, 1));
        carportList.add(new CarportVo(4, 1));
        carportList.add(new CarportVo(5, 1));
        carportList.add(new CarportVo(6, 1));
        carportList.add(new CarportVo(7, 1));
        carportList.add(new CarportVo(8, 1));

        // Created before any load, because both the countdown and the failure retry in
        // loadCarportList post to this handler.
        timerHandler = new TimerHandler(this);

        // The layout id goes to the base class here, and the view lookups in initViews and
        // initPagerViews run after this call.
        setWidthFromScreen(context, R.layout.dialog_manage_car, 80);
        goldBalance = getNewGold();

        // initViews must run before updateVolumeText, which writes to volumeView, and before
        // initPagerViews, whose empty view needs listener already set.
        initViews();
        initPagerViews();
        updateVolumeText();
    }

    /**
     * Besides closing, stops the carport countdown and cancels the tab load, so neither touches
     * views after the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopTimer();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    /**
     * Maps the three tab ids to indexes 0 to 2; any other id is left to the base class and does
     * not change the tab.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int selectedIndex = -1;
        switch (view.getId()) {
            case R.id.prop_type_classical:
                selectedIndex = 0;
                break;
            case R.id.prop_type_guard:
                selectedIndex = 1;
                break;
            case R.id.prop_type_act:
                selectedIndex = 2;
                break;
            default:
                break;
        }
        if (selectedIndex != -1) {
            selectTab(selectedIndex);
        }
    }

    /**
     * Window animations are applied only while the dialog has focus and cleared to none when focus
     * is lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null == getWindow())
            return;

        if (hasFocus)
            getWindow().setWindowAnimations(R.style.my_dialog_style);
        else
            getWindow().setWindowAnimations(0);
    }

    /**
     * Every show reloads both the carports, which restarts the countdown, and the current tab, so
     * reopening the dialog picks up fresh data.
     */
    @Override
    public void show() {
        super.show();
        loadCarportList();
        loadCurrentTab();
    }

    /**
     * Builds one page of at most carPageSize cars with its own adapter and click handler; the page
     * only sees its slice of carList, so click positions are indexes into that slice.
     */
    private View buildPage(int pageIndex) {
        View pageView = View.inflate(getContext(), R.layout.car_gridview, null);
        GridView gridView = (YNoScrollGridView) pageView.findViewById(R.id.gridView);

        // Computes the slice [start, end) and clamps end to the list size, so with 23 cars page 2
        // covers indexes 20 to 23 and holds three cars.
        int startIndex = pageIndex * carPageSize;
        int endIndex = (pageIndex * carPageSize) + carPageSize;
        if (carList.size() <= endIndex) {
            endIndex = carList.size();
        }

        List<CarVo> pageCars = null;
        // An index outside the list makes subList throw, which is caught and turns the page into
        // an empty grid instead of failing the rebuild.
        try {
            List<CarVo> subList = carList.subList(startIndex, endIndex);
            pageCars = subList;
        }catch (Exception e){
            e.printStackTrace();
            pageCars = new ArrayList<>();
        }

        final String validityStr = getContext().getString(R.string.car_validity);
        final String validityStr2 = getContext().getString(R.string.car_validity2);
        final String subStr = getContext().getString(R.string.personal_info_cVolume);
        final String stateStr_NotEnabled = getContext().getString(R.string.car_stateStr_NotEnabled);
        final String stateStr_NotUsed = getContext().getString(R.string.car_stateStr_NotUsed);
        final String stateStr_NotOwned = getContext().getString(R.string.car_stateStr_NotOwned);
        final String stateStr_NotOwned2 = getContext().getString(R.string.car_stateStr_NotOwned);
        final String stateStr_BeingUsed = getContext().getString(R.string.car_stateStr_BeingUsed);
        final int stateColor_NotEnabled = getContext().getResources().getColor(R.color.car_stateColor_NotEnabled);
        final int stateColor_NotUsed = getContext().getResources().getColor(R.color.car_stateColor_NotUsed);
        final int stateColor_NotOwned = getContext().getResources().getColor(R.color.car_stateColor_NotOwned);
        final int stateColor_BeingUsed = getContext().getResources().getColor(R.color.car_stateColor_BeingUsed);

        // The "#" pattern prints the price with no decimal places.
        DecimalFormat df = new DecimalFormat("#");

        final YCommonAdapter2Select<CarVo> adapter = new YCommonAdapter2Select<CarVo>(getContext(), pageCars, R.layout.gv_item_car) {
            @Override
            public void convert(YViewHolder helper, CarVo item) {
                ImageView imageView = (ImageView) helper.getView(R.id.car_gv_item_image);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, item.getImageUrl());
                helper.setText(R.id.car_gv_item_name, item.getCarName());
                helper.setText(R.id.car_gv_item_price, String.format(subStr, df.format(item.getCarSpendGolds())));
                // Status 2 shows effective days in the first validity format, status 1 shows the
                // remaining time, and every other status shows effective days in the second
                // format.
                if (2 == item.getStatus()) {
                    helper.setText(R.id.car_gv_item_EDays, String.format(validityStr, String.valueOf(item.getCarEffectiveDays())));
                } else if (1 == item.getStatus()) {
                    helper.setText(R.id.car_gv_item_EDays, String.format(validityStr, item.getRemainTimes()));
                } else {
                    helper.setText(R.id.car_gv_item_EDays, String.format(validityStr2, String.valueOf(item.getCarEffectiveDays())));
                }

                // State label order matters: statuses 3 and 2 show not owned, status 0 shows not
                // enabled, and only the remaining statuses look at inUse, where 0 is not used, 1
                // is in use and anything else falls back to not owned.
                if (3 == item.getStatus()) {
                    helper.setText(R.id.car_gv_item_state, stateStr_NotOwned);
                    helper.setTextViewBG(R.id.car_gv_item_state, stateColor_NotOwned);
                } else if (2 == item.getStatus()) {
                    helper.setText(R.id.car_gv_item_state, stateStr_NotOwned2);
                    helper.setTextViewBG(R.id.car_gv_item_state, stateColor_NotOwned);
                } else if (item.getStatus() == 0) {
                    helper.setText(R.id.car_gv_item_state, stateStr_NotEnabled);
                    helper.setTextViewBG(R.id.car_gv_item_state, stateColor_NotEnabled);
                } else if (item.getInUse() == 0) {
                    helper.setText(R.id.car_gv_item_state, stateStr_NotUsed);
                    helper.setTextViewBG(R.id.car_gv_item_state, stateColor_NotUsed);
                } else if (1 == item.getInUse()) {
                    helper.setText(R.id.car_gv_item_state, stateStr_BeingUsed);
                    helper.setTextViewBG(R.id.car_gv_item_state, stateColor_BeingUsed);
                } else {
                    helper.setText(R.id.car_gv_item_state, stateStr_NotOwned);
                    helper.setTextViewBG(R.id.car_gv_item_state, stateColor_NotOwned);
                }
            }

            @Override
            public void selectItem(YViewHolder helper, CarVo item) {
                helper.setBGResource2View(R.id.frameLayout, R.drawable.new_dialog_car_singe_bg);
                helper.getView(R.id.car_gv_item_select).setVisibility(View.VISIBLE);
            }

            @Override
            public void unSelectItem(YViewHolder helper, CarVo item) {
                helper.setBGResource2View(R.id.frameLayout, R.drawable.gv_list_car_selector);
                helper.getView(R.id.car_gv_item_select).setVisibility(View.GONE);
            }
        };
        // Only the first page starts with its first car highlighted.
        if (pageIndex == 0)
            adapter.setSelectItem(0);
        gridView.setAdapter(adapter);
        // The page's own slice is captured so a click position maps to the car shown on this page,
        // not to carList.
        final List<CarVo> finalPageCars1 = pageCars;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();
                int status = finalPageCars1.get(position).getStatus();
                if (3 == status) {
                    openShop();
                } else if (2 == status) {
                    openShop();
                } else if (1 == status && 1 != finalPageCars1.get(position).getInUse()) {
                    // The use dialog gets the car id and remaining time; only its refresh callback
                    // is handled, and it forwards to the host listener.
                    DialogCarResultUsed dialogCarResultUser = new DialogCarResultUsed(getContext(), R.style.Theme_dialog, finalPageCars1.get(position).getCarId(), finalPageCars1.get(position).getRemainTimes(), false, new OnCarUpdateCallback() {
                        @Override
                        public void onCarRefreshed() {
                            listener.onRefresh();
                        }

                        @Override
                        public void onCarChanged() {

                        }

                        @Override
                        public void onCarCleared() {

                        }
                    });
                    dialogCarResultUser.show();
                } else if (status == 0) {
                    // The enable dialog gets the car id and name, and only a refresh is reported
                    // back, again through the host listener.
                    DialogCarResultEnable dialogCarResultEnable = new DialogCarResultEnable(getContext(), R.style.Theme_dialog, finalPageCars1.get(position).getCarId(), finalPageCars1.get(position).getCarName(), new OnCarUpdateCallback() {
                        @Override
                        public void onCarRefreshed() {
                            listener.onRefresh();
                        }

                        @Override
                        public void onCarChanged() {
                        }

                        @Override
                        public void onCarCleared() {
                        }
                    });
                    dialogCarResultEnable.show();
                } else if (finalPageCars1.get(position).getInUse() == 0) {
                    DialogCarResultUsed dialogCarResultUser = new DialogCarResultUsed(getContext(), R.style.Theme_dialog, finalPageCars1.get(position).getCarId(), finalPageCars1.get(position).getRemainTimes(), false, new OnCarUpdateCallback() {
                        @Override
                        public void onCarRefreshed() {
                            listener.onRefresh();
                        }

                        @Override
                        public void onCarChanged() {

                        }

                        @Override
                        public void onCarCleared() {

                        }
                    });
                    dialogCarResultUser.show();
                } else if (1 == finalPageCars1.get(position).getInUse()) {
                    showRenewDialog(finalPageCars1.get(position));
                } else {
                    openShop();
                }
            }
        });

        return pageView;
    }

    /**
     * Does nothing when the tapped tab is already current; otherwise it moves the selected state
     * between tab views and reloads the cars for the new tab.
     */
    private void selectTab(int selectedIndex) {
        selectedTab = selectedIndex;
        if (currentTab != selectedIndex) {
            tabViews[currentTab].setSelected(false);
            tabViews[selectedTab].setSelected(true);
            currentTab = selectedTab;
            loadCurrentTab();
        }
    }

    /**
     * A zero or negative balance is shown as 0, so a balance lowered below zero by renewals never
     * appears negative.
     */
    private void updateVolumeText() {
        volumeView.setText(String.format(getContext().getString(R.string.personal_info_cVolume), String.valueOf(goldBalance <= 0 ? 0 : goldBalance)));
    }

    /**
     * Carport count label; it is also recoloured by the two panel toggles in initViews to mark
     * which panel is active.
     */
    private TextView situationView;

    /**
     * Swaps the pager for the empty message when the last tab load returned no cars;
     * loadCarsOfType calls it after rebuildPages.
     */
    private void updateEmptyView() {
        if (hasNoCars) {
            carPager.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else {
            carPager.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every page from carList, using ceiling division for the page count, so 23 cars at
     * 10 per page gives 2 full pages plus 1 more, for 3.
     */
    private void rebuildPages() {
        List<View> oldPageViews = pageViews;
        List<View> newPageViews = new ArrayList<>();

        int pageCount = carList.size() / carPageSize;
        if (carList.size() % carPageSize > 0) {
            pageCount++;
        }

        for (int i = 0; i < pageCount; i++) {
            newPageViews.add(buildPage(i));
        }

        // Old pages are destroyed by index before the adapter gets the new list, and the pager is
        // then reset to the first page so it never points past a shorter list.
        for (int i = 0; i < oldPageViews.size(); i++) {
            pagerAdapter.destroyItem(carPager, i, "");
        }

        pageViews = newPageViews;
        pagerAdapter.changeData(pageViews);
        carPager.setCurrentItem(0, true);
        // Dots are rebuilt to match the new page count; setupDots draws none for a single page.
        setupDots(pageCount, pointLayout);
    }

    /**
     * Wires the empty view, the pager and its adapter, and keeps the dot images in step with the
     * selected page.
     */
    private void initPagerViews() {
        loadFailView = findViewById(R.id.live_dialog_load_fail);
        loadFailView.setText(getContext().getString(R.string.car_dialog_notCar));

        // The empty view doubles as a retry button only while the tab has no cars; the tap shows
        // progress and asks the host to refresh, and the dialog does not reload the tab itself
        // here.
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasNoCars) {
                    showProgress(true);
                    listener.onRefresh();
                }
            }
        });

        pointLayout = findViewById(R.id.top_pager_point);
        carPager = findViewById(com.jj.shows.R.id.pager);
        pagerAdapter = new ExpressionPagerAdapter(pageViews);
        carPager.setAdapter(pagerAdapter);
        carPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int posi) {
                for (int i = 0; i < dotRefs.size(); i++) {
                    ImageView dot = dotRefs.get(posi % dotRefs.size()).get();
                    if (dot != null) {
                        dot.setImageResource(R.drawable.guide_dot_white);
                    }

                    if ((posi % dotRefs.size()) != i) {
                        dot = dotRefs.get(i).get();
                        if (dot != null) {
                            dot.setImageResource(R.drawable.guide_dot_black);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int posi, float poso, int posiOff) {

            }

            @Override
            public void onPageScrollStateChanged(int posi) {

            }
        });
    }

    /**
     * Finds and wires the carport panel, the balance row, the recharge and give buttons and the
     * three tabs.
     */
    private void initViews() {
        final TextView carportBtn = findViewById(R.id.act_carport_pay);
        final RecyclerView carportRecycler = findViewById(R.id.act_carport_show_gv);
        RelativeLayout carportLayout = findViewById(R.id.act_carport_carportLayout);
        final LinearLayout bottomLayout = findViewById(R.id.live_dialog_bottom_layout);

        // The carport button and the carport layout toggle between the bottom car area and the
        // carport grid, swapping the highlight colour between the two labels each time.
        carportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carportRecycler.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                situationView.setTextColor(Color.parseColor("#FFFFFF"));
                carportBtn.setTextColor(Color.parseColor("#ff3366"));
            }
        });
        carportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carportRecycler.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                situationView.setTextColor(Color.parseColor("#ff3366"));
                carportBtn.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        ImageView imageView = findViewById(R.id.act_carport_gv_item_imv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(getContext(), GrabSpacesDescribeActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(mainIntent);
            }
        });

        situationView = findViewById(R.id.act_carport_situation);
        // Starts the carport count at 0 until loadCarportList replaces it with the number of
        // occupied slots.
        situationView.setText(String.format(getContext().getResources().getString(R.string.act_carport_situation), String.valueOf(0)));
        situationView.setTextColor(Color.parseColor("#ff3366"));
        // Four columns, so the eight slots show as two rows of four.
        carportRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        carportRecycler.addItemDecoration(new RecycleViewDivider(getContext(), R.drawable.car_item_line));
        carportAdapter = new RecyclerViewAdapter<CarportVo>(getContext(), R.layout.gv_item_actrobpack, carportList) {
            @Override
            public void convert(RecyclerViewHolder helper, CarportVo item) {
                if (1 == item.getStatus()) {
                    helper.getView(R.id.act_park_defaultLayout).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_park_grabLayout).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.act_park_defaultLayout).setVisibility(View.GONE);
                    helper.getView(R.id.act_park_grabLayout).setVisibility(View.VISIBLE);
                    ImageView carImageView = (ImageView) helper.getView(R.id.act_grab_spaces_carImage);
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(carImageView, item.getCarImg());
                    helper.setText(R.id.act_grab_spaces_username, item.getNickname());
                    helper.setText(R.id.act_grab_spaces_time, item.getTimeDifference());
                    helper.setVisible(R.id.act_grab_spaces_plateImg, !YValidateUtil.isEmpty(item.getPlateImg()));
                    ImageView plateImageView = (ImageView) helper.getView(R.id.act_grab_spaces_plateImg);
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(plateImageView, item.getPlateImg());
                }
            }
        };
        carportAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Grid positions are 0-based and carport numbers 1-based, so the first cell
                // requests carport 1.
                int carport = position + 1;
                grabCarport(carport);
            }
        });
        carportRecycler.setAdapter(carportAdapter);

        volumeView = findViewById(R.id.live_dialog_cVolume);

        TextView rechargeView = findViewById(R.id.live_dialog_recharge);
        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge and give both need a logged-in user; without one the dialog closes and
                // the host is asked to handle login.
                if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                    dismiss();
                    listener.onLoginRequired();
                    return;
                }

                sendRechargeEvent();
            }
        });

        Button giveButton = findViewById(R.id.live_dialog_give);
        giveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                    dismiss();
                    listener.onLoginRequired();
                    return;
                }

                openShop();
            }
        });

        // The order of tabViews is the tab index used by onClick, selectTab and loadCurrentTab: 0
        // classical, 1 guard, 2 act.
        tabViews = new TextView[3];
        tabViews[0] = findViewById(R.id.prop_type_classical);
        tabViews[1] = findViewById(R.id.prop_type_guard);
        tabViews[2] = findViewById(R.id.prop_type_act);

        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);

        // Only tab 0 starts selected, matching the initial currentTab of 0.
        tabViews[0].setSelected(true);
    }

    /**
     * Returns silently when not logged in; callers such as the give button check login first so
     * they can prompt.
     */
    private void openShop() {
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            return;
        }

        Intent intent = new Intent(getContext(), ShopMarketActivity.class);
        intent.putExtra("shopType", 1);
        getContext().startActivity(intent);
    }

    /**
     * Posts an event on the RxBus for whoever subscribes to it; this dialog does nothing else for
     * a recharge.
     */
    private void sendRechargeEvent() {
        RxBus.getDefault().send(1026, 5);
    }

    /**
     * Car type codes that each tab filters on; loadCurrentTab maps tab 0, 1 and 2 to these three
     * values.
     */
    private int classicalType = 0;
    private int guardType = 7;
    private int actType = 1;

    /**
     * Rebinds the carport grid from carportList so the new countdown strings appear; called for
     * handler message 1.
     */
    private void refreshCarports() {
        try {
            carportAdapter.dataChange(carportList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the stored balance and redraws it, so a host that changed the gold can resync the
     * dialog.
     */
    public void refresh() {
        goldBalance = getNewGold();
        updateVolumeText();
    }

    /**
     * Loads cars for whichever tab is current; an index outside 0 to 2 loads nothing.
     */
    public void loadCurrentTab() {
        switch (currentTab) {
            case 0:
                loadCarsOfType(classicalType);
                break;
            case 1:
                loadCarsOfType(guardType);
                break;
            case 2:
                loadCarsOfType(actType);
                break;
        }
    }

    /**
     * Requires both login checks to pass before sending the grab request for the 1-based carport
     * number with the room's anchor, mode and id.
     */
    private void grabCarport(final int carport) {
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin() || !SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            listener.onLoginRequired();
            return;
        }

        String userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        String token = SharedPreferencesUtils.getInstance(getContext()).getToken();
        MelriTiaManager.getInstance().requestCarport(getContext(), sessionId, token, userId, anchorId, String.valueOf(roomMode), roomId, carport, new OnGetDataListener() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object... object) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    // Status 0 reloads the carport list to show the new occupant, 3065 opens a
                    // level prompt, and any other status shows the server's message; a failed
                    // request or a null result changes nothing.
                    if (result != null) {
                        if (result.status == 0) {
                            loadCarportList();
                        } else if (3065 == result.status) {
                            DialogLevelAsk dialogLevelAsk = new DialogLevelAsk(getContext(), 3);
                            dialogLevelAsk.show();
                        } else {
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
                }
            }
        });
    }

    /**
     * Holds the latest tab load so dismiss can cancel it.
     */
    private Disposable loadDisposable;

    /**
     * Filters the cached cars for one type off the main thread, then swaps carList, rebuilds the
     * pages and updates the empty view on the main thread.
     */
    private void loadCarsOfType(int carType) {
        loadDisposable = Observable.just(carType)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, List<CarVo>>() {
                    @Override
                    public List<CarVo> apply(Integer carType) throws Exception {
                        List<CarVo> carVos = CarDao.getInstance().getDisplayCars();
                        List<CarVo> newCarVos = new ArrayList<>();

                        for (int i = 0; i < carVos.size(); i++) {
                            // A car is kept when its type matches; the act tab also keeps type 2
                            // cars, so loading type 1 returns both type 1 and type 2 cars.
                            if (carVos.get(i).getCarType() == carType) {
                                newCarVos.add(carVos.get(i));
                            } else {
                                if (carType == actType && carVos.get(i).getCarType() == 2) {
                                    newCarVos.add(carVos.get(i));
                                }
                            }
                        }

                        return newCarVos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CarVo>>() {
                    @Override
                    public void accept(List<CarVo> carVos) throws Exception {

                        // Any empty result is replaced by a fresh empty list and marks hasNoCars,
                        // which rebuildPages turns into zero pages and updateEmptyView turns into
                        // the empty message.
                        showProgress(false);
                        carList = carVos;
                        if (carList.size() < 1) {
                            hasNoCars = true;
                            carList = new ArrayList<>();
                        } else {
                            hasNoCars = false;
                        }
                        rebuildPages();
                        updateEmptyView();
                    }
                });
    }

    /**
     * Tab views indexed as in initViews; currentTab is the index whose cars are loaded.
     */
    private TextView[] tabViews;
    private int currentTab = 0;

    private InterceptViewPager carPager;
    private LinearLayout pointLayout;
    private ExpressionPagerAdapter pagerAdapter;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Cars per grid page, used by both buildPage and rebuildPages, so the slicing and the page
     * count always agree.
     */
    private int carPageSize = 10;
    /**
     * Set by each tab load; it decides what updateEmptyView shows and whether a tap on the empty
     * view asks for a refresh.
     */
    private boolean hasNoCars = false;

    private TextView loadFailView;

    private List<CarVo> carList = new ArrayList<>();
    /**
     * Weak references to the dot images in page order, so the page listener can recolour a dot by
     * page index.
     */
    private List<WeakReference<ImageView>> dotRefs = new ArrayList<>();
    /**
     * Clears the old dots and adds one 10 by 10 dot per page, the first lit, but draws nothing for
     * zero or one page.
     */
    public void setupDots(int count, LinearLayout dotContainer) {
        dotRefs.clear();
        dotContainer.removeAllViews();

        if (count < 2) return;

        for (int i=0;i<count; i++) {
            ImageView img = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.weight = 1;
            params.rightMargin = 10;
            params.gravity = Gravity.CENTER_VERTICAL;
            img.setLayoutParams(params);

            if (i == 0) img.setImageResource(R.drawable.guide_dot_white);
            else img.setImageResource(R.drawable.guide_dot_black);

            dotRefs.add(i, new WeakReference<>(img));
            // Widens the container to 16 dp per dot after each add, so three dots leave it 48 dp
            // wide.
            int dipToPx = YUnitUtil.dipToPx(getContext(), (dotRefs.size() * 16));
            ViewGroup.LayoutParams layoutParams = dotContainer.getLayoutParams();
            layoutParams.width = dipToPx;
            dotContainer.setLayoutParams(layoutParams);
            dotContainer.addView(dotRefs.get(i).get());
        }
    }

    // Carport members
    private int roomMode;
    private String anchorId;
    private String roomId;

    /**
     * The eight slots bound to the carport grid; loadCarportList replaces the list and
     * countdownTask decrements each slot's time in place.
     */
    private List<CarportVo> carportList;
    private RecyclerViewAdapter<CarportVo> carportAdapter;

    // Timer
    private TimerHandler timerHandler;
    /**
     * Counts consecutive ticks in which some slot hit zero; it resets to 1 on any tick without an
     * expiry.
     */
    private int tickCount = 1;

    /**
     * One countdown tick: lowers each slot's time by a second, reformats its text, posts a rebind,
     * and reschedules itself on timerHandler one second later.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            boolean reload = false;

            for (CarportVo carport : carportList) {
                // A slot at 5 becomes 4; a slot at 0 gives -1, is stored as 0 and marks a reload,
                // while a stored time of -998 or below is left unchanged and only shown as zero.
                long time = carport.getTime() - 1;
                if (time < 0) {
                    if (time > -999) {
                        carport.setTime(0);
                        reload = true;
                    }
                    time = 0;
                } else {
                    carport.setTime(time);
                }
                carport.setTimeDifference(YDatetime.formatDurationHms(time));
            }

            // Starting from 1, seven ticks in a row with an expired slot raise tickCount to 8,
            // which sends message 2 to reload the carport list and starts the count again.
            if (reload)
                tickCount++;
            else
                tickCount = 1;

            if (tickCount >= 8) {
                tickCount = 1;
                if (null != timerHandler)
                    timerHandler.sendEmptyMessage(2);
            }

            // Message 1 rebinds the grid; the self-post keeps the countdown running until
            // stopTimer or a reload clears the handler.
            if (timerHandler != null) {
                timerHandler.sendEmptyMessage(1);
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Removes both message types and the pending tick, then everything else queued on the handler,
     * so no further countdown or reload runs.
     */
    public void stopTimer() {
        if (null == timerHandler)
            return;

        timerHandler.removeMessages(1);
        timerHandler.removeMessages(2);
        timerHandler.removeCallbacks(countdownTask);
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens the renewal dialog for an in-use car if the user is logged in; its callbacks update
     * the balance shown here.
     */
    public void showRenewDialog(final CarVo car) {
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            return;
        }
        DialogCarResultRenewal dialogCarResultRenewal = new DialogCarResultRenewal(getContext(), R.style.Theme_dialog, car.getCarId(), car.getCarSpendGolds(), new OnCarUpdateCallback() {
            @Override
            public void onCarRefreshed() {
                try {
                    // Deducts the car price from the local balance and stores it, so 1000 gold and
                    // a 300-gold car leave 700; this callback also tells the host to refresh,
                    // which the changed callback does not.
                    goldBalance = goldBalance - (long) car.getCarSpendGolds();
                    LocalUserInfo.getInstance(getContext()).putLong("newGold", goldBalance);
                    updateVolumeText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onRefresh();
            }

            @Override
            public void onCarChanged() {
                try {
                    goldBalance = goldBalance - (long) car.getCarSpendGolds();
                    LocalUserInfo.getInstance(getContext()).putLong("newGold", goldBalance);
                    updateVolumeText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sends the recharge event and closes this dialog.
            @Override
            public void onCarCleared() {
                sendRechargeEvent();
                dismiss();
            }
        });
        dialogCarResultRenewal.show();
    }


    /**
     * Fetches the room's occupied carports and restarts the countdown; an empty roomId returns
     * before any request, so no timer starts.
     */
    public void loadCarportList() {
        if (YValidateUtil.isEmpty(this.roomId))
            return;

        MelriTiaManager.getInstance().getRoomInfo(getContext(), this.roomId, false, new OnGetDataListener() {
            @Override
            public void onFail() {
                // On failure, any pending reload is replaced by one that runs in 60 seconds, so
                // failed loads keep retrying once a minute.
                if (null == timerHandler)
                    return;

                timerHandler.removeMessages(2);
                timerHandler.sendEmptyMessageDelayed(2, 60000L);
            }

            @Override
            public void onSuccess(Object... object) {
                String jsonContent = (String) object[0];
                Result result = JsonUtil.parseJSonObject(Result.class, jsonContent);

                // Fresh defaults are built on every reply, so a slot missing from the reply, or a
                // reply that failed, shows as empty.
                List<CarportVo> carportVoList = new ArrayList<>();
                carportVoList.add(new CarportVo(1, 1));
                carportVoList.add(new CarportVo(2, 1));
                carportVoList.add(new CarportVo(3, 1));
                carportVoList.add(new CarportVo(4, 1));
                carportVoList.add(new CarportVo(5, 1));
                carportVoList.add(new CarportVo(6, 1));
                carportVoList.add(new CarportVo(7, 1));
                carportVoList.add(new CarportVo(8, 1));

                if (null != result) {
                    if (result.status == 0) {
                        List<CarportVo> list = (List<CarportVo>) (List) JsonUtil.parseJSonList(CarportVo.class, jsonContent, "list");
                        if (null != list) {
                            try {
                                for (CarportVo carport : list) {
                                    if (null != carport) {
                                        carport.setTimeDifference(YDatetime.formatDurationHms(carport.getTime()));
                                        // Each entry replaces the default at index carport minus
                                        // 1, so carport 3 fills index 2; numbers outside 1 to 8
                                        // are ignored.
                                        if (carport.getCarport() > 0 && carport.getCarport() < 9) {
                                            carportVoList.set(carport.getCarport() - 1, carport);
                                        }
                                    }
                                }
                                // The count shows the number of entries returned, including any
                                // skipped as null or out of range.
                                situationView.setText(String.format(getContext().getResources().getString(R.string.act_carport_situation), String.valueOf(list.size())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showToast(result.decr);
                    }
                }

                // The list is installed and the countdown restarted even when the status was not 0
                // or the result was null, leaving eight empty slots.
                try {
                    carportList = carportVoList;
                    carportAdapter.dataChange(carportList);
                    // Clears the handler queue first so the new tick does not run alongside an old
                    // one.
                    timerHandler.removeMessages(2);
                    timerHandler.removeMessages(1);
                    timerHandler.removeCallbacks(countdownTask);
                    timerHandler.removeCallbacksAndMessages(null);
                    // The first tick runs through HttpThreadManager, and every later tick is
                    // posted back to timerHandler by the task itself.
                    HttpThreadManager.execute(countdownTask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes timer messages to the dialog through a weak reference, so a queued message does not
     * keep a closed dialog reachable.
     */
    private static class TimerHandler extends Handler {
        private WeakReference<DialogCar> carRef;

        public TimerHandler(DialogCar roomInputView) {
            carRef = new WeakReference<DialogCar>(roomInputView);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // A dialog that has already been collected makes the message a no-op.
            DialogCar carView =carRef.get();
            if (null == carView)
                return;

            // Message 1 rebinds the carport grid and message 2 reloads the carport list; other
            // codes are ignored.
            switch (message.what) {
                case 1:
                    carView.refreshCarports();
                    break;
                case 2:
                    carView.loadCarportList();
                    break;
                default:
                    break;
            }
        }
    }
}
