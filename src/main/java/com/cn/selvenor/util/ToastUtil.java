/*
 * Shows messages through one shared Toast that is created on first use and then updated in place,
 * so a new message replaces the one on screen instead of queuing behind it. showToast hands a
 * ToastRunnable to the main thread, where the Toast is built or updated, hooked and shown.
 * cancelToast and release act on the same static instance. On API 24 and 25, hookToast swaps the
 * Toast's internal handler for a wrapper that logs exceptions thrown while it dispatches messages,
 * and the reflected fields are looked up once and kept in static fields.
 */
package com.cn.selvenor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtil {
    /**
     * Built with the context of the first show and reused for every later message, whatever
     * context those calls pass, until release sets it to null.
     */
    private static Toast toast;
    /**
     * Reflection handles set together with hookInstalled; if a lookup throws, hookInstalled stays
     * false and the lookup is tried again on the next show.
     */
    private static Field tnField;
    private static Field handlerField;
    private static boolean hookInstalled;

    /**
     * 全局显示一个Toast
     *
     * @param context
     * @param cs
     * @param duration
     */
    public static void showToast(Context context, final CharSequence cs, int duration) {
        if (context == null)  return;
        try{

            ToastRunnable runnable = new ToastRunnable(context,cs,duration);
            // A finishing Activity gets nothing shown and no error; any other context, such as an
            // application context, posts to its main looper.
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                if(a != null && !a.isFinishing()){
                    a.runOnUiThread(runnable);
                }
            } else {
                new Handler(context.getMainLooper())
                        .post(runnable);
            }
        }catch (Exception e){
            YLogUtil.logE(e.getMessage());
        }
    }

    /**
     * 全局显示一个Toast
     *
     * @param context
     * @param cs
     */
    public static void showToast(Context context, final CharSequence cs) {
        showToast(context,cs,Toast.LENGTH_SHORT);
    }


    /**
     * 全局取消正在显示的Toast
     */
    public static void cancelToast() {
        if(toast == null){
            return;
        }

        Looper mainLooper = Looper.getMainLooper();

        // On the main thread the cancel takes effect before the caller goes on; from other threads
        // it is posted so the Toast is touched only on the main thread.
        if (mainLooper.getThread() == Thread.currentThread()) {
            toast.cancel();
        } else {
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            });
        }
    }

    /**
     * Cancels the shared Toast and, on the main thread, drops it, so it no longer holds the
     * context that created it (called when a screen is destroyed).
     */
    public static void release() {
        cancelToast();
        // Off the main thread the cancel is only queued, so the reference is kept for that posted
        // runnable to use.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            toast = null;
        }
    }

    private static class ToastRunnable implements Runnable
    {
        private Context context;
        private CharSequence text;
        private int duration;
        public ToastRunnable(Context _context,CharSequence _text,int _duration){
            context = _context;
            text = _text;
            duration = _duration;
        }
        @SuppressLint("ShowToast")
        @Override
        public void run() {
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
            } else {
                toast.setText(text);
                toast.setDuration(duration);
            }
            // Runs before every show; a handler that is already wrapped is left as it is.
            hookToast(toast);
            toast.show();
        }
    }

    /**
     * 在API 24/25上替换Toast内部的Handler，捕获其分发消息时抛出的异常
     * @param toast
     */
    private static void hookToast(Toast toast) {
        if (!needsToastHook()) {
            return;
        }
        try {
            if (!hookInstalled) {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);

                hookInstalled = true;
            }
            // Each Toast has its own TN object, so the values are read per instance even though
            // the Field handles are shared.
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            if (preHandler instanceof SafelyHandlerWarpper) {
                return;
            }
            // run calls this on the main thread, so the wrapper's own Handler binds to the main
            // looper.
            handlerField.set(tn, new SafelyHandlerWarpper(preHandler));
        } catch (Exception e) {
            YLogUtil.logE("ToastUtil", "Hook toast exception=" + e);
        }
    }

    /**
     * 是否需要替换Toast内部的Handler（仅API 24/25）
     * @return
     */
    private static boolean needsToastHook() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.N);
    }

    /**
     * Wraps the Toast's handler and catches exceptions thrown while dispatching messages
     */
    private static class SafelyHandlerWarpper extends Handler {

        private Handler wrappedHandler;

        public SafelyHandlerWarpper(Handler handler) {
            this.wrappedHandler = handler;
        }

        /**
         * The base dispatchMessage sends posted Runnables to their callback and other messages to
         * handleMessage below, so this catch covers both paths.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                YLogUtil.logE("ToastUtil", "Catch system toast exception:" + e);
            }
        }

        /**
         * Reached only for messages without a callback; hands them to the original handler so the
         * Toast behaves as before.
         */
        @Override
        public void handleMessage(Message msg) {
            if (wrappedHandler != null)
                wrappedHandler.handleMessage(msg);
        }
    }
}
