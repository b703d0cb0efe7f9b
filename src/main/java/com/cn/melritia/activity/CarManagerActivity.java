/*
 * Shows the user's usable cars from CarDao in a two-column grid, with an empty-state panel when
 * the list is empty, and lets each card open a dialog that enables, renews or toggles that car.
 * Dialog callbacks call refreshCarInfo, which shows a progress view and asks TimerUpdateService to
 * fetch car info. The service's succeed or fail broadcast, caught by the inner receiver, hides the
 * progress view; on success the receiver also reloads carList and hands it to the adapter. The
 * receiver is registered in onCreate and unregistered in onDestroy. Leaving by the back button or
 * the back key always reports the current car count to the caller.
 */
package com.cn.melritia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.db.CarDao;
import com.cn.melritia.dialog.car.DialogCarResultBuy;
import com.cn.melritia.dialog.car.DialogCarResultEnable;
import com.cn.melritia.dialog.car.DialogCarResultUsed;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.listener.OnCarUpdateCallback;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;

import java.util.List;

/**
 * 爱车管理
 */

public class CarManagerActivity extends YActivity {


	/**
	 * Built once in initTitleBar over carList; the receiver later hands it a freshly loaded list
	 * through dataChange.
	 */
	private RecyclerViewAdapter<CarVo> carAdapter;
	/**
	 * Loaded from CarDao in onCreate and replaced on each successful update broadcast; its size
	 * drives the empty panel and the result sent back on exit.
	 */
	private List<CarVo> carList;
	private UpdateCarInfoResultBReceiver mUpdateCarInfoResultBReceiver;
	private static final String tag = CarManagerActivity.class.getSimpleName();
	private LinearLayout notDataL;


	/**
	 * 刷新更新ui
	 */
	private void updateEmptyView() {
		// Needs initEmptyView to have set notDataL and carList to be loaded; any exception, such
		// as a null reference, is only logged and the panel keeps its current visibility.
		try {
			// Zero cars shows the empty panel; one or more hide it.
			notDataL.setVisibility(carList.size() > 0 ? View.GONE : View.VISIBLE);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
	}


	/**
	 * 初始化数据为空时的布局
	 */
	private void initEmptyView() {
		notDataL = (LinearLayout) findViewById(R.id.notData_layout);
		ImageView iv = (ImageView) findViewById(R.id.notData_image);
		TextView tv = (TextView) findViewById(R.id.notData_tip);
		Bitmap bitmap = getResBitmap(R.drawable.ic_not_data_happy);
		iv.setImageBitmap(bitmap);
		tv.setText(getString(R.string.car_manager_empty));
		// Starts hidden; updateEmptyView sets the real visibility right after in onCreate.
		notDataL.setVisibility(View.GONE);
	}

	/**
	 * 注册座驾信息更新结果的广播接收
	 */
	private void registerUpdateReceiver(){
		mUpdateCarInfoResultBReceiver = new UpdateCarInfoResultBReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cn.show.update.car.succeed");
		filter.addAction("com.cn.show.update.car.fail");
		// Both actions go to one receiver, which tells them apart by action string.
		registerReceiver(mUpdateCarInfoResultBReceiver,filter);
	}

	private void finishWithResult(){
		Intent data = new Intent();
		// The caller gets the number of usable cars under haveCarSize, with result code 0.
		data.putExtra("haveCarSize",carList.size());
		setResult(0,data);
		exitActivity();
	}

	private void unregisterUpdateReceiver() {
		// unregisterReceiver throws if the receiver is not registered, so that failure is caught
		// and only printed.
		try {
			unregisterReceiver(mUpdateCarInfoResultBReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == com.jj.shows.R.id.back) {
			finishWithResult();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_manager);
		long time=System.currentTimeMillis();
		// Must run before initTitleBar, which builds the adapter around this list, and before
		// updateEmptyView, which reads its size.
		carList=CarDao.getInstance().getUsableCars();
		registerActivity();
		initTitleBar();
		initProgressView();
		// Has to come before updateEmptyView so that notDataL is set when its visibility is
		// decided.
		initEmptyView();
        updateEmptyView();
		setTitleText(getString(R.string.activity_car_manager_title));
		registerUpdateReceiver();
		// Logs the milliseconds spent in setup since time was read.
		NSLogUtils.INSTANCE.d(tag, "初始化时间", System.currentTimeMillis() - time);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterUpdateReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// The car count is reported before the default back handling in super runs.
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    protected void initTitleBar() {
        super.initTitleBar();

		TextView tvToMarket = (TextView) findViewById(R.id.car_manager_market);
		RecyclerView rvList = (RecyclerView) findViewById(R.id.car_manager_rv);

		tvToMarket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CarManagerActivity.this, ShopMarketActivity.class);
				intent.putExtra("shopType", 1);
				startActivityForResult(intent, 0);
			}
		});

