/*
 * Shows one team kind's anchors in a paged grid and, once the team pages run out, continues with a
 * recommend list, with an auto-scrolling banner row for kind 10. The presenter reads teamPage or
 * currentPage to request data and returns it through appendTeamAnchors or showTeamAnchors. These
 * update dataList and the page counters, then insert extra rows (banner, "more" divider, foot)
 * into the YRecyclerView at computed positions. A TimeHandler holding a weak reference runs timed
 * work by message code: 8 requests the banner, 10 advances it and 11 refreshes covers. lazyLoad
 * starts the first load, and onVisible or onResume trigger a refresh when more than 600 seconds
 * have passed.
 */
package com.cn.melritia.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.PExplainActivity
import com.cn.melritia.activity.WebviewActivity
import com.cn.melritia.adapter.HomeTeamAdapter
import com.cn.melritia.adapter.RecyclerViewAdapter
import com.cn.melritia.adapter.YHorizonScrollAdapter
import com.cn.melritia.contract.activity.HomeTeamContract
import com.cn.melritia.controller.RoomStateMachine
import com.cn.melritia.custom.YHorizonScrollPager
import com.cn.melritia.custom.YViewPagerScroller
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.GwFilesVo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import com.cn.melritia.helper.HomeCoverHelper
import com.cn.melritia.helper.LiveStartActionHelper
import com.cn.melritia.helper.MainHelper
import com.cn.melritia.helper.StatisticsHelper
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.network.NetworkImpl
import com.cn.melritia.presenter.activity.HomeTeamPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseLazyFragmentV4
import com.cn.melritia.util.FoldingScreenUtils
import com.cn.melritia.util.Utils
import com.cn.bravatix.rxbus.RxBus
import com.cn.bravatix.util.HandlerUtil
import com.cn.bravatix.util.YValidateUtil
import com.jcodecraeer.xrecyclerview.YRecyclerView
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.layout_home_team.*
import kotlinx.android.synthetic.main.layout_team_foot.view.*

import okhttp3.Call

/**
 * Implements the HomeTeamContract view for HomeTeamPresenter; paging state lives here and the
 * presenter reads it through the overridden page properties.
 */
class HomeTeamFragment: MvpBaseLazyFragmentV4<HomeTeamPresenter>(), HomeTeamContract.View {
    companion object {
        private val TAG = HomeTeamFragment::class.java.simpleName

        /**
         * The kind id is stored under "kindId", which teamId reads back, falling back to 0 when
         * absent.
         */
        @JvmStatic
        fun newInstance(kindId:Int): HomeTeamFragment {
            return HomeTeamFragment().apply {
                arguments = Bundle().apply {
                    putInt("kindId", kindId)
                }
            }
        }
    }


    /**
     *banner
     */
    private lateinit var bannerList : MutableList<GwFilesVo>
    //viewRoot
    private var bannerView:View? = null
    /**小圆点*/
    private var pointLayout: LinearLayout? = null


    /**
     * Set by addBannerView after it inserts the banner row; addMoreView and addFootTitleView then
     * shift their positions by one more. Pull-to-refresh resets it, because the reload that
     * follows clears all inserted rows.
     */
    var hasFoot = false//标记是否已插入banner视图
    /**
     * Created in initViews; on a reload dataList is replaced by the presenter's list, so the
     * adapter is always re-fed via dataChange afterwards.
     */
    lateinit var homeLiveAdapter: HomeTeamAdapter
    lateinit var dataList:ArrayList<Anchorinfo>
    /**
     * Created in initViews before initBanner, because requestBanner and the banner scroll code
     * post messages through it.
     */
    private var handler : TimeHandler? = null
    // 记录上次刷新时间，用于判断是否需要自动刷新
    private var lastRefreshTime = 0L
    //空布局
    private var moreView : View ? = null
    private lateinit var yHorizonScrollPager: YHorizonScrollPager<GwFilesVo>
    private lateinit var yHorizonScrollAdapter: YHorizonScrollAdapter
    /**
     * The same size drives the team and recommend requests and both max-page calculations.
     */
    private var pageSize = 36
    // 是否为首次请求
    private var firstRequest = true


