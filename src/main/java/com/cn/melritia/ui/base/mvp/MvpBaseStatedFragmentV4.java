/*
 * Keeps a fragment's own state bundle inside its arguments, so the state outlives the view being
 * destroyed and rebuilt. `onDestroyView` and `onSaveInstanceState` both store the bundle.
 * `onActivityCreated` either restores from it through `onRestoreState` or, when none exists, calls
 * the `attachPresenter` hook as first-time setup.
 */
package com.cn.melritia.ui.base.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;

public abstract class MvpBaseStatedFragmentV4 extends MvpBaseFragmentV4 {

    /**
     * Last bundle built by `onSaveState` or read back from the arguments. It stays set across view
     * recreation within the same instance.
     */
    Bundle savedState;

    protected void onSaveState(Bundle state) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * Despite its name, this private method only hands the stored bundle to `onRestoreState`. It
     * is unrelated to the parent's presenter detach.
     */
    private void detachPresenter() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    /**
     * Returns true when a bundle was found and restored. If the arguments are null, the field
     * value left from an earlier view is still used.
     */
    private boolean restoreSavedState() {
        Bundle args = getArguments();
        if (args != null)
            savedState = args.getBundle("savedState");
        if (savedState != null) {
            detachPresenter();
            return true;
        }
        return false;
    }

    private Bundle buildSavedState() {
        Bundle bundle = new Bundle();
        onSaveState(bundle);
        return bundle;
    }

    // The state is kept in the fragment's arguments so it survives view recreation
    private void saveStateToArguments() {
        // When the view is already gone, for example `onSaveInstanceState` after `onDestroyView`,
        // no new bundle is built. The earlier one is written back instead, so the subclass is
        // never asked to save from a missing view.
        if (getView() != null)
            savedState = buildSavedState();
        if (savedState != null) {
            Bundle b = getArguments();
            if (b != null)
                b.putBundle("savedState", savedState);
        }
    }

    /**
     * Subclass hook that runs only when no saved state was restored, i.e. on the first view
     * creation.
     */
    protected void attachPresenter() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!restoreSavedState())
            attachPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveStateToArguments();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }
}
