/*
 * Pairs a view and a presenter for the followed-anchors list. The view exposes paging state, a
 * list type and a title as read-only properties. It offers separate show and append callbacks,
 * each taking a nullable Result, anchor list and Page with a refresh flag, and it signals
 * completion with onRefreshDone.
 */
package com.cn.melritia.contract.fragment

import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result

/**
 * @描述: 关注契约接口
 */
class AttentionContract {

    interface View : BaseContract.BaseView {
        fun showAttentionList(result: Result?, anchors:  ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean)
        fun showEmptyView()
        val page2: Page
        val nextPage: Page
        val listType: Int
        fun appendAttentionList(result: Result?, anchors:  ArrayList<Anchorinfo>?, page: Page?, isRefresh: Boolean)
        fun onRefreshDone()
        val title : String
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        /**
         * Both loaders take an appendBottom flag, and the view's showAttentionList and
         * appendAttentionList are the two ways a loaded page can be rendered.
         */
        fun loadRecommendList(appendBottom: Boolean)
        fun loadAttentionList(appendBottom: Boolean)
    }
}
