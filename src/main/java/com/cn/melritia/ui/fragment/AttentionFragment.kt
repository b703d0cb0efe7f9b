/*
 * Shows a paged list of anchors from the presenter's attention list and, once those pages run out,
 * appends one batch from its recommend list into the same grid. The presenter calls back into
 * appendAttentionList for attention pages and showAttentionList for recommend results, and both
 * grow the shared dataList that the adapter renders. Extra item views for the push-permission
 * prompt and the empty/"more" footer are inserted into the recycler around the data. initViews
 * must run before any callback, because it creates dataList and the adapter that everything else
 * touches. The page counters decide what onLoadMore asks for next.
 */
package com.cn.melritia.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.RankActivity
import com.cn.melritia.adapter.HomeAttentionAdapter
import com.cn.melritia.adapter.RecyclerViewAdapter
import com.cn.melritia.contract.fragment.AttentionContract
import com.cn.melritia.controller.RoomStateMachine
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import com.cn.melritia.helper.LiveStartActionHelper
import com.cn.melritia.ktx.isFastDoubleClick
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.presenter.fragment.AttentionPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseFragmentV4
import com.cn.melritia.util.FoldingScreenUtils
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.SpannableUtils
import com.cn.melritia.util.Utils
import com.cn.bravatix.util.YValidateUtil
import com.jcodecraeer.xrecyclerview.YRecyclerView
import com.zhy.http.okhttp.OkHttpUtils
import kotlinx.android.synthetic.main.layout_mvp_attention.*

class AttentionFragment : MvpBaseFragmentV4<AttentionPresenter>(), AttentionContract.View {

    //直播列表适配器
    private lateinit var homeLiveAdapter: HomeAttentionAdapter

    // Backing list shared with the adapter; on refresh it is replaced by the incoming list, so
    // every change is pushed through dataChange rather than relying on the old reference.
    lateinit var dataList: ArrayList<Anchorinfo>

    // Set by updateEmptyView when the push item is inserted; the close callbacks use it to shift
    // adapter positions back by one.
    private var pushShown = false
    val isPushShown: Boolean
        get() = pushShown

    // Set in onViewCreated; any visibility change that does not trigger a lazy load clears it, so
    // lazy loading fires only on the first qualifying visible call after view creation.
    private var viewCreated = false
    // Last recommend batch, reused on refresh so a finished attention list can show
    // recommendations without a new request.
    private var cachedRecommendList: ArrayList<Anchorinfo>? = null

    private var moreLayoutView: View? = null
    private var loginButton: ImageView? = null

    private var pushView: View? = null

    // Page size used both to build request pages and to turn the server count into maxTeamPage.
    private var pageRows = 36
    private val gridLayoutManager : GridLayoutManager?

    private var teamNextPage = 1
    private var maxTeamPage = 1
    // Recommend paging: onLoadMore requests another recommend page only while recommendNextPage is
    // at most maxRecommendPage.
    private var recommendNextPage = 1
    private var maxRecommendPage = 1

    // Inflates the push prompt once and reuses it; the hint text gets #FD3752 on characters 19 to
    // 22, and tapping the row opens the system notification settings.
    private fun addPushItem() {
        if (pushView == null){
            pushView = LayoutInflater.from(context).inflate(R.layout.item_attention_push_layout, recyclerView, false)
            val pushLayout = pushView?.findViewById<LinearLayout>(R.id.attention_empty_push_lLayout)
            val pushHintView = pushView?.findViewById<TextView>(R.id.attention_empty_push_hint)
            pushHintView?.text =
                SpannableUtils.colorInRange("开启推送权限，你中意的开播会告诉你哦~去开启",
                "#FD3752",19, 22)
            pushLayout?.setOnClickListener {
                Utils.openNotificationSettings(context)
            }
        }

        // Inserted at position 1, which is why the close callbacks subtract one from positions
        // above 0 while the prompt is shown.
        recyclerView.addItemView(pushView, 10, 1)
    }

    //是否懒加载
    private val isLazyLoad: Boolean
        get() {
            val args = arguments
            return args?.getBoolean("isLazyLoad", false) ?: false
        }

    private fun hasPushPermission(): Boolean {
        return Utils.isNotificationEnabled()
    }

    // Always ends the refresh state; with no data the recycler is switched to its content state,
    // so the footer added by updateEmptyView can still be seen.
    override fun showEmptyView() {
        onRefreshViewComplete()
        if (dataList.isEmpty()) {
            showContent(recyclerView)
        }
    }

