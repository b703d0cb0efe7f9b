/*
 * Shows a two-column grid of anchors for one team, whose id and title come from the launching
 * intent, and pages through the team list through the presenter. When the team pages run out with
 * fewer than 60 anchors, it appends up to 36 recommended anchors. These come from the
 * application's cached anchorList, or are requested from the presenter when that cache is empty.
 * Two counters are shared state: refresh resets both, each team result advances teamNextPage, and
 * each appended recommendation batch advances recommendNextPage. Extra rows of item types 10 and
 * 11 are rebuilt and inserted into the recycler view around the data after each change.
 */
package com.cn.melritia.ui.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.SearchActivity
import com.cn.melritia.activity.AttentionActivity
import com.cn.melritia.adapter.HomeTeamAdapter
import com.cn.melritia.adapter.RecyclerViewAdapter
import com.cn.melritia.contract.activity.HomeTeamContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import com.cn.melritia.helper.LiveStartActionHelper
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.presenter.activity.HomeTeamPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseActivity
import com.cn.bravatix.util.YValidateUtil
import com.jcodecraeer.xrecyclerview.YRecyclerView
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import kotlinx.android.synthetic.main.activity_home_team.*
import okhttp3.Call

/**
 * description:主页团队
 */

class HomeTeamActivity : MvpBaseActivity<HomeTeamPresenter>(), HomeTeamContract.View {

