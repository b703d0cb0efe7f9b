/*
 * Pairs a view and a presenter for the dynamic feed screen. The presenter holds a feed type
 * through its getter and setter, loads and refreshes pages, and toggles likes, follows and read
 * counts. The view renders the results through result, single-item, list and empty-view callbacks,
 * each taking a DynamicBean or a Pager of them.
 */
package com.cn.melritia.contract.activity

import android.content.Context
import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.DynamicBean
import com.cn.melritia.entity.Pager

/**
 * 动态界面契约
 * 动态页面
 */
class DynamicContract {

    interface View : BaseContract.BaseView {

        /**
         * 显示动态结果
         */
        fun showDynamicResult(success:Boolean, dynamic:DynamicBean)

        /**
         * 显示动态
         */
        fun showDynamic(dynamic:DynamicBean)

        /**
         * 显示动态列表
         */
        fun showDynamicList(pager:Pager<DynamicBean>)

        /**
         * 显示空数据视图
         */
        fun showEmptyView()
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getDynamicType(): Int
        /**
         * The type is a bare Int, so the valid range is whatever the implementing presenter
         * accepts.
         */
        fun setDynamicType(type: Int)
        fun refresh()
        fun loadData()
        fun toggleZan(dynamicBean: DynamicBean)
        /**
         * The cancel flag picks between the two directions of the follow change for the dynamic's
         * author.
         */
        fun attentionUser(cancel: Boolean, dynamicBean: DynamicBean)
        fun updateReadNum(context: Context, dynamicBean: DynamicBean)
    }
}
