/*
 * Sets up year, month and day wheels from a yyyy-MM-dd string and keeps a formatted date string in
 * step with them. init converts the string into wheel indexes, installs numeric adapters and
 * registers one listener on all three wheels. Every change calls updateDays, which rebuilds the
 * day adapter for the chosen month's length, clamps the day and rewrites the string that getDate
 * returns.
 */
package com.cn.melritia.custom.wheel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.bravatix.custom.wheel.AbstractWheelTextAdapter;
import com.cn.bravatix.custom.wheel.NumericWheelAdapter;
import com.cn.bravatix.custom.wheel.OnWheelChangedListener;
import com.cn.bravatix.custom.wheel.WheelView;

import java.util.Calendar;

/**
 * 日期选择器
 */
public class DatePicker {

	private Context context;
	//年份
	private int yearIndex;
	//月份
	private int monthIndex;
	//天
	private int dayIndex;
	
	private String dateString;
	private String[] labels;
	
	public DatePicker(Context context){
		this.context=context;
	}
	
	/**
	 * 初始化时间选择器
	 * @param yearWheel
	 * @param monthWheel
	 * @param dayWheel
	 * @param date
	 */
	public void init(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel,String date){
		// An empty or null date falls back to 1980-01-01; any string must have three
		// dash-separated numeric parts, or the parsing below throws.
		this.dateString=(!TextUtils.isEmpty(date)?date:"1980-01-01");
		Calendar calendar = Calendar.getInstance();
		// 初始化，滑动控件改变天数
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yearWheel, monthWheel, dayWheel);
			}
		};

		final int currentYear = calendar.get(Calendar.YEAR);
		if(dateString!=null&&dateString.contains("-")){
			String[] dates=dateString.split("-");
			// The year wheel starts 100 years before the current year, so index = 100 - (current
			// year - year); a year 20 years back lands at index 80.
			yearIndex=100-(currentYear-Integer.parseInt(dates[0]));
			monthIndex=Integer.parseInt(dates[1])-1;
			dayIndex=Integer.parseInt(dates[2])-1;
		}

		// Labels are read by position, with 0 for year, 1 for month and 2 for day, and they must
		// be loaded before the first updateDays call.
		labels = context.getResources().getStringArray(R.array.date);
		// month
		AbstractWheelTextAdapter adapterMonth = new DateNumericAdapter(context, 1, 12, 5);
		adapterMonth.setLabel(labels[1]);
		monthWheel.setViewAdapter(adapterMonth);
		monthWheel.setCurrentItem(monthIndex);
		monthWheel.addChangingListener(listener);

		// year
		AbstractWheelTextAdapter adapterYeary = new DateNumericAdapter(context, currentYear-100, currentYear+100, 80);
		adapterYeary.setLabel(labels[0]);
		yearWheel.setViewAdapter(adapterYeary);
		yearWheel.setCurrentItem(yearIndex);
		yearWheel.addChangingListener(listener);

		// day
		updateDays(yearWheel, monthWheel, dayWheel);
		// The first updateDays installs a day adapter so the saved day can be selected; the second
		// recomputes the clamp and the date string with that day in place.
		dayWheel.setCurrentItem(dayIndex);

		updateDays(yearWheel, monthWheel, dayWheel);
		// Like the month and year wheels, the day wheel gets its listener only after it has been
		// positioned.
		dayWheel.addChangingListener(listener);

	}
	
    /**
     * 日期滚动事件
     * @param year
     * @param month
     * @param day
     */
    public void updateDays(WheelView year, WheelView month, WheelView day) {
    	Calendar calendar = Calendar.getInstance();
    	// Day is set to 1 before the year and month change, so a current day such as the 31st
    	// cannot roll the calendar into the next month when a shorter month is set.
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	// Year index i maps to the current year plus i here, which is 100 above the year shown;
    	// the string below subtracts 100 to get the shown year back.
    	calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)+year.getCurrentItem());
    	calendar.set(Calendar.MONTH, month.getCurrentItem());
    	
    	int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    	AbstractWheelTextAdapter dayadapter = new DateNumericAdapter(context, 1, days, calendar.get(Calendar.DAY_OF_MONTH) - 1);
    	dayadapter.setLabel(labels[2]);
        day.setViewAdapter(dayadapter);
        
        // Keeps the selected day within the new month: the 31st (index 30) in a 30-day month
        // becomes index 29.
        int curDay = Math.min(days, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
        
        // Month and day are zero-padded to two digits, so month index 2 and day index 4 give
        // -03-05.
        dateString = calendar.get(Calendar.YEAR)-100+"-"+(month.getCurrentItem()+1<=9?"0"+(month.getCurrentItem()+1):""+(month.getCurrentItem()+1))
        		+"-"+(day.getCurrentItem()+1<=9?"0"+(day.getCurrentItem()+1):""+(day.getCurrentItem()+1));
    }

	/**
     * 获取日期字符串
     * @return
     */
    public String getDate(){
    	return dateString;
    }
	
	/**
     * 日期格式化
     * 
     */
    private static class DateNumericAdapter extends NumericWheelAdapter {
        
        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            // Every date wheel uses the fixed text size 20.
            setTextSize(20);
        }
        
        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }
        
        @Override
        public CharSequence getItemText(int index) {
            return super.getItemText(index);
        }
    }


}
