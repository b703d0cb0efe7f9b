/*
 * Pairs a view and a presenter for a single dynamic's detail page. The presenter keeps the anchor
 * and the dynamic as nullable state through paired getters and setters. It loads comments, likes,
 * read counts and recommended anchors, and runs like, delete, report, comment and follow actions.
 * The view receives pages of comments, anchor and dynamic data, follow-state changes and
 * completion callbacks for posted comments and deleted dynamics.
 */
package com.cn.melritia.contract.activity

import android.content.Context
import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.CommentVo
import com.cn.melritia.entity.DynamicInfoVo
import com.cn.melritia.entity.Pager

/**
 * 动态详情页
 */
class DynamicDetailsContract {

    interface View : BaseContract.BaseView {

        /**
         * 显示评论列表
         */
        fun showComments(pager: Pager<CommentVo>)

        /**
         * 显示推荐主播
         */
        fun showRecommendAnchors(list: List<Anchorinfo>)

        /**
         * 显示动态数据
         */
        fun showDynamicInfo(dynamic: DynamicInfoVo)

        /**
         * 显示主播数据
         */
        fun showAnchorInfo(anchor:Anchorinfo)

        /**
         * 显示关注状态
         */
        fun showFollowState()

        /**
         * 设置关注（取消/关注）
         */
        fun setFollowed(attentionSate:Boolean)

        /**
         * 显示动态点赞
         */
        fun showDynamicFavorite(dynamic: DynamicInfoVo)

        /**
         * 显示动态更新
         */
        fun showDynamicUpdate(dynamic: DynamicInfoVo)

        /**
         * 评论上传成功
         */
        fun onCommentPosted()

        /**
         * 动态删除
         */
        fun onDynamicDeleted()
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        /**
         * Both getters are nullable, and the setters accept null, so callers must handle a missing
         * anchor or dynamic before acting on it.
         */
        fun getAnchorInfo(): Anchorinfo?
        fun getDynamicInfo(): DynamicInfoVo?
        fun setAnchorInfo(info: Anchorinfo?)
        fun setDynamicInfo(info: DynamicInfoVo?)
        /**
         * Comment pages from both refreshComments and loadComments reach the view as
         * Pager<CommentVo> through showComments.
         */
        fun refreshComments()
        fun reportDynamic()
        fun loadComments()
        fun loadLikes()
        fun toggleLike()
        fun deleteDynamic()
        /**
         * Comment actions are keyed by a String comment id, while the dynamic-level actions take
         * no argument and act on the dynamic held by the presenter.
         */
        fun deleteComment(commentId: String)
        fun reportComment(commentId: String)
        /**
         * A successful post is reported through the view's onCommentPosted, not through a return
         * value.
         */
        fun sendComment(content: String)
        fun loadReadNum(context: Context)
        /**
         * The cancel flag selects the direction of the follow change, and the view's setFollowed
         * takes the resulting state.
         */
        fun setAttention(cancel: Boolean)
    }
}
