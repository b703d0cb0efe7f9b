/*
 * An eight-slot prize wheel whose pointer spins. The constructor inflates the wheel layout, caches
 * the eight item views and the pointer, and routes pointer taps to the callback. A caller sets a
 * callback, fills the slots from a TreasureVo list, and picks the winning slot with setStopAngle.
 * It then calls spin, which rotates the pointer for two seconds, leaves it at the slot's angle and
 * calls callBack.stop(). isDoingAnim and the pointer's enabled state are changed together by the
 * animation listener.
 */
package com.cn.melritia.widget.rotaryTable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.melritia.R;
import com.cn.melritia.entity.TreasureVo;

import java.util.List;

public class RotaryTableView extends RelativeLayout{
	private RotaryTableItemView itemView1;
	private RotaryTableItemView itemView2;
	private RotaryTableItemView itemView3;
	private RotaryTableItemView itemView4;
	private RotaryTableItemView itemView5;
	private RotaryTableItemView itemView6;
	private RotaryTableItemView itemView7;
	private RotaryTableItemView itemView8;
	public ImageView pointer;
	private RotaryTableViewCallBack callBack;
	/**
	 * End angle of the pointer in degrees, set by setStopAngle. It stays 0 until that method is
	 * called.
	 */
	private int stopAngle = 0;
	private boolean isDoingAnim = false;

	public RotaryTableView(Context context) {
		this(context, null);
	}

	public boolean getIsDoingAnim() {
		return isDoingAnim;
	}

	/**
	 * 设置抽奖结果所显示在指针旋转位置
	 *
	 * @param stopAngle
	 *            奖品位置序号(从1开始),换算为指针停止的角度
	 */
	public void setStopAngle(int stopAngle) {
		// Each of the eight slots spans 45 degrees, and the added 22 puts the pointer near the
		// slot's middle. Slot 1 gives 22, slot 3 gives (3-1)*45+22 = 112, and slot 8 gives 337.
		// Values outside 1..8 are not checked.
		this.stopAngle = (stopAngle - 1) * 45 + 22;
	}

	/**
	 * 设置转盘内部item数据
	 *
	 * @param multiDatas
	 */
	public void setRotaryTableItemViewData(List<TreasureVo> multiDatas) {
		// Slots are filled in list order 0..7. If the list has fewer than eight entries, get
		// throws; the exception is caught and printed, so the earlier slots keep the new data and
		// the later ones keep the old.
		try {
			itemView1.setItemData(multiDatas.get(0).getPrizeImage(),
					multiDatas.get(0).getPrizeName());
			itemView2.setItemData(multiDatas.get(1).getPrizeImage(),
					multiDatas.get(1).getPrizeName());
			itemView3.setItemData(multiDatas.get(2).getPrizeImage(),
					multiDatas.get(2).getPrizeName());
			itemView4.setItemData(multiDatas.get(3).getPrizeImage(),
					multiDatas.get(3).getPrizeName());
			itemView5.setItemData(multiDatas.get(4).getPrizeImage(),
					multiDatas.get(4).getPrizeName());
			itemView6.setItemData(multiDatas.get(5).getPrizeImage(),
					multiDatas.get(5).getPrizeName());
			itemView7.setItemData(multiDatas.get(6).getPrizeImage(),
					multiDatas.get(6).getPrizeName());
			itemView8.setItemData(multiDatas.get(7).getPrizeImage(),
					multiDatas.get(7).getPrizeName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置回调事件
	 *
	 * @param callBack
	 */
	public void setRotaryTableViewCallBack(RotaryTableViewCallBack callBack) {
		this.callBack = callBack;
	}

	public void setStartButtonClickable(boolean clickable) {
		pointer.setEnabled(clickable);
	}

	public RotaryTableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotaryTableView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.layout_rotary_table, this);
		initViews();
	}

	private void initViews() {
		itemView1 = (RotaryTableItemView) findViewById(R.id.rotaryTableItemView1);
		itemView2 = (RotaryTableItemView) findViewById(R.id.rotaryTableItemView2);
		itemView3 = (RotaryTableItemView) findViewById(R.id.rotaryTableItemView3);
		itemView4 = (RotaryTableItemView) findViewById(R.id.rotaryTableItemView4);
		itemView5 = (RotaryTableItemView) findViewById(R.id.rotaryTableItemView5);
		itemView6 = (RotaryTableItemView) findViewById(R.id.rotaryTableItemView6);
		itemView7 = (RotaryTableItemView) findViewById(R.id.rotaryTableItemView7);
		itemView8 = (RotaryTableItemView) findViewById(R.id.rotaryTableItemView8);
		pointer = (ImageView) findViewById(R.id.rotaryTable_pointer);
		pointer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// callBack is used here without a check, so setRotaryTableViewCallBack must be
				// called before the pointer can be tapped.
				callBack.onPointerClick();
			}
		});
	}

	public void spin() {
		// With a single value, the animation starts from the pointer's current rotation and ends
		// at four full turns plus stopAngle. For example, stopAngle 112 ends at 1552, which looks
		// the same as 112.
		ObjectAnimator animator = ObjectAnimator.ofFloat(pointer, "rotation", 1440 +stopAngle);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				setStartButtonClickable(false);
				isDoingAnim = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setStartButtonClickable(true);
				isDoingAnim = false;
				// Setting the rotation back to stopAngle looks the same on screen, because 1440 is
				// a multiple of 360. It keeps the next spin's start small: left at 1552, a later
				// spin to 1440+22 would turn backwards.
				pointer.setRotation(stopAngle);
				// This runs last, after the button is re-enabled and the flag is cleared, so the
				// callback sees the wheel as idle.
				callBack.stop();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

		});
		animator.setDuration(2000);
		animator.start();
	}

	/**
	 * @param color
	 *            字体颜色值,格式:"#ffffff"
	 * @param textSize
	 *            字体大小
	 * @param isBold
	 *            是否粗体
	 */
	public void setTextStyle(String color, int textSize, boolean isBold) {
		// The same style is applied to all eight slots. A bad color string throws inside the first
		// slot, before any slot changes.
		itemView1.setTextStyle(color, textSize, isBold);
		itemView2.setTextStyle(color, textSize, isBold);
		itemView3.setTextStyle(color, textSize, isBold);
		itemView4.setTextStyle(color, textSize, isBold);
		itemView5.setTextStyle(color, textSize, isBold);
		itemView6.setTextStyle(color, textSize, isBold);
		itemView7.setTextStyle(color, textSize, isBold);
		itemView8.setTextStyle(color, textSize, isBold);
	}

	/**
	 * Implemented by the host. onPointerClick fires on each tap of the enabled pointer, and stop
	 * fires when a spin's animation ends.
	 */
	public interface RotaryTableViewCallBack {
		void onPointerClick();

		void stop();
	}
}
