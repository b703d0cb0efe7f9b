/*
 * Shows the user's room visit history as a paged list and lets them reopen a room, visit a profile
 * or clear the whole history. initView sets up the title bar and the refresh layout, builds the
 * adapter in detachPresenter, and only then calls attachPresenter to request the first page. The
 * presenter answers through showLoading, showWatchHistory and showEmptyHistory, and each of these
 * touches the adapter. Paging is driven by the adapter's load-more listener. Pull-to-refresh goes
 * to refreshWatchHistory, and the refresh layout's own load-more is switched off.
 */
package com.cn.melritia.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.adapter.WatchHistoryAdapter
import com.cn.melritia.contract.activity.WatchHistoryContract
import com.cn.melritia.dialog.showConfirmOrCancel
import com.cn.melritia.entity.Pager
import com.cn.melritia.entity.UserRoomVisitRecordVo
import com.cn.melritia.entity.bindAdapter
import com.cn.melritia.helper.LiveStartActionHelper
import com.cn.melritia.presenter.activity.WatchHistoryPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseAppCompatActivity
import kotlinx.android.synthetic.main.activity_watch_history.*

class WatchHistoryActivity : MvpBaseAppCompatActivity<WatchHistoryPresenter>(),
    WatchHistoryContract.View, EasyRefreshLayout.EasyEvent {
    // Created only in detachPresenter, so a view callback that arrives before initView would throw
    // an uninitialized-property exception.
    private lateinit var watchHistoryAdapter: WatchHistoryAdapter

    // Sends the first history request; it runs last in initView so the reply finds an adapter that
    // is already attached.
    private fun attachPresenter() {
        presenter.requestWatchHistory()
    }

    private fun detachPresenter() {
        recycler_view.itemAnimator = null
        watchHistoryAdapter = WatchHistoryAdapter()
        // The empty layout is inflated against recycler_view with attachToRoot false, so it gets
        // the list's layout params without being added to it.
        watchHistoryAdapter.emptyView =
                layoutInflater.inflate(R.layout.empty_watch_history, recycler_view, false)
        // Reaching the end of the list calls the same requestWatchHistory as the first load; which
        // page comes back is up to the presenter.
        watchHistoryAdapter.setOnLoadMoreListener({
            presenter.requestWatchHistory()
        }, recycler_view)
        watchHistoryAdapter.setOnItemClickListener { adapter, view, position ->
            val vo = adapter.data[position] as UserRoomVisitRecordVo
            // A liveStatus of 1 opens the live room; any other status opens the profile, and a
            // record with a null userId does nothing.
            if (vo.liveStatus == 1) {
                startLiveRoom(view, vo)
            } else {
                vo.userId?.let {
                    PersonalCenterNewActivity.start(view.context, it)
                }
            }
        }
        recycler_view.adapter = watchHistoryAdapter
        // Hidden until the presenter replies, so the empty layout does not show before any data
        // arrives.
        watchHistoryAdapter.emptyView.visibility = View.GONE
    }

    private fun setupRefreshLayout() {
        // Load-more is handled by the adapter, which is why onLoadMore below is empty.
        easy_refresh_layout.setLoadMoreModel(LoadModel.NONE)
        easy_refresh_layout.addEasyEvent(this)
    }

    private fun setupTitleBar() {
        findViewById<TextView>(R.id.title).text = getString(R.string.title_watch_history)
        back.setOnClickListener {
            MelritiaApplication.getInstance().finishActivity(this@WatchHistoryActivity)
        }
    }

    override fun showWatchHistory(pager: Pager<UserRoomVisitRecordVo>) {
        // The empty view is made visible before binding, so a page with no rows shows the empty
        // layout; bindAdapter also receives the refresh layout.
        watchHistoryAdapter.emptyView.visibility = View.VISIBLE
        pager.bindAdapter(watchHistoryAdapter, easy_refresh_layout)
    }

    override fun showEmptyHistory() {
        // Stops the refresh spinner and marks load-more as failed, so the footer stops asking for
        // more.
        easy_refresh_layout.refreshComplete()
        watchHistoryAdapter.emptyView.visibility = View.VISIBLE
        watchHistoryAdapter.loadMoreFail()
    }

    override fun showLoading() {
        // Clears the current rows by replacing them with an empty list.
        watchHistoryAdapter.setNewData(emptyList())
    }

    override fun onRefreshing() =
        presenter.refreshWatchHistory()

    override fun onLoadMore() {
    }

    override fun getLayoutId2(): Int =
        R.layout.activity_watch_history

    override fun initView() {
        setupTitleBar()
        setupRefreshLayout()
        detachPresenter()
        attachPresenter()
    }

    override fun initPopWindow() =
        WatchHistoryPresenter()

    // Takes a View so it can be bound from a layout click attribute; the history is cleared only
    // after the user confirms the dialog.
    fun clearAll(view: View) {
        showConfirmOrCancel{
            setConfirmCallback {
                presenter.clearWatchHistory()
            }
            setContent(getString(R.string.hint_watch_history_clear))
        }
    }


    private fun startLiveRoom(view: View, vo: UserRoomVisitRecordVo) {
        LiveStartActionHelper.startLiveWithExtra(view.context,
            vo.roomId,
            vo.userId,
            vo.nickName,
            vo.icon,
            vo.userLevel,
            vo.anchorLevel,
            vo.anchorType,
            false,
            true,false)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, WatchHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }
}
