/*
 * Contract for letting go of what an object holds once its owner is done.
 */
package com.cn.melritia.util.helper;

/**
 * Something a screen holds and lets go of when it is destroyed (Act2LiveBaseFragment.onDestroy).
 */
public interface ReleaseHelper {
    void release();
}
