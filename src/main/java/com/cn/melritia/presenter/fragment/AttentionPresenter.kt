/*
 * Fetches two anchor lists for the attached view. The recommended list uses the view's next page,
 * list type and title, and the followed list uses the application's uid and token with the view's
 * page2 and title. Both requests go through the manager with a string callback. Each response is
 * parsed three times from the same JSON, into the result header, the anchor list under "data" and
 * the page info, and all three are passed to the view with appendBottom, so the view chooses
 * between appending and replacing. Failures end the refresh or show the empty view, and log the
 * message.
 */
package com.cn.melritia.presenter.fragment

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.contract.fragment.AttentionContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.presenter.base.BasePresenter
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class AttentionPresenter : BasePresenter<AttentionContract.View>(), AttentionContract.Presenter {
    // 获取推荐主播列表
    override fun loadRecommendList(appendBottom: Boolean) {
        // The recommended request is made only while a view is attached, because its paging
        // arguments are read from the view.
        if(getView()!=null){
        MelriTiaManager.getInstance()
            .postNearbyAnchors(
                MelritiaApplication.getInstance(),
                getView()!!.nextPage,
                getView()!!.listType,
                getView()!!.title,
                "",
                "",
                object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        // The same response string is parsed as the status header here, as the
                        // list below, and as the page info after it.
                        val result = JsonUtil.parseJSonObject(Result::class.java, response)
                        // The nullable cast means the view must accept a missing or unparsable
                        // "data" list.
                        val data = JsonUtil.parseJSonList(
                            Anchorinfo::class.java,
                            response,
                            "data"
                        ) as ArrayList<Anchorinfo>?
                        val page = JsonUtil.parseJSonObject(Page::class.java, response)
                        // The ?. call drops the result if the view was detached before the
                        // response arrived.
                        getView()?.showAttentionList(result, data, page, appendBottom)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        // On failure only the refresh indicator is ended; the list already shown
                        // stays as it is.
                        getView()?.onRefreshDone()
                        NSLogUtils.e("getRecommendList", e?.message)
                    }
                })
        }
    }

    // 获取关注主播列表
    override fun loadAttentionList(appendBottom: Boolean) {
        // This request runs whether or not a view is attached; with no view, page2 and title are
        // passed as null.
        MelriTiaManager.getInstance()
            .postAttentionList(
                MelritiaApplication.getInstance(),
                MelritiaApplication.getInstance().uid,
                MelritiaApplication.getInstance().token,
                1,
                getView()?.page2, false,
                getView()?.title,
                object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        val result = JsonUtil.parseJSonObject(Result::class.java, response)
                        val data = JsonUtil.parseJSonList(
                            Anchorinfo::class.java,
                            response,
                            "data"
                        ) as ArrayList<Anchorinfo>?
                        val page = JsonUtil.parseJSonObject(Page::class.java, response)
                        // Followed anchors go to appendAttentionList rather than
                        // showAttentionList, and appendBottom still tells the view where to place
                        // them.
                        getView()?.appendAttentionList(result, data, page, appendBottom)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        // A failed followed-list request shows the empty view instead of only
                        // ending the refresh.
                        getView()?.showEmptyView()
                        NSLogUtils.e("getAttentionList", e?.message)
                    }
                })
    }
}
