/*
 * Turns popularity level codes R0 to R66 into image icons inside text. A static initializer fills
 * levelMap with each code's drawable and emoticons with a literal pattern for the same code. Those
 * patterns drive both addSmiles, which overlays an image span on each match, and containsKey,
 * which only tests whether a code is present. addSmiles lets the caller choose between a
 * VerticalImageSpan and a plain ImageSpan. The two getSmiledText overloads wrap the text, call
 * addSmiles, and fall back to an undecorated SpannableString when a NullPointerException occurs
 * along the way.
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

/**
 * 人气等级图标工具
 */
public class Reflect2LevelPopularityUtils {
	/**
	 * Factory used by both getSmiledText overloads to turn the incoming CharSequence into a
	 * Spannable.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	/**
	 * Pattern-to-drawable table walked by addSmiles and containsKey; a HashMap gives no iteration
	 * order, so results must come out the same whichever code is matched first.
	 */
	public static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
	/**
	 * Plain code-to-drawable table, kept in step with emoticons by registerLevel.
	 */
	public static final Map<String, Integer> levelMap = new HashMap<>();
	/**
	 * R1 is a prefix of R10 to R19 and R6 of R60 to R66, so one stretch of text can match several
	 * codes at once.
	 */
	public static final String level_00 = "R0";
	public static final String level_01 = "R1";
	public static final String level_02 = "R2";
	public static final String level_03 = "R3";
	public static final String level_04 = "R4";
	public static final String level_05 = "R5";
	public static final String level_06 = "R6";
	public static final String level_07 = "R7";
	public static final String level_08 = "R8";
	public static final String level_09 = "R9";
	public static final String level_10 = "R10";
	public static final String level_11 = "R11";
	public static final String level_12 = "R12";
	public static final String level_13 = "R13";
	public static final String level_14 = "R14";
	public static final String level_15 = "R15";
	public static final String level_16 = "R16";
	public static final String level_17 = "R17";
	public static final String level_18 = "R18";
	public static final String level_19 = "R19";
	public static final String level_20 = "R20";
	public static final String level_21 = "R21";
	public static final String level_22 = "R22";
	public static final String level_23 = "R23";
	public static final String level_24 = "R24";
	public static final String level_25 = "R25";
	public static final String level_26 = "R26";
	public static final String level_27 = "R27";
	public static final String level_28 = "R28";
	public static final String level_29 = "R29";
	public static final String level_30 = "R30";
	public static final String level_31 = "R31";
	public static final String level_32 = "R32";
	public static final String level_33 = "R33";
	public static final String level_34 = "R34";
	public static final String level_35 = "R35";
	public static final String level_36 = "R36";
	public static final String level_37 = "R37";
	public static final String level_38 = "R38";
	public static final String level_39 = "R39";
	public static final String level_40 = "R40";
	public static final String level_41 = "R41";
	public static final String level_42 = "R42";
	public static final String level_43 = "R43";
	public static final String level_44 = "R44";
	public static final String level_45 = "R45";
	public static final String level_46 = "R46";
	public static final String level_47 = "R47";
	public static final String level_48 = "R48";
	public static final String level_49 = "R49";
	public static final String level_50 = "R50";
	public static final String level_51 = "R51";
	public static final String level_52 = "R52";
	public static final String level_53 = "R53";
	public static final String level_54 = "R54";
	public static final String level_55 = "R55";
	public static final String level_56 = "R56";
	public static final String level_57 = "R57";
	public static final String level_58 = "R58";
	public static final String level_59 = "R59";
	public static final String level_60 = "R60";
	public static final String level_61 = "R61";
	public static final String level_62 = "R62";
	public static final String level_63 = "R63";
	public static final String level_64 = "R64";
	public static final String level_65 = "R65";
	public static final String level_66 = "R66";

	
	static {
		// Must come after the map fields so both are initialized when registerLevel runs; each
		// line registers one code with its drawable.
		registerLevel(emoticons, level_00, R.drawable.level_popularity_0);
		registerLevel(emoticons, level_01, R.drawable.level_popularity_1);
		registerLevel(emoticons, level_02, R.drawable.level_popularity_2);
		registerLevel(emoticons, level_03, R.drawable.level_popularity_3);
		registerLevel(emoticons, level_04, R.drawable.level_popularity_4);
		registerLevel(emoticons, level_05, R.drawable.level_popularity_5);
		registerLevel(emoticons, level_06, R.drawable.level_popularity_6);
		registerLevel(emoticons, level_07, R.drawable.level_popularity_7);
		registerLevel(emoticons, level_08, R.drawable.level_popularity_8);
		registerLevel(emoticons, level_09, R.drawable.level_popularity_9);
		registerLevel(emoticons, level_10, R.drawable.level_popularity_10);
		registerLevel(emoticons, level_11, R.drawable.level_popularity_11);
		registerLevel(emoticons, level_12, R.drawable.level_popularity_12);
		registerLevel(emoticons, level_13, R.drawable.level_popularity_13);
		registerLevel(emoticons, level_14, R.drawable.level_popularity_14);
		registerLevel(emoticons, level_15, R.drawable.level_popularity_15);
		registerLevel(emoticons, level_16, R.drawable.level_popularity_16);
		registerLevel(emoticons, level_17, R.drawable.level_popularity_17);
		registerLevel(emoticons, level_18, R.drawable.level_popularity_18);
		registerLevel(emoticons, level_19, R.drawable.level_popularity_19);
		registerLevel(emoticons, level_20, R.drawable.level_popularity_20);
		registerLevel(emoticons, level_21, R.drawable.level_popularity_21);
		registerLevel(emoticons, level_22, R.drawable.level_popularity_22);
		registerLevel(emoticons, level_23, R.drawable.level_popularity_23);
		registerLevel(emoticons, level_24, R.drawable.level_popularity_24);
		registerLevel(emoticons, level_25, R.drawable.level_popularity_25);
		registerLevel(emoticons, level_26, R.drawable.level_popularity_26);
		registerLevel(emoticons, level_27, R.drawable.level_popularity_27);
		registerLevel(emoticons, level_28, R.drawable.level_popularity_28);
		registerLevel(emoticons, level_29, R.drawable.level_popularity_29);
		registerLevel(emoticons, level_30, R.drawable.level_popularity_30);
		registerLevel(emoticons, level_31, R.drawable.level_popularity_31);
		registerLevel(emoticons, level_32, R.drawable.level_popularity_32);
		registerLevel(emoticons, level_33, R.drawable.level_popularity_33);
		registerLevel(emoticons, level_34, R.drawable.level_popularity_34);
		registerLevel(emoticons, level_35, R.drawable.level_popularity_35);
		registerLevel(emoticons, level_36, R.drawable.level_popularity_36);
		registerLevel(emoticons, level_37, R.drawable.level_popularity_37);
		registerLevel(emoticons, level_38, R.drawable.level_popularity_38);
		registerLevel(emoticons, level_39, R.drawable.level_popularity_39);
		registerLevel(emoticons, level_40, R.drawable.level_popularity_40);
		registerLevel(emoticons, level_41, R.drawable.level_popularity_41);
		registerLevel(emoticons, level_42, R.drawable.level_popularity_42);
		registerLevel(emoticons, level_43, R.drawable.level_popularity_43);
		registerLevel(emoticons, level_44, R.drawable.level_popularity_44);
		registerLevel(emoticons, level_45, R.drawable.level_popularity_45);
		registerLevel(emoticons, level_46, R.drawable.level_popularity_46);
		registerLevel(emoticons, level_47, R.drawable.level_popularity_47);
		registerLevel(emoticons, level_48, R.drawable.level_popularity_48);
		registerLevel(emoticons, level_49, R.drawable.level_popularity_49);
		registerLevel(emoticons, level_50, R.drawable.level_popularity_50);
		registerLevel(emoticons, level_51, R.drawable.level_popularity_51);
		registerLevel(emoticons, level_52, R.drawable.level_popularity_52);
		registerLevel(emoticons, level_53, R.drawable.level_popularity_53);
		registerLevel(emoticons, level_54, R.drawable.level_popularity_54);
		registerLevel(emoticons, level_55, R.drawable.level_popularity_55);
		registerLevel(emoticons, level_56, R.drawable.level_popularity_56);
		// Codes R57 to R66 share the R56 drawable, so every popularity level from 56 upward draws
		// the same icon.
		registerLevel(emoticons, level_57, R.drawable.level_popularity_56);
		registerLevel(emoticons, level_58, R.drawable.level_popularity_56);
		registerLevel(emoticons, level_59, R.drawable.level_popularity_56);
		registerLevel(emoticons, level_60, R.drawable.level_popularity_56);
		registerLevel(emoticons, level_61, R.drawable.level_popularity_56);
		registerLevel(emoticons, level_62, R.drawable.level_popularity_56);
		registerLevel(emoticons, level_63, R.drawable.level_popularity_56);
		registerLevel(emoticons, level_64, R.drawable.level_popularity_56);
		registerLevel(emoticons, level_65, R.drawable.level_popularity_56);
		registerLevel(emoticons, level_66, R.drawable.level_popularity_56);
	}

