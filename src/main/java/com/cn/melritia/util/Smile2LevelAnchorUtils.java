/*
 * Replaces level markers "S0" to "S51" in text with anchor-level icon spans, using the same
 * mechanics as the vehicle marker helper. A static map from literal patterns to drawable ids is
 * filled once at class load; addSmiles sets a SmileSpan over each match, getSmiledText wraps plain
 * text and applies addSmiles, and containsKey checks a string for any marker. The markers carry no
 * delimiters, so shorter ones also occur inside longer ones ("S1" within "S12"), and the
 * span-overlap check in addSmiles decides which one ends up displayed.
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

public class Smile2LevelAnchorUtils
{
    /**
     * Shared factory that getSmiledText uses to wrap plain text in a new Spannable.
     */
    private static final Spannable.Factory spanFactory = Spannable.Factory.getInstance();

    /**
     * HashMap iteration order is not fixed, so the order in which level patterns are tried is
     * arbitrary; addSmiles is written so the result does not depend on it.
     */
    private static final Map<Pattern, Integer> levelSmileMap = new HashMap<Pattern, Integer>();

    /**
     * Each marker is a capital S followed by digits, and is matched anywhere in the text,
     * including inside other words, since no boundaries are added.
     */
    public static final String level_00 = "S0";
    public static final String level_01 = "S1";
    public static final String level_02 = "S2";
    public static final String level_03 = "S3";
    public static final String level_04 = "S4";
    public static final String level_05 = "S5";
    public static final String level_06 = "S6";
    public static final String level_07 = "S7";
    public static final String level_08 = "S8";
    public static final String level_09 = "S9";
    public static final String level_10 = "S10";
    public static final String level_11 = "S11";
    public static final String level_12 = "S12";
    public static final String level_13 = "S13";
    public static final String level_14 = "S14";
    public static final String level_15 = "S15";
    public static final String level_16 = "S16";
    public static final String level_17 = "S17";
    public static final String level_18 = "S18";
    public static final String level_19 = "S19";
    public static final String level_20 = "S20";
    public static final String level_21 = "S21";
    public static final String level_22 = "S22";
    public static final String level_23 = "S23";
    public static final String level_24 = "S24";
    public static final String level_25 = "S25";
    public static final String level_26 = "S26";
    public static final String level_27 = "S27";
    public static final String level_28 = "S28";
    public static final String level_29 = "S29";
    public static final String level_30 = "S30";
    public static final String level_31 = "S31";
    public static final String level_32 = "S32";
    public static final String level_33 = "S33";
    public static final String level_34 = "S34";
    public static final String level_35 = "S35";
    public static final String level_36 = "S36";
    public static final String level_37 = "S37";
    public static final String level_38 = "S38";
    public static final String level_39 = "S39";
    public static final String level_40 = "S40";
    public static final String level_41 = "S41";
    public static final String level_42 = "S42";
    public static final String level_43 = "S43";
    public static final String level_44 = "S44";
    public static final String level_45 = "S45";
    public static final String level_46 = "S46";
    public static final String level_47 = "S47";
    public static final String level_48 = "S48";
    public static final String level_49 = "S49";
    public static final String level_50 = "S50";
    public static final String level_51 = "S51";

    /**
     * Runs once when the class loads, pairing each marker with the drawable of the same number.
     */
    static
    {
        putSmile(levelSmileMap, level_00, R.drawable.level_anchor_0);
        putSmile(levelSmileMap, level_01, R.drawable.level_anchor_1);
        putSmile(levelSmileMap, level_02, R.drawable.level_anchor_2);
        putSmile(levelSmileMap, level_03, R.drawable.level_anchor_3);
        putSmile(levelSmileMap, level_04, R.drawable.level_anchor_4);
        putSmile(levelSmileMap, level_05, R.drawable.level_anchor_5);
        putSmile(levelSmileMap, level_06, R.drawable.level_anchor_6);
        putSmile(levelSmileMap, level_07, R.drawable.level_anchor_7);
        putSmile(levelSmileMap, level_08, R.drawable.level_anchor_8);
        putSmile(levelSmileMap, level_09, R.drawable.level_anchor_9);
        putSmile(levelSmileMap, level_10, R.drawable.level_anchor_10);
        putSmile(levelSmileMap, level_11, R.drawable.level_anchor_11);
        putSmile(levelSmileMap, level_12, R.drawable.level_anchor_12);
        putSmile(levelSmileMap, level_13, R.drawable.level_anchor_13);
        putSmile(levelSmileMap, level_14, R.drawable.level_anchor_14);
        putSmile(levelSmileMap, level_15, R.drawable.level_anchor_15);
        putSmile(levelSmileMap, level_16, R.drawable.level_anchor_16);
        putSmile(levelSmileMap, level_17, R.drawable.level_anchor_17);
        putSmile(levelSmileMap, level_18, R.drawable.level_anchor_18);
        putSmile(levelSmileMap, level_19, R.drawable.level_anchor_19);
        putSmile(levelSmileMap, level_20, R.drawable.level_anchor_20);
        putSmile(levelSmileMap, level_21, R.drawable.level_anchor_21);
        putSmile(levelSmileMap, level_22, R.drawable.level_anchor_22);
        putSmile(levelSmileMap, level_23, R.drawable.level_anchor_23);
        putSmile(levelSmileMap, level_24, R.drawable.level_anchor_24);
        putSmile(levelSmileMap, level_25, R.drawable.level_anchor_25);
        putSmile(levelSmileMap, level_26, R.drawable.level_anchor_26);
        putSmile(levelSmileMap, level_27, R.drawable.level_anchor_27);
        putSmile(levelSmileMap, level_28, R.drawable.level_anchor_28);
        putSmile(levelSmileMap, level_29, R.drawable.level_anchor_29);
        putSmile(levelSmileMap, level_30, R.drawable.level_anchor_30);
        putSmile(levelSmileMap, level_31, R.drawable.level_anchor_31);
        putSmile(levelSmileMap, level_32, R.drawable.level_anchor_32);
        putSmile(levelSmileMap, level_33, R.drawable.level_anchor_33);
        putSmile(levelSmileMap, level_34, R.drawable.level_anchor_34);
        putSmile(levelSmileMap, level_35, R.drawable.level_anchor_35);
        putSmile(levelSmileMap, level_36, R.drawable.level_anchor_36);
        putSmile(levelSmileMap, level_37, R.drawable.level_anchor_37);
        putSmile(levelSmileMap, level_38, R.drawable.level_anchor_38);
        putSmile(levelSmileMap, level_39, R.drawable.level_anchor_39);
        putSmile(levelSmileMap, level_40, R.drawable.level_anchor_40);
        putSmile(levelSmileMap, level_41, R.drawable.level_anchor_41);
        putSmile(levelSmileMap, level_42, R.drawable.level_anchor_42);
        putSmile(levelSmileMap, level_43, R.drawable.level_anchor_43);
        putSmile(levelSmileMap, level_44, R.drawable.level_anchor_44);
        putSmile(levelSmileMap, level_45, R.drawable.level_anchor_45);
        putSmile(levelSmileMap, level_46, R.drawable.level_anchor_46);
        putSmile(levelSmileMap, level_47, R.drawable.level_anchor_47);
        putSmile(levelSmileMap, level_48, R.drawable.level_anchor_48);
        putSmile(levelSmileMap, level_49, R.drawable.level_anchor_49);
        putSmile(levelSmileMap, level_50, R.drawable.level_anchor_50);
        putSmile(levelSmileMap, level_51, R.drawable.level_anchor_51);
    }

    /**
     * Pattern.quote makes each marker match as literal text; for plain letters and digits this
     * changes nothing, but it keeps any added marker with special characters literal too.
     */
    private static void putSmile(Map<Pattern, Integer> levelSmileMap, String patten, int resId)
    {
        levelSmileMap.put(Pattern.compile(Pattern.quote(patten)), resId);
    }

    /**
     * @Description: 等级标记转换成主播等级图标
     * @param context 上下文
     * @param spannable 需要替换的字符
     */
    public static boolean addSmiles(Context context, Spannable spannable)
    {
        // Becomes true when at least one span is set; text with no markers returns false
        // unchanged.
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : levelSmileMap.entrySet())
        {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find())
            {
                // This check makes the longer marker win. For "S12": if "S12" runs first it spans
                // 0 to 3, and the later "S1" match at 0 to 2 finds that span reaching past 2, so
                // it is skipped. If "S1" runs first, its 0-to-2 span lies inside the later 0-to-3
                // match and is replaced. Spans set by other helpers count the same way.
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
        // Returns true at the first pattern found; "S100" counts because "S1" and "S10" occur in
        // it, and an empty string gives false.
        boolean b = false;
        for (Map.Entry<Pattern, Integer> entry : levelSmileMap.entrySet())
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
