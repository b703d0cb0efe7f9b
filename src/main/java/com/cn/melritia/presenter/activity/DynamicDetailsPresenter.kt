/*
 * Backs a screen showing one dynamic with its author, comments and likes, sending every request
 * through MelriTiaManager and pushing results to the view. Almost every action returns at once
 * until setDynamicInfo has stored a dynamic, and that call also starts the first comment load. The
 * view must also be a Context (an Activity for liking), or the actions do nothing. Actions that
 * change the dynamic adjust its counters locally, reload from the server where needed, and send
 * the updated object on RxBus event 2000 so other screens can follow.
 */
package com.cn.melritia.presenter.activity

import android.app.Activity
import android.content.Context
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.contract.activity.DynamicDetailsContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.CommentVo
import com.cn.melritia.entity.DynamicInfoVo
import com.cn.melritia.entity.Pager
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.http.parseData
import com.cn.melritia.manager.http.parseJsonObject
import com.cn.melritia.manager.http.parseLikesPager
import com.cn.melritia.manager.http.parsePager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.presenter.base.BasePresenter
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.LocalUserInfo
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.Utils
import com.cn.bravatix.rxbus.RxBus
import com.umeng.analytics.MobclickAgent

class DynamicDetailsPresenter : BasePresenter<DynamicDetailsContract.View>(), DynamicDetailsContract.Presenter {

    private var anchorInfo: Anchorinfo? = null
    private var dynamicInfo: DynamicInfoVo? = null
    /**
     * The comment being replied to, set through setComment. While it is non-null, sendComment
     * posts a reply, and a successful send clears it.
     */
    private var comment: CommentVo? = null
    /**
     * Next comment page to request. refreshComments resets it to 1, and every successful load sets
     * it to pageNum + 1.
     */
    private var page = 1

    override fun getAnchorInfo() = anchorInfo

    override fun getDynamicInfo() = dynamicInfo

    /**
     * The reset must come before loading, or the reload would continue from the current page
     * instead of starting over.
     */
    override fun refreshComments() {
        page = 1
        loadComments()
    }

    /**
     * Type 1 marks the dynamic itself, and "0" becomes comment id 0L in report.
     */
    override fun reportDynamic() {
        report(1, "0")
    }

