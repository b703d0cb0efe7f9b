/*
 * Loads data once on a fresh launch, by calling the loadData hook from onActivityCreated.
 */
package com.cn.melritia.custom;

import android.os.Bundle;

/**
 * Fragment base whose data is loaded through loadData(): once when the fragment is first launched
 * (not when it comes back from saved state), and again wherever subclasses call it.
 */
public class YStatedFragmentV4 extends YFragmentV4 {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when restoring from saved state, so a restored fragment keeps its state instead
        // of reloading.
        if (savedInstanceState == null) {
            loadData();
        }
    }

    protected void loadData() {
    }
}
