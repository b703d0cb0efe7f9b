/*
 * Shows one channel's anchors in a paged grid, with the channel id read from the "kindId"
 * argument. The HomeTeamPresenter loads channel pages first, and once those run out it loads
 * recommendation pages; the results come back through appendTeamAnchors and showTeamAnchors. All
 * results pile into dataList, which is handed to the adapter after each change. Two pairs of page
 * counters decide what load-more requests next, and pull-to-refresh resets the next-page counters.
 * For channel 10, a banner header is inflated and fetched, then advanced every five seconds by a
 * self-rescheduling TimeHandler message that the lifecycle methods stop and restart.
 */
package com.cn.melritia.fragment.offbeat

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
import com.cn.melritia.adapter.RecyclerViewAdapter
import com.cn.melritia.adapter.YHorizonScrollAdapter
import com.cn.melritia.adapter.offbeat.OffbeatSixHomeTeamAdapter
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
import com.cn.bravatix.util.HandlerUtil
import com.cn.bravatix.util.YValidateUtil
import com.jcodecraeer.xrecyclerview.YRecyclerView
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.layout_offbeat_six_home_team.*

import okhttp3.Call

/**
 * Acts as the presenter's view: the presenter reads teamId, teamPage and currentPage to build
 * requests and reports back through showTeamAnchors, appendTeamAnchors, showTeamEmpty and
 * onRequestError.
 */
class OffbeatSixHotLiveFragment : MvpBaseLazyFragmentV4<HomeTeamPresenter>(), HomeTeamContract.View
{
    // Holds channel anchors followed by recommended anchors; it is created in initViews, replaced
    // on a channel refresh and grown with addAll otherwise, so every change must be followed by
    // dataChange on the adapter.
    lateinit var dataList: ArrayList<Anchorinfo>
    private lateinit var homeLiveAdapter: OffbeatSixHomeTeamAdapter
    private var timeHandler: TimeHandler? = null
    // This field is reassigned to the parsed server list on a successful fetch; the click listener
    // and setPopWindowVisible read the field at call time, so they see the current list.
    private lateinit var bannerList: MutableList<GwFilesVo>
    private lateinit var bannerPager: YHorizonScrollPager<GwFilesVo>
    private lateinit var bannerAdapter: YHorizonScrollAdapter
    private var bannerPointLayout: LinearLayout? = null
    private var bannerView: View? = null
    // Set only when a non-empty server banner list arrives; it stops further fetches in loadBanner
    // and decides whether onResume restarts auto-advance.
    private var bannerLoaded: Boolean = false
    private var noTeamView: View? = null

    // Each read builds a new manager: 4 columns when the large-screen check passes, 2 otherwise.
    private val layoutManager get() = GridLayoutManager(
        context,
        if (FoldingScreenUtils.isOppoLargeScreen(MelritiaApplication.getInstance()))
        {
            4
        } else
        {
            2
        },
        GridLayoutManager.VERTICAL,
        false
    )

    // Used both to build request pages and to derive max page counts from the returned totals.
    private var pageSize: Int = 36

    /**
     * 是否首次请求
     */
    private var firstRequest = true
    /**
     * 分页
     */
    var teamNextPage: Int = 1
        private set
    // When teamNextPage exceeds teamMaxPage the channel is treated as exhausted, and load-more
    // switches to recommendation pages.
    var teamMaxPage: Int = 1
        private set
    /**
     * 分页
     */
    var recommendNextPage: Int = 1
        private set
    // Derived from the recommendation total in showTeamAnchors; recommendNextPage is advanced by
    // appendRecommend.
    var recommendMaxPage: Int = 1
        private set

    // Zero means no load has been timed yet; onVisible measures the idle time from this value.
    private var lastRefreshTime: Long = 0
    // Set when the banner header is inserted and cleared on pull-to-refresh; it shifts the
    // empty-hint position by one row.
    var headerAdded = false
    var coverHelper = HomeCoverHelper()


    // Handles a recommendation page: it stops the indicators, derives recommendMaxPage from the
    // page total, places the empty hint on refresh and appends the anchors.
    override fun showTeamAnchors(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean)
    {
        onRefreshViewComplete()
        if (page != null)
        {
            val count: Int = if (YValidateUtil.isEmpty(page.count))
            {
                0
            } else
            {
                page.count.toInt()
            }
            // Ceiling division, e.g. count 73 with pageSize 36 gives 73/36 = 2 with remainder 1,
            // so 3 pages.
            recommendMaxPage = count / pageSize
            if (count % pageSize > 0)
            {
                recommendMaxPage++
            }
            NSLogUtils.i("getRecommendSucceed==", list?.size, recommendNextPage, recommendMaxPage)
        }

        // Runs before appendRecommend, so the hint is sized by the channel items only.
        if (isRefresh) updateEmptyView(dataList.size)
        // 处理推荐返回的列表
        appendRecommend(list)
    }

