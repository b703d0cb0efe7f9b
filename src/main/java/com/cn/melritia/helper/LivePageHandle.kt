/*
 * Drives load-more paging for one live list described by a LiveExtraData, and the kindId picks the
 * request. Kind 666 pages the attention list and then falls back to recommendations; 5003 uses
 * postKindAndPage; 3 and 4 page nearby anchors by kind; -1 reloads the first page; any other kind
 * pages its column before switching to recommended pages. Every response goes through
 * handleResponse, which parses the anchors and the Page and advances the page counters in
 * liveExtraData. It marks recommended items and passes a non-empty list to listCallback. The
 * allLoaded flag is raised as soon as an end is detected, and callers read it through isAllLoaded.
 */
package com.cn.melritia.helper

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.LiveExtraData
import com.cn.melritia.entity.Page
import com.cn.melritia.manager.MelriTiaManager
import com.cn.bravatix.util.YValidateUtil
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * 处理列表分页、加载更多等
 */
class LivePageHandle(liveExtraData: LiveExtraData) {
    /** 底部分页加载取消 */
    private var allLoaded: Boolean = false
    /** 关注列表不足一页时为 true */
    private var reachedEnd: Boolean = false
    /** 初始化相关  */
    private var liveExtraData: LiveExtraData
    private val logTag: String = "LivePageHandle"
    /**
     * Used both as the request page size and as the divisor for max pages, and it is the
     * short-list threshold in updateEndState.
     */
    private var pageSize = 36
    /**
     * Receives each non-empty page; if it is not set before a response arrives, that page is
     * dropped.
     */
    private var listCallback: ((List<Anchorinfo>) -> Unit)? = null

    /** 加载第一页推荐数据  */
    private fun loadFirstPage() {
        // Always asks for page 1 of kind 10 and treats the result as recommendations. A non-empty
        // answer ends paging, but allLoaded is set only after the callback has already received
        // the list.
        val pageIndex =
            MelriTiaManager.getInstance().buildPage(1, pageSize)
        MelriTiaManager.getInstance().postNearbyAnchors(
            MelritiaApplication.getInstance(),
            pageIndex,
            10,
            logTag,
            "",
            "",
            object :
                StringCallback() {
                // Errors change no counter or flag, so the next onLoadMore asks for the same page
                // again.
                override fun onError(call: Call?, e: Exception?, id: Int) {}

                override fun onResponse(response: String?, id: Int) {
                    val list = handleResponse(response, true)
                    if (list != null && !list.isEmpty()) {
                        setAllLoaded(true)
                    }
                }
            })
    }

    /** 刷新页面  */
    private fun refreshFirstPage() {
        loadFirstPage()

    }

