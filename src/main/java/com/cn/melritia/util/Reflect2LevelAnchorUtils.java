/*
 * Turns anchor level codes, S followed by a number from S0 to S70, into inline level icons inside
 * text. A static initializer registers every code twice: once in levelMap as a plain
 * string-to-drawable lookup, and once in emoticons as a compiled literal pattern. Both maps are
 * filled before any method can run. addSmiles scans a Spannable for every registered pattern and
 * puts a VerticalImageSpan over each match, getSmiledText wraps any text in a Spannable and runs
 * addSmiles on it, and containsKey reuses the same patterns to test whether a string holds any
 * code.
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

public class Reflect2LevelAnchorUtils {
	/**
	 * Shared factory used by getSmiledText to wrap incoming text as a Spannable.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	/**
	 * Literal pattern for each level code, mapped to its drawable id; as a HashMap it is walked by
	 * addSmiles and containsKey in no fixed order, so matching must give the same result whichever
	 * code is tried first.
	 */
	public static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
	/**
	 * Same codes keyed by their plain text, filled by registerLevel together with emoticons, for
	 * direct lookups without a regex.
	 */
	public static final Map<String, Integer> levelMap = new HashMap<>();
	/**
	 * Some codes are prefixes of others (S1 of S10 to S19, S7 of S70), which is why addSmiles has
	 * to resolve overlapping matches.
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
	public static final String level_52 = "S52";
	public static final String level_53 = "S53";
	public static final String level_54 = "S54";
	public static final String level_55 = "S55";
	public static final String level_56 = "S56";
	public static final String level_57 = "S57";
	public static final String level_58 = "S58";
	public static final String level_59 = "S59";
	public static final String level_60 = "S60";
	public static final String level_61 = "S61";
	public static final String level_62 = "S62";
	public static final String level_63 = "S63";
	public static final String level_64 = "S64";
	public static final String level_65 = "S65";
	public static final String level_66 = "S66";
	public static final String level_67 = "S67";
	public static final String level_68 = "S68";
	public static final String level_69 = "S69";
	public static final String level_70 = "S70";

	
	static {
		// Must stay below the declarations of the two maps, so that both exist when registerLevel
		// writes into them.
		registerLevel(emoticons, level_00, R.drawable.level_anchor_0);
		registerLevel(emoticons, level_01, R.drawable.level_anchor_1);
		registerLevel(emoticons, level_02, R.drawable.level_anchor_2);
		registerLevel(emoticons, level_03, R.drawable.level_anchor_3);
		registerLevel(emoticons, level_04, R.drawable.level_anchor_4);
		registerLevel(emoticons, level_05, R.drawable.level_anchor_5);
		registerLevel(emoticons, level_06, R.drawable.level_anchor_6);
		registerLevel(emoticons, level_07, R.drawable.level_anchor_7);
		registerLevel(emoticons, level_08, R.drawable.level_anchor_8);
		registerLevel(emoticons, level_09, R.drawable.level_anchor_9);
		registerLevel(emoticons, level_10, R.drawable.level_anchor_10);
		registerLevel(emoticons, level_11, R.drawable.level_anchor_11);
		registerLevel(emoticons, level_12, R.drawable.level_anchor_12);
		registerLevel(emoticons, level_13, R.drawable.level_anchor_13);
		registerLevel(emoticons, level_14, R.drawable.level_anchor_14);
		registerLevel(emoticons, level_15, R.drawable.level_anchor_15);
		registerLevel(emoticons, level_16, R.drawable.level_anchor_16);
		registerLevel(emoticons, level_17, R.drawable.level_anchor_17);
		registerLevel(emoticons, level_18, R.drawable.level_anchor_18);
		registerLevel(emoticons, level_19, R.drawable.level_anchor_19);
		registerLevel(emoticons, level_20, R.drawable.level_anchor_20);
		registerLevel(emoticons, level_21, R.drawable.level_anchor_21);
		registerLevel(emoticons, level_22, R.drawable.level_anchor_22);
		registerLevel(emoticons, level_23, R.drawable.level_anchor_23);
		registerLevel(emoticons, level_24, R.drawable.level_anchor_24);
		registerLevel(emoticons, level_25, R.drawable.level_anchor_25);
		registerLevel(emoticons, level_26, R.drawable.level_anchor_26);
		registerLevel(emoticons, level_27, R.drawable.level_anchor_27);
		registerLevel(emoticons, level_28, R.drawable.level_anchor_28);
		registerLevel(emoticons, level_29, R.drawable.level_anchor_29);
		registerLevel(emoticons, level_30, R.drawable.level_anchor_30);
		registerLevel(emoticons, level_31, R.drawable.level_anchor_31);
		registerLevel(emoticons, level_32, R.drawable.level_anchor_32);
		registerLevel(emoticons, level_33, R.drawable.level_anchor_33);
		registerLevel(emoticons, level_34, R.drawable.level_anchor_34);
		registerLevel(emoticons, level_35, R.drawable.level_anchor_35);
		registerLevel(emoticons, level_36, R.drawable.level_anchor_36);
		registerLevel(emoticons, level_37, R.drawable.level_anchor_37);
		registerLevel(emoticons, level_38, R.drawable.level_anchor_38);
		registerLevel(emoticons, level_39, R.drawable.level_anchor_39);
		registerLevel(emoticons, level_40, R.drawable.level_anchor_40);
		registerLevel(emoticons, level_41, R.drawable.level_anchor_41);
		registerLevel(emoticons, level_42, R.drawable.level_anchor_42);
		registerLevel(emoticons, level_43, R.drawable.level_anchor_43);
		registerLevel(emoticons, level_44, R.drawable.level_anchor_44);
		registerLevel(emoticons, level_45, R.drawable.level_anchor_45);
		registerLevel(emoticons, level_46, R.drawable.level_anchor_46);
		registerLevel(emoticons, level_47, R.drawable.level_anchor_47);
		registerLevel(emoticons, level_48, R.drawable.level_anchor_48);
		registerLevel(emoticons, level_49, R.drawable.level_anchor_49);
		registerLevel(emoticons, level_50, R.drawable.level_anchor_50);
		registerLevel(emoticons, level_51, R.drawable.level_anchor_51);
		registerLevel(emoticons, level_52, R.drawable.level_anchor_52);
		registerLevel(emoticons, level_53, R.drawable.level_anchor_53);
		registerLevel(emoticons, level_54, R.drawable.level_anchor_54);
		registerLevel(emoticons, level_55, R.drawable.level_anchor_55);
		// From S56 upward every code reuses the S55 drawable, so levels 55 through 70 all show the
		// same icon.
		registerLevel(emoticons, level_56, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_57, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_58, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_59, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_60, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_61, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_62, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_63, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_64, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_65, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_66, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_67, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_68, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_69, R.drawable.level_anchor_55);
		registerLevel(emoticons, level_70, R.drawable.level_anchor_55);
	}

	/**
	 * Records one code in both lookups; Pattern.quote makes the code match as literal text, so no
	 * character in a name is read as regex syntax.
	 */
	private static void registerLevel(Map<Pattern, Integer> map, String emoticonName, int resId) {
		levelMap.put(emoticonName, resId);
		Pattern p = Pattern.compile(Pattern.quote(emoticonName));
		map.put(p, resId);
	}

	/**
	 * Covers each occurrence of a registered code in spannable with a VerticalImageSpan built from
	 * context, in place, and returns true if at least one span was attached. For text "S10", if
	 * S10 is tried first it gets a span over 0..3, and the later S1 match at 0..2 meets that wider
	 * span and is skipped. If S1 comes first, its 0..2 span lies inside the later S10 match and is
	 * replaced, so either order ends with the S10 icon. An unregistered code such as S71 still
	 * matches its S7 prefix and leaves the 1 as text.
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			// Each find() resumes after the previous match, so a repeated code such as "S3 S3"
			// gets one span per occurrence.
			while (matcher.find()) {
				boolean set = true;
				// Only VerticalImageSpans already on the match range are checked. A span wholly
				// inside the match is dropped so the new one can take its place. A span reaching
				// past the match means a longer code already owns this text.
				for (VerticalImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), VerticalImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						// Leaving the wider span in place keeps the longer code's icon and adds
						// nothing for this match.
						set = false;
						break;
					}
				// hasChanges turns true only when a span is actually attached, so a call in which
				// every match was skipped returns false.
				if (set) {
					hasChanges = true;
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps the icon from spreading onto text inserted
					// directly before or after the code.
					spannable.setSpan(new VerticalImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}

	/**
	 * Returns true as soon as any registered code occurs anywhere in key, because find() searches
	 * for a substring rather than a whole-string match. "xS3y" gives true; an empty string or text
	 * without a code gives false.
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
	 * Wraps text with the shared factory, decorates it through addSmiles and returns it whether or
	 * not an icon was added; the boolean from addSmiles is dropped.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		// Spans are created with the application context rather than with the context passed in.
		Reflect2LevelAnchorUtils.addSmiles(context.getApplicationContext(), spannable);
		return spannable;
	}
}
