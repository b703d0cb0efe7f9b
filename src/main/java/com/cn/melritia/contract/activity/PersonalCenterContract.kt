/*
 * Pairs a view and a presenter for a user's personal center, covering anchor display, follow
 * state, an empty view, blocking and share reporting.
 */
package com.cn.melritia.contract.activity

import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.Anchorinfo

/**
 * @描述:Presenter Contract
 */
class PersonalCenterContract {

    interface View : BaseContract.BaseView {

        fun showAnchorInfo(anchor: Anchorinfo?)

        fun setFollowed(followed: Boolean)
        fun showEmptyView()
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun shieldUser()

        /**
         * The follow change takes the target user's id as a String plus a followed flag, and the
         * view's setFollowed takes the resulting state.
         */
        fun setAttention(targetId: String, followed: Boolean)

        fun shareRecordServer(shareType: Int)

    }
}
