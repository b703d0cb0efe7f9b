/*
 * Turns the digits 0 to 9 and the string "wan" inside text into inline number images. The static
 * block maps each token, compiled as a literal pattern, to its drawable. addSmiles scans a
 * Spannable with every pattern and places a VerticalImageSpan over each match. getSmiledText wraps
 * plain text and passes it to addSmiles, and containsKey reports whether any token appears.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.cn.melritia.R;
import com.cn.melritia.custom.VerticalImageSpan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LuckyNumUtils {
    public static final String num_0 = "0";
    public static final String num_1 = "1";
    public static final String num_2 = "2";
    public static final String num_3 = "3";
    public static final String num_4 = "4";
    public static final String num_5 = "5";
    public static final String num_6 = "6";
    public static final String num_7 = "7";
    public static final String num_8 = "8";
    public static final String num_9 = "9";
    public static final String num_wan = "wan";
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * Keys are quoted literal patterns, and no token contains another, so the unspecified HashMap
     * iteration order does not change the result.
     */
    private static final Map<Pattern, Integer> emoticonPatterns = new HashMap<>();

    private static void addPattern(Map<Pattern, Integer> paramMap, String paramString, int paramInt)
    {
        paramMap.put(Pattern.compile(Pattern.quote(paramString)), Integer.valueOf(paramInt));
    }

    static
    {
        addPattern(emoticonPatterns, num_0, R.drawable.reward_num_0);
        addPattern(emoticonPatterns, num_1, R.drawable.reward_num_1);
        addPattern(emoticonPatterns, num_2, R.drawable.reward_num_2);
        addPattern(emoticonPatterns, num_3, R.drawable.reward_num_3);
        addPattern(emoticonPatterns, num_4, R.drawable.reward_num_4);
        addPattern(emoticonPatterns, num_5, R.drawable.reward_num_5);
        addPattern(emoticonPatterns, num_6, R.drawable.reward_num_6);
        addPattern(emoticonPatterns, num_7, R.drawable.reward_num_7);
        addPattern(emoticonPatterns, num_8, R.drawable.reward_num_8);
        addPattern(emoticonPatterns, num_9, R.drawable.reward_num_9);
        addPattern(emoticonPatterns, num_wan, R.drawable.reward_num_wan);
    }

    /**
     * Returns true if at least one span was placed. Example: "12wan" gets three spans, one each
     * over "1", "2" and "wan", each with its own drawable.
     */
    public static boolean addSmiles(Context paramContext, Spannable paramSpannable)
    {
        boolean hasChanges = false;
        Iterator<Map.Entry<Pattern, Integer>> localIterator = emoticonPatterns.entrySet().iterator();
        while (localIterator.hasNext())
        {
            Map.Entry<Pattern, Integer> localEntry = localIterator.next();
            Matcher localMatcher = localEntry.getKey().matcher(paramSpannable);
            while (localMatcher.find())
            {
                boolean set = true;
                // Existing image spans in the match range decide the outcome. Spans lying wholly
                // inside the match are removed so the match can be re-imaged. A span that reaches
                // past either end blocks this match, so a wider image that is already set stays
                // intact.
                VerticalImageSpan[] arrayOfVerticalImageSpan = paramSpannable.getSpans(localMatcher.start(), localMatcher.end(), VerticalImageSpan.class);
                int i = arrayOfVerticalImageSpan.length; 
                int j = 0;
                while (j < i)
                {
                    VerticalImageSpan localVerticalImageSpan = arrayOfVerticalImageSpan[j];
                    if ((paramSpannable.getSpanStart(localVerticalImageSpan) >= localMatcher.start()) && (paramSpannable.getSpanEnd(localVerticalImageSpan) <= localMatcher.end()))
                        paramSpannable.removeSpan(localVerticalImageSpan);
                    else
                    {
                        set = false;
                        break;
                    }
                    j++;
                }
                if (set)
                {
                    // 33 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted right at either
                    // edge stays outside the image. Running this twice removes and recreates each
                    // span and still returns true.
                    paramSpannable.setSpan(new VerticalImageSpan(paramContext, localEntry.getValue().intValue()), localMatcher.start(), localMatcher.end(), 33);
                    hasChanges = true;
                }
            }
        }
        return hasChanges;
    }

    /**
     * Returns true as soon as any token occurs anywhere in the string, so any text containing a
     * single digit counts.
     */
    public static boolean containsKey(String paramString)
    {
        Iterator<Map.Entry<Pattern, Integer>> localIterator = emoticonPatterns.entrySet().iterator();
        while (localIterator.hasNext())
        {
            Map.Entry<Pattern, Integer> localEntry = localIterator.next();
            if(localEntry.getKey().matcher(paramString).find()){
                return true;
            }
        }
        return false;
    }

    public static Spannable getSmiledText(Context paramContext, CharSequence paramCharSequence) {
        try {
            Spannable spannable = spannableFactory.newSpannable(paramCharSequence);
            addSmiles(paramContext.getApplicationContext(), spannable);
            return spannable;
        }catch (NullPointerException e){
            e.printStackTrace();
            return new SpannableString(paramCharSequence);
        }
    }
}