    override fun loadComments() {
        val info = dynamicInfo ?: return
        val context = view as? Context ?: return

        // Pages hold 36 comments. For example, a response with pageNum 2 moves page to 3.
        val param = MelriTiaManager.getInstance().buildPage(page, 36)
        MelriTiaManager.getInstance().requestDynamicById(context, param, info.dynamicId, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                val data = parsePager(obj, CommentVo::class.java, "comment", "commentvos")
                page = data.pageNum + 1
                // Replies are moved into the top-level list before the view receives the pager.
                flattenComments(data)
                view?.showComments(data)
            }

            override fun onFail() {
                view?.onCommentPosted()
            }
        })
    }

    override fun loadLikes() {
        val info = dynamicInfo ?: return
        val context = view as? Context ?: return

        // One page of size Integer.MAX_VALUE asks for all likes in a single request.
        val param = MelriTiaManager.getInstance().buildPage(1, Integer.MAX_VALUE)
        MelriTiaManager.getInstance().getDynamicPage(context, param, info.dynamicId, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                val pager = parseLikesPager(obj, "users", "list")
                // dynamicInfo is read again, not the captured info, so the update applies to
                // whatever dynamic is current when the response arrives.
                val vo = dynamicInfo
                if (vo != null) {
                    vo.run {
                        // A server field overwrites the local counter only when it is non-null, so
                        // missing fields keep their old values.
                        if (pager.viewNum != null) {
                            readNum = pager.viewNum?.toLong() ?: 0
                        }
                        if (pager.commentSize != null) {
                            commentTotalNum = pager.commentSize ?: 0
                        }
                        if (pager.pager?.count != null) {
                            prizeTotalNum = pager.pager?.count ?: 0
                        }
                        // -2 leaves the like state unchanged
                        if (pager.zanState != null && pager.zanState != -2) {
                            // Only 0 means liked. For example, zanState 1 sets isZan to false,
                            // while -2 leaves it untouched.
                            isZan = pager.zanState != null && pager.zanState == 0
                        }
                    }

                    view?.showDynamicFavorite(vo)
                }
                // Recommended anchors are shown even when no dynamic is set, with an empty list if
                // the pager has none.
                view?.showRecommendAnchors(pager.pager?.list ?: listOf())
            }

            override fun onFail() {

            }
        })
    }

    override fun toggleLike() {
        val info = dynamicInfo ?: return
        val activity = view as? Activity ?: return

        val utils = SharedPreferencesUtils.getInstance(activity)
        // A logged-out user is sent to the login screen and no request is made.
        if (!utils.isIfUserLogin) {
            gotoLogin(activity)
            return
        }

        MobclickAgent.onEvent(activity, "dynamic_list_like")

        val uId = LocalUserInfo.getInstance(activity).getStringValue("uid")
        val sessionId = SharedPreferencesUtils.getInstance(activity).sessionId
        val dynamicId = info.dynamicId
        // 1 removes an existing like, 0 adds one
        val type = if (info.isZan) 1 else 0
        MelriTiaManager.getInstance().favourDynamic(activity, uId, sessionId, type, dynamicId, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                val status = parseData(obj, Any::class.java) ?: return
                // The count is adjusted from the old isZan before it is flipped. For example, a
                // liked dynamic with 10 likes becomes 9 likes and not liked.
                dynamicInfo!!.prizeTotalNum = if (dynamicInfo!!.isZan) dynamicInfo!!.prizeTotalNum - 1 else dynamicInfo!!.prizeTotalNum + 1
                dynamicInfo!!.isZan = !dynamicInfo!!.isZan
                // Refreshes the view count, which also redraws the dynamic and broadcasts it.
                loadReadNum(activity)
            }

            override fun onFail() {

            }
        })
    }

    override fun deleteDynamic() {
        val info = dynamicInfo ?: return
        val context = view as? Context ?: return

        // Both callbacks hide the loading popup again, including a success that parses to null.
        view?.showPopWindowLoading(true)

        val uId = MelritiaApplication.getInstance().uid
        val sessionId = MelritiaApplication.getInstance().token
        MelriTiaManager.getInstance().requestDynamicBySession(context, uId, sessionId, info.dynamicId, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                view?.showPopWindowLoading(false)

                // A null parse result ends here without a toast or broadcast.
                val status = parseData(obj, Any::class.java) ?: return

                view?.showMsgToast(context.getString(R.string.dynamic_delete_succeed))
                Utils.sendGetUserInfoBroadcast(context, "DynamicDetailsNewActivity")
                // Deletion is announced on event 2001, unlike the 2000 used for updates.
                RxBus.getDefault().send(2001, dynamicInfo)
                view?.showFollowState()
            }

            override fun onFail() {
                view?.showPopWindowLoading(false)
            }
        })
    }

    override fun deleteComment(commentId: String) {
        val info = dynamicInfo ?: return
        val context = view as? Context ?: return

        view?.showPopWindowLoading(true)

        val uId = MelritiaApplication.getInstance().uid
        val sessionId = MelritiaApplication.getInstance().token
        // A non-numeric commentId throws NumberFormatException here, before any request is made.
        MelriTiaManager.getInstance().getDynamicComment(context, uId, sessionId, info.dynamicId, java.lang.Long.parseLong(commentId), object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                view?.showPopWindowLoading(false)

                val status = parseData(obj, Any::class.java) ?: return

                // refreshComments only starts the async reload, so the local count drops
                // immediately, before the new list arrives.
                refreshComments()
                dynamicInfo!!.commentTotalNum -= 1

                RxBus.getDefault().send(2000, dynamicInfo)
                view?.showDynamicFavorite(dynamicInfo!!)
            }

            override fun onFail() {
                view?.showPopWindowLoading(false)
            }
        })
    }

    fun setComment(comment: CommentVo?) {
        this.comment = comment
    }

    /**
     * A null argument is ignored and the previous anchor stays.
     */
    override fun setAnchorInfo(info: Anchorinfo?) {
        if (info == null) return
        anchorInfo = info
        view?.showAnchorInfo(anchorInfo!!)
    }

    /**
     * Entry point for the screen's data. A null argument is ignored, so the previous dynamic and
     * its loads stay in place.
     */
    override fun setDynamicInfo(info: DynamicInfoVo?) {
        if (info == null) return
        dynamicInfo = info

        loadComments()
        readCommentStatus()
        view?.showDynamicFavorite(info)
    }

    /**
     * Only runs for logged-in users. The response is parsed but nothing is stored or shown.
     */
    private fun readCommentStatus() {
        val info = dynamicInfo ?: return

        val context = view as? Context ?: return

        val utils = SharedPreferencesUtils.getInstance(context)
        if (!utils.isIfUserLogin) return

        val userId = LocalUserInfo.getInstance(context).getStringValue("uid")
        val sessionId = SharedPreferencesUtils.getInstance(context).sessionId
        MelriTiaManager.getInstance().fetchDynamicDetail(context, userId, sessionId, info.dynamicId, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                parseData(obj, Any::class.java)
            }

            override fun onFail() {

            }
        })
    }

    // Puts each comment's replies right after it, marked as second level
    private fun flattenComments(data: Pager<CommentVo>) {
        // For example, [A with replies a1 and a2, B] becomes [A, a1, a2, B], with a1 and a2 marked
        // isLevelTwo.
        val comments = data.list
        val list: MutableList<CommentVo> = mutableListOf()
        comments.forEach {
            list.add(it)
            val subList = it.commentList
            if (subList != null && subList.size > 0) {
                subList.forEach {
                    it.isLevelTwo = true
                }
                list.addAll(subList)
            }
        }
        // The pager is changed in place, so the caller's reference now holds the flattened list.
        data.list = (list)
    }

    override fun reportComment(commentId: String) {
        report(2, commentId)
    }

    /**
     * Callers pass type 1 for the dynamic and type 2 for a comment. commentId is parsed to a Long,
     * and the text argument is sent empty.
     */
    private fun report(type: Int, commentId: String) {
        val info = dynamicInfo ?: return
        val context = view as? Context ?: return

        view?.showPopWindowLoading(true)

        val uId = MelritiaApplication.getInstance().uid
        val sessionId = MelritiaApplication.getInstance().token
        MelriTiaManager.getInstance().reportAccusation(context, uId, sessionId, info.dynamicId, java.lang.Long.parseLong(commentId), type, "", object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                view?.showPopWindowLoading(false)

                val status = parseData(obj, Any::class.java) ?: return
                view?.showMsgToast(context.getString(R.string.dynamic_report_succeed))
            }

            override fun onFail() {
                view?.showPopWindowLoading(false)
            }
        })
    }

    override fun sendComment(content: String) {
        val context = view as? Context ?: return

        val sp = SharedPreferencesUtils.getInstance(context)
        // Unlike toggleLike, a logged-out user is not redirected. The call just returns.
        if (!sp.isIfUserLogin) return

        val info = dynamicInfo ?: return

        val uId = MelritiaApplication.getInstance().uid
        val sessionId = MelritiaApplication.getInstance().token
        // Without a selected comment this is a comment on the dynamic itself, otherwise a reply
        val isComment = comment == null
        // For example, with no selected comment this gives commentId 0, commentType 1 and
        // parentType 0. A reply gives the selected comment's id and parentType 1.
        val commentId = if (isComment) 0L else comment!!.commentId
        val commentType = if (isComment) 1 else 0
        val parentType = 1 - commentType
        MelriTiaManager.getInstance().commentDynamic(context, uId, sessionId, content, commentId, info.dynamicId, parentType, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                val status = parseData(obj, Any::class.java)
                // A null parse result, like a failed request, is reported to the view as a deleted
                // dynamic.
                if (status == null) {
                    view?.onDynamicDeleted()
                    return
                }

                view?.showMsgToast(context.getString(if (isComment) R.string.dynamic_comment_succeed else R.string.dynamic_toCommentUser_succeed))
                // Cleared before the reload, so the next send is top-level unless a comment is
                // selected again.
                setComment(null)

                refreshComments()

                // Incremented locally while the list reload runs asynchronously.
                dynamicInfo!!.commentTotalNum += 1

                RxBus.getDefault().send(2000, dynamicInfo)
                view?.showDynamicUpdate(dynamicInfo!!)
            }

            override fun onFail() {
                view?.onDynamicDeleted()
            }
        })
    }

    /**
     * Requires dynamicInfo to be set, because the non-null assertion throws otherwise. toggleLike
     * calls it after a successful like change.
     */
    override fun loadReadNum(context: Context) {
        MelriTiaManager.getInstance().getDynamicInfo(context, dynamicInfo!!.dynamicId, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                val json = parseJsonObject(obj) ?: return

                dynamicInfo!!.run {
                    // org.json's optLong gives 0 when "viewNum" is absent.
                    readNum = json.optLong("viewNum")
                }

                view?.showDynamicInfo(dynamicInfo!!)
                RxBus.getDefault().send(2000, dynamicInfo)
            }

            override fun onFail() {

            }
        })
    }

    /**
     * cancel true unfollows (type 0) and false follows (type 1).
     */
    override fun setAttention(cancel: Boolean) {
        val anchor = anchorInfo ?: return
        val userId = anchor.userId

        val cUserId = MelritiaApplication.getInstance().uid
        val cSessionId = MelritiaApplication.getInstance().token
        // 1 follows the anchor, 0 unfollows
        val cType = if (cancel) 0 else 1

        // This check runs after the ids are read, and it must pass before the loading popup is
        // shown.
        val context = view as? Context ?: return
        view?.showPopWindowLoading(true)

        // Both callbacks hide the loading popup, including a success that parses to null.
        MelriTiaManager.getInstance().followAnchor(context, cUserId, anchorInfo!!.userId, cSessionId, cType, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                val status = parseData(obj, Any::class.java)
                if (status == null) {
                    view?.showPopWindowLoading(false)
                    return
                }
                view?.showMsgToast(if (cancel) R.string.toast_unAttention_succeed else R.string.toast_attention_succeed)
                if (cancel) {
                    // stringCache is keyed by the anchor's userId. The follow count is updated
                    // together with the map.
                    MelritiaApplication.getInstance().stringCache.remove(userId)
                    MelritiaApplication.getInstance().updateAttentionCount(false)
                } else {
                    MelritiaApplication.getInstance().stringCache.put(userId, userId)
                    MelritiaApplication.getInstance().updateAttentionCount(true)
                }
                // Event 1006 carries no payload. Event 1027 carries the anchor's userId.
                RxBus.getDefault().send(1006)
                RxBus.getDefault().send(1027, userId)
                view?.showPopWindowLoading(false)

                // cancel is passed through unchanged.
                view?.setFollowed(cancel)
            }

            override fun onFail() {
                view?.showPopWindowLoading(false)
                view?.showMsgToast(if (cancel) R.string.toast_unAttention_fail else R.string.toast_attention_fail)
            }
        })
    }

    private fun gotoLogin(activity: Activity) {
        // Starts the login screen for a result with request code 3.
        GotoActivityUtil.startLoginNoBgForResult(activity, 3)
    }

}
