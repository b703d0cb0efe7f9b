/*
 * Turns inline [emN] emoticon tokens inside chat text into inline images. The static block
 * compiles each listed token into a literal Pattern and pairs it with a drawable id in the shared
 * emoticons map. addSmiles walks that map, finds every occurrence in a Spannable and covers it
 * with a VerticalImageSpan built from the drawable. getSmiledText wraps plain text in a new
 * Spannable and runs addSmiles on it, while containsKey only reports whether any token occurs.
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
 * 表情转换辅助类
 * 
 */
public class Reflect2SmileUtils {
	/**
	 * Each token is enclosed in square brackets, so once quoted, the closing bracket stops a
	 * shorter token from matching inside a longer one: the literal "[em1]" finds no match in
	 * "[em10]" because a "0" follows "[em1".
	 */
	public static final String ee_gif_1 = "[em1]";
	public static final String ee_gif_2 = "[em2]";
	public static final String ee_gif_3 = "[em3]";
	public static final String ee_gif_4 = "[em4]";
	public static final String ee_gif_5 = "[em5]";
	public static final String ee_gif_6 = "[em6]";
	public static final String ee_gif_7 = "[em7]";
	public static final String ee_gif_8 = "[em8]";
	public static final String ee_gif_9 = "[em9]";
	public static final String ee_gif_10 = "[em10]";
	public static final String ee_gif_11 = "[em11]";
	public static final String ee_gif_12 = "[em12]";
	public static final String ee_gif_13 = "[em13]";
	public static final String ee_gif_14 = "[em14]";
	public static final String ee_gif_15 = "[em15]";
	public static final String ee_gif_16 = "[em16]";
	public static final String ee_gif_17 = "[em17]";
	public static final String ee_gif_18 = "[em18]";
	public static final String ee_gif_19 = "[em19]";
	public static final String ee_gif_20 = "[em20]";
	public static final String ee_gif_21 = "[em21]";
	public static final String ee_gif_22 = "[em22]";
	public static final String ee_gif_23 = "[em23]";
	public static final String ee_gif_24 = "[em24]";
	public static final String ee_gif_25 = "[em25]";
	public static final String ee_gif_26 = "[em26]";
	public static final String ee_gif_27 = "[em27]";
	public static final String ee_gif_28 = "[em28]";
	public static final String ee_gif_29 = "[em29]";
	public static final String ee_gif_30 = "[em30]";
	public static final String ee_gif_31 = "[em31]";
	public static final String ee_gif_32 = "[em32]";
	public static final String ee_gif_33 = "[em33]";
	public static final String ee_gif_34 = "[em34]";
	public static final String ee_gif_35 = "[em35]";
	public static final String ee_gif_36 = "[em36]";
	public static final String ee_gif_37 = "[em37]";
	public static final String ee_gif_38 = "[em38]";
	public static final String ee_gif_39 = "[em39]";
	public static final String ee_gif_40 = "[em40]";
	public static final String ee_gif_41 = "[em41]";
	public static final String ee_gif_42 = "[em42]";
	public static final String ee_gif_43 = "[em43]";
	public static final String ee_gif_44 = "[em44]";
	public static final String ee_gif_45 = "[em45]";
	public static final String ee_gif_46 = "[em46]";
	public static final String ee_gif_47 = "[em47]";
	public static final String ee_gif_48 = "[em48]";
	public static final String ee_gif_49 = "[em49]";
	public static final String ee_gif_50 = "[em50]";
	public static final String ee_gif_51 = "[em51]";
	public static final String ee_gif_52 = "[em52]";
	public static final String ee_gif_53 = "[em53]";
	public static final String ee_gif_54 = "[em54]";
	public static final String ee_gif_55 = "[em55]";
	public static final String ee_gif_56 = "[em56]";
	public static final String ee_gif_57 = "[em57]";
	public static final String ee_gif_58 = "[em58]";
	public static final String ee_gif_59 = "[em59]";
	public static final String ee_gif_60 = "[em60]";
	public static final String ee_gif_61 = "[em61]";
	public static final String ee_gif_62 = "[em62]";
	public static final String ee_gif_63 = "[em63]";
	public static final String ee_gif_64 = "[em64]";
	public static final String ee_gif_65 = "[em65]";
	public static final String ee_gif_66 = "[em66]";
	public static final String ee_gif_67 = "[em67]";
	public static final String ee_gif_68 = "[em68]";
	public static final String ee_gif_69 = "[em69]";
	public static final String ee_gif_70 = "[em70]";
	public static final String ee_gif_71 = "[em71]";
	public static final String ee_gif_72 = "[em72]";
	public static final String ee_gif_73 = "[em73]";
	public static final String ee_gif_74 = "[em74]";
	public static final String ee_gif_75 = "[em75]";
	public static final String ee_gif_76 = "[em76]";
	public static final String ee_gif_77 = "[em77]";
	public static final String ee_gif_78 = "[em78]";

