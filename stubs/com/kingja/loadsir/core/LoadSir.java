// Stand-in for LoadSir (com.kingja.loadsir): keeps the page states the app registers and wraps a
// page (an Activity's content or a View) in a LoadLayout that swaps between them.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private static volatile LoadSir defaultInstance;

    private final List<Class<? extends Callback>> callbacks = new ArrayList<>();
    private Class<? extends Callback> defaultCallback = SuccessCallback.class;

    public static LoadSir getDefault() {
        if (defaultInstance == null) {
            synchronized (LoadSir.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LoadSir();
                }
            }
        }
        return defaultInstance;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public LoadService register(Object target) {
        return register(target, null);
    }

    public LoadService register(Object target, Callback.OnReloadListener listener) {
        View content;
        if (target instanceof Activity) {
            ViewGroup root = ((Activity) target).findViewById(android.R.id.content);
            content = root.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
        } else {
            throw new IllegalArgumentException("LoadSir registers an Activity or a View");
        }
        ViewGroup parent = (ViewGroup) content.getParent();
        LoadLayout layout = new LoadLayout(content.getContext(), listener);
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(layout, index, params);
        }
        layout.setSuccessView(content);
        for (Class<? extends Callback> callback : callbacks) {
            layout.addCallback(callback);
        }
        LoadService service = new LoadService(layout);
        service.showCallback(defaultCallback);
        return service;
    }

    public static class Builder {
        private final List<Class<? extends Callback>> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback = SuccessCallback.class;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback.getClass());
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            defaultCallback = callback;
            return this;
        }

        /** Makes these states the ones LoadSir.getDefault() registers pages with. */
        public void commit() {
            LoadSir loadSir = getDefault();
            synchronized (loadSir) {
                loadSir.callbacks.clear();
                loadSir.callbacks.addAll(callbacks);
                loadSir.defaultCallback = defaultCallback;
            }
        }
    }
}
