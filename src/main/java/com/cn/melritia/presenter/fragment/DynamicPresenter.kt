/*
 * Drives a paged list of dynamics for a fragment view. It asks MelriTiaManager for pages of a
 * chosen type and tracks the next page number from each response. Like, follow and report actions
 * send the user id and session through the manager. On success they change the bean in place,
 * update the app-wide follow cache and count, post RxBus events, then redraw the view. Liking
 * chains into updateReadNum, which refetches the view count. Every callback reaches the view
 * through mView?, so a detached view just drops the result.
 */
package com.cn.melritia.presenter.fragment

import android.content.Context
import android.support.v4.app.Fragment

import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.contract.activity.DynamicContract
import com.cn.melritia.entity.DynamicBean
import com.cn.melritia.entity.Pager
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.http.parseData
import com.cn.melritia.manager.http.parseJsonObject
import com.cn.melritia.manager.http.parsePager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.presenter.base.BasePresenter
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.LocalUserInfo
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.bravatix.rxbus.RxBus
import com.umeng.analytics.MobclickAgent

class DynamicPresenter : BasePresenter<DynamicContract.View>(), DynamicContract.Presenter {
    /**
     * Sent unchanged as the type argument of every requestDynamics call, so setDynamicType must
     * run before refresh for a new type to apply.
     */
    private var dynamicType = 0

    /**
     * Next page to request: refresh resets it to 1, and each successful load sets it from the
     * response, e.g. a reply with pageNum 3 makes the next loadData ask for page 4.
     */
    private var pageIndex = 1 // 页码

    /**
     * Does nothing when the bean has no dynamicInfoVo; otherwise shows the loading popup, which
     * both callbacks hide before anything else.
     */
    fun report(context: Context, dynamicBean: DynamicBean) {
        val dynamicInfoVo = dynamicBean.dynamicInfoVo ?: return

        mView?.showPopWindowLoading(true)
        MelriTiaManager.getInstance().reportAccusation(context, MelritiaApplication.getInstance().uid, MelritiaApplication.getInstance().token, dynamicInfoVo.dynamicId,
                0, 1, "", object : OnGetDataListener{
            override fun onFail() {
                mView?.showPopWindowLoading(false)
            }

            override fun onSuccess(vararg obj: Any?) {
                mView?.showPopWindowLoading(false)
                // Success is judged by parseData returning non-null; a null result closes the
                // popup with no toast.
                val data = parseData(obj, Any::class.java)
                if (null != data) {
                    mView?.showMsgToast(context.getString(R.string.dynamic_report_succeed))
                }
            }

        })
    }

    override fun getDynamicType(): Int {
        return dynamicType
    }

    override fun setDynamicType(type: Int) {
        dynamicType = type
    }

    override fun refresh() {
        pageIndex = 1
        loadData()
    }

    override fun loadData() {
        // mView is cast to Fragment below, so the view must be a Fragment, and requireContext
        // throws if it is no longer attached.
        if (mView == null) return

        val context = (mView as Fragment).requireContext()
        // Pages hold 36 items.
        val page = MelriTiaManager.getInstance().buildPage(pageIndex, 36)

        MelriTiaManager.getInstance().requestDynamics(context, page, MelritiaApplication.getInstance().uid, dynamicType, object : OnGetDataListener{
            override fun onFail() {
                // Any failure, first page or later, shows the empty view.
                mView?.showEmptyView()
            }

            override fun onSuccess(vararg obj: Any?) {
                // Reads DynamicBean items found under the keys diaryInfo and list.
                val pager = parsePager(obj, DynamicBean::class.java
                        , "diaryInfo", "list")

                // Taken from the server's page number rather than incremented locally, so a
                // repeated page response does not skip ahead.
                pageIndex = pager.pageNum + 1

                mView?.showDynamicList(pager)
            }

        })
    }

