/*
 * Shows a profile's posted dynamics in a pull-to-refresh list backed by
 * PersonalCenterUserDynamicAdapter. The base class's lazyLoad passes the profile into
 * loadAnchorInfo, which forwards it to the presenter. The presenter drives the screen through the
 * contract's view callbacks: showDynamicList binds each Pager into the adapter, showAnchorInfo
 * tailors the empty view, and showDynamic redraws a single row. RxBus events with codes 2000 and
 * 2001 replace or remove rows edited elsewhere; registration happens in initViews and
 * unregistration in onDestroy. Taps on rows, likes and comments go to the presenter or open the
 * details screen.
 */
package com.cn.melritia.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.DynamicDetailsNewActivity
import com.cn.melritia.activity.ReleaseTopicActivity
import com.cn.melritia.adapter.PersonalCenterUserDynamicAdapter
import com.cn.melritia.contract.fragment.PersonalCenterUserDynamicContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.DynamicInfoVo
import com.cn.melritia.entity.Pager
import com.cn.melritia.entity.bindAdapter
import com.cn.melritia.presenter.fragment.PersonalCenterUseDynamicPresenter
import com.cn.bravatix.rxbus.RxBus
import com.cn.bravatix.rxbus.Subscribe
import com.cn.bravatix.rxbus.ThreadMode
import com.cn.bravatix.util.YUnitUtil
import kotlinx.android.synthetic.main.empty_personal_center_user.view.*
import kotlinx.android.synthetic.main.layout_user_dynamic_list_new.*