	/**
	 * Adds one code to both tables; quoting compiles the code as a literal, so its characters
	 * never act as regex syntax.
	 */
	private static void registerLevel(Map<Pattern, Integer> map, String emoticonName, int resId) {
		levelMap.put(emoticonName, resId);
		Pattern p = Pattern.compile(Pattern.quote(emoticonName));
		map.put(p, resId);
	}

	/**
	 * Decorates spannable in place and returns true when at least one new span was attached;
	 * isVertical false selects a plain ImageSpan, otherwise a VerticalImageSpan is used. For "R12
	 * R5", the R1 match at 0..2 and the R12 match at 0..3 settle on a single R12 icon in either
	 * order, and R5 at 4..6 gets its own icon.
	 */
	public static boolean addSmiles(Context context, Spannable spannable, boolean isVertical) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			// Each find() resumes after the last match, so every occurrence of a code is decorated
			// separately.
			while (matcher.find()) {
				boolean set = true;
				// getSpans with ImageSpan.class also returns subclass instances, so spans of
				// either kind placed earlier take part in this overlap check. A span inside the
				// match is removed for replacement; a span extending past it blocks this shorter
				// match.
				for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						// Leaving the existing span keeps the longer code's icon, for example R1
						// inside an already decorated R15.
						set = false;
						break;
					}
				if (set) {
					hasChanges = true;
					// Both branches use the same range and flags; only the span class differs.
					if(isVertical){
						spannable.setSpan(new VerticalImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						spannable.setSpan(new ImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return hasChanges;
	}

	/**
	 * Substring test: any registered code anywhere in key makes the result true, so "R3" and
	 * "abcR3x" both return true, while "" or "R" return false because every code carries at least
	 * one digit.
	 */
	public static boolean containsKey(String key) {
		boolean b = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(key);
			if (matcher.find()) {
				b = true;
				break;
			}
		}

		return b;
	}

	/**
	 * Always uses vertical spans, the same as the three-argument overload with isVertical set to
	 * true.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		try {
			Spannable spannable = spannableFactory.newSpannable(text);
			// context.getApplicationContext() throws a NullPointerException when context is null;
			// the catch below turns that into a plain result without icons instead of a crash.
			Reflect2LevelPopularityUtils.addSmiles(context.getApplicationContext(), spannable, true);
			return spannable;
		} catch (NullPointerException e) {
			// The stack trace is only printed, so callers cannot tell this fallback apart from a
			// text that held no codes.
			e.printStackTrace();
		}
		// Reached only after the caught exception; wraps text without any icon spans.
		return new SpannableString(text);
	}

	/**
	 * @param isVertical 判断是否span文本为垂直居中显示  否则为跟随文字移动
	 */
	public static Spannable getSmiledText(Context context, CharSequence text, boolean isVertical) {
		// Same fallback as the two-argument overload, but the caller picks the span class through
		// isVertical.
		try {
			Spannable spannable = spannableFactory.newSpannable(text);
			Reflect2LevelPopularityUtils.addSmiles(context.getApplicationContext(), spannable, isVertical);
			return spannable;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return new SpannableString(text);
	}
}
