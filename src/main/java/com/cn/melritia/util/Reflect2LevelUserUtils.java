/*
 * Turns user-level tokens such as "V12" or "yk0" inside text into inline drawable images. A static
 * block fills two shared maps before any method runs. emoticons is keyed by a literal-match
 * Pattern per token, and levelMap by the token string, and both point to the same drawable
 * resource id. getSmiledText wraps the text as a Spannable and passes it to addSmiles, which scans
 * it once per pattern and attaches an image span over each match; containsKey uses the same
 * patterns only to test for a match.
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

public class Reflect2LevelUserUtils {
	
	/**
	 * Tokens are matched literally, case-sensitively and as substrings, so "V1" also occurs inside
	 * "V10" to "V19". addSmiles resolves that overlap in favour of the longer token. With V0 to
	 * V51 there are 53 tokens, each registered once.
	 */
	public static final String level_yk="yk0";
	
	public static final String level_00="V0";
	public static final String level_01="V1";
	public static final String level_02="V2";
	public static final String level_03="V3";
	public static final String level_04="V4";
	public static final String level_05="V5";
	public static final String level_06="V6";
	public static final String level_07="V7";
	public static final String level_08="V8";
	public static final String level_09="V9";
	public static final String level_10="V10";
	public static final String level_11="V11";
	public static final String level_12="V12";
	public static final String level_13="V13";
	public static final String level_14="V14";
	public static final String level_15="V15";
	public static final String level_16="V16";
	public static final String level_17="V17";
	public static final String level_18="V18";
	public static final String level_19="V19";
	public static final String level_20="V20";
	public static final String level_21="V21";
	public static final String level_22="V22";
	public static final String level_23="V23";
	public static final String level_24="V24";
	public static final String level_25="V25";
	
	public static final String level_26="V26";
	public static final String level_27="V27";
	public static final String level_28="V28";
	public static final String level_29="V29";
	public static final String level_30="V30";
	public static final String level_31="V31";
	public static final String level_32="V32";
	public static final String level_33="V33";
	public static final String level_34="V34";
	public static final String level_35="V35";
	public static final String level_36="V36";
	public static final String level_37="V37";
	public static final String level_38="V38";
	public static final String level_39="V39";
	public static final String level_40="V40";
	public static final String level_41="V41";
	public static final String level_42="V42";
	public static final String level_43="V43";
	public static final String level_44="V44";
	public static final String level_45="V45";
	public static final String level_46="V46";
	public static final String level_47="V47";
	public static final String level_48="V48";
	public static final String level_49="V49";
	public static final String level_50="V50";
	public static final String level_51="V51";
	
	/**
	 * Shared factory that getSmiledText uses to wrap incoming text in a Spannable that addSmiles
	 * can add spans to.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();

	/**
	 * A HashMap, so addSmiles and containsKey visit the patterns in no fixed order; the span
	 * checks in addSmiles keep the result independent of that order.
	 */
	public final static Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
	/**
	 * Exact token to the same drawable id, for direct lookups that need no text scan;
	 * registerLevel fills it together with emoticons.
	 */
	public final static Map<String, Integer> levelMap=new HashMap<String,Integer>();

	static {
		
		registerLevel(emoticons, level_yk, R.drawable.level_yk);
		
		registerLevel(emoticons, level_00, R.drawable.level_00);
		registerLevel(emoticons, level_01, R.drawable.level_01);
		registerLevel(emoticons, level_02, R.drawable.level_02);
		registerLevel(emoticons, level_03, R.drawable.level_03);
		registerLevel(emoticons, level_04, R.drawable.level_04);
		registerLevel(emoticons, level_05, R.drawable.level_05);
		registerLevel(emoticons, level_06, R.drawable.level_06);
		registerLevel(emoticons, level_07, R.drawable.level_07);
		registerLevel(emoticons, level_08, R.drawable.level_08);
		registerLevel(emoticons, level_09, R.drawable.level_09);
		registerLevel(emoticons, level_10, R.drawable.level_10);
		registerLevel(emoticons, level_11, R.drawable.level_11);
		registerLevel(emoticons, level_12, R.drawable.level_12);
		registerLevel(emoticons, level_13, R.drawable.level_13);
		registerLevel(emoticons, level_14, R.drawable.level_14);
		registerLevel(emoticons, level_15, R.drawable.level_15);
		registerLevel(emoticons, level_16, R.drawable.level_16);
		registerLevel(emoticons, level_17, R.drawable.level_17);
		registerLevel(emoticons, level_18, R.drawable.level_18);
		registerLevel(emoticons, level_19, R.drawable.level_19);
		registerLevel(emoticons, level_20, R.drawable.level_20);
		registerLevel(emoticons, level_21, R.drawable.level_21);
		registerLevel(emoticons, level_22, R.drawable.level_22);
		registerLevel(emoticons, level_23, R.drawable.level_23);
		registerLevel(emoticons, level_24, R.drawable.level_24);
		registerLevel(emoticons, level_25, R.drawable.level_25);
		
		registerLevel(emoticons, level_26, R.drawable.level_26);
		registerLevel(emoticons, level_27, R.drawable.level_27);
		registerLevel(emoticons, level_28, R.drawable.level_28);
		registerLevel(emoticons, level_29, R.drawable.level_29);
		registerLevel(emoticons, level_30, R.drawable.level_30);
		registerLevel(emoticons, level_31, R.drawable.level_31);
		registerLevel(emoticons, level_32, R.drawable.level_32);
		registerLevel(emoticons, level_33, R.drawable.level_33);
		registerLevel(emoticons, level_34, R.drawable.level_34);
		registerLevel(emoticons, level_35, R.drawable.level_35);
		registerLevel(emoticons, level_36, R.drawable.level_36);
		registerLevel(emoticons, level_37, R.drawable.level_37);
		registerLevel(emoticons, level_38, R.drawable.level_38);
		// V39 through V51 are registered with the level_38 drawable, so each of them renders the
		// same image as V38.
		registerLevel(emoticons, level_39, R.drawable.level_38);
		registerLevel(emoticons, level_40, R.drawable.level_38);
		registerLevel(emoticons, level_41, R.drawable.level_38);
		registerLevel(emoticons, level_42, R.drawable.level_38);
		registerLevel(emoticons, level_43, R.drawable.level_38);
		registerLevel(emoticons, level_44, R.drawable.level_38);
		registerLevel(emoticons, level_45, R.drawable.level_38);
		registerLevel(emoticons, level_46, R.drawable.level_38);
		registerLevel(emoticons, level_47, R.drawable.level_38);
		registerLevel(emoticons, level_48, R.drawable.level_38);
		registerLevel(emoticons, level_49, R.drawable.level_38);
		registerLevel(emoticons, level_50, R.drawable.level_38);
		registerLevel(emoticons, level_51, R.drawable.level_38);
	}

	/**
	 * Writes the token into both maps with one id so the two stay in step. Pattern.quote makes the
	 * token a literal, so any regex metacharacter in it matches only itself.
	 */
	private static void registerLevel(Map<Pattern, Integer> emoticons2,
			String level, int resId) {
		levelMap.put(level, resId);
		emoticons2.put(Pattern.compile(Pattern.quote(level)), resId);
	}

	/**
	 * For each match, looks at ImageSpans already overlapping the range: those lying fully inside
	 * are removed and a new image span is set; if any reaches outside, the match is skipped. The
	 * longest token wins whatever the map order. In "V10", handling "V1" first leaves a span on
	 * [0,2) that the later [0,3) match removes. Handling "V10" first makes the "V1" match see a
	 * span reaching past it, so it is left alone.
	 */
	public static boolean addSmiles(Context context, Spannable spannable,boolean is_horizontal) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			// Setting and removing spans changes no characters, so the matcher's offsets stay
			// valid while the loop edits spans.
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				boolean set = true;
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						// An outside-reaching span must not be split by this shorter match. Spans
						// this loop already removed before reaching it stay removed.
						set = false;
						break;
					}
				if (set) {
					hasChanges = true;
					// true selects VerticalImageSpan, false a plain ImageSpan.
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the
					// image.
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
		// True when at least one span was set; removals alone do not set it.
		return hasChanges;
	}

	/**
	 * True when any token occurs anywhere inside key, not only when key equals one, so "xV3" and
	 * "V100" both return true and an empty string returns false. levelMap holds the exact tokens.
	 */
	public static boolean containsKey(String key) {
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet())
			if (entry.getKey().matcher(key).find())
				return true;

		return false;
	}

	/**
	 * Same as the three-argument form with is_horizontal true, so images come out as
	 * VerticalImageSpan.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		try {
			Spannable spannable = spannableFactory.newSpannable(text);
			// The spans built in addSmiles get the application context rather than the caller's
			// own.
			addSmiles(context.getApplicationContext(), spannable,true);
			return spannable;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return new SpannableString(text);
		}
	}
	
	/**
	 * is_horizontal picks the span type as in addSmiles; otherwise the same as the two-argument
	 * form, including the fallback.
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
