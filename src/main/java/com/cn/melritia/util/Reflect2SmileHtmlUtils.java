/*
 * Rewrites bracketed tokens such as "[em12]" in a plain string into HTML img tags whose src is the
 * matching drawable resource id. The static block fills emoticons with token to id for [em1]
 * through [em75]. getSmiledText then does one literal replace-all per entry over the whole string
 * and returns the result. No Context or spans are involved; the output is only an HTML string for
 * whatever renders it.
 */
package com.cn.melritia.util;

import com.cn.melritia.R;

import java.util.HashMap;
import java.util.Map;

public class Reflect2SmileHtmlUtils {
	
	/**
	 * The closing bracket keeps tokens apart: "[em1]" is not a substring of "[em10]" or "[em15]".
	 * Replacing one token therefore never eats part of another, and the HashMap order in
	 * getSmiledText does not change the result.
	 */
	public final static String ee_gif_1="[em1]";
	public final static String ee_gif_2="[em2]";
	public final static String ee_gif_3="[em3]";
	public final static String ee_gif_4="[em4]";
	public final static String ee_gif_5="[em5]";
	public final static String ee_gif_6="[em6]";
	public final static String ee_gif_7="[em7]";
	public final static String ee_gif_8="[em8]";
	public final static String ee_gif_9="[em9]";
	public final static String ee_gif_10="[em10]";
	
	/**
	 * Numbers run from 1 without leading zeros, so "[em01]" matches no key and stays as text.
	 */
	public final static String ee_gif_11="[em11]";
	public final static String ee_gif_12="[em12]";
	public final static String ee_gif_13="[em13]";
	public final static String ee_gif_14="[em14]";
	public final static String ee_gif_15="[em15]";
	public final static String ee_gif_16="[em16]";
	public final static String ee_gif_17="[em17]";
	public final static String ee_gif_18="[em18]";
	public final static String ee_gif_19="[em19]";
	public final static String ee_gif_20="[em20]";
	
	/**
	 * Every constant is a full token, brackets included, and is also the exact key used in
	 * emoticons.
	 */
	public final static String ee_gif_21="[em21]";
	public final static String ee_gif_22="[em22]";
	public final static String ee_gif_23="[em23]";
	public final static String ee_gif_24="[em24]";
	public final static String ee_gif_25="[em25]";
	public final static String ee_gif_26="[em26]";
	public final static String ee_gif_27="[em27]";
	public final static String ee_gif_28="[em28]";
	public final static String ee_gif_29="[em29]";
	public final static String ee_gif_30="[em30]";
	
	public final static String ee_gif_31="[em31]";
	public final static String ee_gif_32="[em32]";
	public final static String ee_gif_33="[em33]";
	public final static String ee_gif_34="[em34]";
	public final static String ee_gif_35="[em35]";
	public final static String ee_gif_36="[em36]";
	public final static String ee_gif_37="[em37]";
	public final static String ee_gif_38="[em38]";
	public final static String ee_gif_39="[em39]";
	public final static String ee_gif_40="[em40]";
	
	public final static String ee_gif_41="[em41]";
	public final static String ee_gif_42="[em42]";
	public final static String ee_gif_43="[em43]";
	public final static String ee_gif_44="[em44]";
	public final static String ee_gif_45="[em45]";
	public final static String ee_gif_46="[em46]";
	public final static String ee_gif_47="[em47]";
	public final static String ee_gif_48="[em48]";
	public final static String ee_gif_49="[em49]";
	public final static String ee_gif_50="[em50]";
	
	public final static String ee_gif_51="[em51]";
	public final static String ee_gif_52="[em52]";
	public final static String ee_gif_53="[em53]";
	public final static String ee_gif_54="[em54]";
	public final static String ee_gif_55="[em55]";
	public final static String ee_gif_56="[em56]";
	public final static String ee_gif_57="[em57]";
	public final static String ee_gif_58="[em58]";
	public final static String ee_gif_59="[em59]";
	public final static String ee_gif_60="[em60]";
	
	public final static String ee_gif_61="[em61]";
	public final static String ee_gif_62="[em62]";
	public final static String ee_gif_63="[em63]";
	public final static String ee_gif_64="[em64]";
	public final static String ee_gif_65="[em65]";
	public final static String ee_gif_66="[em66]";
	public final static String ee_gif_67="[em67]";
	public final static String ee_gif_68="[em68]";
	public final static String ee_gif_69="[em69]";
	public final static String ee_gif_70="[em70]";
	