    override fun getLayoutId(): Int = R.layout.layout_offbeat_six_home_team

    // The same TAG string is passed to cancelTag in onDestroy.
    override val teamName: String get() = TAG
    override val currentPage: Page get() = MelriTiaManager.getInstance().buildPage(recommendNextPage, pageSize)

    // Falls back to 0 when the argument is missing.
    override val teamId: Int get() = arguments?.getInt("kindId", 0) ?: 0
    override val teamPage: Page get() = MelriTiaManager.getInstance().buildPage(teamNextPage, pageSize)
    override fun showTeamEmpty()
    {
        onRefreshViewComplete()
    }

    companion object
    {

        private val TAG = OffbeatSixHotLiveFragment::class.java.simpleName
        // Stores kindId in the arguments so teamId can read it back after the fragment is
        // recreated.
        @JvmStatic
        fun newInstance(kindId: Int): OffbeatSixHotLiveFragment
        {
            val homeAllLiveFragment = OffbeatSixHotLiveFragment()
            val bundle = Bundle()
            bundle.putInt("kindId", kindId)
            homeAllLiveFragment.arguments = bundle
            return homeAllLiveFragment
        }

    }

    // First load: records the time so the next onVisible measures from here, shows the loading
    // state and requests a refreshed channel list.
    override fun lazyLoad()
    {
        //刷新列表
        lastRefreshTime = System.currentTimeMillis()
        showLoading(recyclerView, true)
        presenter?.loadHomeTeamList(true)
    }

    // The first call only records the time. A later call more than 600 seconds after the previous
    // one scrolls to the top and triggers a refresh 500 ms later; for example, 601 seconds
    // qualifies and 600 does not. Every call after the first resets the timer.
    override fun onVisible()
    {
        val currentTime = System.currentTimeMillis()
        if (lastRefreshTime == 0L)
        {
            lastRefreshTime = currentTime
            return
        }
        val second = (currentTime - lastRefreshTime) / 1000
        if (second > 10 * 60)
        {
            NSLogUtils.i("主页缓存超时，执行自动刷新--KindId", teamId, "时长", second)
            recyclerView.scrollToPosition(0)
            HandlerUtil.getInstance().postDelayedOnMainThread({ recyclerView.refresh() }, 500)
        }
        lastRefreshTime = currentTime
    }

    // Resets both next-page counters to 1, re-enables load-more and asks for a fresh channel list;
    // the max-page values stay until new page totals arrive. Pull-to-refresh and onReload2 both
    // use it.
    fun detachPresenter()
    {
        lastRefreshTime = System.currentTimeMillis()
        teamNextPage = 1
        recommendNextPage = 1
        recyclerView.setLoadingMoreEnabled(true)
        presenter?.loadHomeTeamList(true)
    }

    // Holds the fragment weakly, so pending delayed messages do not keep it alive; once it is
    // collected, messages are dropped. The no-argument Handler binds to the looper of the thread
    // that constructs it, which is initViews.
    class TimeHandler(homeAllLiveFragment: OffbeatSixHotLiveFragment) : Handler()
    {
        private val fragmentRef: WeakReference<OffbeatSixHotLiveFragment> = WeakReference(homeAllLiveFragment)

        override fun handleMessage(msg: Message)
        {
            val homeFragment = fragmentRef.get() ?: return
            when (msg.what)
            {
                // 加载轮播图
                8 ->
                {
                    homeFragment.loadBanner()
                }
                // 轮播图翻页
                10 ->
                {
                    // setPopWindowVisible reschedules message 10 itself, so this forms a loop that
                    // runs until the message is removed.
                    homeFragment.setPopWindowVisible(false)
                }
                // 刷新封面
                11 ->
                {
                    homeFragment.coverHelper.loadVisibleCovers()
                }
            }
        }
    }

