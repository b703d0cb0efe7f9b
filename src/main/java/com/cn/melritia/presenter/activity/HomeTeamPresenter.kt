/*
 * Loads lists of anchors for the team screen and hands the parsed result, list and paging data to
 * the attached view. One request returns a recommended list and another returns nearby anchors,
 * filtered by province and city. Each request reads its paging and team fields from the view when
 * it starts, and the callbacks report back to the view only if it is still attached.
 */
package com.cn.melritia.presenter.activity

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.contract.activity.HomeTeamContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.presenter.base.BasePresenter
import com.zhy.http.okhttp.callback.StringCallback

import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Call

class HomeTeamPresenter : BasePresenter<HomeTeamContract.View>(), HomeTeamContract.Presenter {

    /**
     * Set to true when a request starts and back to false when its callback runs.
     */
    val loading = AtomicBoolean(true)
    
    override fun loadRecommendList(refresh: Boolean) {
        loading.set(true)
        if (mView != null) {
            // The page and team name come from the view at call time, so the view must update
            // currentPage before asking for another page.
            MelriTiaManager.getInstance().postKindAndPage(MelritiaApplication.getInstance(), 1, 0, mView!!.currentPage, mView!!.teamName, object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    // A failed recommendation request shows the empty state, while a failed team
                    // request goes to onRequestError.
                    mView?.showTeamEmpty()
                    loading.set(false)
                    NSLogUtils.e("getRecommendList", e?.message)
                }

                override fun onResponse(response: String?, id: Int) {
                    val result = JsonUtil.parseJSonObject(Result::class.java, response)
                    // The anchor list is parsed from the response's "data" array, and the same
                    // response is parsed again for the status and paging objects.
                    val data = JsonUtil.parseJSonList(Anchorinfo::class.java, response, "data") as ArrayList<Anchorinfo>?
                    val page = JsonUtil.parseJSonObject(Page::class.java, response)
                    mView?.showTeamAnchors(result, data, page, refresh)
                    loading.set(false)
                }
            })
        }
    }

    override fun loadHomeTeamList(refresh: Boolean) {
        // Empty province and city strings load the team list with no location filter.
        loadHomeTeamListByCity(refresh, "", "")
    }

    override fun loadHomeTeamListByCity(refresh: Boolean, province: String, city: String) {
        loading.set(true)
        if (mView != null) {
            MelriTiaManager.getInstance().postNearbyAnchors(MelritiaApplication.getInstance(), mView!!.teamPage, mView!!.teamId, mView!!.teamName, province, city, object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    mView?.onRequestError(call, e)
                    loading.set(false)
                    NSLogUtils.e("getHomeTeamList", e?.message)
                }

                override fun onResponse(response: String?, id: Int) {
                    val result = JsonUtil.parseJSonObject(Result::class.java, response)
                    val data = JsonUtil.parseJSonList(Anchorinfo::class.java, response, "data") as ArrayList<Anchorinfo>?
                    val page = JsonUtil.parseJSonObject(Page::class.java, response)
                    // Team results go to appendTeamAnchors, and the refresh flag decides whether
                    // they replace or extend the shown list.
                    mView?.appendTeamAnchors(result, data, page, refresh)
                    loading.set(false)
                }
            })
        }
    }
}
