/*
 * Serves a fixed list of fragments and titles to a ViewPager; the same position indexes both, so
 * titles needs at least as many entries as fragments or getPageTitle throws.
 */
package com.cn.melritia.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * ViewPager + Fragment 适配器
 */
class ViewPagerFragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: Array<String>)
    : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