    // Waits for list items first, retrying every 10 s, and returns early once server banners are
    // loaded. On failure or a bad status it retries every 30 s. On success it swaps in the list
    // and starts auto-advance.
    private fun loadBanner()
    {
        if (dataList.size < 1)
        {
            // Removing before sending keeps at most one pending retry.
            timeHandler?.removeMessages(8)
            timeHandler?.sendEmptyMessageDelayed(8, (10 * 1000).toLong())
            return
        }
        if (bannerList.size > 0 && bannerLoaded)
        {
            return
        }

        MelriTiaManager.getInstance().sendBannerRequest(activity, 4, object : OnGetDataListener
        {

            override fun onFail()
            {
                try
                {
                    timeHandler?.removeMessages(8)
                    timeHandler?.sendEmptyMessageDelayed(8, (30 * 1000).toLong())
                } catch (e: Exception)
                {
                    NSLogUtils.e(e.message)
                }

            }

            override fun onSuccess(vararg obj: Any)
            {
                try
                {
                    // The first argument is taken as the raw JSON. It is parsed once as Result for
                    // the status and again for its "list" array.
                    val result: String = obj[0] as String
                    val jpi = JsonUtil.parseJSonObject(Result::class.java, result)
                    if (jpi == null || jpi.status != 0)
                    {
                        timeHandler?.removeMessages(8)
                        timeHandler?.sendEmptyMessageDelayed(8, (30 * 1000).toLong())
                    } else
                    {
                        val banners = JsonUtil.parseJSonList(GwFilesVo::class.java, result, "list") as ArrayList<GwFilesVo>?
                        if (banners != null && banners.size > 0)
                        {
                            bannerLoaded = true
                            bannerList.clear()
                            bannerList = banners
                            refreshBanner()
                            // A single banner is not auto-advanced.
                            if (bannerList.size > 1)
                            {
                                timeHandler?.removeMessages(10)
                                timeHandler?.sendEmptyMessageDelayed(10, (5 * 1000).toLong())
                            }
                        }
                    }
                } catch (e: Exception)
                {
                    e.printStackTrace()
                }

            }

        })
    }

    // Destroys the page at each current adapter position, then hands the adapter the new list and
    // rebuilds the dots; exceptions are only logged, so a failure leaves the old pages.
    private fun refreshBanner()
    {
        try
        {
            val count = bannerAdapter.getCount()
            for (i in 0 until count)
            {
                bannerAdapter.destroyItem(bannerPager, i, bannerPager.getChildAt(i))
            }
            bannerAdapter.dataChange(bannerList)
            bannerPager.createDots(bannerList, bannerPointLayout)
        } catch (e: Exception)
        {
            NSLogUtils.e(e.message)
        }

    }

    // Inflates the header view once and seeds bannerList with one built-in entry, so the pager has
    // content before any fetch. It leaves bannerLoaded false so that loadBanner still requests the
    // server list.
    private fun initBanner()
    {
        if (bannerView == null)
            bannerView = LayoutInflater.from(context).inflate(R.layout.layout_home_type, recyclerView, false)
        bannerList = ArrayList()
        if (bannerList.size < 1)
        {
            val vo = GwFilesVo()
            vo.mediaType = 0
            vo.appShowImg = "http://cdn.media.example/images/banner/152394807639670.JPEG"
            vo.url = MelritiaApplication.getInstance().webDomain + "/gw/article/goArticleDetails.htm?type=activityApp&id=49"
            vo.title = "首充送大礼"
            bannerList.add(vo)
            bannerLoaded = false
        }
        bannerPager = bannerView!!.findViewById(R.id.top_pager_img)
        bannerAdapter = YHorizonScrollAdapter(context, bannerList, true, 1)
        bannerAdapter.setOnClickViewPagerListener(object : YHorizonScrollAdapter.OnClickViewPagerListener
        {
            override fun onClickViewPagerItem(view: View?, position: Int)
            {
                // mediaType 0 opens a web page; any other type opens PExplainActivity with the
                // title, content and content color.
                val vo = bannerList[position]
                if (vo.mediaType == 0)
                {
                    openWebview(vo.url, vo.title)
                } else
                {
                    val intent = Intent(context, PExplainActivity::class.java)
                    intent.putExtra("title", vo.title)
                    intent.putExtra("content", vo.content)
                    intent.putExtra("contentColor", vo.contentColor)
                    context!!.startActivity(intent)
                }
            }
        })
        bannerPointLayout = bannerView!!.findViewById(R.id.top_pager_point)
        bannerPager.initDots(bannerList, bannerPointLayout, R.drawable.tab_point_purple, R.drawable.tab_point_gray2)
        bannerPager.adapter = bannerAdapter
        val scroller = YViewPagerScroller(context)
        scroller.initViewPagerScroll(bannerPager)
    }

