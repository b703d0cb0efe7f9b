/*
 * Static helpers that turn a plain string into styled text for a TextView. The text helpers each
 * wrap their input in a new SpannableStringBuilder, or a SpannableString in two cases, and attach
 * colour, dp-sized text, bold, background, image or click spans over character ranges. Those
 * ranges come from fixed offsets, caller-supplied lengths or indexes, or indexOf lookups of marker
 * text. setSpan throws IndexOutOfBoundsException when a range runs past the text or ends before it
 * starts, and Color.parseColor throws IllegalArgumentException on an unparsable colour string.
 * Clicks are reported through the two nested listener interfaces or a dialog listener, and no
 * state is shared between calls.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.VerticalImageSpan;
import com.cn.melritia.dialog.DialogStealPeach;

/**
 * SpannableUtils
 * 
 * 富文本（颜色、字号、粗体、点击）样式工具
 */
public class SpannableUtils {
	
	
	/**
	 * Every member is static, so an instance carries no state and is never needed to call the
	 * helpers.
	 */
	public SpannableUtils(){
		
	}
	
	/**
	 * 
	* @Title: createUnargeenImageSpan
	* @Description: 创建未选中的icon
	* @return ImageSpan  
	 */
	public static ImageSpan createUnargeenImageSpan(Context ct) {
		Drawable drawable = ct.getResources().getDrawable(R.drawable.ic_register_unargeen2);
		if(drawable!=null){
			// Bounds at half the intrinsic size shrink the icon, because an ImageSpan draws its
			// drawable at its bounds. Integer division truncates, so a 49x48 drawable becomes
			// 24x24.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
		}
		ImageSpan imgSpan = new VerticalImageSpan(drawable);
		return imgSpan;
	}
	
	
	

	/**
	 * buildAgreePrompt uses onPromptClick and onTextLinkClick, while twoClickableLinks uses
	 * onAgreeClick and onPromptClick. Both check the listener for null before calling it.
	 */
	public interface OnClickAgreePromptListener {
		void onAgreeClick();

		void onPromptClick();

		void onTextLinkClick(SpannableStringBuilder  spanable);
	}

