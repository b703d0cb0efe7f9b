/*
 * Declares the runtime-kept annotation that RxBus.register reads by reflection: code selects the
 * events and threadMode the calling thread.
 */
package com.cn.bravatix.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a registered object that RxBus calls for each event sent with {@code code}.
 * The method takes no parameter, or one that the sent object is handed to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int code();

    /**
     * By default the method runs on the thread that called send.
     */
    ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;
}
