/*
 * Shows followed anchors in a two-column paged grid and opens a live room when an item is tapped.
 * Each load goes through presenter.loadAttentionList(true) for a refresh or (false) for the next
 * page. The fragment exposes page 1 through nextPage and the current nextPageNum through page2.
 * Results arrive in appendAttentionList, which recomputes maxPage, replaces or extends dataList,
 * advances nextPageNum and pushes the list to the adapter with dataChange. Loads start on resume,
 * on unhide, on pull-to-refresh or reload, or, with the "isLazyLoad" argument, once the fragment
 * is visible and its view exists.
 */
package com.cn.melritia.fragment.offbeat

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.R
import com.cn.melritia.adapter.HomeAttentionAdapter
import com.cn.melritia.adapter.RecyclerViewAdapter
import com.cn.melritia.contract.fragment.AttentionContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import com.cn.melritia.helper.LiveStartActionHelper
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.presenter.fragment.AttentionPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseFragmentV4
import com.cn.melritia.util.Utils
import com.cn.bravatix.util.YValidateUtil
import com.jcodecraeer.xrecyclerview.YRecyclerView
import com.zhy.http.okhttp.OkHttpUtils
import kotlinx.android.synthetic.main.layout_mvp_attention.*

class OffbeatNineAttentionFragment : MvpBaseFragmentV4<AttentionPresenter>(),
    AttentionContract.View {

    // Created in initViews and replaced on every refresh that returns a list, so the adapter only
    // sees the new list after dataChange is called.
    lateinit var dataList: ArrayList<Anchorinfo>
    private lateinit var homeLiveAdapter: HomeAttentionAdapter
    // Adapter position (list index plus 2) of the item whose close prompt was toggled last, so it
    // can be redrawn on the next toggle; 0 means nothing has been toggled yet.
    var lastItemPosition = 0

    private fun startLive(i: Int) {
        // A position at or past dataList.size starts nothing, so a tap on a row without data is
        // ignored.
        if (i >= dataList.size) {
            return
        }
        val anchorinfo = dataList[i]
        LiveStartActionHelper.startLive(
            activity,
            anchorinfo.roomId,
            anchorinfo.userId,
            anchorinfo.nickName,
            anchorinfo.icon,
            anchorinfo.userLevel,
            anchorinfo.anchorLevel,
            anchorinfo.anchorType
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_mvp_attention
    }

    override fun initPopWindow(): AttentionPresenter {
        return AttentionPresenter()
    }

    private fun isLazyLoad(): Boolean {
        // Missing arguments count as not lazy.
        return arguments?.getBoolean("isLazyLoad", false) ?: false
    }

    override fun onRefreshDone() {
    }

    private var isViewCreated = false

    override fun onResume() {
        super.onResume()
        // Non-lazy fragments reload page 1 on every resume while shown; lazy ones wait for
        // onViewCreated or setUserVisibleHint.
        if (!isHidden && !isLazyLoad()) {
            refreshData()
        }
    }

    private fun refreshData() {
        // Resetting to page 1 and re-enabling load-more clears an end-of-list state, in which
        // nextPageNum was pushed past maxPage.
        nextPageNum = 1
        recyclerView.setLoadingMoreEnabled(true)
        presenter.loadAttentionList(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        NSLogUtils.i("setUserVisibleHint", isVisibleToUser, isViewCreated)
        // A load needs both a visible hint and an existing view. Any other hint clears
        // isViewCreated, so after the fragment is hidden a later visible hint loads nothing until
        // onViewCreated runs again.
        if (isVisibleToUser && isViewCreated && isLazyLoad()) {
            showLoading(recyclerView,true)
            presenter.loadAttentionList(true)
        } else {
            isViewCreated = false
        }
    }

    override val title: String get() {
        return TAG
    }

    companion object {

        private val TAG = OffbeatNineAttentionFragment::class.java.simpleName

        /**
         * @param kindId         馆ID
         * @param isLazyLoad     是否懒加载
         * @param isShowTitle    是否展示标题框
         */
        @JvmStatic
        fun newInstance(
            kindId: Int,
            isLazyLoad: Boolean,
            isShowTitle: Boolean
        ): OffbeatNineAttentionFragment {
            val f = OffbeatNineAttentionFragment()
            val args = Bundle()
            args.putInt("kindId", kindId)
            args.putBoolean("isLazyLoad", isLazyLoad)
            args.putBoolean("isShowTitle", isShowTitle)
            f.arguments = args
            return f
        }
    }

    // 36 items per request; maxPage is the server count divided by this, rounded up.
    private var pageSize = 12 * 3

    override val listType: Int get() {
        // The "kindId" argument, or 0 when it is absent; the adapter receives it as its list type.
        return arguments?.getInt("kindId", 0) ?: 0
    }

    override fun initViews(rootView: View?, savedInstanceState: Bundle?) {
        dataList = ArrayList()

        recyclerView.layoutManager=GridLayoutManager(context,2,LinearLayoutManager.VERTICAL,false)
        recyclerView.setLoadingListener(object : YRecyclerView.LoadingListener {
            override fun onRefresh() {
                nextPageNum = 1
                recyclerView.setLoadingMoreEnabled(true)
                presenter.loadAttentionList(true)
            }

            override fun onLoadMore() {
                // Requests more only while nextPageNum has not passed maxPage; otherwise it just
                // stops the loading indicators.
                if (nextPageNum <= maxPage) {
                    presenter.loadAttentionList(false)
                } else {
                    onRefreshViewComplete()
                }
            }
        })
        homeLiveAdapter = HomeAttentionAdapter(context, R.layout.layout_home_attention_item, dataList, listType)
        homeLiveAdapter.setHomeAttentionAdapterCallBack(object : HomeAttentionAdapter.HomeAttentionAdapterCallBack{
            override fun doClose(position: Int) {
                val anchorinfo: Anchorinfo = dataList[position]
                // Read before every flag is reset, so tapping the same item twice hides its prompt
                // again and at most one item shows a prompt at a time.
                var isShowBool = 1 == anchorinfo.isShowCloseEnsure
                for (i in dataList.indices) {
                    val anchorinfo1: Anchorinfo = dataList[i]
                    anchorinfo1.isShowCloseEnsure = 0
                }

                dataList[position].isShowCloseEnsure = if (isShowBool) 0 else 1
                // Redraws the toggled row and the previously toggled row, using the same plus-2
                // offset.
                homeLiveAdapter.notifyItemChanged(position + 2)
                if (lastItemPosition != 0) {
                    homeLiveAdapter.notifyItemChanged(lastItemPosition)
                }
                lastItemPosition = position + 2
            }

            override fun doCloseEnsure(position: Int) {
                for (i in dataList.indices) {
                    val anchorinfo = dataList[i]
                    anchorinfo.isShowCloseEnsure = 0
                }
                // Removes the item only from the local list and refreshes the adapter; no request
                // is made here.
                dataList.removeAt(position)
                homeLiveAdapter.dataChange(dataList)
            }
        })
        recyclerView.adapter=homeLiveAdapter

        homeLiveAdapter.setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startLive(position)
            }
        })

        val isShowTitle: Boolean = arguments?.getBoolean("isShowTitle", false) ?: false
        mTitle.visibility = if (isShowTitle) View.VISIBLE else View.GONE
        mid_line.visibility = if (isShowTitle) View.VISIBLE else View.GONE
        // context!! throws if the fragment is not attached when views are set up.
        if (Utils.isOffbeatPackageSix(context!!)) {
            mTitle.setBackgroundColor(Color.parseColor("#9938e4"))
            mTitle.setTextColor(Color.WHITE)
        }
    }

    /**
     * 总页数
     */
    private var maxPage = 1
    override fun appendAttentionList(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean) {
        // An empty refresh clears both the view and the list; a non-empty refresh replaces
        // dataList further down.
        if (isRefresh&&(list==null||list.isEmpty())){
            recyclerView.clearItemViews()
            dataList.clear()
        }

        page?.let {
            // An empty or invalid count (per YValidateUtil.isEmpty) is treated as zero, which makes
            // maxPage 0 and stops further load-more requests until a refresh.
            val count = if (YValidateUtil.isEmpty(it.count)) 0 else Integer.parseInt(it.count)
            // Ceiling division: count 80 gives 80 / 36 = 2 with remainder 8, so maxPage is 3,
            // while count 72 gives exactly 2.
            maxPage = count / pageSize
            if (count % pageSize > 0) {
                maxPage++
            }
            NSLogUtils.i("getAttentionSucceed==总条数", count)
        }

        list?.let {
            if (isRefresh) {
                // A refresh adopts the returned list and sets the next request to page 2;
                // load-more appends and moves one page forward.
                dataList = list
                nextPageNum = 2
            } else {
                dataList.addAll(list)
                nextPageNum += 1
            }
        }

        homeLiveAdapter.dataChange(dataList)
        NSLogUtils.i("getAttentionSucceed==下一页", nextPageNum, "最大页", maxPage, "实际总条数", dataList.size, "该页条数", list?.size)
        // A missing list or a page under 10 items marks the end. For example, maxPage 3 sets
        // nextPageNum to 4, which fails the check in onLoadMore until the next refresh.
        if (list == null || list.size < 10) {
            nextPageNum = maxPage + 1
            NSLogUtils.i("getAttentionSucceed==当前页数据小于10条，客户端主动设置为：已加载完所有数据")
        }
        onRefreshViewComplete()
        // The empty state is shown only when nothing remains after the merge, including after an
        // empty refresh.
        if (dataList.isEmpty()) {
            showEmpty(recyclerView)
        }
    }

    override val nextPage: Page get() {
        // Always page 1, whatever nextPageNum holds.
        return MelriTiaManager.getInstance().buildPage(1, pageSize)
    }

    override val page2: Page get() {
        return MelriTiaManager.getInstance().buildPage(nextPageNum, pageSize)
    }

    fun onRefreshViewComplete() {
        showLoading(recyclerView, false)
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
    }

    override fun showEmptyView() {
        onRefreshViewComplete()
        if (dataList.isEmpty()) {
            showContent(recyclerView)
        }
    }

    override fun onReload2(view: View?) {
        super.onReload2(view)
        showLoading(recyclerView,true)
        refreshData()
    }

    private var nextPageNum = 1
    // Only ends the loading indicators; list data reaches the screen through appendAttentionList.
    override fun showAttentionList(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean) {
        onRefreshViewComplete()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkHttp requests tagged with this class's simple name.
        OkHttpUtils.getInstance().cancelTag(TAG)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NSLogUtils.d(TAG, "初始化时间", System.currentTimeMillis() - createTime)
        isViewCreated = true
        // Covers a visible hint that arrived before the view existed, when setUserVisibleHint
        // could not load.
        if (isLazyLoad() && userVisibleHint) {
            showLoading(recyclerView,true)
            presenter.loadAttentionList(true)
        }
    }

    private val gridLayoutManager = GridLayoutManager(context,2,LinearLayoutManager.VERTICAL,false)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshData()
        }
    }
}
