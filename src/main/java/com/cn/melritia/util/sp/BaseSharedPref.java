/*
 * Wraps one named preferences file with a single Editor opened in the constructor. put and edit
 * both work on that one editor, so staged changes reach storage only when commit runs. getAll
 * reads every entry and logs the file name, the elapsed milliseconds and the entry count.
 */
package com.cn.melritia.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.selvenor.util.NSLogUtils;

import java.util.Map;

public class BaseSharedPref {
	private SharedPreferences preferences;
	private String name;

	public BaseSharedPref(Context context, String sp, int mode) {
		preferences = context.getSharedPreferences(sp, mode);
		this.editor = preferences.edit();
		name = sp;
	}

	/**
	 * Picks the typed setter by runtime class; any other type is stored as its toString text, and
	 * a null val reaches val.toString() and throws NullPointerException.
	 */
	public void put(String key, Object val) {
		if (val instanceof String) {
			editor.putString(key, (String) val);
		} else if (val instanceof Integer) {
			editor.putInt(key, (Integer) val);
		} else if (val instanceof Boolean) {
			editor.putBoolean(key, (Boolean) val);
		} else if (val instanceof Float) {
			editor.putFloat(key, (Float) val);
		} else if (val instanceof Long) {
			editor.putLong(key, (Long) val);
		} else {
			editor.putString(key, val.toString());
		}
	}

	public SharedPreferences.Editor edit() {
		return editor;
	}

	public SharedPreferences getSharedPreferences() {
		return preferences;
	}
     //用于预加载sp。
    public Map<String,?> getAll(){
    	long startTime=System.currentTimeMillis();
		final Map<String, ?> all = preferences.getAll();
		NSLogUtils.INSTANCE.i("预加载sp--getAll耗时--sp文件名",name,"time",(System.currentTimeMillis() - startTime),"size",all.size());
		return all;

	}

	private SharedPreferences.Editor editor;

	public void commit() {
		editor.commit();
	}
}