	/**
	 * Shared factory that getSmiledText uses to build the Spannable it marks up.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

	/**
	 * Keys are compiled Patterns, and Pattern does not override equals or hashCode, so a freshly
	 * compiled Pattern never finds an entry here; the map is only useful for iterating its
	 * entries, as addSmiles and containsKey do, and HashMap gives that iteration no fixed order.
	 */
	public static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

	static {
		// Runs once when the class loads, before any static method can read emoticons; a token
		// constant takes effect for addSmiles and containsKey only once it is registered here with
		// a drawable id.
		putEmoticon(emoticons, ee_gif_1, R.drawable.ee_gif_1);
		putEmoticon(emoticons, ee_gif_2, R.drawable.ee_gif_2);
		putEmoticon(emoticons, ee_gif_3, R.drawable.ee_gif_3);
		putEmoticon(emoticons, ee_gif_4, R.drawable.ee_gif_4);
		putEmoticon(emoticons, ee_gif_5, R.drawable.ee_gif_5);
		putEmoticon(emoticons, ee_gif_6, R.drawable.ee_gif_6);
		putEmoticon(emoticons, ee_gif_7, R.drawable.ee_gif_7);
		putEmoticon(emoticons, ee_gif_8, R.drawable.ee_gif_8);
		putEmoticon(emoticons, ee_gif_9, R.drawable.ee_gif_9);
		putEmoticon(emoticons, ee_gif_10, R.drawable.ee_gif_10);
		putEmoticon(emoticons, ee_gif_11, R.drawable.ee_gif_11);
		putEmoticon(emoticons, ee_gif_12, R.drawable.ee_gif_12);
		putEmoticon(emoticons, ee_gif_13, R.drawable.ee_gif_13);
		putEmoticon(emoticons, ee_gif_14, R.drawable.ee_gif_14);
		putEmoticon(emoticons, ee_gif_15, R.drawable.ee_gif_15);
		putEmoticon(emoticons, ee_gif_16, R.drawable.ee_gif_16);
		putEmoticon(emoticons, ee_gif_17, R.drawable.ee_gif_17);
		putEmoticon(emoticons, ee_gif_18, R.drawable.ee_gif_18);
		putEmoticon(emoticons, ee_gif_19, R.drawable.ee_gif_19);
		putEmoticon(emoticons, ee_gif_20, R.drawable.ee_gif_20);
		putEmoticon(emoticons, ee_gif_21, R.drawable.ee_gif_21);
		putEmoticon(emoticons, ee_gif_22, R.drawable.ee_gif_22);
		putEmoticon(emoticons, ee_gif_23, R.drawable.ee_gif_23);
		putEmoticon(emoticons, ee_gif_24, R.drawable.ee_gif_24);
		putEmoticon(emoticons, ee_gif_25, R.drawable.ee_gif_25);
		putEmoticon(emoticons, ee_gif_26, R.drawable.ee_gif_26);
		putEmoticon(emoticons, ee_gif_27, R.drawable.ee_gif_27);
		putEmoticon(emoticons, ee_gif_28, R.drawable.ee_gif_28);
		putEmoticon(emoticons, ee_gif_29, R.drawable.ee_gif_29);
		putEmoticon(emoticons, ee_gif_30, R.drawable.ee_gif_30);
		putEmoticon(emoticons, ee_gif_31, R.drawable.ee_gif_31);
		putEmoticon(emoticons, ee_gif_32, R.drawable.ee_gif_32);
		putEmoticon(emoticons, ee_gif_33, R.drawable.ee_gif_33);
		putEmoticon(emoticons, ee_gif_34, R.drawable.ee_gif_34);
		putEmoticon(emoticons, ee_gif_35, R.drawable.ee_gif_35);
		putEmoticon(emoticons, ee_gif_36, R.drawable.ee_gif_36);
		putEmoticon(emoticons, ee_gif_37, R.drawable.ee_gif_37);
		putEmoticon(emoticons, ee_gif_38, R.drawable.ee_gif_38);
		putEmoticon(emoticons, ee_gif_39, R.drawable.ee_gif_39);
		putEmoticon(emoticons, ee_gif_40, R.drawable.ee_gif_40);
		putEmoticon(emoticons, ee_gif_41, R.drawable.ee_gif_41);
		putEmoticon(emoticons, ee_gif_42, R.drawable.ee_gif_42);
		putEmoticon(emoticons, ee_gif_43, R.drawable.ee_gif_43);
		putEmoticon(emoticons, ee_gif_44, R.drawable.ee_gif_44);
		putEmoticon(emoticons, ee_gif_45, R.drawable.ee_gif_45);
		putEmoticon(emoticons, ee_gif_46, R.drawable.ee_gif_46);
		putEmoticon(emoticons, ee_gif_47, R.drawable.ee_gif_47);
		putEmoticon(emoticons, ee_gif_48, R.drawable.ee_gif_48);
		putEmoticon(emoticons, ee_gif_49, R.drawable.ee_gif_49);
		putEmoticon(emoticons, ee_gif_50, R.drawable.ee_gif_50);
		putEmoticon(emoticons, ee_gif_51, R.drawable.ee_gif_51);
		putEmoticon(emoticons, ee_gif_52, R.drawable.ee_gif_52);
		putEmoticon(emoticons, ee_gif_53, R.drawable.ee_gif_53);
		putEmoticon(emoticons, ee_gif_54, R.drawable.ee_gif_54);
		putEmoticon(emoticons, ee_gif_55, R.drawable.ee_gif_55);
		putEmoticon(emoticons, ee_gif_56, R.drawable.ee_gif_56);
		putEmoticon(emoticons, ee_gif_57, R.drawable.ee_gif_57);
		putEmoticon(emoticons, ee_gif_58, R.drawable.ee_gif_58);
		putEmoticon(emoticons, ee_gif_59, R.drawable.ee_gif_59);
		putEmoticon(emoticons, ee_gif_60, R.drawable.ee_gif_60);
		putEmoticon(emoticons, ee_gif_61, R.drawable.ee_gif_61);
		putEmoticon(emoticons, ee_gif_62, R.drawable.ee_gif_62);
		putEmoticon(emoticons, ee_gif_63, R.drawable.ee_gif_63);
		putEmoticon(emoticons, ee_gif_64, R.drawable.ee_gif_64);
		putEmoticon(emoticons, ee_gif_65, R.drawable.ee_gif_65);
		putEmoticon(emoticons, ee_gif_66, R.drawable.ee_gif_66);
		putEmoticon(emoticons, ee_gif_67, R.drawable.ee_gif_67);
		putEmoticon(emoticons, ee_gif_68, R.drawable.ee_gif_68);
		putEmoticon(emoticons, ee_gif_69, R.drawable.ee_gif_69);
		putEmoticon(emoticons, ee_gif_70, R.drawable.ee_gif_70);
		putEmoticon(emoticons, ee_gif_71, R.drawable.ee_gif_71);
		putEmoticon(emoticons, ee_gif_72, R.drawable.ee_gif_72);
		putEmoticon(emoticons, ee_gif_73, R.drawable.ee_gif_73);
		putEmoticon(emoticons, ee_gif_74, R.drawable.ee_gif_74);
		putEmoticon(emoticons, ee_gif_75, R.drawable.ee_gif_75);
	}