class PersonalCenterUserDynamicNewFragment : PersonalCenterBaseFragment<PersonalCenterUseDynamicPresenter>(),
    PersonalCenterUserDynamicContract.View, BaseQuickAdapter.RequestLoadMoreListener,
    View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener, EasyRefreshLayout.EasyEvent {
  // Turns off EasyRefreshLayout's own load-more, so paging only runs through the adapter's
  // onLoadMoreRequested, and registers this fragment so that a pull-down reaches onRefreshing.
  private fun detachPresenter() {
    easyRefreshLayout.setLoadMoreModel(LoadModel.NONE)
    easyRefreshLayout.addEasyEvent(this)
  }

  private fun registerRxBus() {
    RxBus.getDefault().register(this)
  }

  private fun initRecyclerView() {
    // Clearing the animator stops default change animations when rows are replaced in place.
    recyclerView.itemAnimator = null
    val adapter = PersonalCenterUserDynamicAdapter(R.layout.item_personal_center_user_dynamic,
        mutableListOf())
    recyclerView.adapter = adapter
    // Inflating with recyclerView as the parent, but not attaching it, gives
    // RecyclerView.LayoutParams, which the cast below needs.
    val emptyView = layoutInflater.inflate(R.layout.empty_personal_center_user, recyclerView, false)
    val layoutParams = emptyView.layoutParams as RecyclerView.LayoutParams
    layoutParams.topMargin = YUnitUtil.dipToPx(requireContext(), 16f)
    adapter.emptyView = emptyView
    // 加载更多
    adapter.setOnLoadMoreListener(this, recyclerView)
    // 设置Item点击事件
    adapter.onItemClickListener = this
    // 设置Item中Child的点击事件
    adapter.onItemChildClickListener = this
  }

  override fun onLoadMore() {
  }

  override fun onRefreshing() {
    presenter?.refresh()
  }

  override fun initViews(view: View?, savedInstanceState: Bundle?) {
    // RxBus registration comes last, so bus events only arrive once recyclerView.adapter is set,
    // and the handlers depend on it.
    detachPresenter()
    initRecyclerView()
    registerRxBus()
  }

  override fun loadAnchorInfo(anchorInfo: Anchorinfo?) {
    presenter?.setAnchorInfo(anchorInfo)
  }

  override fun showDynamicList(pager: Pager<DynamicInfoVo>) {
    val adapter =
      recyclerView.adapter as PersonalCenterUserDynamicAdapter
    pager.bindAdapter(adapter, easyRefreshLayout)
    // When the bound list is empty, the first item decoration is removed if one exists, so the
    // empty view shows without it.
    adapter.data.let {
      if (it.isNullOrEmpty()) {
        if (recyclerView.itemDecorationCount > 0) {
          recyclerView.removeItemDecorationAt(0)
        }
      }
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      com.jj.shows.R.id.empty_dynamic_btn -> {
        ReleaseTopicActivity.startIfAllowed(requireContext())
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    RxBus.getDefault().unregister(this)
  }

  override fun onItemChildClick(
      adapter: BaseQuickAdapter<*, *>,
      view: View,
      position: Int
  ) {
    when (view.id) {
      com.jj.shows.R.id.personal_center_dynamic_zan -> {
        // position indexes adapter.data directly.
        val d = adapter as PersonalCenterUserDynamicAdapter
        presenter?.apply {
          this.toggleZan(d.data[position])
        }
      }
      com.jj.shows.R.id.personal_center_dynamic_comment -> {
        openDynamicDetails(adapter, view, position)
      }
      else -> {
      }
    }
  }

  override fun onItemClick(
      adapter: BaseQuickAdapter<*, *>,
      view: View,
      position: Int
  ) {
    openDynamicDetails(adapter, view, position)
  }

  override fun onLoadMoreRequested() {
    presenter?.loadData()
  }

  @SuppressLint("刷新动态数据")
  @Subscribe(code = 2000, threadMode = ThreadMode.MAIN)
  fun refreshDynamicFromRxBus(dynamicInfo: DynamicInfoVo) {
    val adapter =
      recyclerView.adapter as PersonalCenterUserDynamicAdapter
    val data = adapter.data
    // The row is matched by dynamicId, and unknown ids are ignored. For example, with ids [5, 7,
    // 9] and an event for 7, index 1 is replaced and refreshed.
    data.find {
          it.dynamicId == dynamicInfo.dynamicId
        }?.let {
          val indexOf = data.indexOf(it)
          adapter.data[indexOf] = dynamicInfo
          adapter.refreshNotifyItemChanged(indexOf)
        }
  }

  @SuppressLint("删除动态数据")
  @Subscribe(code = 2001, threadMode = ThreadMode.MAIN)
  fun removeDynamicFromRxBus(dynamicInfo: DynamicInfoVo) {
    val adapter =
      recyclerView.adapter as PersonalCenterUserDynamicAdapter
    val data = adapter.data
    data.find {
          it.dynamicId == dynamicInfo.dynamicId
        }?.let {
          // Removal goes through the adapter, so its data and the visible rows change together.
          adapter.remove(data.indexOf(it))
        }
  }

  override fun showEmptyView() {
    easyRefreshLayout.refreshComplete()
  }

  override fun createPresenter(): PersonalCenterUseDynamicPresenter =
    PersonalCenterUseDynamicPresenter()

  override fun showAnchorInfo(anchorInfo: Anchorinfo?) {
    anchorInfo?.apply {
      val adapter =
        recyclerView.adapter as PersonalCenterUserDynamicAdapter
      val emptyView = adapter.emptyView
      // Only the signed-in user's own profile gets the release prompt and button listener.
      if (userId == MelritiaApplication.getInstance().uid) {
        val anchorFlag = isAnchor == 1
        // An anchor (isAnchor 1) at anchorLevelInt 10 or above gets the self text and a visible
        // empty_dynamic_self section. At level 9, or as a non-anchor, the fixed text is shown and
        // the section is hidden.
        emptyView.empty_dynamic_content.text =
            if (anchorFlag && anchorLevelInt >= 10) getString(R.string.empty_personal_center_user_self)
            else "暂未开放发布动态"
        emptyView.empty_dynamic_self.visibility =
            if (anchorFlag && anchorLevelInt >= 10) View.VISIBLE else View.GONE
        emptyView.empty_dynamic_btn.setOnClickListener(this@PersonalCenterUserDynamicNewFragment)
      } else {
        // Other users' profiles never show the self section.
        emptyView.empty_dynamic_self.visibility = View.GONE
        emptyView.empty_dynamic_content.text = getString(R.string.empty_personal_center_user)
      }
    }
  }

  override fun showDynamic(dynamicInfoVo: DynamicInfoVo) {
    val adapter =
      recyclerView.adapter as PersonalCenterUserDynamicAdapter
    // The row is located by equality in adapter.data, so dynamicInfoVo must match an element the
    // adapter already holds.
    adapter.notifyItemChanged(adapter.data.indexOf(dynamicInfoVo))
  }

  private fun openDynamicDetails(
      adapter: BaseQuickAdapter<*, *>,
      view: View,
      position: Int
  ) {
    val d = adapter as PersonalCenterUserDynamicAdapter
    // Taps are ignored until the presenter has anchor info. The read count is updated before the
    // details screen starts.
    presenter?.getAnchorInfo()?.let { anche ->
      val dynamicInfo = d.data[position]
      presenter?.updateReadNum(requireContext(), dynamicInfo)
      DynamicDetailsNewActivity.start(view.context, anche, dynamicInfo)
    }
  }

  companion object {
    fun newInstance(): PersonalCenterUserDynamicNewFragment = PersonalCenterUserDynamicNewFragment()
  }

  fun initListener() {
  }

  override fun getLayoutId(): Int {
    return R.layout.layout_user_dynamic_list_new
  }

  fun initPopWindow() {

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onVisible() {
  }
}
