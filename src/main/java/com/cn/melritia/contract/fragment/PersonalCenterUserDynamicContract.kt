/*
 * Pairs a view and a presenter for the dynamics tab of a user's personal center. The presenter
 * refreshes or loads pages, toggles likes and updates read counts on DynamicInfoVo items. The view
 * renders anchor info, a single dynamic, a Pager of dynamics or an empty view.
 */
package com.cn.melritia.contract.fragment

import android.content.Context
import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.DynamicInfoVo
import com.cn.melritia.entity.Pager

/**
 * @描述:Presenter Contract
 */
class PersonalCenterUserDynamicContract {

    interface View : BaseContract.BaseView {
        fun showAnchorInfo(anchor: Anchorinfo?)
        /**
         * 显示动态
         */
        fun showDynamic(dynamic: DynamicInfoVo)

        /**
         * 显示动态列表
         */
        fun showDynamicList(pager: Pager<DynamicInfoVo>)

        /**
         * 显示空数据视图
         */
        fun showEmptyView()
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun refresh()

        fun loadData()

        fun toggleZan(dynamicInfoVo: DynamicInfoVo)

        /**
         * The read-count update needs an Android Context along with the dynamic being read.
         */
        fun updateReadNum(context: Context, dynamicInfoVo: DynamicInfoVo)

    }
}
