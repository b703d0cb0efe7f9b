/*
 * A two-page tabbed fragment that hosts a PlaceFragment and a HodgepodgeInformationFragment in a
 * pager, with a tab indicator that enlarges the selected title. initViews builds the child list,
 * wires the adapter and the indicator, then keeps the indicator's first child as the tab container
 * so highlightTab can resize titles whenever a page is selected. The unread count is stored even
 * before a view exists and is reapplied at the end of initViews. Each time the fragment is
 * unhidden the second page is asked to refresh, and the host context must implement OnMsgCallback
 * or attaching fails.
 */
package com.cn.melritia.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.R
import com.cn.melritia.ktx.isFastDoubleClick
import com.cn.melritia.listener.OnMsgCallback
import com.cn.melritia.ui.activity.ContactsActivity
import com.cn.melritia.ui.base.BaseFragment
import com.cn.bravatix.custom.view.YViewPagerSmartScroll
import com.cn.bravatix.viewpagerindicator.TabPageIndicator

/**
 *
 * 综合页
 */
class HodgepodgeTabFragment : BaseFragment() {

    /**
     * Set at the end of initViews; while null, highlightTab does nothing.
     */
    private var tabContainer: LinearLayout? = null
    /**
     * Kept so that a count set before the view exists is applied when initViews calls
     * setUnreadCount.
     */
    private var unreadCount = 0
    private val fragments = ArrayList<Fragment>()
    /**
     * Indexed by pager position, so the order must match the order fragments are added in
     * initViews.
     */
    private val titles = arrayOf("广场", "聊天")

    companion object {
        @JvmStatic
        fun newInstance() = HodgepodgeTabFragment()
    }

    /**
     * Gives the tab at index text size 24 and every other tab 16; for example, index 1 makes the
     * first tab 16 and the second 24. Each child is cast to TabView, so the container must hold
     * only tab views.
     */
    private fun highlightTab(index: Int) {
        tabContainer?.let { layout ->
            for (i in 0 until layout.childCount) {
                val child = layout.getChildAt(i) as TabPageIndicator.TabView
                if (index == i) {
                    child.textSize = 24f
                } else {
                    child.textSize = 16f
                }
            }
        }
    }

    /**
     * Relies on the information page sitting at index 1. If the list is still empty or the cast
     * fails, the exception is only logged.
     */
    private fun refreshInformationPage() {
        try {
            (fragments[1] as HodgepodgeInformationFragment).refreshChildren()
        } catch (e: Exception) {
            NSLogUtils.e(e.message)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        try {
            // The cast only checks the type, and its result is discarded.
            context as OnMsgCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context" + "未实现OnMsgCallback接口")
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshInformationPage()
    }

    /**
     * Zero or negative counts hide the red point. Without a view, only the stored value changes.
     */
    fun setUnreadCount(count: Int) {
        unreadCount = count
        view?.let {
            val msgRedPoint = it.findViewById<TextView>(R.id.msgRedPoint)
            msgRedPoint?.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_hodgepodge

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // Adding order fixes the pager positions: 0 for PlaceFragment and 1 for the information
        // page.
        fragments.add(PlaceFragment.create())
        fragments.add(HodgepodgeInformationFragment.newInstance())

        view!!.findViewById<TextView>(R.id.findContacts).setOnClickListener {
            // Clicks that come within 1000 ms of the previous one are dropped.
            if (isFastDoubleClick(1000L)) return@setOnClickListener

            ContactsActivity.start(requireActivity())
        }
        view.findViewById<YViewPagerSmartScroll>(R.id.pager)
            .adapter = MyFragmentPagerAdapter()//关联适配器
        view.findViewById<TabPageIndicator>(R.id.indicator)//关联ViewPager
            .setViewPager(view.findViewById<YViewPagerSmartScroll>(R.id.pager))
        // Only onPageSelected does anything, moving the large title to the chosen tab.
        view.findViewById<TabPageIndicator>(R.id.indicator)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    highlightTab(position)
                }
            })

        tabContainer = view.findViewById<TabPageIndicator>(R.id.indicator).getChildAt(0) as LinearLayout
        // The first page starts highlighted, because no selection event fires for the initial
        // page.
        highlightTab(0)
        setUnreadCount(unreadCount)
    }

    /**
     * Serves the shared fragments list and titles array by position through the child fragment
     * manager, so the pages are nested inside this fragment.
     */
    private inner class MyFragmentPagerAdapter : FragmentPagerAdapter(childFragmentManager) {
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

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
