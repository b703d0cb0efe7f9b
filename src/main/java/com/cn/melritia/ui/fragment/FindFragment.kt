/*
 * Shows a two-page ViewPager, videos first and the dynamic feed second, under a TabPageIndicator
 * whose selected tab gets larger text. initViews fills the fragment list, attaches the adapter,
 * binds the indicator to the pager and listens through the indicator for page changes. It then
 * keeps the indicator's first child as the tab strip and highlights tab 0.
 */
package com.cn.melritia.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import com.cn.melritia.R
import com.cn.melritia.fragment.DynamicPopularNewFragment
import com.cn.melritia.fragment.SmallVideoAllFragment
import com.cn.melritia.ui.base.BaseFragment
import com.cn.bravatix.viewpagerindicator.TabPageIndicator

import kotlinx.android.synthetic.main.layout_find.*

class FindFragment : BaseFragment() {

    // Index i of fragments pairs with titles[i], so both lists must grow together. getPageTitle
    // would go out of bounds if fragments held more entries.
    private val fragments = ArrayList<Fragment>()
    private val titles = arrayOf("视频", "动态")
    private var tabStrip: LinearLayout? = null

    override fun getLayoutId(): Int = R.layout.layout_find

    override fun initViews(view: View?, bundle: Bundle?) {
        fragments.add(SmallVideoAllFragment.newInstance())
        fragments.add(DynamicPopularNewFragment.newInstance())

        pager.adapter = MyFragmentPagerAdapter()

        indicator.setViewPager(pager)
        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                highlightTab(position)
            }
        })

        // If the indicator's first child is not a LinearLayout, this cast throws. Kept in a field
        // so highlightTab can resize the tabs later.
        tabStrip = indicator.getChildAt(0) as LinearLayout

        // set first tab selected state default
        highlightTab(0)
    }

    // Does nothing until tabStrip is set. Every child is cast to TabView. With two tabs, index 1
    // gives tab 0 a size of 16f and tab 1 a size of 24f.
    private fun highlightTab(index: Int) {
        tabStrip?.let { strip ->
            val count = strip.childCount
            var i = 0
            while (i < count) {
                val v = strip.getChildAt(i)
                val textView = v as TabPageIndicator.TabView
                if (index == i) {
                    textView.textSize = 24.0f

                } else {
                    textView.textSize = 16.0f
                }
                i++
            }
        }
    }

    // Fragments are built once in initViews and served from the list by position through the child
    // fragment manager.
    private inner class MyFragmentPagerAdapter : FragmentPagerAdapter(childFragmentManager) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): FindFragment {
            return FindFragment()
        }
    }

}