		// Two cards per row.
		rvList.setLayoutManager(new GridLayoutManager(CarManagerActivity.this, 2));
		rvList.addItemDecoration(new RecycleViewDivider(this));
		this.carAdapter = new RecyclerViewAdapter<CarVo>(this, R.layout.rv_item_personal_car2, carList) {

			@Override
			public void convert(RecyclerViewHolder viewHolder, final CarVo car) {

				viewHolder.setText(R.id.car_manager_name, car.getCarName());
				// A bitmap already in the loader's cache is set directly; otherwise the loader
				// fetches the URL into the view with its default placeholder.
				if (ImageLoaderUtilsKt.getCachedBitmap(car.getImageUrl()) != null) {
					viewHolder.setImageBitmap(R.id.car_manager_pictrue, ImageLoaderUtilsKt.getCachedBitmap(car.getImageUrl()));
				} else {
					ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) viewHolder.getView(R.id.car_manager_pictrue), car.getImageUrl());
				}
				// The price is cast to int, dropping any fraction, and is formatted together with
				// the effective days into one string.
				viewHolder.setText(R.id.car_manager_price, String.format(getString(R.string.car_manager_priceAndDay), String.valueOf((int) car.getCarSpendMoney()), String.valueOf(car.getCarEffectiveDays())));


				// The listener is set on every bind because holders are recycled between cars.
				viewHolder.setOnClickListener(R.id.car_manager_btn_operation, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showCarDialog(car);
					}
				});
				// Status is tested first. Status 1 splits on inUse, status 2 is the expired case,
				// and every other status, including 0, falls to the last branch. Each branch sets
				// the button background, text and visibility, the time line and the overdue mark,
				// because a recycled holder keeps whatever the previous car left there.
				if (1 == car.getStatus() && 1 == car.getInUse()) {// 使用中
					viewHolder.setBackgroundRes(R.id.car_manager_btn_operation, R.drawable.selector_circularbead_orange_bg_r5);
					viewHolder.getView(R.id.car_manager_btn_operation).setVisibility(View.VISIBLE);
					viewHolder.setText(R.id.car_manager_btn_operation, getString(R.string.car_manager_state_using));
					// Active cars show their remaining time; the other branches show the effective
					// day count instead.
					viewHolder.setText(R.id.car_manager_time, String.format(getString(R.string.car_validity), car.getRemainTimes()));
					viewHolder.setVisible(R.id.car_manager_overdue, false);

				} else if (1 == car.getStatus() && 0 == car.getInUse()) {// 开启
					viewHolder.setBackgroundRes(R.id.car_manager_btn_operation, R.drawable.selector_circularbead_green_bg);
					viewHolder.getView(R.id.car_manager_btn_operation).setVisibility(View.VISIBLE);
					viewHolder.setText(R.id.car_manager_btn_operation, getString(R.string.car_manager_state_open));
					viewHolder.setText(R.id.car_manager_time, String.format(getString(R.string.car_validity), car.getRemainTimes()));
					viewHolder.setVisible(R.id.car_manager_overdue, false);

				} else if (2 == car.getStatus()) {// 已过期
					viewHolder.setBackgroundRes(R.id.car_manager_btn_operation, R.drawable.selector_circularbead_gray_bg);
					viewHolder.getView(R.id.car_manager_btn_operation).setVisibility(View.VISIBLE);
					viewHolder.setText(R.id.car_manager_btn_operation, getString(R.string.car_manager_state_overdue));
					viewHolder.setText(R.id.car_manager_time, String.format(getString(R.string.car_validity2), String.valueOf(car.getCarEffectiveDays())));
					viewHolder.setVisible(R.id.car_manager_overdue, true);
					// Expired cars of type 2, 4 or 7 lose the button, so they cannot open the
					// purchase dialog; other expired types keep it.
					if ((2 == car.getCarType() || 4 == car.getCarType() || 7 == car.getCarType())) {// 这几种类型过期后隐藏操作按钮
						viewHolder.getView(R.id.car_manager_btn_operation).setVisibility(View.GONE);
					} else {
						viewHolder.getView(R.id.car_manager_btn_operation).setVisibility(View.VISIBLE);
					}
				} else {// 未使用
					viewHolder.setBackgroundRes(R.id.car_manager_btn_operation, R.drawable.selector_circularbead_gray_bg);
					viewHolder.setText(R.id.car_manager_btn_operation, getString(R.string.car_manager_state_close));
					viewHolder.getView(R.id.car_manager_btn_operation).setVisibility(View.VISIBLE);
					viewHolder.setText(R.id.car_manager_time, String.format(getString(R.string.car_validity2), String.valueOf(car.getCarEffectiveDays())));
					viewHolder.setVisible(R.id.car_manager_overdue, false);

				}
			}
		};
		rvList.setAdapter(this.carAdapter);
	}

	void refreshCarInfo(){
		// The progress view stays up until the receiver gets a succeed or fail broadcast.
		showProgress(true);
		NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==CarManagerActivity");
		// Starts the service with the car-info action and this class's tag.
		TimerUpdateService.startWithExtra(this,"com.cn.get.car.info",tag);
	}

