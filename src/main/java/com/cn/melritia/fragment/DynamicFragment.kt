/*
 * Shows a paged feed of DynamicBean rows in a RecyclerView inside an EasyRefreshLayout, and lets a
 * DynamicPresenter load the data and answer through the DynamicContract.View callbacks. initViews
 * sets things up in a fixed order: first the feed type from the arguments, then the refresh
 * layout, then the adapter, then the login interceptor, which also registers with RxBus.
 * Pull-to-refresh, the lazy first load and a change to logged-in all call presenter.refresh, and
 * the adapter's load-more calls presenter.loadData. RxBus events patch, remove or redraw rows.
 * Follow and report need a login and otherwise open the login screen with request code 3.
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
import com.cn.melritia.activity.PersonalCenterNewActivity
import com.cn.melritia.channel.PackageDispatchCreator
import com.cn.melritia.contract.activity.DynamicContract
import com.cn.melritia.custom.RecycleViewDivider
import com.cn.melritia.dialog.DialogDynamicItemMore
import com.cn.melritia.entity.DynamicBean
import com.cn.melritia.entity.DynamicInfoVo
import com.cn.melritia.entity.Pager
import com.cn.melritia.entity.bindAdapter
import com.cn.melritia.interceptor.action.DynamicLoginInterceptor
import com.cn.melritia.ktx.isFastDoubleClick
import com.cn.melritia.presenter.fragment.DynamicPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseLazyFragmentV4
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.Utils
import com.cn.bravatix.rxbus.RxBus
import com.cn.bravatix.rxbus.Subscribe
import com.cn.bravatix.rxbus.ThreadMode
import kotlinx.android.synthetic.main.empty_dynamic.view.*
import kotlinx.android.synthetic.main.fragment_dynamic_all.*

class DynamicFragment : MvpBaseLazyFragmentV4<DynamicPresenter>(), DynamicContract.View, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, EasyRefreshLayout.EasyEvent, DynamicLoginInterceptor.LoginStatusChangeListener {
    // Created in initLoginInterceptor during initViews; lazyLoad and onDestroy read it, so a call
    // before initViews would throw UninitializedPropertyAccessException.
    private lateinit var dynamicLoginInterceptor: DynamicLoginInterceptor
    private fun initRefreshLayout() {
        // Turns off the layout's own load-more, so paging comes only from the adapter's listener
        // set in initRecyclerView, and the onLoadMore callback stays empty.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE)
        easyRefreshLayout.addEasyEvent(this)
    }

    // Shared entry point for pull-to-refresh, the lazy first load and a login change.
    fun refreshData() {
        presenter?.refresh()
    }

    // Ignores hasMore and starts an automatic refresh on the layout.
    fun finishLoadMore(hasMore: Boolean) {
        easyRefreshLayout.autoRefresh()
    }

    // The cast is unchecked; the page, the adapter and the refresh layout go to the
    // Pager.bindAdapter extension.
    override fun showDynamicList(pager: Pager<DynamicBean>) {
        val adapter = recyclerView.adapter as BaseQuickAdapter<DynamicBean, *>
        pager.bindAdapter(adapter, easyRefreshLayout)
    }

    override fun showDynamic(dynamicBean: DynamicBean) {
        val adapter = recyclerView.adapter as BaseQuickAdapter<*, *>
        val list: List<DynamicBean> = adapter.data as List<DynamicBean>
        // Matches by equals(); a bean that is not in the list gives -1.
        val index: Int = list.indexOf(dynamicBean)
        adapter.notifyItemChanged(index)
    }

    override fun showDynamicResult(success: Boolean, dynamicBean: DynamicBean) {
        // Redraws the whole list whether or not the action succeeded.
        recyclerView.adapter?.notifyDataSetChanged()
    }


    override fun showEmptyView() {
        // Only stops the refresh spinner; the empty view itself is set on the adapter in
        // initRecyclerView.
        if (easyRefreshLayout.isRefreshing()) {
            easyRefreshLayout.refreshComplete()
        }
    }

    private fun initRecyclerView() {

        // With no animator, item updates redraw in place without change animations.
        recyclerView.itemAnimator = null
        if (!Utils.isOffbeatPackageSix(requireContext())){
            recyclerView.addItemDecoration(RecycleViewDivider(requireContext()))
        }

        // The concrete adapter comes from a factory function, so later code casts its star-typed
        // data to DynamicBean.
        val adapter: BaseQuickAdapter<*, *> = PackageDispatchCreator.createDynamicDispatch().invoke()
        recyclerView.adapter = adapter
        val emptyView: View = layoutInflater.inflate(R.layout.empty_dynamic, recyclerView, false)
        // This reads the type that initViews sets just before this call. Type 0 shows
        // empty_noData, and any other type, or a null presenter, shows empty_attentionDynamic.
        if (presenter?.getDynamicType() == 0) {
            emptyView.empty_dynamic_content.text = getString(R.string.empty_noData)
        } else {
            emptyView.empty_dynamic_content.text = getString(R.string.empty_attentionDynamic)
        }
        adapter.emptyView = emptyView
        // Scrolling near the end calls onLoadMoreRequested, which asks the presenter for the next
        // page.
        adapter.setOnLoadMoreListener(this, recyclerView)
        adapter.onItemClickListener = this
        adapter.onItemChildClickListener = this
    }

    override fun onLoadMoreRequested() {
        presenter?.loadData()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A second tap inside the isFastDoubleClick(1000) window is ignored.
        if (isFastDoubleClick(1000)) {
            return
        }
        openDynamicDetails(adapter, view, position)
    }

    // Used by both the row tap and the comment button; nothing opens unless both anchorinfo and
    // dynamicInfoVo are non-null.
    private fun openDynamicDetails(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = adapter.data[position] as DynamicBean
        val anchorInfoVo = bean.anchorinfo
        val dynamicInfo = bean.dynamicInfoVo
        if (anchorInfoVo != null && dynamicInfo != null) {
            DynamicDetailsNewActivity.start(view.context,anchorInfoVo,dynamicInfo)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (isFastDoubleClick(1000)) {
            return
        }
        when (view.id) {
            // The avatar opens the profile of the row's anchor userId.
            R.id.dynamic_detail_avatar -> PersonalCenterNewActivity.start(requireContext(), (adapter.data[position] as DynamicBean).anchorinfo.userId)

            R.id.dynamic_detail_follow -> {
                val data = adapter.data[position] as DynamicBean
                attentionDynamic(data)
            }

            R.id.more -> {
                val data = adapter.data[position] as DynamicBean
                // In the dialog, onReport goes through the login-gated report path and onFollow
                // goes through the same follow path as the row button.
                DialogDynamicItemMore(requireContext(),data,object :DialogDynamicItemMore.OnItemSelected{
                    override fun onReport(dynamicBean: DynamicBean) {
                        deleteDynamicChecked(dynamicBean)
                    }

                    override fun onFollow(dynamicBean: DynamicBean) {
                        attentionDynamic(dynamicBean)
                    }

                }).show()
            }

            R.id.personal_center_dynamic_zan -> {
                presenter?.toggleZan(adapter.data[position] as DynamicBean)
            }

            R.id.personal_center_dynamic_comment -> openDynamicDetails(adapter, view, position)
        }

    }

    // Follow checks the stored login flag first. When logged out it goes to detachPresenter, which
    // only starts the login screen; otherwise it asks the presenter to follow with false as the
    // first argument.
    private fun attentionDynamic(data:DynamicBean){
        val instance = SharedPreferencesUtils.getInstance(requireContext())
        if (!instance.isIfUserLogin) {
            detachPresenter()
            return
        }
        presenter?.attentionUser(false, data)
    }

    private fun deleteDynamicChecked(data:DynamicBean){
        // Uses the same login flag and request code 3 as the follow path, but reads preferences
        // through the application instance.
        val instance = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance())
        if (!instance.isIfUserLogin){
            GotoActivityUtil.startLoginNoBgForResult(requireActivity(),3)
            return
        }

        presenter?.report(requireContext(), data)

    }

    // Undoes the RxBus registration from initLoginInterceptor and releases the interceptor.
    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
        dynamicLoginInterceptor.release()
    }

    // Event 2000 finds the first row with the same dynamicId, swaps in the new DynamicInfoVo and
    // refreshes only that row; no match does nothing.
    @Subscribe(code = 2000, threadMode = ThreadMode.MAIN)
    @SuppressLint("刷新动态数据")
    fun refreshDynamicFromRxBus(dynamicInfo: DynamicInfoVo) {
        val adapter = recyclerView.adapter as BaseQuickAdapter<DynamicBean, *>
        val index = adapter.data.find {
            it.dynamicInfoVo.dynamicId == dynamicInfo.dynamicId
        }
        if (index != null) {
            index.dynamicInfoVo = dynamicInfo
            adapter.refreshNotifyItemChanged(adapter.data.indexOf(index))

        }
    }

    // Event 2001 uses the same lookup but removes the matched row from the adapter.
    @Subscribe(code = 2001, threadMode = ThreadMode.MAIN)
    @SuppressLint("删除动态数据")
    fun removeDynamicFromRxBus(dynamicInfo: DynamicInfoVo) {
        val adapter = recyclerView.adapter as BaseQuickAdapter<DynamicBean, *>
        val dynamic = adapter.data.find {
            it.dynamicInfoVo.dynamicId == dynamicInfo.dynamicId
        }
        if (dynamic!=null) {
            dynamic.dynamicInfoVo = dynamicInfo
            adapter.remove(adapter.data.indexOf(dynamic))

        }
    }

    // Event 1006 redraws every row, since any row may show the updated follow state.
    @Subscribe(code = 1006,threadMode = ThreadMode.MAIN)
    @SuppressLint("更新关注个数")
    fun rxBusUpdateAttentionCount(){
        val adapter = recyclerView.adapter as BaseQuickAdapter<*, *>
        adapter.notifyDataSetChanged()
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Defaults to 0 when arguments are null or lack "type". This must run before
        // initRecyclerView and initLoginInterceptor, because both read getDynamicType.
        presenter?.setDynamicType(arguments?.getInt("type", 0) ?: 0)
        initRefreshLayout()
        initRecyclerView()
        initLoginInterceptor()
    }

    override fun lazyLoad() {
        // The first load runs when the page is first shown, unless the feed waits for a login.
        dynamicLoginInterceptor.runInit { refreshData() }
    }

    override fun onLoadMore() {
    }

    override fun onRefreshing() = refreshData()

    private fun initLoginInterceptor() {
        RxBus.getDefault().register(this)
        // The interceptor gets the logged-out layout, a flag that is true only for type 0, and the
        // host activity.
        dynamicLoginInterceptor = DynamicLoginInterceptor(attention_unlogin_layout, presenter?.getDynamicType()==0,requireActivity())
        dynamicLoginInterceptor.setLoginStatusListener(this)
    }

    override fun onLoginStatusChanged(isLogin: Boolean) {
            // Only a change to logged-in reloads; a logout leaves the current rows as they are.
            if (isLogin) {
                refreshData()
            }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_all
    }

    // Left empty because the first load happens in lazyLoad.
    override fun onVisible() {
    }
    override fun createPresenter(): DynamicPresenter {
        return DynamicPresenter()
    }

    private fun detachPresenter() {
        GotoActivityUtil.startLoginNoBgForResult(requireActivity(), 3)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The type is stored under the "type" key that initViews reads; for example,
         * newInstance(0) gives the empty_noData text and a true interceptor flag.
         */
        fun newInstance(type: Int): DynamicFragment {
            val f = DynamicFragment()
            val b = Bundle()
            b.putInt("type", type)
            f.arguments = b
            return f
        }
    }
}