    /**
     * Read on every access from the arguments written by newInstance.
     */
    override val teamId: Int get() {
        return arguments?.getInt("kindId", 0)?:0
    }

    /**
     * teamNextPage is the next page to request; once it exceeds teamMaxPage, load-more switches to
     * the recommend list.
     */
    var teamNextPage = 1
    var teamMaxPage = 1
    /**
     * Rebuilt on each access, so it always reflects the current teamNextPage.
     */
    override val teamPage: Page get() {
        return MelriTiaManager.getInstance().buildPage(teamNextPage, pageSize)
    }

    /**
     * Same pair for the recommend list; recommendMaxPage stays 1 until showTeamAnchors receives a
     * page count.
     */
    var recommendNextPage = 1
    var recommendMaxPage = 1
    override val currentPage: Page get() {
        return MelriTiaManager.getInstance().
                buildPage(recommendNextPage, pageSize)
    }

    /**
     * 是否已从服务端加载过轮播图
     */
    private var bannerLoaded = false

    /**
     * 常规更新轮播图
     */
    private fun requestBanner(){
        // With no anchors yet, the banner fetch waits 10 s; removing message 8 first keeps only
        // one retry pending.
        if(dataList.size<1){
            handler?.removeMessages(8)
            handler?.sendEmptyMessageDelayed(8,10000)
            return
        }
        // A banner already fetched from the server is not fetched again; the local default entry
        // does not count because bannerLoaded is false for it.
        if(bannerList.size>0&&bannerLoaded){
            return
        }
        // Asks for banner type 4; the callback receives the JSON text as its first argument.
        MelriTiaManager.getInstance().sendBannerRequest(activity,4,object :OnGetDataListener{
            override fun onSuccess(vararg obj: Any?) {
                try {
                    val jsonData = obj[0] as String
                    val result = JsonUtil.parseJSonObject(Result::class.java,jsonData)
                    var list: ArrayList<GwFilesVo>? = null
                    // Only status 0 is accepted; any other status schedules a retry in 30 s. A
                    // successful status with an empty list schedules no retry.
                    if(result != null && result.status==0){
                        list = JsonUtil.parseJSonList(GwFilesVo::class.java,jsonData,"list") as ArrayList<GwFilesVo>?
                        if(list != null && list.size > 0){
                            // Marking loaded before refreshBanner stops later message-8 runs from
                            // requesting again.
                            bannerLoaded = true
                            bannerList.clear()
                            bannerList = list
                            refreshBanner()

                            // Auto-scroll (message 10, every 5 s) is only started when there is
                            // more than one image to rotate.
                            if(bannerList.size>1){
                                handler?.removeMessages(10)
                                handler?.sendEmptyMessageDelayed(10,5000)
                            }
                        }
                    }else{
                        handler?.removeMessages(8)
                        handler?.sendEmptyMessageDelayed(8, 30000)
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure retries the same way as a bad status, after 30 s.
            override fun onFail() {
                try {
                    handler?.removeMessages(8)
                    handler?.sendEmptyMessageDelayed(8, 30000)
                }catch (e: Exception) {
                    NSLogUtils.e(e.message)

                }
            }

        })
    }

    /**刷新banner*/
    private fun refreshBanner(){
        // Each page currently held by the adapter is destroyed before the data swap, then the dots
        // are rebuilt for the new list size.
        try {
            val count = yHorizonScrollAdapter.count
            for (i in 0 until count) {
                val imageView = yHorizonScrollPager.getChildAt(i)
                yHorizonScrollAdapter.destroyItem(yHorizonScrollPager, i, imageView)
            }
            yHorizonScrollAdapter.dataChange(bannerList)
            yHorizonScrollPager.createDots(bannerList, pointLayout)
        }catch (e:Exception){
            NSLogUtils.e(e.message)
        }

    }

    /**
     * The banner view is inflated once and kept, so reinserting it after a reload reuses the same
     * pager.
     */
    private fun initBanner(){
        if(null == bannerView){
            bannerView = LayoutInflater.from(context).inflate(R.layout.layout_home_type, recyclerView, false)
        }
        // Starts with a single local default entry so the banner shows something before the server
        // answers; bannerLoaded stays false so requestBanner still fetches.
        bannerList = ArrayList()

        if(bannerList.size<1){
            //手动加一个默认banner
            val gwFilesVo = GwFilesVo()
            gwFilesVo.mediaType = 0
            gwFilesVo.appShowImg = "http://cdn.banner-host.example/images/banner/152394807639670.JPEG"
            gwFilesVo.url = MelritiaApplication.getInstance().webDomain+"/gw/article/goArticleDetails.htm?type=activityApp&id=49"
            gwFilesVo.title = "首充送大礼"
            bannerList.add(gwFilesVo)
            bannerLoaded = false
        }
        yHorizonScrollPager = bannerView!!.findViewById<View>(R.id.top_pager_img) as YHorizonScrollPager<GwFilesVo>
        yHorizonScrollAdapter = YHorizonScrollAdapter(
                context,
                bannerList,
                true,
                1)
        yHorizonScrollAdapter.setOnClickViewPagerListener(
                object: YHorizonScrollAdapter.OnClickViewPagerListener{
                    // mediaType 0 opens the entry's url in the web page activity; any other type
                    // opens PExplainActivity with the title, content and content colour.
                    override fun onClickViewPagerItem(view: View?, index: Int) {
                        val fileVo = bannerList[index]
                        if(fileVo.mediaType==0){
                            openWebPage(fileVo.url,fileVo.title)
                        }else{
                            val intent = Intent(context, PExplainActivity::class.java)
                            intent.putExtra("title", fileVo.title)
                            intent.putExtra("content", fileVo.content)
                            intent.putExtra("contentColor",fileVo.contentColor)
                            context!!.startActivity(intent)
                        }
                    }
                }
        )
        pointLayout = bannerView!!.findViewById<LinearLayout>(R.id.top_pager_point)
        // The dots must be initialised from the same list given to the adapter so their count
        // matches the pages.
        yHorizonScrollPager.initDots(bannerList,pointLayout,R.drawable.tab_point_purple,R.drawable.tab_point_gray2)
        yHorizonScrollPager.setAdapter(yHorizonScrollAdapter)
        // Attaches a custom scroller to the pager, changing how programmatic page changes are
        // animated.
        val scroller = YViewPagerScroller(context)
        scroller.initViewPagerScroll(yHorizonScrollPager)
    }
    /**
     * 封面图更新控制器
     */
    var coverHelper = HomeCoverHelper()

    override fun getLayoutId(): Int {
        return R.layout.layout_home_team
    }

    /**
     * 通知封面图更新控制器重新调度
     */
    fun scheduleCoverRefresh() {
        // Replacing any pending message 11 means repeated calls collapse into one cover refresh
        // after the helper's idle delay.
        handler?.removeMessages(11)
        handler?.sendEmptyMessageDelayed(11, coverHelper.getIdleDelay())
    }

    /**
     * The column count is fixed when the fragment object is constructed: 4 on the large-screen
     * check, otherwise 2.
     */
    private val gridLayoutManager = GridLayoutManager(context,
            if (FoldingScreenUtils.isOppoLargeScreen(MelritiaApplication.getInstance())) { 4 /* 大屏用4列 */
        } else { 2 /* 普通屏幕用2列 */ },
            GridLayoutManager.VERTICAL,
            false)

    /**
     * Order matters here: dataList must exist before the adapter, and the handler before
     * initBanner and the first message 8.
     */
    override fun initViews(rootView: View?, savedInstanceState: Bundle?) {
        dataList = ArrayList()

        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setLoadingListener(object : YRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Load-more drains the team pages first, then the recommend pages; when both are
                // exhausted it only stops the loading indicator.
                if(teamNextPage <= teamMaxPage){
                    presenter?.loadHomeTeamList(false)
                }else if(recommendNextPage<=recommendMaxPage){
                    NSLogUtils.i("请求推荐分页",recommendNextPage)
                    // The first recommend page is loaded as a reload, so that
                    // showTeamAnchors inserts the "more" divider row.
                    presenter?.loadRecommendList(recommendNextPage==1)
                }else{
                    onRefreshViewComplete()
                }
            }

            // hasFoot is cleared because the reload clears every inserted row, including the
            // banner.
            override fun onRefresh() {
                hasFoot = false
                resetAndRefresh()
            }
        })

        homeLiveAdapter = HomeTeamAdapter(context,
                R.layout.gv_item_live_type,
                dataList, teamId)
        recyclerView.adapter = homeLiveAdapter
        homeLiveAdapter.setOnItemClickListener(
                object : RecyclerViewAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        openLiveRoom(position)
                    }
                }
        )
        // 将 RecyclerView 设置到封面图更新控制器
        coverHelper.attachYRecyclerView(recyclerView)