    /** 请求下一页  */
    private fun loadPage(recommend: Boolean) {
        // The flag picks which counter to request, and the response is handled with the same flag
        // so that the same counter is advanced.
        val columnNextPage = if (recommend) {
            liveExtraData.recommendNextPage
        } else {
            liveExtraData.columnNextPage
        }
        val page = MelriTiaManager.getInstance().buildPage(
            columnNextPage,
            pageSize
        )
        MelriTiaManager.getInstance().postKindAndPage(
            MelritiaApplication.getInstance(),
            1,
            0,
            page,
            logTag,
            object :
                StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {}

                override fun onResponse(response: String?, id: Int) {
                    handleResponse(response, recommend)
                }
            })

    }

    /**
     * Pages the attention list using columnNextPage, with the uid and token taken from the
     * application.
     */
    private fun requestNextPage() {
        val page = MelriTiaManager.getInstance().buildPage(
            liveExtraData.columnNextPage,
            pageSize
        )
        MelriTiaManager.getInstance().postAttentionList(
            MelritiaApplication.getInstance(),
            MelritiaApplication.getInstance().getUid(),
            MelritiaApplication.getInstance().getToken(),
            1,
            page,
            false,
            logTag,
            object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {}

                override fun onResponse(response: String?, id: Int) {
                    handleResponse(response, false)
                }
            })
    }

    /**
     * Returns false and sets allLoaded when the current kind has no further pages; kinds -1 and
     * 666 without a trailing recommendation fall through to true.
     */
    private fun hasMoreData():Boolean{
        val pageItems = liveExtraData.dataList
        val currentListSize = pageItems?.size ?: 0
        when (liveExtraData.kindId) {
            -1 -> {
            }
            666 -> {
                // If dataList is empty, there is no last item.
                val lastItem = pageItems?.getOrNull(currentListSize - 1)
                if (lastItem != null && lastItem.isLocalRecommend == 1) {
                    allLoaded = true
                    NSLogUtils.i("resetPageItem--关注分栏--已加载关注推荐--没有更多数据")
                    return false
                }
            }
            5003,
            3,
            4 -> {
                // For example, columnNextPage 4 with columnMaxPage 3 means every column page has
                // been fetched.
                if (liveExtraData.columnNextPage > liveExtraData.columnMaxPage) {
                    allLoaded = true
                    NSLogUtils.i(
                        "resetPageItem--全部、附近、新秀分栏--下一页：" + liveExtraData.columnNextPage + "，最大页：" +
                                liveExtraData.columnMaxPage + "--没有更多数据"
                    )
                    return false
                }
            }
            else -> {
                if (liveExtraData.columnNextPage > liveExtraData.columnMaxPage) {
                    val last = pageItems?.getOrNull(currentListSize - 1)
                    val hasLocalRecommend = (pageItems != null) && (last != null) && last.isLocalRecommend == 1
                    // Past the last column page, a list of 60 or more items ends paging unless
                    // recommendations have already been appended. A shorter list is left for the
                    // recommendation counters to decide.
                    if (currentListSize >= 60 && !hasLocalRecommend) {
                        allLoaded = true
                        NSLogUtils.i(
                            "resetPageItem--其他分栏--数据大于等于60条--下一页：" + liveExtraData.columnNextPage + "，最大页：" + liveExtraData.columnMaxPage + "--没有更多数据"
                        )
                        return false
                    }
                    if (liveExtraData.recommendNextPage > liveExtraData.recommendMaxPage) {
                        allLoaded = true

                        NSLogUtils.i(
                            "resetPageItem--其他分栏--分栏推荐已全部加载--下一页：" + liveExtraData.recommendNextPage + "，最大页：" +
                                    liveExtraData.recommendMaxPage + "--没有更多数据"
                        )
                        return false
                    }
                }
            }
        }
        return true
    }
    /**
     * 是否到最后一页
     */
    fun isAllLoaded() =allLoaded



    /**
     * 是否到最后一页
     */
    fun setAllLoaded(isAllLoaded: Boolean) {
        this.allLoaded = isAllLoaded
    }

    /**
     * Runs after the property initialisers above, so pageSize is already 36 when updateEndState
     * compares against it; hasMoreData is called here only for its effect on allLoaded.
     */
    init {
        this.liveExtraData = liveExtraData
        updateEndState(liveExtraData.dataList)
        hasMoreData()
    }

    fun setListCallback(callback: ((List<Anchorinfo>) -> Unit)?) {
        listCallback = callback
    }

    /**
     * 加载更多
     */
    fun onLoadMore(lastAnchorInfo:Anchorinfo){
        NSLogUtils.i("resetPageItem--最后一个item--加载更多",lastAnchorInfo.roomId,lastAnchorInfo.nickName,lastAnchorInfo.isLocalRecommend)

        when (liveExtraData.kindId) {

                5003 -> {

                    loadPage(false)

                }
                666 -> {
                    // A recommended last item means the attention list was exhausted and
                    // recommendations were already shown, so paging stops.
                    if(lastAnchorInfo.isLocalRecommend == 1){
                        allLoaded = true
                    } else {
                        // A first attention page shorter than pageSize means there is no second
                        // page, so recommendations load instead.
                        if (reachedEnd) {
                            loadFirstPage()
                            return
                        }
                        requestNextPage()

                    }

                }
                3,
                4 -> {
                    requestByKind(liveExtraData.kindId, false)

                }
                -1 -> {
                    refreshFirstPage()
                }
                else -> {
                    // Once recommended items are showing, paging stays on recommendations.
                    // Otherwise, when the column is past its max page, hasMoreData decides whether
                    // recommendations follow, and before that the next column page is fetched.
                    if(lastAnchorInfo.isLocalRecommend == 1){
                        loadPage(true)
                    } else {
                        if(liveExtraData.columnNextPage > liveExtraData.columnMaxPage){
                            if(hasMoreData()) {
                                loadPage(true)
                            }
                        } else {
                            requestByKind(liveExtraData.kindId,false)
                        }

                    }
                }
            }
    }

    private fun requestByKind(kindId: Int,isShowMsg:Boolean) {
        // Both callers pass false, so the column counter is used and advanced.
        val columnNextPage = if (isShowMsg) {
            liveExtraData.recommendNextPage
        } else {
            liveExtraData.columnNextPage
        }

        val pageIndex = MelriTiaManager.getInstance().buildPage(
            columnNextPage,
            pageSize
        )
        MelriTiaManager.getInstance().postNearbyAnchors(
            MelritiaApplication.getInstance(),
            pageIndex,
            kindId,
            logTag,
            "",
            "",
            object :
                StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {}

                override fun onResponse(response: String?, id: Int) {
                    handleResponse(response, isShowMsg)
                }
            })

    }

    private fun updatePageInfo(list:List<Anchorinfo>?,page: Page?,isMsg: Boolean) {
        page?.let {
            // A count that fails YValidateUtil.isEmpty is treated as 0, which gives maxPage 0.
            val count = if (YValidateUtil.isEmpty(it.count)) 0 else it.count.toInt()
            val pageSize = pageSize
            var maxPage: Int
            val pageFlag: Int
            // This is a ceiling division; for example, count 100 with pageSize 36 gives 100/36 = 2
            // with remainder 28, so maxPage is 3.
            maxPage = count / pageSize
            pageFlag = count % pageSize
            if (pageFlag > 0) {
                maxPage++
            }

            // Counters advance only when a Page was parsed, so a response without one requests the
            // same page next time.
            if(isMsg){
                liveExtraData.recommendNextPage++
                liveExtraData.recommendMaxPage = maxPage
            } else {
                liveExtraData.columnNextPage++
                liveExtraData.columnMaxPage = maxPage
            }

            val nextPage = if (isMsg) {
                liveExtraData.recommendNextPage
            } else {
                liveExtraData.columnNextPage
            }
            if(nextPage > maxPage)
                   if(isMsg){
                       allLoaded = true
                   } else {
                       // A column past its max page ends paging only at 60 or more items; a
                       // shorter list is left open so that onLoadMore can move on to
                       // recommendations.
                       if (count >= 60) allLoaded = true
                   }
            NSLogUtils.i("resetPageItem--加载更多完成--实际总条数:$count，该页条数:${list?.size}，最大页数:$maxPage，下一页:$nextPage， isRecommend:$isMsg，isAllLoaded:$allLoaded")

        }
        // An empty page runs onLoadMoreFinished whether or not a Page was parsed.
        if(list == null || list.isEmpty()){
            onLoadMoreFinished(isMsg)
        }
    }

    /**
     * An empty page ends paging for kinds -1, 5003, 3 and 4. For other kinds it ends paging only
     * when the empty page was a recommendation page.
     */
    private fun onLoadMoreFinished(isMsg: Boolean) {
        // 数据为空时，标记为已全部加载
        when (liveExtraData.kindId) {
            -1,
            5003,
            3,
            4 -> {
                allLoaded = true
            }
            else -> {
                if (isMsg) allLoaded = true
            }
        }
        NSLogUtils.i("resetPageItem--加载更多完成--kindId:${liveExtraData.kindId}, isAllLoaded:$allLoaded")
    }



    /**
     * updatePageInfo runs before the callback, so allLoaded already reflects this page when
     * listeners receive it.
     */
    private fun handleResponse(response: String?,isMsg: Boolean) :ArrayList<Anchorinfo>?{
        val list = JsonUtil.parseJSonList(
            Anchorinfo::class.java,
            response,
            "data"
        ) as ArrayList<Anchorinfo>?
        val page = JsonUtil.parseJSonObject(Page::class.java, response)
        updatePageInfo(list, page, isMsg)
        if (!list.isNullOrEmpty()) {
            if (isMsg) {
                // The isLocalRecommend mark is what onLoadMore, hasMoreData and onItemVisible
                // later read to know recommendations are showing.
                list.forEach { it.isLocalRecommend = 1 }
            }
            NSLogUtils.i("resetPageItem--加载更多完成",list.size)
            listCallback?.invoke(list)

        } else {
            NSLogUtils.i("resetPageItem--已全部加载完毕--没有更多数据")
        }
        return list
    }

    /**
     * Applies to kind 666 only. A null list or one with fewer than pageSize items sets reachedEnd,
     * and nothing here sets it back to false.
     */
    fun updateEndState(dataList: List<Anchorinfo>?) {
        if (liveExtraData.kindId != 666) return
        if (dataList == null || dataList.size < pageSize) {
            reachedEnd = true
        }
    }

    fun onItemVisible(position: Int) {
        if (liveExtraData.kindId != 666) return
        val size = liveExtraData.dataList?.size ?: 0
        // Acts only when the last item of dataList becomes visible; get cannot go out of range
        // because position + 1 equals the size.
        if (position + 1 != size) return
        val last = liveExtraData.dataList?.get(position)
        // A last item that is still a followed anchor triggers the recommendation load without
        // waiting for onLoadMore.
        if (last != null && last.isLocalRecommend == 0) {
            NSLogUtils.i("resetPageItem--自动请求关注推荐")
            loadFirstPage()
        }
    }



}
