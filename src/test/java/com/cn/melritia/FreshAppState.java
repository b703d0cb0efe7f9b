package com.cn.melritia;

import android.content.Context;

import com.cn.melritia.db.DatabaseManager;
import com.cn.melritia.db.DbOpenHelper;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test helper: the application instance and the preference and database singletons keep the first
 * test's application, so a later test would read that test's stale data (domains, user, rows).
 * Points them at the current test's application.
 */
public final class FreshAppState {

    private FreshAppState() {
    }

    public static void reset(Context app) throws Exception {
        for (Class<?> c : new Class<?>[]{MelritiaApplication.class, SharePreferenceConfigUtils.class, SharedPreferencesUtils.class,
                LocalUserInfo.class, DbOpenHelper.class, DatabaseManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, c.isInstance(app) ? app : null);
                }
            }
        }
        DatabaseManager.init(DbOpenHelper.getInstance(app));
    }
}