    // Clears any pending advance and restarts the 5 s loop only if server banners are loaded. When
    // the user-visible hint is set, a resume also counts as becoming visible for the stale-data
    // check.
    override fun onResume()
    {
        super.onResume()
        timeHandler?.removeMessages(10)
        if (bannerLoaded)
        {
            timeHandler?.sendEmptyMessageDelayed(10, (5 * 1000).toLong())
        }
        if (userVisibleHint)
        {
            onVisible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // createTime comes from the base class; this logs how long setup took.
        NSLogUtils.d(TAG, "初始化时间", System.currentTimeMillis() - createTime)
    }

    // Has to run before any method that touches dataList, the adapter or the handler. Until
    // timeHandler is assigned here, the timeHandler?. calls do nothing.
    override fun initViews(view: View?, savedInstanceState: Bundle?)
    {
        dataList = ArrayList<Anchorinfo>()
        recyclerView.layoutManager = layoutManager
        recyclerView.setLoadingListener(object : YRecyclerView.LoadingListener
        {
            // Channel pages come first while teamNextPage <= teamMaxPage, then recommendation
            // pages. For example, teamMaxPage 3, teamNextPage 4 and both recommendation counters
            // at 1 requests the first recommendation page. When both are exhausted it only stops
            // the spinner.
            override fun onLoadMore()
            {
                //加载更多
                if (teamNextPage <= teamMaxPage)
                {
                    //加载频道的内容
                    presenter?.loadHomeTeamList(false)
                } else if (recommendNextPage <= recommendMaxPage)
                {
                    //加载推荐的内容
                    NSLogUtils.i("请求推荐分页", recommendNextPage)
                    // True only for the first recommendation page.
                    presenter?.loadRecommendList(recommendNextPage == 1)
                } else
                {
                    onRefreshViewComplete()
                }
            }

            override fun onRefresh()
            {
                // Cleared so the next refresh places the empty hint without counting a header
                // until addBannerHeader sets it again.
                headerAdded = false
                detachPresenter()
            }
        })
        // The adapter starts with this list instance; later replacements reach it through
        // dataChange.
        homeLiveAdapter = OffbeatSixHomeTeamAdapter(context, R.layout.gv_offbeat_six_item_live_type, dataList, teamId)
        recyclerView.adapter = homeLiveAdapter
        homeLiveAdapter.setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener
        {
            override fun onItemClick(view: View?, position: Int)
            {
                //跳转到直播
                openRoom(position)
            }
        })

        coverHelper.attachYRecyclerView(recyclerView)
        timeHandler = TimeHandler(this)
        // Only channel 10 gets the banner; message 8 starts loadBanner at once.
        if (teamId == 10)
        {
            //轮播图版
            initBanner()
            timeHandler?.sendEmptyMessage(8)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener()
        {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
            {
                super.onScrollStateChanged(recyclerView, newState)
                // The flag is true while the list is dragging or settling and false once the
                // scroll state returns to idle (0).
                MelritiaApplication.getInstance().autoPlayFlag = newState != 0
            }
        })
    }

    /** 在列表数据之后插入无频道内容提示  */
    private fun updateEmptyView(listSize: Int)
    {

        // Counts the banner header as a row, e.g. headerAdded with 5 items gives 6 and inserts the
        // hint at position 7. The hint's text is visible only when the count is 0.
        val realListSize = if (headerAdded) listSize + 1 else listSize

        if (noTeamView == null)
        {
            // Inflated once and reused on later refreshes.
            noTeamView = LayoutInflater.from(context).inflate(R.layout.item_home_team_more_layout, null)
        }
        noTeamView?.findViewById<View>(com.jj.shows.R.id.all_live_no_team)?.visibility = if (realListSize == 0) View.VISIBLE else View.GONE

        recyclerView.addItemView(noTeamView, 10, realListSize + 1)
    }


    // Ignores positions past the list end. It sets the room source by whether the entry came from
    // recommendations, then passes both paging states and the whole list on to the live screen.
    fun openRoom(position: Int)
    {
        if (position >= dataList.size)
        {
            return
        }
        val anchorinfo = dataList[position]
        if (anchorinfo.isLocalRecommend == 1)
        { // 本地推荐
            RoomStateMachine.setSourceFiltered(14)
        } else
        {
            MainHelper.setRoomSource(teamId)
        }
        LiveStartActionHelper.startLiveWithRoomList(
            activity, anchorinfo.roomId, anchorinfo.userId, anchorinfo.nickName, anchorinfo.icon,
            anchorinfo.userLevel, anchorinfo.anchorLevel, anchorinfo.anchorType,
            teamId, teamNextPage, teamMaxPage,
            recommendNextPage, recommendMaxPage,
            dataList)
    }

