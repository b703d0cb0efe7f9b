/*
 * Builds styled text for amounts and labels by placing size, bold and color spans at fixed offsets
 * from the start or end of the given string. Each method relies on the string being long enough:
 * too short a string gives a negative or reversed range, which SpannableStringBuilder rejects with
 * an exception.
 */
package com.cn.jalletor.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 行列式布局内容格式化工具类
 */

public class RedPacketsSpannableUtils {

    /**
     * 格式化小数位变小
     */
    public static SpannableStringBuilder formatSmallDecimalAmount(String amountStr) {
        SpannableStringBuilder builderFront = new SpannableStringBuilder(amountStr);
        // Everything except the last four characters is 16dip. For "1234.5678" (length 9), "1234."
        // is 16dip and "5678" is 8dip.
        builderFront.setSpan(new AbsoluteSizeSpan(16, true), 0, amountStr.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builderFront.setSpan(new AbsoluteSizeSpan(8, true), amountStr.length() - 4, amountStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builderFront;
    }

    /**
     * 格式化标题
     */
    public static SpannableStringBuilder formatBoldTitle(String amountStr) {
        SpannableStringBuilder builderBack = new SpannableStringBuilder(amountStr);
        // The last two characters keep the default size and weight; for a string of length 6, only
        // indices 0 to 3 are styled.
        builderBack.setSpan(new AbsoluteSizeSpan(13, true), 0, amountStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builderBack.setSpan(new StyleSpan(Typeface.BOLD), 0, amountStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builderBack;
    }

    /**
     * 格式化文字
     */
    public static SpannableStringBuilder formatRedHighlight(String amountStr) {
        SpannableStringBuilder builderBack = new SpannableStringBuilder(amountStr);
        // Indices 5 up to length minus 2 become red, 18dip and bold, so the string needs at least
        // 7 characters; with length 10, characters 5, 6 and 7 are styled.
        builderBack.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0101")), 5, amountStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builderBack.setSpan(new AbsoluteSizeSpan(18, true), 5, amountStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builderBack.setSpan(new StyleSpan(Typeface.BOLD), 5, amountStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builderBack;
    }

    /**
     * 格式化颜色
     */
    public static SpannableStringBuilder formatColoredAmount(String amountStr) {
        SpannableStringBuilder builderBack = new SpannableStringBuilder(amountStr);
        // The first six characters are grey, the middle is red and the final character is grey;
        // with length 10, the red run covers indices 6 to 8.
        builderBack.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builderBack.setSpan(new ForegroundColorSpan(Color.parseColor("#d63d31")), 6, amountStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builderBack.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), amountStr.length() - 1, amountStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builderBack;
    }

}
