/*
 * Saves and restores an array of support fragments and a selected index through a state Bundle.
 * Each fragment is keyed by tag plus its array position, so tag "home" and index 2 give key
 * "home2". The index is stored under tag plus "_index".
 */
package com.cn.melritia.util

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

object FragmentSaveInstanceHelp {

    fun restoreFragment(supportFragmentManager: FragmentManager, savedInstanceState: Bundle?, tag: String, index: Int): Fragment? {
        // The FragmentManager gives back null when the Bundle holds no entry under this key, for
        // example for a fragment that was not added at save time.
        return if (savedInstanceState == null) null else supportFragmentManager.getFragment(savedInstanceState, tag + index)
    }

    fun saveIndex(index: Int, outState: Bundle?, tag: String) {
        outState?.putInt(tag + "_index", index)
    }

    fun restoreIndex(savedInstanceState: Bundle?, tag: String, index: Int): Int {
        // Falls back to the given index when the Bundle is null or has no saved value.
        return savedInstanceState?.getInt(tag + "_index", index) ?: index
    }

    fun saveFragments(supportFragmentManager: FragmentManager, fragments: Array<Fragment>?, outState: Bundle?, tag: String) {
        fragments?.run {
            forEachIndexed { index, fragment ->
                if (fragment.isAdded) {
                    supportFragmentManager.putFragment(outState!!, tag + index, fragment)
                }
            }
        }
    }

}