/**
 * Lowers the locally stored gold balance by the car's cost without asking the server, and clamps
 * at zero: with 30 gold and a 50-gold car, 30 - 50 = -20 is stored as 0. Any storage exception is
 * only printed.
 */
private void deductGold(CarVo car) {
        try {
            long oldGold=LocalUserInfo.getInstance(this).getLongValue("newGold");
            long newGold=oldGold-(long) car.getCarSpendGolds();
            if (newGold<0){
                newGold=0;
            }

            LocalUserInfo.getInstance(this).putLong("newGold", newGold);
        } catch (Exception e) {
            e.printStackTrace();
        }
}



	/**
	 * Picks the dialog by the same status values the adapter uses: status 0 gets the enable
	 * dialog, 2 the purchase dialog, and anything else the in-use dialog, which is told whether
	 * inUse is 1. In the purchase dialog, onCarChanged and onCarRefreshed both deduct the cost and
	 * onCarCleared opens the recharge screen. In every dialog only onCarRefreshed reloads the
	 * list.
	 */
	public void showCarDialog(final CarVo car){
		int state = car.getStatus();
		int isUsed=car.getInUse();
		if(state==0){
			DialogCarResultEnable dialogCarResultEnable = new DialogCarResultEnable(CarManagerActivity.this,
					R.style.Theme_dialog, car.getCarId(), car.getCarName(), new OnCarUpdateCallback() {
				@Override
				public void onCarChanged() {

				}

				@Override
				public void onCarCleared() {

				}

				@Override
				public void onCarRefreshed() {
					refreshCarInfo();
				}
			});
			dialogCarResultEnable.show();
		}else if(2==state){			//已过期
			DialogCarResultBuy mDialogCarResultBuy = new DialogCarResultBuy(CarManagerActivity.this,
					R.style.Theme_dialog, car.getCarId(), car.getCarSpendGolds(), car.getCarName(),
					car.getCarEffectiveDays(), car.getStatus(), "", "", new OnCarUpdateCallback() {
				@Override
				public void onCarChanged() {
					deductGold(car);
				}

				@Override
				public void onCarCleared() {
					Intent intent = new Intent(CarManagerActivity.this, RechargeActivity.class);
					// Passes the current stored balance, a toast flag and source 5 to the recharge
					// screen.
					intent.putExtra("gold", LocalUserInfo.getInstance(CarManagerActivity.this).getLongValue("newGold"));
					intent.putExtra("showToast", true);
					intent.putExtra("source", 5);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}

				@Override
				public void onCarRefreshed() {
					// The deduction runs before the refresh, so the stored balance is already
					// lowered when the reload starts.
					deductGold(car);
					refreshCarInfo();
				}
			});
			mDialogCarResultBuy.show();
		}else{
			boolean open=(1==isUsed);
			DialogCarResultUsed dialogCarResultUsed = new DialogCarResultUsed(CarManagerActivity.this,
					R.style.Theme_dialog, car.getCarId(), car.getRemainTimes(), open, new OnCarUpdateCallback() {
				@Override
				public void onCarChanged() {

				}

				@Override
				public void onCarCleared() {

				}

				@Override
				public void onCarRefreshed() {
					refreshCarInfo();
				}
			});
			dialogCarResultUsed.show();
		}
	}


	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch the
	 * progress view and adapter directly.
	 */
	private class UpdateCarInfoResultBReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.cn.show.update.car.succeed".equals(intent.getAction())) {
				showProgress(false);
				// Reloads from CarDao instead of reading the intent, so the database supplies the
				// new list.
				carList=CarDao.getInstance().getUsableCars();
				carAdapter.dataChange(carList);
			}else if("com.cn.show.update.car.fail".equals(intent.getAction())){
				showProgress(false);
			}
		}
	}
}
