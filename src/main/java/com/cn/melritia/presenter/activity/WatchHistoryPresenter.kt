/*
 * Loads the user's watch history page by page and clears it, passing the results to the attached
 * view. refreshWatchHistory resets the page counter and then reuses requestWatchHistory. Each
 * successful page moves the counter forward, so later requests continue from where the last one
 * stopped. Both requests are bound to the view's lifecycle provider, so a view must be attached
 * before either is called.
 */
package com.cn.melritia.presenter.activity

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.contract.activity.WatchHistoryContract
import com.cn.melritia.entity.Pager
import com.cn.melritia.entity.UserRoomVisitRecordVo
import com.cn.melritia.http.Api
import com.cn.melritia.http.RxHelper
import com.cn.melritia.http.RxObserver
import com.cn.melritia.http.defaultNewPageRequestMultipleWithUidParams
import com.cn.melritia.http.defaultRequestMultipleWithUidParams
import com.cn.melritia.presenter.base.BasePresenter
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

/**
 * @description: 观看记录实现类
 */
class WatchHistoryPresenter :BasePresenter<WatchHistoryContract.View>(),WatchHistoryContract.Presenter {

    /**
     * Next page to request; it starts at 1 and refreshWatchHistory sets it back to 1.
     */
    private var pageNum = 1

    override fun clearWatchHistory() {
        Api.watchHistoryService.clearHistory(defaultRequestMultipleWithUidParams())
            .compose(RxHelper.handleSingleResult())
            .bindToLifecycle(getView()!!.lifecycleProvider)
            .subscribe(RxObserver({ getView()?.showLoading()
            }, {
               // A failed clear is only logged and the view is not told.
               NSLogUtils.eTag("NSLogHttp",it)
            })
            )
    }

    override fun refreshWatchHistory() {
        // Resetting before the request makes a refresh fetch the first page again rather than the
        // next one.
        pageNum = 1
        requestWatchHistory()
    }

    override fun requestWatchHistory() {
        Api.watchHistoryService.getHistoryPage(defaultNewPageRequestMultipleWithUidParams(pageNum))
            .compose(RxHelper.handleNewPageResult<UserRoomVisitRecordVo>())
            .bindToLifecycle(getView()!!.lifecycleProvider)
            .subscribe(RxObserver<Pager<UserRoomVisitRecordVo>>({ pager ->
                    if(pager!=null){
                        // Only a non-null pager is shown and advances the counter; a null pager
                        // leaves pageNum unchanged, so the same page is requested next time.
                        getView()?.showWatchHistory(pager)
                        // The next page comes from the returned pager, not a local count, e.g. a
                        // pager with pageNum 3 makes the next request ask for page 4.
                        pageNum = pager.pageNum + 1
                    }
                },{ e->
                    getView()?.showEmptyHistory()
                    // A failed page shows the empty state even if earlier pages are already on
                    // screen.
                    NSLogUtils.eTag("NSLogHttp",e)
                }
            ))
    }
}