    // Advances the banner one slot over size*4 positions. For example, 3 banners give a last index
    // of 11; from 11 the next index is 12, which wraps to 0 with no animation. Whether or not the
    // pager moved, it then reschedules message 10 in 5 s.
    fun setPopWindowVisible(scrollToFirst: Boolean)
    {
        try
        {
            val count = bannerList.size * 4 - 1
            val size = bannerList.size
            if (size > 0)
            {
                //循环轮播方式
                var next = bannerPager.currentItem + 1
                if (next > count)
                {
                    next = 0
                }
                // On a refresh, a pager already on the last slot is left in place instead of
                // jumping back to 0.
                if (scrollToFirst && bannerPager.currentItem == count && next == 0)
                {
                    NSLogUtils.i("跳过滚动")
                } else
                {
                    bannerPager.setCurrentItem(next, next != 0)
                }
            }
            timeHandler?.removeMessages(10)
            timeHandler?.sendEmptyMessageDelayed(10, (5 * 1000).toLong())
        } catch (e: Exception)
        {
            e.printStackTrace()
        }

    }

    // Hides the loading state and ends both the refresh and load-more indicators; every presenter
    // callback calls it.
    fun onRefreshViewComplete()
    {
        showLoading(recyclerView, false)
        if (recyclerView != null)
        {
            recyclerView.refreshComplete()
            recyclerView.loadMoreComplete()
        }
    }

    // Stops the indicators. The first failed request for channel 10 is counted only when the
    // network is available, and the request host is recorded only for reportable exceptions. The
    // error view replaces the list only when the exception is reportable and nothing is shown yet.
    override fun onRequestError(call: Call?, e: Exception?)
    {
        val reportException = Utils.isReportableException(e)
        onRefreshViewComplete()
        // 统计首次请求预览页成功率
        if (firstRequest && teamId == 10)
        {
            NSLogUtils.e("热播首次请求--请求失败")
            if (NetworkImpl.isNetworkAvailable(MelritiaApplication.getInstance()))
            {
                MobclickAgent.onEvent(activity, "main_hot_c37_fail")
                if (reportException)
                {
                    val url = call?.request()?.url()?.toString()
                    val domain = if (url != null) Utils.extractHost(url) else ""
                    StatisticsHelper.recordStatisticsInDomain(16, 0L, "", -1, domain)
                }
            }
        }
        // Any result, success or failure, ends the first-request window.
        firstRequest = false
        //报错
        if (reportException)
        {
            if (dataList.isEmpty())
            {
                showError(recyclerView)
            }
        }
    }