	/**
	 * Pattern.quote makes the token match literally; unquoted, "[em1]" would be a character class
	 * matching any single 'e', 'm' or '1', so every such character in the text would get an image.
	 */
	private static void putEmoticon(Map<Pattern, Integer> map, String string, int resource) {
		map.put(Pattern.compile(Pattern.quote(string)), resource);
	}

	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 *
	 * @param context 上下文
	 * @param spannable 要加入表情的spannable
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		// Becomes true only when at least one image span is set; matches skipped because of a
		// straddling span do not count.
		boolean hasChanges = false;
		// Patterns are tried in unspecified HashMap order, but two different [emN] tokens can
		// never overlap in the text, since '[' only opens and ']' only closes a token, so the
		// order does not change which spans are set.
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			// find() resumes after the previous match, so "[em1][em1]" yields two separate
			// matches, at 0–5 and 5–10.
			while (matcher.find()) {
				boolean set = true;
				// Checks the VerticalImageSpans that getSpans reports for the match range; one
				// lying wholly inside the match, such as one left by an earlier call on the same
				// text, is removed so the new image replaces it instead of stacking on top.
				for (VerticalImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), VerticalImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						// A span reaching outside the match belongs to something wider, so this
						// occurrence gets no image; spans already removed earlier in this loop
						// stay removed.
						set = false;
						break;
					}
				if (set) {
					hasChanges = true;
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted right before or after the
					// token outside the image span.
					spannable.setSpan(new VerticalImageSpan(context, entry.getValue()),
								matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}
	
	/**
	 * 是否包含转义符s
	 * @param str
	 */
	public static boolean containsKey(String str) {
		// b is never reassigned, so the method returns true at the first pattern with any match
		// and false when none matches, including for an empty string; it looks at the raw
		// characters only and ignores spans.
		boolean b = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(str);
			if (matcher.find()) {
				return true;
			}
		}
		return b;
	}

	/**
	 * Wraps text in a new Spannable from the shared factory and marks it up; the result is
	 * returned whether or not any token was found, and the spans are built with the application
	 * context rather than the one passed in.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		addSmiles(context.getApplicationContext(), spannable);
		return spannable;
	}
}
