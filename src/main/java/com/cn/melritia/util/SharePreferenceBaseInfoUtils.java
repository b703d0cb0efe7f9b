/*
 * Static helpers that read and write values in one private preference file named "info_file",
 * reached through a lazily created singleton. Every getter and setter goes through getInstance, so
 * the Context given on the first call is the one used to open the file, and later contexts are
 * ignored. When an exception occurs, reads fall back to a fixed default and writes are dropped,
 * with the message logged either way.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.util.sp.BaseSharedPref;

public class SharePreferenceBaseInfoUtils extends BaseSharedPref {
	public SharePreferenceBaseInfoUtils(Context context, String preName,
			int model) {
		super(context, preName, model);
	}

	private static SharePreferenceBaseInfoUtils instance;

	/**
	 * The outer null test skips locking once the instance exists; the inner one stops two threads
	 * that both saw null from each building an instance.
	 */
	public static SharePreferenceBaseInfoUtils getInstance(Context context) {
		if (instance == null)
			synchronized (SharePreferenceBaseInfoUtils.class) {
				if (instance == null) {
					instance = new SharePreferenceBaseInfoUtils(context,
							"info_file", Context.MODE_PRIVATE);
				}
			}
		return instance;
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getInstance(context).edit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return getInstance(context).getSharedPreferences();
	}

	public static String getStringValue(Context context, String key) {
		try {
			return getPreferences(context).getString(key, "");
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return "";
		}
	}

	/**
	 * Differs from getStringValue only in its fallback, a fixed timestamp-style string instead of
	 * an empty one, returned both for a missing key and for a failed read.
	 */
	public static String getStringWithDefault(Context context, String key) {
		try {
			return getPreferences(context).getString(key, "2016-01-01 10:10:10");
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return "2016-01-01 10:10:10";
		}
	}

	/**
	 * apply() updates the in-memory values at once and writes to disk in the background, so a
	 * failed disk write is not reported here.
	 */
	public static void putString(Context context, String key, String value) {
		try {
			getEditor(context).putString(key, value).apply();
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return;
		}
	}

	/**
	 * Missing keys and read failures both yield 0, so a stored 0 cannot be told apart from an
	 * absent key.
	 */
	public static long getLongValue(Context context, String key) {
		try {
			return getPreferences(context).getLong(key, 0);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return 0;
		}
	}

	public static int getIntValue(Context context, String key) {
		try {
			return getPreferences(context).getInt(key, 0);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return 0;
		}
	}

	public static void putBoolean(Context context, String key, boolean value) {
		try {
			getEditor(context).putBoolean(key, value).apply();
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return;
		}
	}

	/**
	 * Same effect as putString.
	 */
	public static void saveString(Context context, String key, String value) {
		try {
			getEditor(context).putString(key, value).apply();
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return;
		}
	}

	public static void putLong(Context context, String key, long value) {
		try {
			getEditor(context).putLong(key, value).apply();
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return;
		}
	}

	public static void putInt(Context context, String key, int value) {
		try {
			getEditor(context).putInt(key, value).apply();
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return;
		}
	}

	public static boolean getBooleanValue(Context context, String key) {
		try {
			return getPreferences(context).getBoolean(key, false);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return false;
		}
	}

	/**
	 * The caller's default serves both for an absent key and for a failed read.
	 */
	public static boolean getBooleanWithDefault(Context context, String key,
			boolean defaultValue) {
		try {
			return getPreferences(context).getBoolean(key, defaultValue);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return defaultValue;
		}
	}
}
