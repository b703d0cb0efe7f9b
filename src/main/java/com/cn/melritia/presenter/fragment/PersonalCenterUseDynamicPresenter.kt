/*
 * Pages through the dynamics of one user, chosen by the anchor passed to setAnchorInfo. Setting
 * the anchor shows it on the view and restarts paging at page 1. Each load requests that anchor's
 * userId, and the next page number comes from the response. Likes and read-count refreshes act on
 * DynamicInfoVo directly and update it in place, then post the RxBus event.
 */
package com.cn.melritia.presenter.fragment

import android.content.Context
import android.support.v4.app.Fragment

import com.cn.melritia.contract.fragment.PersonalCenterUserDynamicContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.DynamicInfoVo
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

class PersonalCenterUseDynamicPresenter : BasePresenter<PersonalCenterUserDynamicContract.View>(), PersonalCenterUserDynamicContract.Presenter {
    /**
     * Null until setAnchorInfo runs; while null, loadData shows the empty view and toggleZan does
     * nothing.
     */
    private var anchorInfo : Anchorinfo? = null

    /**
     * Reset to 1 by refresh and set to the returned pageNum + 1 after each successful load.
     */
    private var pageIndex = 1 // 页码

    override fun refresh() {
        pageIndex = 1
        loadData()
    }

    override fun loadData() {
        val cacheAnchorInfo = anchorInfo
        // A missing anchor shows the empty view only if a view is attached, since that call also
        // goes through mView?.
        if(null == cacheAnchorInfo || null == mView) {
            mView?.showEmptyView()
            return
        }

        // Same page size of 36 as the main dynamics list.
        val page = MelriTiaManager.getInstance().buildPage(pageIndex,36)
        MelriTiaManager.getInstance().requestAnchorInfo((mView as Fragment).requireContext(), cacheAnchorInfo.userId, page, object : OnGetDataListener{
            override fun onFail() {
                mView?.showEmptyView()
            }

            override fun onSuccess(vararg obj: Any?) {
                @Suppress("UNCHECKED_CAST")
                val pager = parsePager(obj, DynamicInfoVo::class.java, "list", "dynamicInfovo")

                pageIndex = pager.pageNum + 1

                mView?.showDynamicList(pager)
            }

        })
    }

    fun getAnchorInfo(): Anchorinfo? {
        return anchorInfo
    }

    /**
     * Passing a new anchor, or null, resets paging through refresh; with null the reload ends in
     * the empty view.
     */
    fun setAnchorInfo(anchorInfo: Anchorinfo?) {
        this.anchorInfo = anchorInfo

        mView?.showAnchorInfo(anchorInfo)

        refresh()
    }

    override fun toggleZan(dynamicInfoVo: DynamicInfoVo) {
        // The anchor only gates the action; the like is sent with the logged-in uid and session
        // below.
        if(null == anchorInfo) return

        if (mView == null) return

        val context = (mView as Fragment).requireContext()
        val sharedPreferencesUtils = SharedPreferencesUtils.getInstance(context)

        if(!sharedPreferencesUtils.isIfUserLogin){
            gotoLogin(mView as Fragment)
            return
        }

        MobclickAgent.onEvent(context,"dynamic_list_like")

        val uid = LocalUserInfo.getInstance(context).getStringValue("uid")
        val sessionId = SharedPreferencesUtils.getInstance(context).sessionId

        val favition_params = when(dynamicInfoVo.isZan){
            true -> 1
            else -> 0
        }

        MelriTiaManager.getInstance().favourDynamic(context, uid, sessionId, favition_params,
                dynamicInfoVo.dynamicId, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                val data = parseData(obj, Any::class.java)
                if (null != data) {
                    // The count uses the old isZan before the flip, so a liked item with 10 likes
                    // drops to 9 and becomes unliked.
                    dynamicInfoVo.prizeTotalNum = when (dynamicInfoVo.isZan) {
                        true -> dynamicInfoVo.prizeTotalNum - 1
                        else -> dynamicInfoVo.prizeTotalNum + 1
                    }

                    dynamicInfoVo.isZan = !dynamicInfoVo.isZan

                    updateReadNum(context, dynamicInfoVo)
                }
            }

            // Failure leaves the count and flag unchanged.
            override fun onFail() {

            }
        })
    }

    /**
     * Copies the fetched viewNum into readNum (0 if absent), posts it on RxBus code 2000 and
     * redraws the item; failure changes nothing.
     */
    override fun updateReadNum(context: Context, dynamicInfoVo: DynamicInfoVo) {
        MelriTiaManager.getInstance().getDynamicInfo(context, dynamicInfoVo.dynamicId, object : OnGetDataListener {

            override fun onFail() {

            }

            override fun onSuccess(vararg obj: Any?) {
                val jsonObject = parseJsonObject(obj)
                if(null != jsonObject){
                    dynamicInfoVo.readNum = jsonObject.optLong("viewNum")
                    RxBus.getDefault().send(2000, dynamicInfoVo)

                    mView?.showDynamic(dynamicInfoVo)
                }
            }

        })
    }

    private fun gotoLogin(fragment : Fragment){
        // Starts login from the fragment's activity with 3; throws if the fragment is detached.
        GotoActivityUtil.startLoginNoBgForResult(fragment.requireActivity(), 3)
    }
}
