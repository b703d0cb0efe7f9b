/*
 * Pairs a view and an empty presenter for the info tab of a user's personal center, which shows
 * anchor info and a multi-type item list.
 */
package com.cn.melritia.contract.fragment

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.Anchorinfo

/**
 * @描述:Presenter Contract
 */
class PersonalCenterUserInfoContract {

    interface View : BaseContract.BaseView {

        fun showAnchorInfo(anchor: Anchorinfo?)

        /**
         * The items are MultiItemEntity objects from the BaseRecyclerViewAdapterHelper library, so
         * each one carries its own item type for multi-layout rows.
         */
        fun showUserItems(items: MutableList<MultiItemEntity>)
    }

    interface Presenter : BaseContract.BasePresenter<View> {

    }
}