        handler = TimeHandler(this)
        // Only kind 10 gets a banner, and its first request is sent at once rather than delayed.
        if (teamId == 10){
            initBanner()
            handler?.sendEmptyMessage(8)
        }

        recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The flag is true while the list is scrolling and false once it is idle.
                MelritiaApplication.getInstance().autoPlayFlag = (newState!=RecyclerView.SCROLL_STATE_IDLE)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // createTime comes from the base class; the difference is logged as setup time in
        // milliseconds.
        val initTime = System.currentTimeMillis() - createTime
        NSLogUtils.d(TAG,"初始化时间",initTime)
    }

    /**加载推荐*/
    private fun addRecommendList(result: ArrayList<Anchorinfo>?){
        // Recommend anchors with status 1 lose their special type, and every item is tagged
        // isLocalRecommend = 1, which openLiveRoom uses to pick the room source.
        result?.forEach {
            if(it.status==1){
                it.specialType = 0
            }
            it.isLocalRecommend = 1
        }
        result?.let {
            dataList.addAll(it)
            homeLiveAdapter.dataChange(dataList)
        }
        // Advances even when the result is null, so a failed parse does not re-request the same
        // page forever.
        recommendNextPage++
    }

    override fun lazyLoad() {
        // Recording the time here makes the 600-second check in onVisible count from the first
        // load.
        lastRefreshTime = System.currentTimeMillis()
        showLoading(recyclerView, true)
        presenter?.loadHomeTeamList(true)
    }

    /**是否需要自动刷新*/
    override fun onVisible() {
        // The first call only records a timestamp; later calls refresh when the gap is long
        // enough.
        val currentTime = System.currentTimeMillis()
        if (lastRefreshTime == 0L) {
            // 首次显示，设置时间戳并直接返回（无需刷新）
            lastRefreshTime = currentTime
            return
        }
        // Gap in whole seconds; for example, a last refresh 601 s ago gives 601 > 600, so the list
        // scrolls to the top and refreshes.
        val elapsedTime = (currentTime - lastRefreshTime)/1000
        if (elapsedTime > 600) {
            // 缓存已过期，执行自动刷新
            NSLogUtils.i("主页缓存超时，执行自动刷新--KindId",teamId,"时长", elapsedTime)
            recyclerView.scrollToPosition(0)
            // The refresh runs 500 ms after scrolling to the top, and only if the view still
            // exists by then.
            HandlerUtil.postDelayedOnMainThread(Runnable {
               if (recyclerView != null) {
                   recyclerView.refresh()
               }
            }, 500)
        }
        // 更新刷新时间戳
        lastRefreshTime = currentTime
    }

    /**没有正在加载且当前没有数据时自动刷新*/
    fun detachPresenter() {
        // Treated as busy only when the presenter exists and its loading flag is true.
        val isLoadMore = presenter?.loading?.get()
        val hasLoadData = presenter!=null&&isLoadMore == true
        // An automatic refresh happens only when nothing is loading and the list is still empty.
        if (presenter != null && !hasLoadData) {
            if (dataList.isEmpty()) {
                NSLogUtils.i("有网络，当前没有数据，自动刷新")
                recyclerView.refresh()
            }
        }
    }

    fun resetAndRefresh(){
        // Counts as a refresh for the onVisible timeout and restarts both page counters from page
        // 1.
        lastRefreshTime = System.currentTimeMillis()
        teamNextPage = 1
        recommendNextPage = 1
        // Re-enables load-more, which addFootTitleView turns off once everything is loaded.
        recyclerView.setLoadingMoreEnabled(true)
        presenter?.loadHomeTeamList(true)
    }

    override fun onReload2(v: View?) {
        super.onReload2(v)
        showLoading(recyclerView,true)
        resetAndRefresh()
    }

    override fun appendTeamAnchors(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?,reloadFlag:Boolean) {
        //热播首次成功
        if(firstRequest&&teamId==10){
            MobclickAgent.onEvent(activity,"main_hot_c37_succeed")
        }
        firstRequest = false
        onRefreshViewComplete()
        if(page != null){
            // An empty count means 0 pages. Example: 100 items with page size 36 gives 100/36 = 2,
            // and the remainder 28 adds one more page, so 3 pages.
            val totalCount = if (YValidateUtil.isEmpty(page.count))0 else page.count.toInt()
            teamMaxPage = totalCount/pageSize
            if(totalCount % pageSize > 0){
                teamMaxPage++
            }
            NSLogUtils.i("getHomeTeamSucceed==总条数", totalCount)
        }

        // Item styling depends on kind: kind 3 sets type 2, kind 10 keeps the server's value, kind
        // 13 sets 17 unless it is already 18, and every other kind sets 0.
        list?.forEach {
            if(teamId == 3){
                it.specialType = 2
            }else if(teamId == 10){
                // 热播保持原样
            }else if (teamId == 13){
                if(it.specialType!=18){
                    it.specialType = 17
                }
            }else{
                it.specialType = 0
            }
        }

        if(list!=null){
            // A reload replaces the data outright, so the next request is page 2 and every
            // inserted extra row is removed.
            if (reloadFlag) {
                dataList = list
                teamNextPage = 2
                recyclerView.clearItemViews();
                // With at least 4 anchors and more than one banner image, the banner is advanced
                // now, which also restarts its 5 s timer.
                if (teamId == 10 && (list.size)>=4){
                    if(bannerList.size>1){
                        setPopWindowVisible(true)
                    }
                }
                //安排一次封面图刷新调度
                scheduleCoverRefresh()
            }else{
                // Appending keeps existing items and moves on to the following page.
                dataList.addAll(list)
                teamNextPage++
            }
            homeLiveAdapter.dataChange(dataList)
        }
        NSLogUtils.i( "getHomeTeamSucceed==下一页", teamNextPage, "最大页", teamMaxPage,"实际总条数",dataList.size,"该页条数",list?.size)
        //返回结果为空或小于10条，分页最大数设置为未到达的下一页，方便请求推荐
        if(list==null||list.size<10){
            // Forces teamNextPage above teamMaxPage so the block below and load-more switch to
            // recommend data.
            teamNextPage = teamMaxPage + 1
            NSLogUtils.i( "getHomeTeamSucceed==当前页数据小于10条，客户端主动设置为：已加载完所有数据")
        }
        // The banner is inserted after the first 4 anchors, at position 5, and only on a reload.
        if (teamId == 10 && reloadFlag && (list?.size?:0)>=4){
            addBannerView(4)
        }

        //热门分类最后一页，自动请求推荐数据
        if(teamNextPage > teamMaxPage ){
            // A recommend page has already been requested since the last reset, so nothing more is
            // done here.
            if(recommendNextPage>1){//已请求了推荐
                return
            }
            //数据不足60个，自动请求推荐；
            if(dataList.size < 60){
                NSLogUtils.i("自动请求推荐数据")
                presenter?.loadRecommendList(true)
            }else{//数据超过60个，告诉用户已加载完所有数据
                recommendNextPage++
                addFootTitleView(dataList.size)
            }
        }

        // The kind-10 list is published to the application-wide cache on every result.
        if (teamId==10){
            MelritiaApplication.getInstance().anchorListCache = dataList
        }
    }

    override fun showTeamAnchors(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, reloadFlag: Boolean) {
        // Uses the same page-count rounding as the team list, for example 40 items giving 2 pages.
        onRefreshViewComplete()
        if(page != null){
            val totalCount = if (YValidateUtil.isEmpty(page.count))0 else page.count.toInt()
            recommendMaxPage = totalCount/pageSize
            if(totalCount % pageSize > 0){
                recommendMaxPage++
            }
            NSLogUtils.i("getRecommendSucceed==", list?.size, recommendNextPage, recommendMaxPage)
        }
        // On the first recommend page, the "more" divider is inserted after the items already
        // shown, before the recommend items are appended.
        if (reloadFlag) {
            addMoreView(dataList.size)
        }
        addRecommendList(list)
        //推荐已全部加载，添加底部视图
        if (recommendNextPage > recommendMaxPage) {
            addFootTitleView(dataList.size + 1)
        }
    }

    override fun showTeamEmpty() {
        onRefreshViewComplete()
    }

    /**热播首次请求--请求失败*/
    override fun onRequestError(call: Call?, e: Exception?) {
        // Computed once and used both for the statistics report and for deciding whether to show
        // the error view.
        val shouldReport = com.cn.melritia.util.Utils.isReportableException(e)
        onRefreshViewComplete()
        // Only the first kind-10 request with a network available is counted. The domain is the
        // host of the failed request URL, or empty when there is no call.
        if(firstRequest&&teamId==10){
            NSLogUtils.e("热播首次请求--请求失败", e?.message)
            if(NetworkImpl.isNetworkAvailable(MelritiaApplication.getInstance())){
                MobclickAgent.onEvent(activity,"main_hot_c37_fail")
                if (shouldReport) {
                    val url = call?.request()?.url()?.toString()
                    val domain: String = if (url != null) {
                        com.cn.melritia.util.Utils.extractHost(url)
                    } else ""
                    StatisticsHelper.recordStatisticsInDomain(16, 0L, "", -1, domain)
                }
            }
        }
        firstRequest = false
        // The error view only replaces an empty list; existing data stays on screen.
        if (shouldReport && dataList.isEmpty()) {
            showError(recyclerView)
        }
    }

    override fun onResume() {
        super.onResume()
        // Banner rotation only restarts once server banners are loaded; onPause stops it.
        handler?.removeMessages(10)
        if (bannerLoaded){
            handler?.sendEmptyMessageDelayed(10, 5000)
        }
        //每次回来主动检查是否需要刷新
        if (userVisibleHint) {
            onVisible()
        }
    }

    fun onRefreshViewComplete(){
        // Ends both the pull-refresh and load-more indicators, so it is safe to call after either
        // kind of request.
        showLoading(recyclerView, false)
        if (recyclerView != null) {
            recyclerView.refreshComplete()
            recyclerView.loadMoreComplete()
        }
    }

    fun openLiveRoom(position: Int) {
        //下标和集合越界了
        if (position >= dataList.size) return
        val anchor = dataList[position]
        //根据是否是本地推荐来判断
        if(anchor.isLocalRecommend == 1){
            RoomStateMachine.setSourceFiltered(14)
        }else{
            MainHelper.setRoomSource(teamId)
        }
        // Besides the anchor's fields, the current paging counters and the whole list are passed
        // on.
        LiveStartActionHelper.startLiveWithRoomList(
            activity,
            anchor.roomId,
            anchor.userId,
            anchor.nickName,
            anchor.icon,
            anchor.userLevel,
            anchor.anchorLevel,
            anchor.anchorType,
            teamId,
            teamNextPage,
            teamMaxPage,
            recommendNextPage,
            recommendMaxPage,
            dataList
        )
    }




    private fun addMoreView(count:Int){
        // The row count shifts by one when the banner row is present. Example: 20 anchors plus the
        // banner gives position 22. Without anchors or banner the position is 1.
        val finalPos = if(!hasFoot) count+1 else count+2
        if(null == moreView){
            moreView = LayoutInflater.from(context).inflate(R.layout.item_home_team_more_layout, null)
        }
        val tvNoTeam = moreView?.findViewById<View>(com.jj.shows.R.id.all_live_no_team)
        // 前面没有任何条目时显示无数据提示
        tvNoTeam?.visibility = if (finalPos==1) View.VISIBLE else View.GONE
        recyclerView.addItemView(moreView, 10, finalPos)
    }



    private fun addBannerView(count:Int){
        val finalPos = count + 1
        // Uses type 12, after the first count items, and marks the banner as present for later
        // position math.
        recyclerView.addItemView(bannerView!!, 12, finalPos)
        hasFoot = true
    }


    /**添加底部视图 */
    private fun addFootTitleView(count:Int){
        // Uses the same position rule as addMoreView; callers pass an extra +1 when the divider
        // row is already present.
        val finalPos = if(!hasFoot) count+1 else count+2
        val footView = LayoutInflater.from(context).inflate(R.layout.layout_team_foot, null)
        footView.home_team_foot_back.setOnClickListener {
                        // The back button publishes event 1002 on the RxBus default instance for
                        // whoever subscribes.
                        RxBus.getDefault().send(1002);

         }
        recyclerView.addItemView(footView, 11, finalPos)
        // Load-more stays off until resetAndRefresh turns it back on.
        recyclerView.setLoadingMoreEnabled(false)
    }




    override fun onPause() {
        super.onPause()
        // Stops banner rotation while paused; onResume restarts it.
        handler?.removeMessages(10)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels HTTP requests tagged with TAG and drops every pending handler message, so no
        // timed work runs after destroy.
        OkHttpUtils.getInstance().cancelTag(TAG)
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 轮播图滚动到下一页，并重新调度下一次滚动
     */
    fun setPopWindowVisible(visible: Boolean) {
        try {
            // The pager steps through totalSize*4 positions. Example: 3 images give positions
            // 0..11, and moving past 11 wraps to 0 without animation.
            val totalSize = bannerList.size
            val maxSize = totalSize*4-1
            if(totalSize>0){
                var currentItem = yHorizonScrollPager.currentItem+1
                if (currentItem > maxSize) {
                    currentItem = 0
                }
                // When called with true while already on the last position, the wrap to 0 is
                // skipped.
                val skipScroll = visible && yHorizonScrollPager.currentItem == maxSize && currentItem == 0
                if (skipScroll) {
                    NSLogUtils.i( "跳过滚动")
                } else {
                    yHorizonScrollPager.setCurrentItem(currentItem,currentItem!=0)
                }
            }
            // Rescheduled on every call, including the skipped case, so rotation continues every 5
            // s.
            handler?.removeMessages(10)
            handler?.sendEmptyMessageDelayed(10, 5000)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * 打开活动Webview
     */
    fun openWebPage(url: String, str:String) {
        // Opens WebviewActivity with the URL and title as extras; activity must be attached.
        val intent = Intent()
        intent.setClass(activity!!, WebviewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", str)
        startActivity(intent)
    }

     /**
      * Keeps only a weak reference, so queued messages do not hold the fragment in memory;
      * messages arriving after it is collected are dropped.
      */
     class TimeHandler(homeAllLiveFragment: HomeTeamFragment) : Handler() {

         private var fragmentRef : WeakReference<HomeTeamFragment>

        init {
            fragmentRef = WeakReference(homeAllLiveFragment)
        }
        override fun handleMessage(msg: Message) {
            // Message 8 fetches banners, 10 advances the banner one page, and 11 loads covers for
            // the visible items.
            val handleFragment = fragmentRef.get()?:return
            when (msg.what) {
                8->handleFragment.requestBanner()
                10 -> {
                    handleFragment.setPopWindowVisible(false)
                }
                // 封面图更新调度消息
                11 -> handleFragment.coverHelper.loadVisibleCovers()
            }
        }
    }

    /**
     * The simple class name, which is also the tag cancelled in onDestroy.
     */
    override val teamName: String get() {
        return TAG
    }

    /**
     * Called by the base class to create the presenter that drives the loads.
     */
    override fun createPresenter(): HomeTeamPresenter {
        return HomeTeamPresenter()
    }
}
