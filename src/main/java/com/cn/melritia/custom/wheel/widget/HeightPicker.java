/*
 * Fills a height wheel with 140 to 200 cm and a weight wheel with 30 to 90 kg in steps of one, and
 * tracks the selected values through a shared change listener. Until a wheel change fires, the
 * getters return the defaults 170 and 50. Each listener call maps the wheel's index back into the
 * matching list.
 */
package com.cn.melritia.custom.wheel.widget;

import android.content.Context;

import com.cn.bravatix.custom.wheel.ArrayWheelAdapter;
import com.cn.bravatix.custom.wheel.OnWheelChangedListener;
import com.cn.bravatix.custom.wheel.WheelView;

import java.util.ArrayList;

/**
 * 身高体重选择器
 */
public class HeightPicker {
	private int selectedHeight = 170;
	private int selectedWeight = 50;
	private final ArrayList<Integer> heights = new ArrayList<>();
	private final ArrayList<Integer> weights = new ArrayList<>();

	private final Context context;

	public HeightPicker(Context context) {
		this.context = context;
	}

	private void populateLists() {
		// Clearing first lets init run more than once without duplicating entries; each list ends
		// up with 61 values.
		heights.clear();
		weights.clear();

		for (int i = 140; i <= 200; i++) {
			heights.add(i);
		}
		for (int i = 30; i <= 90; i++) {
			weights.add(i);
		}
	}

	private void onHeightChanged(WheelView wheel) {
		int index = wheel.getCurrentItem();
		selectedHeight = heights.get(index);
	}

	private void onWeightChanged(WheelView wheel) {
		int index = wheel.getCurrentItem();
		selectedWeight = weights.get(index);
	}

	public void init(final WheelView heightWheel, final WheelView weightWheel, int seletedHeight, int seletedWeight) {
		OnWheelChangedListener changeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (heightWheel == wheel) {
					onHeightChanged(wheel);
				} else if (weightWheel == wheel) {
					onWeightChanged(wheel);
				}
			}
		};
		heightWheel.addChangingListener(changeListener);
		weightWheel.addChangingListener(changeListener);
		heightWheel.setVisibleItems(7);
		weightWheel.setVisibleItems(7);

		populateLists();

		ArrayWheelAdapter<Integer> heightAdapter = new ArrayWheelAdapter<>(context, heights.toArray(new Integer[0]), "cm");
		heightWheel.setViewAdapter(heightAdapter);
		ArrayWheelAdapter<Integer> weightAdapter = new ArrayWheelAdapter<>(context, weights.toArray(new Integer[0]), "kg");
		weightWheel.setViewAdapter(weightAdapter);

		// Zero for either value selects the defaults: index 30 is 170 cm and index 20 is 50 kg,
		// which match the field defaults.
		if (seletedHeight == 0 || seletedWeight == 0) {
			heightWheel.setCurrentItem(30);
			weightWheel.setCurrentItem(20);
		} else {
			// A value outside the listed range leaves that wheel where it was. The getters change
			// only when the wheel listener fires, not directly from these arguments.
			for (int i = 0; i < heights.size(); i++) {
				// The Integer from the list is unboxed for the comparison, so values compare by
				// number.
				if (heights.get(i) == seletedHeight)
					heightWheel.setCurrentItem(i);
			}
			for (int i = 0; i < weights.size(); i++) {
				if (weights.get(i) == seletedWeight)
					weightWheel.setCurrentItem(i);
			}
		}
	}

	public int getSelectedWeight() {
		return selectedWeight;
	}
	public int getSelectedHeight() {
		return selectedHeight;
	}
	

}
