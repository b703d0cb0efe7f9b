/*
 * Shows a two-tab page: a ViewPager holding two DynamicFragment pages, created with 0 and 1, plus
 * two tab views above it. Clicking a tab moves the pager, and a page change updates which tab is
 * selected, so the two stay in step either way. The presenter is created through createPresenter,
 * but this class makes no use of it.
 */
package com.cn.melritia.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.cn.melritia.R
import com.cn.melritia.adapter.ViewPagerFragmentAdapter
import com.cn.melritia.contract.activity.DynamicPopularContract
import com.cn.melritia.presenter.fragment.DynamicPopularPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseLazyFragmentV4
import kotlinx.android.synthetic.main.six_fragment_dynamic_popular.*

class SixDynamicPopularFragment : MvpBaseLazyFragmentV4<DynamicPopularPresenter>(),
    DynamicPopularContract.View, View.OnClickListener,
    ViewPager.OnPageChangeListener {

    companion object {
        fun newInstance() = SixDynamicPopularFragment()
    }


    override fun getLayoutId(): Int {
        return R.layout.six_fragment_dynamic_popular
    }

    override fun lazyLoad() {

    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        val titles = resources.getStringArray(R.array.dynamicAllType)
        // The list order decides the pager indices: index 0 belongs to dynamic_all and index 1 to
        // dynamic_attention in onClick and onPageSelected.
        val fragmentList = listOf<Fragment>(DynamicFragment.newInstance(0), DynamicFragment.newInstance(1))
        // The child fragment manager keeps the pages nested inside this fragment's lifecycle.
        val adapter = ViewPagerFragmentAdapter(childFragmentManager, fragmentList, titles)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(this)
        dynamic_all.setOnClickListener(this)
        dynamic_attention.setOnClickListener(this)
        // The starting tab is marked by hand because the pager's initial page does not go through
        // onPageSelected.
        dynamic_all.isSelected = true
    }

    override fun onVisible() {

    }

    override fun onClick(view: View){
        when(view.id){
            // Tab highlighting is left to onPageSelected, which runs when setting currentItem
            // actually changes the page.
            com.jj.shows.R.id.dynamic_all -> viewPager.currentItem = 0
            com.jj.shows.R.id.dynamic_attention -> viewPager.currentItem = 1
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        // With two pages, exactly one tab is selected after each page change.
        dynamic_all.isSelected = position == 0
        dynamic_attention.isSelected= position == 1
    }

    override fun createPresenter(): DynamicPopularPresenter {
        return DynamicPopularPresenter()
    }


}