    override fun initView() {
        // dataList is created before anything else because the adapter below is built around it.
        dataList = ArrayList()
        mBack.setOnClickListener { MelritiaApplication.getInstance().finishActivity(this) }
        iv_home_attention.setOnClickListener {
            MobclickAgent.onEvent(this, "home_attention")
            val intent = Intent(this, AttentionActivity::class.java)
            startActivity(intent)
        }
        iv_home_search.setOnClickListener {
            MobclickAgent.onEvent(this, "home_search")
            val intent = Intent(this, SearchActivity::class.java)
            startActivity(intent)
        }
        mTitle.text = intent.getStringExtra("title")
        // Two columns; orientation 1 is vertical in GridLayoutManager, and the layout is not
        // reversed.
        recyclerView.layoutManager = GridLayoutManager(this, 2, 1, false)
        recyclerView.setLoadingListener(object : YRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Load another team page only while one remains; otherwise just stop the load-more
                // indicator so it does not keep spinning.
                if (teamNextPage <= teamTotalPages) {
                    presenter.loadHomeTeamList(false)
                } else {
                    onRefreshViewComplete()
                }

            }

            override fun onRefresh() {
                // Refresh restarts both counters, so recommendations can be appended again once
                // the team list runs out, and drops the inserted extra rows.
                teamNextPage = 1
                recommendNextPage = 1
                recyclerView.clearItemViews()
                showLoading(recyclerView, true)
                presenter.loadHomeTeamList(true)
            }
        })
        homeLiveAdapter = HomeTeamAdapter(this, R.layout.gv_item_live_type, dataList, teamId)
        recyclerView.adapter = homeLiveAdapter
        homeLiveAdapter.setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startLive(position)
            }
        })
        showLoading(recyclerView, true)
        presenter.loadHomeTeamList(true)
    }

    /**
     * Inserts a type-10 item view at size + 1; its "no team" text is visible only when size is 0,
     * that is, when no team anchors were shown before it.
     */
    private fun addMoreView(size: Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.item_home_team_more_layout, null)
        view.findViewById<TextView>(R.id.all_live_no_team).apply {
            visibility = if (size == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        recyclerView.addItemView(view, 10, size + 1);
    }


    lateinit var dataList: ArrayList<Anchorinfo>
    private lateinit var homeLiveAdapter: HomeTeamAdapter
    /**
     * Page size for both team and recommendation requests, and the divisor used to work out the
     * team page total.
     */
    private var row = 36
    private var teamNextPage = 1
    private var teamTotalPages = 1
    private var recommendNextPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_home_team
    }

    override val teamName: String get() {
        return TAG
    }

    companion object {
        private val TAG = HomeTeamActivity::class.java.simpleName;
    }


    override fun initPopWindow(): HomeTeamPresenter {
        return HomeTeamPresenter()
    }

    override fun showTeamAnchors(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean) {
        appendAnchors(list)
    }

    /**
     * Rebuilds the extra rows, putting the type-10 view after the anchors already shown, then adds
     * the batch and a foot row past the new end. recommendNextPage rises even for a null list,
     * which stops further recommendation appends until refresh.
     */
    private fun appendAnchors(list: ArrayList<Anchorinfo>?) {
        recyclerView.clearItemViews()
        addMoreView(dataList.size)
        if (list != null) {
            dataList.addAll(list)
            homeLiveAdapter.dataChange(dataList)
            addFootView(dataList.size + 1)
        }
        recommendNextPage++;

    }

    private fun addFootView(size: Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_team_foot, null)
        view.findViewById<ImageView>(R.id.home_team_foot_back).apply {
            setOnClickListener {
                MelritiaApplication.getInstance().finishActivity(this@HomeTeamActivity)
            }
        }
        recyclerView.addItemView(view, 11, size + 1);

    }

    override fun appendTeamAnchors(result: Result?, list: ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean) {
        onRefreshViewComplete()
        if (page != null) {
            // Total pages is count / row rounded up: a count of 80 with row 36 gives 2, plus 1 for
            // the remainder 8, so 3 pages. A blank count gives 0 pages.
            val count = if (YValidateUtil.isEmpty(page.count)) {
                0
            } else {
                Integer.parseInt(page.count)
            }
            teamTotalPages = count / row
            if (count % row > 0) {
                teamTotalPages++
            }
        }


        if (list != null) {
            // Refresh replaces the list and sets the next page to 2, since page 1 has just
            // arrived; load-more appends and advances by one.
            if (isRefresh) {
                dataList = list
                teamNextPage = 2
            } else {
                dataList.addAll(list)
                teamNextPage++;
            }
            homeLiveAdapter.dataChange(dataList)
        }


        NSLogUtils.i("getHomeTeamSucceed", teamNextPage, teamTotalPages)
        // Stop here while team pages remain, or when a recommendation batch has already been
        // appended since the last refresh.
        if (teamNextPage <= teamTotalPages) {
            return
        }
        if (recommendNextPage > 1) {
            return
        }


        // With fewer than 60 anchors, fill in with recommendations: request them if the
        // application cache is empty, else copy at most the first 36 cached entries. For example,
        // 50 cached entries gives 36, and 20 gives 20.
        if (dataList.size < 60) {
            if (MelritiaApplication.getInstance().anchorList.size < 1) {
                NSLogUtils.i("getHomeTeamSucceed==主页没有缓存数据，请求接口")
                presenter.loadRecommendList(true)
            } else {
                val listSize = MelritiaApplication.getInstance().anchorList.size
                val recommendSize = if (listSize > 36) {
                    36
                } else {
                    listSize
                }
                val list = ArrayList<Anchorinfo>()
                for (i in 0 until recommendSize) {
                    list.add(MelritiaApplication.getInstance().anchorList[i])
                }
                appendAnchors(list)
                NSLogUtils.i("getHomeTeamSucceed==主页有缓存数据", listSize, recommendSize, list.size)
            }
        } else {
            // A long team list gets no recommendations, only the foot row placed after the data.
            recyclerView.clearItemViews()
            addFootView(dataList.size)
        }
    }

    fun onRefreshViewComplete() {
        showLoading(recyclerView, false)
        recyclerView?.apply {
            refreshComplete()
            loadMoreComplete()
        }
    }

    override fun showTeamEmpty() {
    }

    /**
     * Both Page values are built from a counter with row as the size: currentPage follows
     * recommendNextPage and teamPage follows teamNextPage.
     */
    override val currentPage: Page get() {
        return MelriTiaManager.getInstance().buildPage(recommendNextPage, row);
    }

    override val teamPage: Page get() {
        return MelriTiaManager.getInstance().buildPage(teamNextPage, row);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkHttp requests tagged with this class's simple name.
        OkHttpUtils.getInstance().cancelTag(TAG)
    }

    override val teamId: Int get() {
        // Read from the "kindId" extra, falling back to 0 when it is absent.
        return intent.getIntExtra("kindId", 0)
    }

    override fun onRequestError(call: Call?, exception: Exception?) {
        // Only the indicators are stopped; the counters are left as they were, so the next load
        // asks for the same page again.
        onRefreshViewComplete()
    }

    fun startLive(position: Int) {
        // The clicked position is used directly as an index into dataList.
        var anchorinfo = dataList.get(position)
        LiveStartActionHelper.startLive(this, anchorinfo.roomId, anchorinfo.userId, anchorinfo.nickName, anchorinfo.icon, anchorinfo.userLevel, anchorinfo.anchorLevel, anchorinfo.anchorType)
    }

}
