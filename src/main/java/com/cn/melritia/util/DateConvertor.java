/*
 * Rewrites dash-separated dates in Chinese form by splitting on the dashes. It also cuts a Chinese
 * date after its month.
 */
package com.cn.melritia.util;

/**
 * Turns "yyyy-MM-dd" dates into their Chinese form ("yyyy年MM月dd日") and takes its year and month.
 */
public class DateConvertor {

    /** "2026-12-13" gives "2026年12月13日"; text of another shape comes back as it is. */
    public static String convertToChineseDate(String date) {
        if (date == null) {
            return "";
        }
        String[] parts = date.trim().split("-");
        // The parts are not checked, so any three dash-separated pieces convert; any other count
        // returns the input untrimmed.
        if (parts.length != 3) {
            return date;
        }
        return parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
    }

    /** "2026年12月13日" gives "2026年12月"; text with no month comes back as it is. */
    public static String getYearMonth(String chineseDate) {
        if (chineseDate == null) {
            return "";
        }
        int month = chineseDate.indexOf('月');
        // The cut falls after the first 月 and keeps it.
        return month < 0 ? chineseDate : chineseDate.substring(0, month + 1);
    }
}
