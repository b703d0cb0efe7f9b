/*
 * Replaces bracketed markers in text with inline image spans. A static map from literal-match
 * patterns to drawable ids is filled once when the class loads. addSmiles scans a Spannable for
 * every pattern and sets a SmileSpan over each match, getSmiledText wraps any CharSequence in a
 * new Spannable and runs addSmiles on it, and containsKey reports whether any marker occurs in a
 * plain string.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.text.Spannable;

import com.cn.melritia.custom.SmileSpan;
import com.jj.shows.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Smile2CarportUtils
{
    /**
     * Shared factory that getSmiledText uses to wrap plain text in a new Spannable.
     */
    private static final Spannable.Factory spanFactory = Spannable.Factory.getInstance();

    /**
     * Keys are compiled Patterns, which compare by identity, so registering the same marker twice
     * would add a second entry; HashMap iteration visits patterns in no fixed order.
     */
    private static final Map<Pattern, Integer> carSmileMap = new HashMap<Pattern, Integer>();

    /* 座驾 */
    public static final String car_type_1 = "[[4]]";
    /**
     * Bracket digits do not follow constant names: car_type_4 is "[[8]]" while car_type_5 is
     * "[[7]]", and car_type_16 to car_type_18 are "[[2]]", "[[1]]", "[[3]]". The drawable each
     * marker gets follows the constant's name, not its bracket digits.
     */
    public static final String car_type_2 = "[[5]]";
    public static final String car_type_3 = "[[6]]";
    public static final String car_type_4 = "[[8]]";
    public static final String car_type_5 = "[[7]]";
    public static final String car_type_6 = "[[9]]";
    public static final String car_type_7 = "[[10]]";
    public static final String car_type_8 = "[[11]]";
    public static final String car_type_9 = "[[12]]";
    public static final String car_type_10 = "[[13]]";
    public static final String car_type_11 = "[[14]]";
    public static final String car_type_12 = "[[15]]";
    public static final String car_type_13 = "[[16]]";
    public static final String car_type_14 = "[[17]]";
    public static final String car_type_15 = "[[18]]";
    public static final String car_type_16= "[[2]]";

    public static final String car_type_17 = "[[1]]";
    public static final String car_type_18 = "[[3]]";
    public static final String car_type_19 = "[[19]]";
    public static final String car_type_20 = "[[20]]";
    public static final String car_type_21 = "[[21]]";
    public static final String car_type_22 = "[[22]]";

    /**
     * Unlike the numbered markers, this one maps to the small free-gift drawable.
     */
    public static final String free_gift_type = "[[freeGift]]";

    public static final String car_type_23 = "[[23]]";
    public static final String car_type_24 = "[[24]]";
    public static final String car_type_25 = "[[25]]";
    public static final String car_type_26 = "[[26]]";

    /**
     * Runs once when the class loads, so the map is complete before any public method reads it.
     */
    static
    {
        putSmile(carSmileMap, car_type_1, R.drawable.ic_car_small_1);
        putSmile(carSmileMap, car_type_2, R.drawable.ic_car_small_2);
        putSmile(carSmileMap, car_type_3, R.drawable.ic_car_small_3);
        putSmile(carSmileMap, car_type_4, R.drawable.ic_car_small_4);
        putSmile(carSmileMap, car_type_5, R.drawable.ic_car_small_5);
        putSmile(carSmileMap, car_type_6, R.drawable.ic_car_small_6);
        putSmile(carSmileMap, car_type_7, R.drawable.ic_car_small_7);
        putSmile(carSmileMap, car_type_8, R.drawable.ic_car_small_8);
        putSmile(carSmileMap, car_type_9, R.drawable.ic_car_small_9);
        putSmile(carSmileMap, car_type_10, R.drawable.ic_car_small_10);
        putSmile(carSmileMap, car_type_11, R.drawable.ic_car_small_11);
        putSmile(carSmileMap, car_type_12, R.drawable.ic_car_small_12);
        putSmile(carSmileMap, car_type_13, R.drawable.ic_car_small_13);
        putSmile(carSmileMap, car_type_14, R.drawable.ic_car_small_14);
        putSmile(carSmileMap, car_type_15, R.drawable.ic_car_small_15);
        putSmile(carSmileMap, car_type_16, R.drawable.ic_car_small_16);
        putSmile(carSmileMap, car_type_17, R.drawable.ic_car_small_17);
        putSmile(carSmileMap, car_type_18, R.drawable.ic_car_small_18);
        putSmile(carSmileMap, car_type_19, R.drawable.ic_car_small_19);
        putSmile(carSmileMap, car_type_20, R.drawable.ic_car_small_20);
        putSmile(carSmileMap, car_type_21, R.drawable.ic_car_small_21);
        putSmile(carSmileMap, car_type_22, R.drawable.ic_car_small_22);

        putSmile(carSmileMap, free_gift_type, R.drawable.free_gift_small);

        putSmile(carSmileMap, car_type_23, R.drawable.ic_car_small_23);
        putSmile(carSmileMap, car_type_24, R.drawable.ic_car_small_24);
        putSmile(carSmileMap, car_type_25, R.drawable.ic_car_small_25);
        putSmile(carSmileMap, car_type_26, R.drawable.ic_car_small_26);

    }

    /**
     * Pattern.quote makes the brackets literal; unquoted, "[[4]]" would be read as a character
     * class. Because every marker ends in "]]", "[[1]]" cannot match inside "[[10]]".
     */
    private static void putSmile(Map<Pattern, Integer> carSmileMap, String patten, int resId)
    {
        carSmileMap.put(Pattern.compile(Pattern.quote(patten)), resId);
    }

    /**
     * @Description: 普通表情转换成座驾
     * @param context 上下文
     * @param spannable 需要替换的字符
     */
    public static boolean addSmiles(Context context, Spannable spannable)
    {
        // Becomes true when at least one span is set; text with no markers returns false
        // unchanged.
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : carSmileMap.entrySet())
        {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find())
            {
                // SmileSpans lying wholly inside the match are removed and replaced, so running
                // this twice on the same text does not stack spans; a span reaching outside the
                // match keeps its place and this match gets no span.
                boolean set = true;
                for (SmileSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), SmileSpan.class))
                {
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                    {
                        spannable.removeSpan(span);
                    }
                    else
                    {
                        set = false;
                        break;
                    }
                }
                if (set)
                {
                    hasChanges = true;
                    // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted right
                    // before or after the marker.
                    spannable.setSpan(new SmileSpan(context, entry.getValue()), matcher.start(),
                            matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    /**
     * @Description: 判断当前内容中时候是否包含表情
     */
    public static boolean containsKey(String content)
    {
        // Returns true at the first pattern that matches anywhere in the content; content with no
        // marker, including an empty string, gives false.
        boolean b = false;
        for (Map.Entry<Pattern, Integer> entry : carSmileMap.entrySet())
        {
            Matcher matcher = entry.getKey().matcher(content);
            if (matcher.find())
            {
                b = true;
                break;
            }
            else
            {
                b = false;
                continue;
            }
        }

        return b;
    }

    /**
     * Passes the application context to the spans, so they hold no reference to the caller's
     * context. The return value of addSmiles is not used; text without markers comes back as an
     * unchanged Spannable.
     */
    public static Spannable getSmiledText(Context context, CharSequence text)
    {
        Spannable spannable = spanFactory.newSpannable(text);
        addSmiles(context.getApplicationContext(), spannable);
        return spannable;
    }
}
