/*
 * Pairs a view and a presenter for a team's home page. The view exposes the team name, team id and
 * two Page values as read-only properties that the presenter can read when it builds requests.
 * Results come back through showTeamAnchors or appendTeamAnchors with a nullable Result, anchor
 * list and Page. Request failures arrive as the OkHttp Call and the exception.
 */
package com.cn.melritia.contract.activity

import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import okhttp3.Call

/**
 * @描述: 战队主页契约接口
 */
class HomeTeamContract {

    interface View : BaseContract.BaseView {
        val teamName: String
        val teamId: Int
        val teamPage: Page
        fun showTeamAnchors(result: Result?, anchors:  ArrayList<Anchorinfo>?, page: Page?, isLoadMore: Boolean)
        fun showTeamEmpty()
        val currentPage: Page

        fun appendTeamAnchors(result: Result?, anchors:  ArrayList<Anchorinfo>?, page: Page?, isLoadMore: Boolean)

        fun onRequestError(call: Call?, e: Exception?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        /**
         * Each loader takes a refresh flag, and the city variant also takes province and city
         * strings as the filter.
         */
        fun loadRecommendList(refresh: Boolean)
        fun loadHomeTeamList(refresh: Boolean)
        fun loadHomeTeamListByCity(refresh: Boolean, province: String, city: String)
    }
}
