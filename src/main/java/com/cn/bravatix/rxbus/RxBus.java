/*
 * Pushes every sent event through one shared PublishSubject; register makes one filtered
 * subscription per annotated method and keeps them per subscriber so unregister can dispose them
 * together. Events reach only subscribers registered at send time, since a PublishSubject keeps
 * nothing. deliver then matches the event's object to the method's parameter reflectively and logs
 * any exception instead of passing it on.
 */
package com.cn.bravatix.rxbus;

import com.cn.selvenor.util.NSLogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An event bus on RxJava: {@link #send} posts a code (and an optional object); every registered
 * object's {@link Subscribe} method for that code is called on the thread it asks for.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    /**
     * Marks an event sent without an object, so it can be told apart from send(code, null).
     */
    private static final Object NO_ARG = new Object();

    /**
     * Serialized so send may be called from several threads at once.
     */
    private final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();
    /**
     * Keyed by the subscriber's equals and hashCode; holds a strong reference to it until
     * unregister.
     */
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void send(int code) {
        bus.onNext(new Event(code, NO_ARG));
    }

    public void send(int code, Object o) {
        bus.onNext(new Event(code, o));
    }

    /** Subscribes the object's {@link Subscribe} methods, its superclasses' included; once per object. */
    public synchronized void register(final Object subscriber) {
        // Null or already registered subscribers are ignored, so a second register adds no
        // duplicate calls.
        if (subscriber == null || subscriptions.containsKey(subscriber)) {
            return;
        }
        CompositeDisposable disposables = new CompositeDisposable();
        // The walk stops at the first class whose name starts with android., so methods in
        // framework superclasses and above are never scanned.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                final Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // Methods with two or more parameters are skipped without any message.
                if (subscribe == null || method.getParameterTypes().length > 1) {
                    continue;
                }
                // Lets private handler methods be called.
                method.setAccessible(true);
                Observable<Event> events = bus.filter(new Predicate<Event>() {
                    @Override
                    public boolean test(Event event) {
                        return event.code == subscribe.code();
                    }
                });
                // CURRENT_THREAD adds no scheduler, so the method runs inside send on the sender's
                // thread.
                if (subscribe.threadMode() == ThreadMode.MAIN) {
                    events = events.observeOn(AndroidSchedulers.mainThread());
                }
                disposables.add(events.subscribe(new Consumer<Event>() {
                    @Override
                    public void accept(Event event) {
                        deliver(subscriber, method, event.data);
                    }
                }));
            }
        }
        subscriptions.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        // Unknown subscribers are ignored; disposing stops all of the object's methods at once.
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /** Calls the method; a one-parameter method gets only objects of its parameter type. */
    private static void deliver(Object subscriber, Method method, Object data) {
        try {
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 0) {
                method.invoke(subscriber);
            } else if (data != NO_ARG && (data == null ? !types[0].isPrimitive() : box(types[0]).isInstance(data))) {
                method.invoke(subscriber, data);
            }
        } catch (Exception e) {
            NSLogUtils.eTag("RxBus", method.getName(), e);
        }
    }

    /**
     * Maps int, boolean, long, double and float to their wrapper classes; any other primitive maps
     * to Object.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        return Object.class;
    }

    private static class Event {
        final int code;
        final Object data;

        Event(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }
}
