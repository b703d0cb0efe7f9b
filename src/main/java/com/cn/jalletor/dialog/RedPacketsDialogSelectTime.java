/*
 * Shows a centered list of years from 2017 up to the current year, newest first, with the
 * passed-in year highlighted. The constructor inflates the layout, builds the year list, then
 * binds the list; that order matters because initView needs both the views and yearList. Tapping a
 * row moves the highlight, closes the dialog and hands the chosen year text to the listener.
 */
package com.cn.jalletor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.jalletor.R;
import com.cn.jalletor.adapter.RedPacketsSelectTimeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述：选择现有要领取的年份
 */
public class RedPacketsDialogSelectTime extends Dialog {

    private RedPacketsSelectTimeAdapter adapter;
    private List<String> yearList;
    private String selectTime;
    private OnSelectTimeListener listener;

    /**
     * 构造方法
     */
    public RedPacketsDialogSelectTime(Context context, int themeResId,String selectTime,
                                      OnSelectTimeListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.selectTime = selectTime;
        initWindow(context);
        // Must run before initView, which searches yearList for selectTime.
        initData();
        initView();

    }

    /**
     * 初始化显示数据
     */
    private void initData(){
        yearList = new ArrayList<>();
        // Current year as a number, e.g. 2025; it decides how many rows the list gets.
        int year = Integer.parseInt((formatYear(System.currentTimeMillis())));
        // A clock reading earlier than 2018 is replaced by 2021, giving the fixed range
        // 2017..2021.
        if (year < 2018) {
            year = 2021; // 如果当前时间上年份小于2018，就设置为2021年
        }

        // 生成年份列表
        for ( int i = 0; i <= year - 2017; i++) {
            // With year 2025, i runs 0..8 and adds "2017" through "2025": year − 2017 + 1 entries.
            yearList.add(i + 2017 + "");
        }

        // Reversal puts the current year at index 0, e.g. "2025" first.
        Collections.reverse(yearList); // 反转列表
    }

    /**
     * 功能：创建弹窗
     *
     * @param context 上下文
     */
    private void initWindow(Context context) {
        setContentView(R.layout.red_packets_dialog_select_time);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the screen width (the pair's first value) minus 100 pixels.
        params.width = ScreenResolution.getScreenSize(context).first -100;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * 将时间戳转换成yyyy年的格式
     */
    public static String formatYear(long curTime) {
        // Stays empty if formatting throws.
        String res = "";
        try {
            Date curDate = new Date();
            curDate.setTime(curTime);
            //将时间来格式化
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.CHINA);
            res = formatter.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 初始化View
     */
    private void initView(){
        // Falls back to row 0, the newest year, when selectTime is null or not in the list.
        int defaultPosition = 0;
        for ( int i = 0; i < yearList.size(); i++) {
            if(yearList.get(i).equals(selectTime)){
                defaultPosition = i;
                break;
            }
        }

        ListView listView = (ListView)findViewById(R.id.red_packets_listView);
        adapter = new RedPacketsSelectTimeAdapter(getContext(),yearList);
        listView.setAdapter(adapter);
        adapter.setSelectedPosition(defaultPosition);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is updated and redrawn before the dialog closes.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();

                selectTime = yearList.get(position);
                // The listener is called only after dismiss().
                dismiss();
                if (listener != null) {
                    listener.onTimeSelected(selectTime);
                }
            }
        });
    }

    /**
     * 功能：time选择监听器
     */
    public interface OnSelectTimeListener {

        /**
         * Receives the row text unchanged, e.g. "2025".
         */
        void onTimeSelected(String time);
    }
}