    override fun toggleZan(dynamicBean: DynamicBean) {
        // Without dynamicInfoVo or an attached view nothing happens; a logged-out user is sent to
        // login and no request is made.
        val dynamicInfoVo = dynamicBean.dynamicInfoVo ?: return

        if (mView == null) return

        val context = (mView as Fragment).requireContext()
        val sharedPreferencesUtils = SharedPreferencesUtils.getInstance(context)

        if(!sharedPreferencesUtils.isIfUserLogin){
            gotoLogin(mView as Fragment)
            return
        }

        // Logged before the request, so the event counts even when the like fails.
        MobclickAgent.onEvent(context,"dynamic_list_like")

        // Unlike report and attentionUser, the uid and session here come from local stores rather
        // than MelritiaApplication.
        val uid = LocalUserInfo.getInstance(context).getStringValue("uid")
        val sessionId = SharedPreferencesUtils.getInstance(context).sessionId

        // Sends the current state: 1 when already liked, 0 when not.
        val favition_params = when(dynamicInfoVo.isZan){
            true -> 1
            else -> 0
        }

        MelriTiaManager.getInstance().favourDynamic(context, uid, sessionId, favition_params,
                dynamicInfoVo.dynamicId, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                val data = parseData(obj, Any::class.java)
                if (null != data) {
                    // The count is adjusted from the old isZan before the flag flips, e.g. isZan
                    // false with 5 likes sends 0, becomes 6, then isZan turns true.
                    dynamicInfoVo.prizeTotalNum = when (dynamicInfoVo.isZan) {
                        true -> dynamicInfoVo.prizeTotalNum - 1
                        else -> dynamicInfoVo.prizeTotalNum + 1
                    }

                    dynamicInfoVo.isZan = !dynamicInfoVo.isZan

                    updateReadNum(context, dynamicBean)
                }
            }

            // Failure leaves the count and flag untouched.
            override fun onFail() {

            }
        })
    }

    /**
     * cancel true sends 0 (unfollow), false sends 1. A null parse result hides the popup with no
     * toast and no state change.
     */
    override fun attentionUser(cancel: Boolean, dynamicBean: DynamicBean) {
        val anchorinfo = dynamicBean.anchorinfo ?: return

        val follow = anchorinfo.userId
        val uid = MelritiaApplication.getInstance().uid
        val sessionId = MelritiaApplication.getInstance().token
        val follow_params = when(cancel){
            false -> 1
            else -> 0
        }

        // Checked after the parameters are built but before the popup, so a detached view sees no
        // loading state.
        if (mView == null) return

        val context = (mView as Fragment).requireContext()

        mView?.showPopWindowLoading(true)
        MelriTiaManager.getInstance().followAnchor(context, uid, anchorinfo.userId, sessionId, follow_params, object : OnGetDataListener {

            override fun onFail() {
                mView?.showPopWindowLoading(false)
                mView?.showMsgToast(if(cancel) R.string.toast_unAttention_fail else R.string.toast_attention_fail)
            }

            override fun onSuccess(vararg obj: Any?) {
                val data = parseData(obj, Any::class.java)
                if(null == data) {
                    mView?.showPopWindowLoading(false)
                    return
                }

                mView?.showMsgToast(if(cancel) R.string.toast_unAttention_succeed else R.string.toast_attention_succeed)

                // stringCache holds followed ids as both key and value: put on follow, removed on
                // unfollow, with the attention count moved the same way.
                if (cancel) {
                    MelritiaApplication.getInstance().stringCache.remove(follow)
                    MelritiaApplication.getInstance().updateAttentionCount(false)
                } else {
                    MelritiaApplication.getInstance().stringCache.put(follow, follow)
                    MelritiaApplication.getInstance().updateAttentionCount(true)
                }
                RxBus.getDefault().send(1006)
                RxBus.getDefault().send(1027, follow)

                mView?.showPopWindowLoading(false)

                // Runs last, after the cache, count and bus events are updated.
                mView?.showDynamicResult(cancel, dynamicBean)
            }

        })
    }

    /**
     * Fetches the dynamic's details and copies viewNum into readNum; optLong yields 0 when the key
     * is missing. Posts the info on RxBus code 2000, then redraws the bean. Failure leaves readNum
     * as it was.
     */
    override fun updateReadNum(context: Context, dynamicBean: DynamicBean) {
        val dynamicInfoVo = dynamicBean.dynamicInfoVo
        MelriTiaManager.getInstance().getDynamicInfo(context, dynamicInfoVo.dynamicId, object : OnGetDataListener {

            override fun onFail() {

            }

            override fun onSuccess(vararg obj: Any?) {
                val jsonObject = parseJsonObject(obj)
                if(null != jsonObject){
                    dynamicInfoVo.readNum = jsonObject.optLong("viewNum")
                    RxBus.getDefault().send(2000, dynamicInfoVo)

                    mView?.showDynamic(dynamicBean)
                }
            }

        })
    }

    private fun gotoLogin(fragment : Fragment){
        // requireActivity throws if the fragment is detached; the login screen is started from the
        // hosting activity with 3.
        GotoActivityUtil.startLoginNoBgForResult(fragment.requireActivity(), 3)
    }
}
