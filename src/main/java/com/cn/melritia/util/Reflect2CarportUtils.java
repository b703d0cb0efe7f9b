/*
 * Replaces vehicle keys of the form "[[n]]" in text with small inline vehicle icons. The static
 * block registers each key twice through addCarEntry: in carMap for exact string lookup, and as a
 * quoted literal pattern in emoticons for scanning text. getSmiledText wraps a CharSequence in a
 * Spannable and passes it to addSmiles, which covers every match with a VerticalImageSpan.
 * containsKey reports whether any key appears at all.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.text.Spannable;

import com.cn.melritia.R;
import com.cn.melritia.custom.VerticalImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 座驾标识与小图标资源的映射
 */
public class Reflect2CarportUtils {
    /**
     * Constant suffixes follow the drawable numbering, not the key: car_type_3 is "[[6]]" and is
     * drawn with ic_car_small_3.
     */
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
    public static final String car_type_16 = "[[2]]";
    public static final String car_type_17 = "[[1]]";
    public static final String car_type_18 = "[[3]]";
    public static final String car_type_19 = "[[19]]";
    public static final String car_type_20 = "[[20]]";
    public static final String car_type_21 = "[[21]]";
    public static final String car_type_22 = "[[22]]";
    public static final String car_type_23 = "[[23]]";
    public static final String car_type_24 = "[[24]]";
    
    public static final String car_type_25 = "[[25]]";
    public static final String car_type_26 = "[[26]]";
    
    public static final String car_type_27 = "[[27]]";
    public static final String car_type_28 = "[[28]]";
    public static final String car_type_29 = "[[29]]";
    public static final String car_type_30 = "[[30]]";
    public static final String car_type_31 = "[[31]]";
    public static final String car_type_32 = "[[32]]";
    public static final String car_type_33 = "[[33]]";
    public static final String car_type_34 = "[[34]]";
    public static final String car_type_35 = "[[35]]";
    public static final String car_type_36 = "[[36]]";
    public static final String car_type_37 = "[[37]]";
    
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * This map is public and mutable; an entry added here without addCarEntry will be missing from
     * carMap.
     */
    public static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
    /**
     * Exact-key lookup table: carMap.get("[[6]]") gives ic_car_small_3, and an unknown key gives
     * null.
     */
    public static final Map<String, Integer> carMap = new HashMap<>();

    /**
     * Writes the same resource id into both maps so they stay in step; a repeated key overwrites
     * its earlier entry in each.
     */
    private static void addCarEntry(Map<Pattern, Integer> emoticons, String car, int resource) {
        carMap.put(car, resource);
        emoticons.put(Pattern.compile(Pattern.quote(car)), resource);
    }

    static {
        // No key is a substring of another, so "[[1]]" never matches inside "[[13]]" and the
        // HashMap iteration order cannot change the result.
        addCarEntry(emoticons , car_type_3, R.drawable.ic_car_small_3);
        addCarEntry(emoticons, car_type_4, R.drawable.ic_car_small_4);
        addCarEntry(emoticons, car_type_5, R.drawable.ic_car_small_5);
        addCarEntry(emoticons, car_type_6, R.drawable.ic_car_small_6);
        addCarEntry(emoticons, car_type_7, R.drawable.ic_car_small_7);
        addCarEntry(emoticons, car_type_8, R.drawable.ic_car_small_8);
        addCarEntry(emoticons, car_type_9, R.drawable.ic_car_small_9);
        addCarEntry(emoticons, car_type_10, R.drawable.ic_car_small_10);
        addCarEntry(emoticons, car_type_11, R.drawable.ic_car_small_11);
        addCarEntry(emoticons, car_type_12, R.drawable.ic_car_small_12);
        addCarEntry(emoticons, car_type_13, R.drawable.ic_car_small_13);
        addCarEntry(emoticons, car_type_14, R.drawable.ic_car_small_14);
        addCarEntry(emoticons, car_type_15, R.drawable.ic_car_small_15);
        addCarEntry(emoticons, car_type_16, R.drawable.ic_car_small_16);
        addCarEntry(emoticons, car_type_17, R.drawable.ic_car_small_17);
        addCarEntry(emoticons, car_type_18, R.drawable.ic_car_small_18);
        addCarEntry(emoticons, car_type_19, R.drawable.ic_car_small_19);
        addCarEntry(emoticons, car_type_20, R.drawable.ic_car_small_20);
        addCarEntry(emoticons, car_type_21, R.drawable.ic_car_small_21);
        addCarEntry(emoticons, car_type_22, R.drawable.ic_car_small_22);
        addCarEntry(emoticons, car_type_23, R.drawable.ic_car_small_23);
        addCarEntry(emoticons, car_type_24, R.drawable.ic_car_small_24);
        addCarEntry(emoticons, car_type_25, R.drawable.ic_car_small_25);
        addCarEntry(emoticons, car_type_26, R.drawable.ic_car_small_26);
        
        addCarEntry(emoticons, car_type_27, R.drawable.ic_car_small_27);
        addCarEntry(emoticons, car_type_28, R.drawable.ic_car_small_28);
        addCarEntry(emoticons, car_type_29, R.drawable.ic_car_small_29);
        addCarEntry(emoticons, car_type_30, R.drawable.ic_car_small_30);
        addCarEntry(emoticons, car_type_31, R.drawable.ic_car_small_31);
        addCarEntry(emoticons, car_type_32, R.drawable.ic_car_small_32);
        
        addCarEntry(emoticons, car_type_33, R.drawable.ic_car_small_33);
        addCarEntry(emoticons, car_type_34, R.drawable.ic_car_small_34);
        addCarEntry(emoticons, car_type_35, R.drawable.ic_car_small_35);
        addCarEntry(emoticons, car_type_36, R.drawable.ic_car_small_36);
        addCarEntry(emoticons, car_type_37, R.drawable.ic_car_small_37);
    }

    /**
     * Returns true if any icon span was set. Example: in "hi [[6]]", the "[[6]]" pattern matches
     * from start 3 to end 8. No spans exist there, so one VerticalImageSpan with ic_car_small_3
     * covers those five characters and the method returns true.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {

        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // An existing image span wholly inside the match is removed and replaced. One
                // extending beyond the match leaves this match unchanged, so a wider range that
                // already has an image is not split.
                for (VerticalImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), VerticalImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge out of the
                    // icon span.
                    spannable.setSpan(new VerticalImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return hasChanges;
    }


    /**
     * Unlike the LuckyNumUtils method of the same name, this has no catch, so a null context
     * throws at getApplicationContext.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context.getApplicationContext(), spannable);
        return spannable;
    }

    /**
     * Finds a key anywhere in the text, so "abc[[7]]def" returns true. The loop stops at the first
     * hit, and an empty string returns false.
     */
    public static boolean containsKey(String text) {
        boolean b = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(text);
            if (matcher.find()) {
                b = true;
                break;
            }
        }
        return b;
    }


}
