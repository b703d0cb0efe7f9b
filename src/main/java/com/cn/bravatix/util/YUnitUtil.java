package com.cn.bravatix.util;

import android.content.Context;

import java.util.Collection;

/**
 * Holds no members.
 */
public class YUnitUtil {
    /**
     * <p>Title: 参数格式转换</p>
     * <p>Function: dip转px</p>
     *
     * @param context
     * @param dpValue
     * @return px值；-1(MATCH_PARENT)、-2(WRAP_CONTENT)原样返回
     */
    public static int dipToPx(Context context, float dpValue) {
        if (context != null) {
            // -1 and -2 are layout sentinel values and are passed through unconverted.
            if (-1.0F == dpValue) {
                return -1;
            } else if (-2.0F == dpValue) {
                return -2;
            } else {
                float scale = context.getResources().getDisplayMetrics().density;
                // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g.
                // 10 dp at density 1.5 gives 15.
                return (int) (dpValue * scale + 0.5f);
            }
        } else {
            // With no context the value is returned unscaled, as if density were 1.
            return (int) dpValue;
        }
    }

    /**
     * 功能描述：把sp单位的值，转换成px单位的值
     *
     * @param spValue sp的大小
     * @return int
     */
    public static int spToPx(float spValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so the result changes with it.
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 判断集合是否为空
     * @param list 是否为空或没有长度
     * @return 是否为空的对应boolean值
     */
    public static boolean isEmptyCollection(Collection<?> list) {
        return list == null  || list.isEmpty();
    }

    /**
     * 判断字符串是否为空
     * @param string 是否为空或没有长度
     * @return 是否为空的对应boolean值
     */
    public static boolean isEmptyText(CharSequence string) {
        return string == null || string.length() <= 0;
    }
}
