/*
 * Utility for starting activities inside the calling app. Both public methods build an explicit
 * `ACTION_VIEW` intent whose component is the calling context's package plus the given class name,
 * optionally with extras. They share one internal routine, which also adds the new-task flag for
 * non-activity contexts.
 */
package com.cn.melritia.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * <pre>
 *    desc   : Activity相关的工具类
 * </pre>
 */
public final class ActivityUtils {

    private ActivityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void startActivity(Context pContext, Class<?> pClz) {
        // Uses the context's package, so only classes of this application can be targeted.
        startActivityInternal(pContext, null, pContext.getPackageName(), pClz.getName(), null);
    }


    public static void startActivityWithBundle(Bundle pBundle, Context pContext, Class<?> pClz) {
        startActivityInternal(pContext, pBundle, pContext.getPackageName(), pClz.getName(), null);
    }


    /**
     * The two public callers always pass null options, so for them the plain
     * `startActivity(intent)` branch is taken.
     */
    private static void startActivityInternal(Context pContext, Bundle pBundle, String pkg, String cls, Bundle options) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (pBundle != null) intent.putExtras(pBundle);
        intent.setComponent(new ComponentName(pkg, cls));
        if (!(pContext instanceof Activity)) {
            //如果当前context不是activity, 则必须添加 NEW_TASK 标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // `startActivity(Intent, Bundle)` exists only from API 16, so the options overload is
        // guarded by this version check.
        if (options != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pContext.startActivity(intent, options);
        } else {
            pContext.startActivity(intent);
        }
    }

}
