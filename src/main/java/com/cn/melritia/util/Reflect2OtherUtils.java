/*
 * Replaces twelve fixed marker strings in text with inline drawable images, using the same span
 * rules as the level-badge class. The static block fills emoticons with one literal Pattern per
 * marker. getSmiledText wraps the text as a Spannable and addSmiles attaches an image span over
 * each match, while containsKey only tests whether any marker occurs.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.cn.melritia.R;
import com.cn.melritia.custom.VerticalImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Reflect2OtherUtils {
	
	
	/**
	 * Pattern.quote in registerEmoticon makes the brackets literal characters rather than a regex
	 * character class.
	 */
	public static final String free_gift_type = "[[freeGift]]";
	
	public static final String show_horn="showHorn";
	
	public static final String show_green_horn="showGreenHorn";
	
	public static final String show_blue_horn="showBlueHorn";
	
	public static final String show_purple_horn="showPurpleHorn";
	
	/**
	 * Matching is case-sensitive, so "horn" below does not match inside "showHorn" or the coloured
	 * variants, which spell it with a capital H.
	 */
	public static final String show_red_horn="showRedHorn";
	
	public static final String chest_peach="peach";
	
	/**
	 * These short keys match inside ordinary words too: "peaches" gets "peach" replaced and
	 * "monkey" gets "key" replaced by an image.
	 */
	public static final String chest_horn="horn";
	
	public static final String chest_key="key";
	
	public static final String ranking_1="ranking_1";
	
	public static final String ranking_2="ranking_2";
	
	/**
	 * Likewise "ranking_1" matches the first nine characters of "ranking_10".
	 */
	public static final String ranking_3="ranking_3";
	
    private static final Spannable.Factory spannableFactory = Spannable.Factory
            .getInstance();

    /**
     * Marker pattern to drawable id; a HashMap, so patterns are tried in no fixed order.
     */
    public final static Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

    static {
        registerEmoticon(emoticons, free_gift_type, R.drawable.free_gift_small);
        registerEmoticon(emoticons, chest_peach, R.drawable.ic_peach_plan1);
        registerEmoticon(emoticons, chest_horn, R.drawable.ic_classify_act2);
        registerEmoticon(emoticons, chest_key, R.drawable.ic_chest_key);
        registerEmoticon(emoticons, show_horn, R.drawable.ic_horn_left_image);
        registerEmoticon(emoticons, show_green_horn, R.drawable.ic_horn_left_image_green);
        registerEmoticon(emoticons, show_blue_horn, R.drawable.ic_horn_left_image_blue);
        registerEmoticon(emoticons, show_purple_horn, R.drawable.ic_horn_left_image_purple);
        registerEmoticon(emoticons, show_red_horn, R.drawable.ic_horn_left_image_red);
        registerEmoticon(emoticons, ranking_1, R.drawable.ic_newscoreboard_rank1);
        registerEmoticon(emoticons, ranking_2, R.drawable.ic_newscoreboard_rank2);
        registerEmoticon(emoticons, ranking_3, R.drawable.ic_newscoreboard_rank3);
    }

    /**
     * Quotes the key so it is matched as plain text.
     */
    private static void registerEmoticon(Map<Pattern, Integer> emoticons2,
                                         String key, int resId) {
        emoticons2.put(Pattern.compile(Pattern.quote(key)), resId);
    }

    /**
     * A match whose range already holds an ImageSpan reaching past it is skipped. Image spans
     * lying wholly inside it are replaced, so a longer marker always wins over one it contains.
     */
    public static boolean addSmiles(Context context, Spannable spannable,boolean is_horizontal) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    if(is_horizontal)
                    	spannable.setSpan(
                            new VerticalImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else
                    	spannable.setSpan(
                                new ImageSpan(context, entry.getValue()),
                                matcher.start(), matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    /**
     * True if any marker occurs anywhere in key, so "keyboard" returns true; an empty string
     * returns false.
     */
    public static boolean containsKey(String key) {
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet())
            if (entry.getKey().matcher(key).find())
                return true;

        return false;
    }

    /**
     * Defaults to VerticalImageSpan; a null context ends in the catch and returns the text without
     * images.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
		try {
			Spannable spannable = spannableFactory.newSpannable(text);
			addSmiles(context.getApplicationContext(), spannable,true);
			return spannable;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return new SpannableString(text);
		}
	}
	
	/**
	 * Same as above with the span type chosen by is_horizontal.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text,boolean is_horizontal) {
		try {
			Spannable spannable = spannableFactory.newSpannable(text);
			addSmiles(context.getApplicationContext(), spannable,is_horizontal);
			return spannable;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return new SpannableString(text);
		}
	}
}