    // Page for attention requests, built from teamNextPage; nextPage below does the same from
    // recommendNextPage.
    override val page2: Page
        get() = MelriTiaManager.getInstance().buildPage(teamNextPage, pageRows)

    // Span count is 4 on the large-screen check and 2 otherwise.
    init {
        gridLayoutManager = GridLayoutManager(context, if (FoldingScreenUtils.isOppoLargeScreen(MelritiaApplication.getInstance())) {
            4
        } else {
            2
        }, GridLayoutManager.VERTICAL, false)
    }

    // Cancels outstanding OkHttp requests tagged with TAG so their results are not delivered after
    // destruction.
    override fun onDestroy() {
        super.onDestroy()
        OkHttpUtils.getInstance().cancelTag(TAG)
    }

    // Each time the fragment is shown again, both lists reload from page one.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            refreshData()
        }
    }

    // Clears the loading indicator and ends both pull-to-refresh and load-more; every terminal
    // path of a request goes through here so the next gesture is accepted.
    fun onRefreshViewComplete() {
        showLoading(recyclerView, false)
        if (null != recyclerView) {
            recyclerView?.refreshComplete()
            recyclerView?.loadMoreComplete()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NSLogUtils.d(TAG, "初始化时间", System.currentTimeMillis() - createTime)
        viewCreated = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        NSLogUtils.i("setUserVisibleHint", isVisibleToUser, viewCreated)
        // Loads only when visible, the view exists and the fragment was created with isLazyLoad.
        if (isVisibleToUser && viewCreated && isLazyLoad ) {
            showLoading(recyclerView, true)
            presenter.loadAttentionList(true)
        } else {
            viewCreated = false
        }
    }

    override val nextPage: Page
        get() =  MelriTiaManager.getInstance().buildPage(recommendNextPage, pageRows)

    override fun onRefreshDone() {
        onRefreshViewComplete()
    }

    override fun initPopWindow(): AttentionPresenter {
        return AttentionPresenter()
    }

    override val title: String
        get() = TAG

    override fun onReload2(view: View?) {
        super.onReload2(view)
        showLoading(recyclerView, true)
        refreshData()
    }

    // Resets both counters and re-enables load-more, which appendRecommendList turns off; mirrors
    // the listener's onRefresh.
    fun refreshData() {
        teamNextPage = 1
        recommendNextPage = 1
        recyclerView.isLoadingMoreEnabled  = true
        presenter.loadAttentionList(true)
    }

    //启动直播间
    private fun startLiveRoom(position : Int) {
        // Positions past the data, such as a footer item, are ignored.
        if (position >= dataList.size) {
            return
        }
        val anchorinfo = dataList[position]
        // Items marked by showAttentionList as local recommendations use source 14; attention
        // items use 1.
        if (anchorinfo.isLocalRecommend == 1) {
            RoomStateMachine.setSourceFiltered(14)
        } else {
            RoomStateMachine.setSourceFiltered(1)
        }
        LiveStartActionHelper.startLiveWithRoomList(activity, anchorinfo.roomId, anchorinfo.userId,
            anchorinfo.nickName, anchorinfo.icon, anchorinfo.userLevel, anchorinfo.anchorLevel, anchorinfo.anchorType,
            666, teamNextPage, maxTeamPage, recommendNextPage, maxRecommendPage, dataList)
    }

    // On refresh the item views and data are cleared first. When page is present, maxTeamPage is
    // the ceiling of count over pageRows: count "75" gives 75/36 = 2 with remainder 3, so 3 pages;
    // an empty count gives 0.
    override fun appendAttentionList(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean) {
        if (isRefresh) {
            recyclerView.clearItemViews()
            dataList.clear()
        }
        if (page != null) {
            val totalCount = if (YValidateUtil.isEmpty(page.count)) 0 else Integer.parseInt(page.count)
            maxTeamPage = totalCount / pageRows
            if (totalCount % pageRows > 0) {
                maxTeamPage += 1
            }
            NSLogUtils.i("getAttentionSucceed==总条数", totalCount)
        }
        if (list != null) {
            if (isRefresh) {
                // A refresh adopts the received list and points at page 2; later pages append and
                // advance by one.
                dataList = list
                teamNextPage = 2
            } else {
                dataList.addAll(list)
                teamNextPage ++
            }
        }
        homeLiveAdapter.dataChange(dataList)
        NSLogUtils.i("getAttentionSucceed==下一页",teamNextPage,"最大页",maxTeamPage,"实际总条数", dataList.size, "该页条数",list?.size)
        // A short or missing page marks attention as finished: a page of 8 items with maxTeamPage
        // 3 sets teamNextPage to 4, which sends onLoadMore to the recommend branch.
        if (list == null || list.size < 10) {
            teamNextPage = maxTeamPage + 1
            NSLogUtils.i("getAttentionSucceed==当前页数据小于10条，客户端主动设置为：已加载完所有数据")
        }

        if (teamNextPage > maxTeamPage) {
            //刷新下个性化推荐的数据
            if (recommendNextPage > 1) {
                onRefreshViewComplete()
                return
            }

            val sharedPreferencesUtils = SharedPreferencesUtils.getInstance(this.context)
            // With personalized recommendations off, only the footer is added, with its "more"
            // hint hidden.
            if (!sharedPreferencesUtils.isPersonalizeRemind) { //关闭个性化推荐
                updateEmptyView(dataList.size, false)
                onRefreshViewComplete()
                return
            }

            if (null != cachedRecommendList && cachedRecommendList!!.isNotEmpty()) {
                onRefreshViewComplete()
                NSLogUtils.i("有缓存--推荐数据")
                // Item views are cleared before updateEmptyView re-adds them, so the footer and
                // push item are not duplicated.
                recyclerView.clearItemViews()
                updateEmptyView(dataList.size, true)
                // A clone of the cache is handed over.
                appendRecommendList(cachedRecommendList!!.clone() as ArrayList<Anchorinfo>)
                return
            }

            NSLogUtils.i("自动请求推荐数据")
            // No cache yet, so the first recommend page is requested; the result arrives in
            // showAttentionList.
            presenter.loadRecommendList(true)
        } else {
            onRefreshViewComplete()
        }
    }

    // Items with status 1 get specialType 0 before being appended after the attention items. The
    // counter advances even for a null list, and load-more is switched off after this batch.
    private fun appendRecommendList(list: ArrayList<Anchorinfo>?) {
        list?.forEach {
            if (it.status == 1) {
                it.specialType = 0
            }
        }
        if (list != null) {
            dataList.addAll(list)
            homeLiveAdapter.dataChange(dataList)
        }
        recommendNextPage++

        recyclerView.isLoadingMoreEnabled  = false
    }

    // Recommend callback: marks each item closable and as a local recommendation, caches the list,
    // then appends it.
    override fun showAttentionList(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean) {
        onRefreshViewComplete()
        if (isRefresh) {
            recyclerView.clearItemViews()

            // The footer is placed using the attention count before the recommend items are
            // appended.
            updateEmptyView(dataList.size, true)
        }

        list?.forEach {
            it.isCanClose = 1
            it.isLocalRecommend = 1
        }

        cachedRecommendList = list

        appendRecommendList(list)
    }

    // Read from the kindId argument, defaulting to 0, and passed to the adapter.
    override val listType: Int get() {
        val args = arguments
        return args?.getInt("kindId", 0) ?: 0
    }

    // Builds the footer once. Its empty block is visible only when totalSize is 0, and the hint
    // and login button follow the login flag.
    private fun updateEmptyView(totalSize: Int, hadFinishReq: Boolean) {
        if (moreLayoutView == null) {
            moreLayoutView = LayoutInflater.from(context).inflate(R.layout.item_attention_more_layout, null)
            loginButton = moreLayoutView?.findViewById(R.id.attention_login_button)
            loginButton?.setOnClickListener {
                GotoActivityUtil.startLoginNoBgForResult(
                    this@AttentionFragment.activity, 6
                )
            }
        }

        moreLayoutView?.findViewById<LinearLayout>(R.id.attention_empty_layout)?.visibility = if (totalSize == 0) View.VISIBLE else View.GONE

        //刷新登录状态
        val emptyHint = moreLayoutView?.findViewById<TextView>(R.id.attention_empty_hint)
        if (SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin) {
            emptyHint?.text = getString(R.string.attention_empty_hint)
            loginButton?.visibility = View.GONE
        } else {
            emptyHint?.text = getString(R.string.attention_login_hint)
            loginButton?.visibility = View.VISIBLE
        }

        //添加推送
        pushShown = false
        // The push prompt is added only when there is data and notifications are disabled.
        if (totalSize != 0 && !hasPushPermission()) {
            addPushItem()
            pushShown = true
        }

        //给一个看更多的标志
        val moreTextView = moreLayoutView?.findViewById<TextView>(R.id.attention_more_hint)
        moreTextView?.visibility = if (hadFinishReq) View.VISIBLE else View.GONE
        // Position is totalSize + 1, plus 1 for the push prompt: 5 items with the prompt shown put
        // the footer at 7.
        recyclerView.addItemView(moreLayoutView, 11, totalSize + 1 + if (pushShown) 1 else 0)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_mvp_attention
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // Created before the adapter so the adapter and fragment start with the same list.
        dataList = ArrayList()

        //初始化Recycler
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setLoadingListener(object : YRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Attention pages come first; after they run out, recommend pages load only if
                // personalization is on and pages remain.
                if (teamNextPage <= maxTeamPage) {
                    presenter.loadAttentionList(false)
                } else {
                    val sharedPreferencesUtils = SharedPreferencesUtils.getInstance(this@AttentionFragment.context)
                    if (!sharedPreferencesUtils.isPersonalizeRemind) {
                        NSLogUtils.i("请求推荐分页--跳过--关闭个性化推荐")
                        onRefreshViewComplete()
                        return
                    }

                    if (recommendNextPage <= maxRecommendPage) {
                        NSLogUtils.i("请求推荐分页",recommendNextPage)
                        // The first recommend page is requested as a refresh, later ones as
                        // appends.
                        presenter.loadRecommendList(recommendNextPage == 1)
                    } else {
                        onRefreshViewComplete()
                    }
                }
            }

            override fun onRefresh() {
                teamNextPage = 1
                recommendNextPage = 1
                recyclerView.isLoadingMoreEnabled  = true
                presenter.loadAttentionList(true)
            }
        })

        //绑定适配器
        homeLiveAdapter = HomeAttentionAdapter(
            context,
            R.layout.layout_home_attention_item,
            dataList,
            listType
        )

        homeLiveAdapter.setHomeAttentionAdapterCallBack(object : HomeAttentionAdapter.HomeAttentionAdapterCallBack {
            // Toggles the close confirmation on the tapped item and clears it on all others, so at
            // most one item shows it.
            override fun doClose(position: Int) {
                //显示推送提示项时位置减一
                var realPosition = position
                if (isPushShown && realPosition > 0) {
                    realPosition -= 1
                }

                val isShown = 1 == dataList[realPosition].isShowCloseEnsure
                for (index in dataList.indices) {
                    dataList[index].isShowCloseEnsure = 0
                }

                dataList[realPosition].isShowCloseEnsure = if (isShown) {
                    0
                } else {
                    1
                }
                homeLiveAdapter.notifyDataSetChanged()
            }

            // Clears every pending confirmation, removes the tapped item and pushes the list to
            // the adapter.
            override fun doCloseEnsure(position: Int) {
                //显示推送提示项时位置减一
                var realPosition = position
                if (isPushShown && realPosition > 0) {
                    realPosition -= 1
                }

                for (index in dataList.indices) {
                    dataList[index].isShowCloseEnsure = 0
                }
                dataList.removeAt(realPosition)
                homeLiveAdapter.dataChange(dataList)
            }
        })

        recyclerView.adapter = homeLiveAdapter
        homeLiveAdapter.setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                startLiveRoom(position)
            }
        })
        // Display flags come from the arguments set in newInstance; absent arguments hide both the
        // title and the rank entry.
        val args = arguments
        val isShowTitle = if (args != null) args.getBoolean("isShowTitle", false) else false
        val isShowRank = args?.getBoolean("isShowRank", false) ?: false
        mTitle.visibility = if (isShowTitle) View.VISIBLE else View.GONE
        mid_line.visibility = if (isShowTitle) View.VISIBLE else View.GONE
        attention_rank.visibility = if (!isShowRank) View.GONE else View.VISIBLE

        attention_rank.setOnClickListener {
            // Taps within 1000 ms of the previous one are ignored.
            if (isFastDoubleClick(1000)) return@setOnClickListener
            RankActivity.start(requireContext())
        }

        if (Utils.isOffbeatPackageSix(context!!)) {
            mTitle.setBackgroundColor(Color.parseColor("#9938e4"))
            mTitle.setTextColor(Color.WHITE)
        }
        //加载列表数据
        presenter.loadAttentionList(true)
    }

    companion object {

        private val TAG = AttentionFragment::class.java.simpleName

        /**
         * Stores the arguments later read by isLazyLoad, listType and initViews.
         */
        @JvmStatic
        fun newInstance(kindId: Int, isLazyLoad: Boolean, isShowTitle: Boolean, isShowRank: Boolean): AttentionFragment {
            val fragment = AttentionFragment()
            val args = Bundle()
            args.putInt("kindId", kindId)
            args.putBoolean("isLazyLoad", isLazyLoad)
            args.putBoolean("isShowTitle", isShowTitle)
            args.putBoolean("isShowRank", isShowRank)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
