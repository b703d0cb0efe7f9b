/*
 * Shows a fixed table of nine fan levels in a list, each row giving the points needed, the level
 * name and its icon. buildClockLevels supplies the entries in rising order of points, and the
 * YCommonAdapter built in initTitleBar maps the three fields of each entry onto the row layout.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClockDescribeActivity extends YActivity {
	/**
	 * 创建activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_describe);
		registerActivity();
		initTitleBar();
		setTitleText(getString(R.string.title_clock_describe_activity));
	}

	/**
	 * 初始化标题栏和等级列表
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		ListView listView = findViewById(com.jj.shows.R.id.listView);
		// The list is filled once while the title bar is set up, and the adapter's data never
		// changes afterwards.
		YCommonAdapter<ClockDescribeInfo> adapter = new YCommonAdapter<ClockDescribeInfo>(this, buildClockLevels(), R.layout.lv_item_clock_describe) {
			@Override
			public void convert(YViewHolder holder, ClockDescribeInfo item) {
				holder.setText(R.id.clock_describe_lv_item_tv1, String.valueOf(item.points));
				holder.setText(R.id.clock_describe_lv_item_tv2, item.levelName);
				holder.setImageResource(R.id.clock_describe_lv_item_tv3, item.iconResId);
			}
		};
		listView.setAdapter(adapter);
	}

	private List<ClockDescribeInfo> buildClockLevels() {
		List<ClockDescribeInfo> clockDescribeInfoList = new ArrayList<>();
		// Thresholds rise from 5 to 180 and each level has its own drawable, clock_level_1 to
		// clock_level_9; the order of these calls is the display order.
		clockDescribeInfoList.add(new ClockDescribeInfo(5, "路转粉", R.drawable.clock_level_1));
		clockDescribeInfoList.add(new ClockDescribeInfo(15, "理智粉", R.drawable.clock_level_2));
		clockDescribeInfoList.add(new ClockDescribeInfo(30, "初级粉", R.drawable.clock_level_3));
		clockDescribeInfoList.add(new ClockDescribeInfo(50, "中级粉", R.drawable.clock_level_4));
		clockDescribeInfoList.add(new ClockDescribeInfo(70, "高级粉", R.drawable.clock_level_5));
		clockDescribeInfoList.add(new ClockDescribeInfo(90, "铁杆粉", R.drawable.clock_level_6));
		clockDescribeInfoList.add(new ClockDescribeInfo(120, "狂热粉", R.drawable.clock_level_7));
		clockDescribeInfoList.add(new ClockDescribeInfo(150, "死忠粉", R.drawable.clock_level_8));
		clockDescribeInfoList.add(new ClockDescribeInfo(180, "真爱粉", R.drawable.clock_level_9));
		return clockDescribeInfoList;
	}

	public static class ClockDescribeInfo {
		/**
		 * 该级别所需数值
		 */
		int points;
		/**
		 * 级别名称
		 */
		String levelName;
		/**
		 * Icon
		 */
		int iconResId;

		/**
		 * The fields are package-private and read directly by the adapter in initTitleBar.
		 */
		public ClockDescribeInfo(int points, String levelName, int iconResId) {
			this.points = points;
			this.levelName = levelName;
			this.iconResId = iconResId;
		}
	}

}