    // Handles a channel page: it derives teamMaxPage, tags each anchor by channel, replaces or
    // extends the list, marks a short page as the last one, adds the banner header and starts
    // recommendations when the channel is exhausted.
    override fun appendTeamAnchors(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean)
    {
        // 统计首次请求预览页成功率
        if (firstRequest && teamId == 10)
        {
            MobclickAgent.onEvent(activity, "main_hot_c37_succeed")
        }
        firstRequest = false
        onRefreshViewComplete()
        if (page != null)
        {
            val count: Int = if (YValidateUtil.isEmpty(page.count))
            {
                0
            } else
            {
                page.count.toInt()
            }
            // Same ceiling division as for recommendations, e.g. 36 items gives exactly 1 page.
            teamMaxPage = count / pageSize
            if (count % pageSize > 0)
            {
                teamMaxPage++
            }
            NSLogUtils.i("getHomeTeamSucceed==总条数", count)
        }
        if (list != null)
        {
            for (anchorinfo in list)
            {
                // Channel 3 sets specialType 2; channel 10 leaves it unchanged; channel 13 sets 17
                // unless it is already 18; every other channel sets 0.
                if (teamId == 3)
                {
                    anchorinfo.specialType = 2
                } else if (teamId != 10)
                {
                    if (teamId == 13)
                    {
                        if (anchorinfo.specialType != 18)
                        {
                            anchorinfo.specialType = 17
                        }
                    } else
                    {
                        anchorinfo.specialType = 0
                    }
                }
            }
        }

        if (list != null)
        {
            if (isRefresh)
            {
                // The returned list becomes dataList. clearItemViews removes the inserted banner
                // and empty-hint rows so they can be added again for the new data.
                dataList = list
                teamNextPage = 2
                recyclerView.clearItemViews()
                // With at least 4 items and more than one banner, the banner is moved on or held
                // by setPopWindowVisible(true).
                if (teamId == 10 && list.size >= 4)
                {
                    if (bannerList.size > 1)
                    {
                        setPopWindowVisible(true)
                    }
                }
                scheduleCoverRefresh()
            } else
            {
                dataList.addAll(list)
                teamNextPage++
            }
            homeLiveAdapter.dataChange(dataList)
        }

        NSLogUtils.i("getHomeTeamSucceed==下一页", teamNextPage, "最大页", teamMaxPage, "实际总条数", dataList.size, "该页条数", list?.size)
        // A page with fewer than 10 items ends channel paging. For example, teamMaxPage 3 with a
        // page of 7 items sets teamNextPage to 4, so load-more moves on to recommendations.
        if (list == null || list.size < 10)
        { //当前页数据小于10条，客户端主动设置为：已加载完所有数据
            teamNextPage = teamMaxPage + 1
            NSLogUtils.i("getHomeTeamSucceed==当前页数据小于10条，客户端主动设置为：已加载完所有数据")
        }
        // The header is added only on a refresh with at least 4 items, and it goes after the first
        // row.
        if (teamId == 10 && isRefresh && list != null && list.size >= 4)
        {
            addBannerHeader(0)
        }
        // Once the channel is exhausted, one recommendation page is fetched automatically, but
        // only while recommendNextPage is still 1 and fewer than 60 items are shown; later pages
        // come through load-more.
        if (teamNextPage > teamMaxPage)
        {
            //请求推荐的主播信息
            if (recommendNextPage > 1) return
            if (dataList.size < 60)
            {
                //如果频道数据小于60条，追加一页推荐数据
                NSLogUtils.i("自动请求推荐数据")
                presenter?.loadRecommendList(true)
            }
        }
        if (teamId == 10)
        {
            MelritiaApplication.getInstance().setAnchorListCache(dataList)
        }
    }

    /** 在指定位置之后插入轮播图 header  */
    private fun addBannerHeader(position: Int)
    {
        val headerPosition = position + 1
        recyclerView.addItemView(bannerView!!, 12, headerPosition)
        headerAdded = true
    }

    // The activity!! call throws if the fragment is detached when a banner is tapped.
    fun openWebview(url: String, title: String)
    {
        val intent = Intent()
        intent.setClass(this.activity!!, WebviewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        startActivity(intent)
    }

    // Marks each entry as a local recommendation, which openRoom checks, and resets specialType
    // for entries with status 1. recommendNextPage advances even when the list is null.
    private fun appendRecommend(list: ArrayList<Anchorinfo>?)
    {
        if (list != null)
        {
            for (anchorinfo in list)
            {
                if (anchorinfo.status == 1)
                {
                    anchorinfo.specialType = 0
                }
                anchorinfo.isLocalRecommend = 1
            }

        }
        if (list != null)
        {
            this.dataList.addAll(list)
            homeLiveAdapter.dataChange(this.dataList)
        }
        recommendNextPage++
    }

    // Stops banner auto-advance while paused; onResume restarts it.
    override fun onPause()
    {
        super.onPause()
        timeHandler?.removeMessages(10)
    }

    // Cancels requests under TAG and drops every pending handler message, so no delayed banner,
    // advance or cover work reaches the fragment afterwards.
    override fun onDestroy()
    {
        super.onDestroy()
        OkHttpUtils.getInstance().cancelTag(TAG)
        timeHandler?.removeCallbacksAndMessages(null)
    }

    // Replaces any pending cover refresh with one delayed by the helper's idle delay; it is called
    // after each channel refresh.
    fun scheduleCoverRefresh()
    {
        timeHandler?.removeMessages(11)
        timeHandler?.sendEmptyMessageDelayed(11, coverHelper.getIdleDelay())
    }

    override fun createPresenter(): HomeTeamPresenter
    {
        return HomeTeamPresenter()
    }

    // Retry from the error view: it shows loading and then reloads from page 1, like a
    // pull-to-refresh.
    override fun onReload2(view: View?)
    {
        super.onReload2(view)
        showLoading(recyclerView, true)
        detachPresenter()
    }
}
