/*
 * Holds two pages, recent messages and all contacts, in a ViewPager with two TextView tabs. A tap
 * on a tab highlights it and moves the pager. A swipe reaches the same highlightTab through
 * onPageSelected. The selected tab is marked with a checked drawable drawn below its text, and the
 * other tab gets an unchecked one. Outside code can call refreshChildren to reload both child
 * pages.
 */
package com.cn.melritia.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.cn.melritia.R
import com.cn.melritia.ui.base.BaseFragment

import kotlinx.android.synthetic.main.layout_hodgepodge_info.*

class HodgepodgeInformationFragment : BaseFragment(), View.OnClickListener {

    // Kept as direct references for refreshChildren. Both are null before initViews, so an early
    // refresh does nothing.
    private var contactsFragment: InformationContactsFragment? = null
    private var newsFragment: InformationNewsFragment? = null
    private val fragments = ArrayList<Fragment>()
    private val titles = arrayOf("最近消息", "全部联系人")
    // Index matches pager position: 0 is news, 1 is contacts.
    private val tabViews = arrayOfNulls<TextView>(2)
    // The tab highlighted last, which highlightTab clears before it marks the new one.
    private var selectedIndex: Int = 0

    // Loaded on the first highlightTab call and reused after that.
    private var checkedDrawable: Drawable? = null
    private var uncheckedDrawable: Drawable? = null

    fun refreshChildren() {
        contactsFragment?.lazyLoad()
        newsFragment?.refresh()
    }

    override fun getLayoutId(): Int = R.layout.layout_hodgepodge_info

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hodgepodge_news -> {
                highlightTab(0)
                // If the page changes, setCurrentItem also fires onPageSelected, so highlightTab
                // runs a second time with the same position and gets the same result.
                pager.setCurrentItem(0)
            }
            R.id.hodgepodge_contacts -> {
                highlightTab(1)
                pager.setCurrentItem(1)
            }
        }
    }

    override fun initViews(view: View?, bundle: Bundle?) {

        tabViews[0] = hodgepodge_news
        tabViews[1] = hodgepodge_contacts
        hodgepodge_news.setOnClickListener(this)
        hodgepodge_contacts.setOnClickListener(this)
        // Only the selected state is set here. The underline drawables appear with the first
        // highlightTab call.
        tabViews[0]?.isSelected = true

        newsFragment = InformationNewsFragment.newInstance()
        contactsFragment = InformationContactsFragment.newInstance()
        fragments.add(newsFragment!!)
        fragments.add(contactsFragment!!)

        pager.setAdapter(MyFragmentPagerAdapter())


        // 监听左右滑动的监听器
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                highlightTab(position)
            }
        })
    }

    // Going from 0 to 1, tab 0 loses its selected state and background, tab 1 is selected, and the
    // drawables swap. requireContext throws if the fragment is detached.
    private fun highlightTab(position: Int) {

        tabViews[selectedIndex]?.isSelected = false
        tabViews[selectedIndex]?.background = null
        tabViews[position]?.isSelected = true
        if (checkedDrawable == null) {
            checkedDrawable = ContextCompat.getDrawable(requireContext(),
                    R.drawable.news_tab_checked)
            checkedDrawable?.let { d ->
                d.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
            }
        }

        if (uncheckedDrawable == null) {
            uncheckedDrawable = ContextCompat.getDrawable(requireContext(),
                    R.drawable.news_tab_unchecked)
            // The unchecked drawable uses the checked one's size, so both tabs reserve the same
            // space below their text.
            uncheckedDrawable?.let { d ->
                d.setBounds(0, 0, checkedDrawable!!.minimumWidth,
                        checkedDrawable!!.minimumHeight)
            }

        }

        // Only position 1 counts as the contacts tab; any other value highlights tab 0.
        if (1 == position) {
            tabViews[1]?.setCompoundDrawables(null, null, null, checkedDrawable)
            tabViews[0]?.setCompoundDrawables(null, null, null, uncheckedDrawable)
        } else {
            tabViews[1]?.setCompoundDrawables(null, null, null, uncheckedDrawable)
            tabViews[0]?.setCompoundDrawables(null, null, null, checkedDrawable)
        }
        selectedIndex = position
    }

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
        fun newInstance(): HodgepodgeInformationFragment {
            val fragment = HodgepodgeInformationFragment()
            // Gives the fragment an empty arguments Bundle.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
