// Stand-in for LoadSir (com.kingja.loadsir): one page state (loading, empty, error...) whose view is
// inflated from the layout onCreateView() names; a tap on it asks the page to reload.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {
    private View rootView;

    public interface OnReloadListener {
        void onReload(View view);
    }

    protected abstract int onCreateView();

    /** True keeps the page's own content visible under this state. */
    public boolean getSuccessVisible() {
        return false;
    }

    /** Builds this state's view once, in the given context. */
    public View getRootView(Context context, final OnReloadListener listener) {
        if (rootView == null) {
            int layoutId = onCreateView();
            rootView = layoutId == 0 ? new View(context) : LayoutInflater.from(context).inflate(layoutId, null, false);
            if (listener != null) {
                // A tap goes straight to the listener, whereas LoadSir's Callback first offers it
                // to its onReloadEvent hook, which can consume it.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReload(v);
                    }
                });
            }
        }
        return rootView;
    }
}
