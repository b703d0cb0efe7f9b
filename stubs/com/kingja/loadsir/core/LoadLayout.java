// Stand-in for LoadSir: the frame that holds a page's content and its state views and shows one.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnReloadListener listener;
    private View successView;
    private Class<? extends Callback> current;

    public LoadLayout(Context context, Callback.OnReloadListener listener) {
        super(context);
        this.listener = listener;
    }

    void setSuccessView(View view) {
        successView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void addCallback(Class<? extends Callback> callback) {
        try {
            // Each page gets a fresh instance from the no-argument constructor, so fields set on
            // the object passed to Builder.addCallback are not carried over, whereas LoadSir
            // copies that object.
            callbacks.put(callback, callback.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException("LoadSir callback needs a no-argument constructor: " + callback, e);
        }
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    /**
     * This runs on the calling thread, whereas LoadSir's LoadLayout posts the switch to the main
     * thread when it is called from another thread.
     */
    void showCallback(Class<? extends Callback> callback) {
        current = callback;
        if (callback == SuccessCallback.class) {
            for (Callback other : callbacks.values()) {
                other.getRootView(getContext(), listener).setVisibility(View.GONE);
            }
            successView.setVisibility(View.VISIBLE);
            return;
        }
        Callback target = callbacks.get(callback);
        if (target == null) {
            throw new IllegalArgumentException("LoadSir callback not registered: " + callback);
        }
        View view = target.getRootView(getContext(), listener);
        if (view.getParent() == null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (Callback other : callbacks.values()) {
            if (other != target) {
                other.getRootView(getContext(), listener).setVisibility(View.GONE);
            }
        }
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        successView.setVisibility(target.getSuccessVisible() ? View.VISIBLE : View.INVISIBLE);
    }
}
