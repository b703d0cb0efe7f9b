/*
 * Hosts a two-page ViewPager of DynamicFragment instances, created with 0 and 1, plus two header
 * tabs, dynamic_all and dynamic_attention, that stay in step with it. Tapping a tab sets the
 * current page, and swiping or tapping fires onPageSelected, which marks exactly one tab as
 * selected. The release button passes through a double-click guard and an analytics event before
 * handing off to the presenter. initViews does all the wiring; the lazy-load and visibility hooks
 * do nothing here.
 */
package com.cn.melritia.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cn.melritia.R
import com.cn.melritia.adapter.ViewPagerFragmentAdapter
import com.cn.melritia.contract.activity.DynamicPopularContract
import com.cn.melritia.ktx.isFastDoubleClick
import com.cn.melritia.presenter.fragment.DynamicPopularPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseLazyFragmentV4
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_dynamic_popular.*

class DynamicPopularNewFragment :
    MvpBaseLazyFragmentV4<DynamicPopularPresenter>(),
    DynamicPopularContract.View, View.OnClickListener,
    ViewPager.OnPageChangeListener {
  companion object {
    fun newInstance(): DynamicPopularNewFragment {
      return DynamicPopularNewFragment()
    }
  }

  override fun initViews(view: View?, savedInstanceState: Bundle?) {
    val dynamicAllType = resources.getStringArray(R.array.dynamicAllType)
    val fragments = listOf<Fragment>(DynamicFragment.newInstance(0), DynamicFragment.newInstance(1))
    // The pages live inside this fragment, so they must be managed by childFragmentManager rather
    // than the activity's manager.
    val adapter = ViewPagerFragmentAdapter(childFragmentManager, fragments, dynamicAllType)
    viewPager.adapter = adapter
    // Registering here means swipes also reach onPageSelected and move the tab highlight.
    viewPager.addOnPageChangeListener(this)
    (dynamic_tv_release as ImageView).setOnClickListener(this)
    (dynamic_all as TextView).setOnClickListener(this)
    dynamic_attention.setOnClickListener(this)
    // ViewPager does not call onPageSelected for the initial page 0, so the first tab must be
    // selected by hand.
    dynamic_all.isSelected = true
  }

  override fun onClick(view: View) {
    when (view.id) {
      com.jj.shows.R.id.dynamic_tv_release -> {
        // If isFastDoubleClick(1000) flags a repeated tap, it returns early, so the analytics
        // event and releaseTopic do not fire twice.
        if (isFastDoubleClick(1000)) {
          return
        }
        // The event is logged even when presenter is null and the safe call skips releaseTopic.
        MobclickAgent.onEvent(activity, "dynamic_release")
        presenter?.releaseTopic()
      }
      com.jj.shows.R.id.dynamic_all -> {
        // Changing currentItem fires onPageSelected, which updates the tab selection; tapping the
        // tab already shown changes nothing.
        viewPager.currentItem = 0
      }
      com.jj.shows.R.id.dynamic_attention -> {
        viewPager.currentItem = 1
      }
      else ->{

      }
    }
  }

  override fun onVisible() {

  }

  override fun createPresenter(): DynamicPopularPresenter {
    return DynamicPopularPresenter()
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_dynamic_popular
  }

  override fun lazyLoad() {

  }

  override fun onDestroyView() {
    super.onDestroyView()

  }

  override fun onPageScrollStateChanged(state: Int) {

  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

  }

  override fun onPageSelected(position: Int) {
    // Page 0 selects dynamic_all and page 1 selects dynamic_attention, so the two tabs are never
    // selected together.
    dynamic_all.isSelected = position == 0
    dynamic_attention.isSelected = position == 1
  }
}
