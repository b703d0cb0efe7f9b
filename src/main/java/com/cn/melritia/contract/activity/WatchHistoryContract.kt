/*
 * Pairs a view and a presenter for the recent watch history page. The presenter clears, refreshes
 * or requests history, and the view switches between a loading state, an empty state and a page of
 * room visit records.
 */
package com.cn.melritia.contract.activity

import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.Pager
import com.cn.melritia.entity.UserRoomVisitRecordVo

/**
 * 最近发现页面
 *
 */
class WatchHistoryContract {

    interface View : BaseContract.BaseView {

        /**
         * 显示加载状态
         */
        fun showLoading()

        /**
         * 显示无历史记录
         */
        fun showEmptyHistory()

        /**
         * 显示观看记录
         */
        fun showWatchHistory(pager: Pager<UserRoomVisitRecordVo>)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun clearWatchHistory()
        /**
         * Both refresh and request deliver their results as Pager<UserRoomVisitRecordVo> through
         * showWatchHistory, or as showEmptyHistory when nothing is found.
         */
        fun refreshWatchHistory()
        fun requestWatchHistory()
    }
}