	/**
	 * 
	 * @Title: buildAgreePrompt
	 * @Description: 创建同意提示文本，第9到15个字符为提示链接，第0个字符点击时回调整个文本
	 * @return SpannableStringBuilder
	 */
	public static SpannableStringBuilder buildAgreePrompt(String string,
			final OnClickAgreePromptListener listener) {

		// The prompt assumes the string has at least 15 characters, because the link range ends at
		// index 15.
		SpannableStringBuilder builder = new SpannableStringBuilder(string);

		// The link covers characters 9 through 14, six in all. Like every ClickableSpan here, it
		// only reacts if the TextView showing the text has a movement method such as
		// LinkMovementMethod.
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (listener != null){

					listener.onPromptClick();
				}
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// super applies the default link colour and underline first. The two calls after
				// it must come after super, or super would put back the default colour and
				// underline.
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#FE3E62"));
				ds.setUnderlineText(false);
			}
		}, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The click target is only the first character, and it hands the builder itself, spans
		// included, to the listener. With no updateDrawState override, this span keeps the default
		// link colour and underline.
		builder.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				if (listener != null)
					listener.onTextLinkClick(builder);
			}
		}, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return builder;
	}

	
	/**
	 * 
	* @Title: colorPinkText
	* @Description: 为整段文字添加颜色
	* @return SpannableStringBuilder  
	 */
	public static SpannableStringBuilder colorPinkText(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		// The span runs from 0 to the full length, so every character is recoloured.
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3366")), 0,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
	
	
	/**
	 * A "current/total" progress text with the current value (before the "/") in pink.
	 */
	public static SpannableStringBuilder formatProgress(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		// Only the part before the first "/" is coloured. For "3/10", slash is 1, so only "3"
		// turns pink.
		int slash = str.indexOf("/");
		// A check of greater than zero skips text with no slash (-1) and text that starts with one
		// (0); either would give an empty range.
		if (slash > 0) {
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3366")), 0,
					slash, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * The text with its whole length drawn as the notice icon, for the head of a message line.
	 */
	public static SpannableString getImageSpan(String str) {
		SpannableString spannable = new SpannableString(str);
		// The image span covers the whole string, so the characters themselves are not drawn and
		// the icon takes their place. The application instance from MelritiaApplication is passed
		// as the context.
		spannable.setSpan(new VerticalImageSpan(MelritiaApplication.getInstance(), R.drawable.ic_notice), 0,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Two ranges are coloured. The first runs from just after "花费" up to the start of "金币". The
	 * second runs from just after "送给" to the end. If "花费" is at index 2 and "金币" at 7, characters
	 * 4 to 6 are coloured. Both markers must be present, with "金币" after "花费", for the first range
	 * to be valid.
	 */
	public static SpannableStringBuilder highlightPeachCoinSpans(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3366")), str.indexOf("花费") + 2,
				str.indexOf("金币"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3366")), str.indexOf("送给") + 2,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
	
	
	/**
	 * The colour starts at fixed index 4 and stops trimEnd characters before the end. For a length
	 * of 12 and trimEnd 3, characters 4 to 8 are coloured. The text length minus trimEnd must be
	 * at least 4.
	 */
	public static SpannableStringBuilder colorFromIndexExcludingTail(String str, int trimEnd) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FC849B")), 4,
				str.length() - trimEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
	
	
	
	/**
	 * An ARGB colour with zero alpha draws the text invisibly, but the characters still take up
	 * their layout space.
	 */
	public static SpannableStringBuilder makeTextTransparent(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), 0,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	
	
	/**
	 * The colour runs from the character after the first "要" to two characters before the end.
	 * With no "要", indexOf gives -1, so the colour starts at 0.
	 */
	public static SpannableStringBuilder highlightAfterKeyword(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE403")), str.indexOf("要") + 1,
				str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * tagLen splits the text into a head of 20dp in one colour and a tail of 18dp in another. The
	 * true flag on AbsoluteSizeSpan makes the size dip rather than pixels.
	 */
	public static SpannableStringBuilder styleSplitColorAndSize(int tagLen, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8547")), 0,
				tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3C0000")), tagLen,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		builder.setSpan(new AbsoluteSizeSpan(20, true), 0, tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(18, true), tagLen, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Only the first tagLen characters are styled, and the rest keep the TextView's own colour and
	 * size.
	 */
	public static SpannableStringBuilder styleLeadingYellow(int tagLen, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffdc20")), 0, tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14, true), 0, tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * The styled range starts at fixed index 43 and the indexOf argument is used as its length.
	 * The text must therefore be at least 43 + indexOf characters long.
	 */
	public static SpannableStringBuilder styleSegmentPurple(int indexOf, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#eb2afc")), 43, 43 + indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14, true), 43, 43 + indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}



	/**
	 * tagLen splits the text into a 14dp head and a 9dp tail, with the colour left unchanged.
	 */
	public static SpannableStringBuilder sizeSplitLargeSmall(int tagLen, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new AbsoluteSizeSpan(14, true), 0, tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(9, true), tagLen, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * Only the first range of highlightPeachCoinSpans is applied: from after "花费" up to "金币".
	 */
	public static SpannableStringBuilder highlightSpendCoinsOnly(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3366")), str.indexOf("花费") + 2,
				str.indexOf("金币"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * The first tagLen characters are drawn in one colour and the remainder in the other.
	 */
	public static SpannableStringBuilder colorSplitWhiteGold(int tagLen, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD700")), tagLen, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * tagLen splits the text into a 20dp head and a 14dp tail.
	 */
	public static SpannableStringBuilder sizeSplitTitleBody(int tagLen, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new AbsoluteSizeSpan(20, true), 0, tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14, true), tagLen, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 *
	 * @Title: createArgeenImageSpan
	 * @Description: 创建选中同意icon
	 * @return ImageSpan
	 */
	public static ImageSpan createArgeenImageSpan(Context ct) {
		// Built the same way as createUnargeenImageSpan but with the other drawable, so the two
		// icons can be swapped at the same half size.
		Drawable drawable = ct.getResources().getDrawable(R.drawable.ic_register_argeen2);
		if(drawable!=null){
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
		}
		ImageSpan imgSpan = new VerticalImageSpan(drawable);
		return imgSpan;
	}


	/**
	 * tagLen splits the text into a 9dp head and a 10dp tail.
	 */
	public static SpannableStringBuilder sizeSplitSmallMedium(int tagLen, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new AbsoluteSizeSpan(9, true), 0, tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(10, true), tagLen, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * The text is cut into three parts: two leading characters at 12dp, tagLen red characters at
	 * 14dp, and the rest at 12dp. For a length of 10 and tagLen 3, the ranges are 0-2, 2-5 and
	 * 5-10.
	 */
	public static SpannableStringBuilder styleMiddleSegmentRed(int tagLen, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new AbsoluteSizeSpan(12, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14, true), 2, tagLen + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(12, true), tagLen + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 2, tagLen + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}



	public static SpannableStringBuilder colorPurpleText(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#DC1DFF")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Same three-part layout as styleMiddleSegmentRed, with 14dp outer parts and a 16dp red
	 * middle.
	 */
	public static SpannableStringBuilder styleMiddleSegmentAlert(int tagLen, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new AbsoluteSizeSpan(14, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(16, true), 2, tagLen + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14, true), tagLen + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.RED), 2, tagLen + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Bold and colour run from startIndex to the end. The size span stops one character short, so
	 * the last character keeps the view's own size.
	 */
	public static SpannableStringBuilder boldColoredSegment(int startIndex, String text, String colorHex) {

		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), startIndex, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14,true), startIndex, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	public static SpannableStringBuilder smallSizeText(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new AbsoluteSizeSpan(10, true), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * Styling starts at text.length(), where the appended part begins, so only appendText becomes
	 * clickable and red. The listener is called without a null check.
	 */
	public static SpannableStringBuilder appendClickableStealPeach(String text, String appendText, DialogStealPeach.OnStealPeachListener listener) {

		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		builder.append(appendText);
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
					listener.onDetailClick();
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);

			}
		}, text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Added after the clickable span, so this colour is applied after the link colour and
		// replaces it.
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Bold and colour stop 14 characters before the end, and the size stops 16 before it. For a
	 * length of 30 and startIndex 2, bold and colour cover 2-16 and the size covers 2-14. The text
	 * must be long enough that both ends stay at or after startIndex.
	 */
	public static SpannableStringBuilder boldColorSizeTrimmed(int startIndex, String text, String colorHex) {

		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, text.length() - 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), startIndex, text.length() - 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14,true), startIndex, text.length() - 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * The last two characters get the colour and 14dp size, so the text needs at least two
	 * characters.
	 */
	public static SpannableStringBuilder styleLastTwoChars(String str, String colorHex) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14, true), str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Everything after the first two characters is coloured and set to 16dp.
	 */
	public static SpannableStringBuilder styleFromIndexTwo(String str, String colorHex) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(16, true), 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}



	/**
	 * Colouring starts at fixed index 5, so shorter text makes the range invalid.
	 */
	public static SpannableStringBuilder colorFromIndexFive(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ef4949")), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * tagLen splits the text into a head in one colour and a tail in another.
	 */
	public static SpannableStringBuilder colorSplitBrownPurple(String str, int tagLen) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#8F341F")), 0, tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#A800FF")), tagLen, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	public static Spannable sizeSplitAtNewline(String str, int tag, int size) {

		Spannable icket = new SpannableString(str);

		// The first line, with its newline, takes size tag, and the rest takes size. For
		// "12\nabc", the ranges are 0-3 and 3-6. Without a newline, indexOf gives -1, so the first
		// range is empty and the second covers the whole text.
		icket.setSpan(new AbsoluteSizeSpan(tag, true), 0, str.indexOf("\n") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		icket.setSpan(new AbsoluteSizeSpan(size, true), str.indexOf("\n")+1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return icket;
	}

	/**
	 * The offsets come from the lengths of the two names. Characters 0-6 are purple. The black
	 * part starts at 11 + leftName.length() and spans rightName.length() characters. Purple
	 * resumes two characters after that. With a 3-character left name and a 4-character right
	 * name, black covers 14-18 and purple starts at 20.
	 */
	public static SpannableStringBuilder colorPurpleWithBlackSegment(String str, String leftName, String rightName) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#DC1DFF")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), 11 + leftName.length(), 11 + leftName.length() + rightName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#DC1DFF")), 11 + leftName.length() + rightName.length() + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * The first 11 characters alternate colour in a fixed pattern: A for 0-3, B for 4, A for 5-6,
	 * B for 7, A for 8-9, B for 10. The text must be at least 11 characters long.
	 */
	public static SpannableStringBuilder alternateTwoColors(String str, String colorA, String colorB) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorA)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorB)), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorA)), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorB)), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorA)), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorB)), 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * tagLen splits the text into a coloured head and a black tail.
	 */
	public static SpannableStringBuilder colorSplitRedBlack(int tagLen, String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#B11005")), 0, tagLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), tagLen, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * The colour is fixed. The colorHex argument supplies only the length of the range, which
	 * starts at index 2.
	 */
	public static SpannableStringBuilder colorBrownFromIndexTwo(String str, String colorHex) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#AA582B")), 2, colorHex.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * The fixed cut at index 16 makes the first 16 characters 18dp and the rest 10dp, so the text
	 * must be at least 16 long.
	 */
	public static SpannableStringBuilder sizeSplitAtSixteen(String str) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new AbsoluteSizeSpan(18, true), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(10, true), 16, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * The number's digit count, taken from String.valueOf, sets where the range ends. For a count
	 * of 250, characters 4-6 are coloured and 0-6 are resized. A negative count adds one character
	 * for the minus sign.
	 */
	public static SpannableStringBuilder colorRedCountPrefix(String str, int count) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FA0000")), 4, String.valueOf(count).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14, true), 0, String.valueOf(count).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Same layout as colorRedCountPrefix, with a different colour and a size of 16dp.
	 */
	public static SpannableStringBuilder colorGoldCountPrefix(String str, int count) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FAD400")), 4, String.valueOf(count).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(16, true), 0, String.valueOf(count).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * From startIndex to the end, the text takes the given colour.
	 */
	public static SpannableStringBuilder colorFromIndex(int startIndex, String str, String colorHex) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), startIndex, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Two ranges are styled: from index 2 to startIndex, and from startIndex + 3 to the end. The
	 * three characters starting at startIndex keep the default style.
	 */
	public static SpannableStringBuilder colorTwoSegmentsWithSizes(int startIndex, String str, String colorA, String colorB) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorA)), 2, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorB)), startIndex + 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14, true), 2, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(14, true), startIndex + 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * From startIndex to the end, the text takes both the colour and posSize dp.
	 */
	public static SpannableStringBuilder colorAndSizeFromIndex(int startIndex, String str, String colorHex, int posSize) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), startIndex, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(posSize, true), startIndex, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * All three spans cover the same half-open range, startIndex inclusive to endIndex exclusive.
	 */
	public static SpannableStringBuilder boldColorSizeRange(int startIndex, int endIndex, String str, String colorHex, int posSize) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(posSize,true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	public static SpannableStringBuilder colorSizeInRange(String str, String colorHex, int posSize, int startIndex, int endIndex) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(posSize,true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Bold is added only when isBold is true; colour and size always apply.
	 */
	public static SpannableStringBuilder colorSizeInRangeOptionalBold(String str, String colorHex, int posSize, int startIndex, int endIndex, boolean isBold) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(posSize,true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (isBold) {
			builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * The range is half-open, so endIndex is the first character left uncoloured.
	 */
	public static SpannableStringBuilder colorInRange(String str, String colorHex, int startIndex, int endIndex) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/** Colours the first occurrence of keyword in str (the guard team's name in its join hint). */
	public static SpannableStringBuilder getHighlightSpan(String str, String keyword) {
		// Only the first occurrence is coloured. When the keyword is missing, the text comes back
		// unstyled instead of reaching colorInRange with a -1 start.
		int start = str.indexOf(keyword);
		if (start < 0) {
			return new SpannableStringBuilder(str);
		}
		return colorInRange(str, "#99400F", start, start + keyword.length());
	}


	/**
	 * Each range gets its own colour and dp size. The ranges are independent, so they may overlap
	 * or come in either order.
	 */
	public static SpannableStringBuilder twoRangesColorAndSize(String str, String colorA, String colorB, int startA,
	int endA, int startB, int endB, int sizeA, int sizeB) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorA)), startA, endA, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorB)), startB, endB, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(sizeA,true), startA, endA, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(sizeB,true), startB, endB, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Range A reports onAgreeClick and range B reports onPromptClick, neither is underlined, and a
	 * null listener just ignores the tap.
	 */
	public static SpannableStringBuilder twoClickableLinks(String str, int startA, int endA, int startB, int endB,
	                                                       String colorHexA, String colorHexB, OnClickAgreePromptListener listener) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);

		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (listener != null){

					listener.onAgreeClick();
				}
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, startA, endA, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				if (listener != null){
					listener.onPromptClick();
				}
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, startB, endB, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Colours are added after the clickable spans so they are applied afterwards and replace
		// the link colour that super.updateDrawState sets.
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHexA)), startA, endA, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHexB)), startB, endB, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Only the length of colorSource is used: the text from index 2 for that many characters is
	 * set to 12dp.
	 */
	public static SpannableStringBuilder sizeFromIndexTwo(String str, String colorSource) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new AbsoluteSizeSpan(12, true), 2, colorSource.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	public static SpannableStringBuilder clickableUnderlinedTail(String fullStr, String tailStr, String extraText, OnClickSpanListener listener) {

		// Only tailStr's length is used. The last tailStr.length() characters of fullStr are
		// treated as the tail, so with a length of 20 and a 4-character tail, characters 16-20
		// become the link.
		SpannableStringBuilder builder = new SpannableStringBuilder(fullStr);
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				listener.onSpanClick();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, fullStr.length() - tailStr.length(), fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6EDF")), fullStr.length() - tailStr.length(), fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The clickable span removes its own underline, so the underline shown on the tail comes
		// from this separate UnderlineSpan.
		builder.setSpan(new UnderlineSpan(), fullStr.length() - tailStr.length(), fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * The digits of count, starting at fixed index 5, turn yellow. Bold and 16dp cover everything
	 * from 0 through those digits, so a count of 42 gives yellow on 5-6 and bold on 0-6.
	 */
	public static SpannableStringBuilder styleCountPrefixYellow(String str, int count) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF443")), 5, String.valueOf(count).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(16, true), 0, String.valueOf(count).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(count).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}



	public static SpannableStringBuilder backgroundHighlightTwoRanges(String str, String segmentA, String segmentB) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		// The first highlight ends two characters past segmentA's length. The second starts one
		// character later, so a single character between them stays unhighlighted.
		builder.setSpan(new BackgroundColorSpan(Color.parseColor("#FE3E62")), 0, segmentA.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new BackgroundColorSpan(Color.parseColor("#FE3E62")), segmentA.length() + 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	public static SpannableStringBuilder clickableRangeWithColor(final String fullStr, int spanStart, int spanEnd, String colorSource, OnClickSpanListener listener) {

		SpannableStringBuilder builder = new SpannableStringBuilder(fullStr);

		// The range spanStart to spanEnd becomes tappable and is not underlined. The listener is
		// called without a null check.
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				listener.onSpanClick();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorSource)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * clickableUnderlinedTail and clickableRangeWithColor call onSpanClick directly, so a null
	 * listener fails on tap.
	 */
	public interface OnClickSpanListener {

		void onSpanClick();
	}
}