	public final static String ee_gif_71="[em71]";
	public final static String ee_gif_72="[em72]";
	public final static String ee_gif_73="[em73]";
	public final static String ee_gif_74="[em74]";
	public final static String ee_gif_75="[em75]";
	/**
	 * [em76] to [em78] have constants but no registerEmoticon call, so getSmiledText leaves them
	 * as text.
	 */
	public final static String ee_gif_76="[em76]";
	public final static String ee_gif_77="[em77]";
	public final static String ee_gif_78="[em78]";
	
	/**
	 * Token to drawable id; a HashMap, so getSmiledText visits entries in no fixed order. It is
	 * public and mutable. A key added from elsewhere that is a substring of an existing key would
	 * make the output depend on that order.
	 */
	public final static Map<String, Integer> emoticons = new HashMap<String, Integer>();

	static {
		// One call per token from [em1] to [em75], 75 entries in all; each token and its drawable
		// share the same number.
		registerEmoticon(emoticons, ee_gif_1, R.drawable.ee_gif_1);
		registerEmoticon(emoticons, ee_gif_2, R.drawable.ee_gif_2);
		registerEmoticon(emoticons, ee_gif_3, R.drawable.ee_gif_3);
		registerEmoticon(emoticons, ee_gif_4, R.drawable.ee_gif_4);
		registerEmoticon(emoticons, ee_gif_5, R.drawable.ee_gif_5);
		registerEmoticon(emoticons, ee_gif_6, R.drawable.ee_gif_6);
		registerEmoticon(emoticons, ee_gif_7, R.drawable.ee_gif_7);
		registerEmoticon(emoticons, ee_gif_8, R.drawable.ee_gif_8);
		registerEmoticon(emoticons, ee_gif_9, R.drawable.ee_gif_9);
		registerEmoticon(emoticons, ee_gif_10, R.drawable.ee_gif_10);
		
		registerEmoticon(emoticons, ee_gif_11, R.drawable.ee_gif_11);
		registerEmoticon(emoticons, ee_gif_12, R.drawable.ee_gif_12);
		registerEmoticon(emoticons, ee_gif_13, R.drawable.ee_gif_13);
		registerEmoticon(emoticons, ee_gif_14, R.drawable.ee_gif_14);
		registerEmoticon(emoticons, ee_gif_15, R.drawable.ee_gif_15);
		registerEmoticon(emoticons, ee_gif_16, R.drawable.ee_gif_16);
		registerEmoticon(emoticons, ee_gif_17, R.drawable.ee_gif_17);
		registerEmoticon(emoticons, ee_gif_18, R.drawable.ee_gif_18);
		registerEmoticon(emoticons, ee_gif_19, R.drawable.ee_gif_19);
		registerEmoticon(emoticons, ee_gif_20, R.drawable.ee_gif_20);
		
		registerEmoticon(emoticons, ee_gif_21, R.drawable.ee_gif_21);
		registerEmoticon(emoticons, ee_gif_22, R.drawable.ee_gif_22);
		registerEmoticon(emoticons, ee_gif_23, R.drawable.ee_gif_23);
		registerEmoticon(emoticons, ee_gif_24, R.drawable.ee_gif_24);
		registerEmoticon(emoticons, ee_gif_25, R.drawable.ee_gif_25);
		registerEmoticon(emoticons, ee_gif_26, R.drawable.ee_gif_26);
		registerEmoticon(emoticons, ee_gif_27, R.drawable.ee_gif_27);
		registerEmoticon(emoticons, ee_gif_28, R.drawable.ee_gif_28);
		registerEmoticon(emoticons, ee_gif_29, R.drawable.ee_gif_29);
		registerEmoticon(emoticons, ee_gif_30, R.drawable.ee_gif_30);
		
		registerEmoticon(emoticons, ee_gif_31, R.drawable.ee_gif_31);
		registerEmoticon(emoticons, ee_gif_32, R.drawable.ee_gif_32);
		registerEmoticon(emoticons, ee_gif_33, R.drawable.ee_gif_33);
		registerEmoticon(emoticons, ee_gif_34, R.drawable.ee_gif_34);
		registerEmoticon(emoticons, ee_gif_35, R.drawable.ee_gif_35);
		registerEmoticon(emoticons, ee_gif_36, R.drawable.ee_gif_36);
		registerEmoticon(emoticons, ee_gif_37, R.drawable.ee_gif_37);
		registerEmoticon(emoticons, ee_gif_38, R.drawable.ee_gif_38);
		registerEmoticon(emoticons, ee_gif_39, R.drawable.ee_gif_39);
		registerEmoticon(emoticons, ee_gif_40, R.drawable.ee_gif_40);
		
		registerEmoticon(emoticons, ee_gif_41, R.drawable.ee_gif_41);
		registerEmoticon(emoticons, ee_gif_42, R.drawable.ee_gif_42);
		registerEmoticon(emoticons, ee_gif_43, R.drawable.ee_gif_43);
		registerEmoticon(emoticons, ee_gif_44, R.drawable.ee_gif_44);
		registerEmoticon(emoticons, ee_gif_45, R.drawable.ee_gif_45);
		registerEmoticon(emoticons, ee_gif_46, R.drawable.ee_gif_46);
		registerEmoticon(emoticons, ee_gif_47, R.drawable.ee_gif_47);
		registerEmoticon(emoticons, ee_gif_48, R.drawable.ee_gif_48);
		registerEmoticon(emoticons, ee_gif_49, R.drawable.ee_gif_49);
		registerEmoticon(emoticons, ee_gif_50, R.drawable.ee_gif_50);
		
		registerEmoticon(emoticons, ee_gif_51, R.drawable.ee_gif_51);
		registerEmoticon(emoticons, ee_gif_52, R.drawable.ee_gif_52);
		registerEmoticon(emoticons, ee_gif_53, R.drawable.ee_gif_53);
		registerEmoticon(emoticons, ee_gif_54, R.drawable.ee_gif_54);
		registerEmoticon(emoticons, ee_gif_55, R.drawable.ee_gif_55);
		registerEmoticon(emoticons, ee_gif_56, R.drawable.ee_gif_56);
		registerEmoticon(emoticons, ee_gif_57, R.drawable.ee_gif_57);
		registerEmoticon(emoticons, ee_gif_58, R.drawable.ee_gif_58);
		registerEmoticon(emoticons, ee_gif_59, R.drawable.ee_gif_59);
		registerEmoticon(emoticons, ee_gif_60, R.drawable.ee_gif_60);
		
		registerEmoticon(emoticons, ee_gif_61, R.drawable.ee_gif_61);
		registerEmoticon(emoticons, ee_gif_62, R.drawable.ee_gif_62);
		registerEmoticon(emoticons, ee_gif_63, R.drawable.ee_gif_63);
		registerEmoticon(emoticons, ee_gif_64, R.drawable.ee_gif_64);
		registerEmoticon(emoticons, ee_gif_65, R.drawable.ee_gif_65);
		registerEmoticon(emoticons, ee_gif_66, R.drawable.ee_gif_66);
		registerEmoticon(emoticons, ee_gif_67, R.drawable.ee_gif_67);
		registerEmoticon(emoticons, ee_gif_68, R.drawable.ee_gif_68);
		registerEmoticon(emoticons, ee_gif_69, R.drawable.ee_gif_69);
		registerEmoticon(emoticons, ee_gif_70, R.drawable.ee_gif_70);
		
		registerEmoticon(emoticons, ee_gif_71, R.drawable.ee_gif_71);
		registerEmoticon(emoticons, ee_gif_72, R.drawable.ee_gif_72);
		registerEmoticon(emoticons, ee_gif_73, R.drawable.ee_gif_73);
		registerEmoticon(emoticons, ee_gif_74, R.drawable.ee_gif_74);
		registerEmoticon(emoticons, ee_gif_75, R.drawable.ee_gif_75);
	}

	/**
	 * A plain put: registering a key again replaces its earlier id without an error.
	 */
	private static void registerEmoticon(Map<String, Integer> emoticons2,
			String key, int resId) {
		emoticons2.put(key, resId);
	}

	/**
	 * Calls String.replace once per entry, each a literal replace-all over the current string, so
	 * the text is scanned 75 times. Example: "hi[em3][em3]" becomes "hi" followed by two copies of
	 * an img tag whose src is R.drawable.ee_gif_3 in decimal. text must not be null, since the
	 * first replace would throw NullPointerException.
	 */
	public static String getSmiledText(String text) {
		for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
			 // The inserted tag contains no '[', so a later pass cannot match inside a tag written
			 // by an earlier one. The src value is the integer resource id, not a file path or
			 // URL.
			 text = text.replace(entry.getKey(),"<img src=\""+entry.getValue()+"\">");
		}
		// Text with no registered token comes back with the same content.
		return text;
	}
}
