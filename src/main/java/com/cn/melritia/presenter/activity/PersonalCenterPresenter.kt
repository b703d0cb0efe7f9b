/*
 * Drives the personal-centre popup for one anchor: it loads the anchor's profile, follows or
 * unfollows them, shields them, and records shares. loadAnchorInfo stores the loaded profile in
 * anchorInfo, and shieldUser and shareRecordServer do nothing until that is set. The view is cast
 * to Context for every request, so it must be an Android Context. Successful replies update the
 * view, app-wide caches and RxBus listeners.
 */
package com.cn.melritia.presenter.activity

import android.content.Context

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.contract.activity.PersonalCenterContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.http.parseData
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.presenter.base.BasePresenter
import com.cn.melritia.util.LocalUserInfo
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.Utils
import com.cn.bravatix.rxbus.RxBus

class PersonalCenterPresenter : BasePresenter<PersonalCenterContract.View>(), PersonalCenterContract.Presenter {

    /**
     * Set only by a successful loadAnchorInfo, and a null userId inside it also makes the
     * dependent calls return early.
     */
    var anchorInfo: Anchorinfo? = null

    /**
     * Credentials come from the local user stores, and on success the view shows a toast, a shield
     * broadcast goes out tagged with the view's class name, and the view switches to its empty
     * state.
     */
    override fun shieldUser() {
        anchorInfo?.let {
            val userId = it.userId ?: return
            val context = mView as Context
            val uid = LocalUserInfo.getInstance(context).getStringValue("uid")
            val sessionId = SharedPreferencesUtils.getInstance(context).sessionId
            val token = SharedPreferencesUtils.getInstance(context).token

            MelriTiaManager.getInstance().requestGagRoom(context, uid, sessionId, token, userId, "100000", 5, object : OnGetDataListener {
                override fun onSuccess(vararg obj: Any?) {
                    // A reply that parses to null ends the callback without any message to the
                    // user.
                    parseData(obj, Any::class.java) ?: return
                    mView?.showMsgToast(R.string.shield_hate_succeed)
                    Utils.sendShieldUserBroadcast(context, context::class.java.simpleName)
                    mView?.showEmptyView()
                }

                override fun onFail() {

                }
            })
        }
    }

    /**
     * Shows the popup loading state, and a null parse result shows a failure toast and leaves any
     * earlier anchorInfo unchanged.
     */
    fun loadAnchorInfo(userId: String) {
        val context = mView as Context
        mView?.showPopWindowLoading(true)
        MelriTiaManager.getInstance().requestAnchorInfo(context, userId, "", object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                mView?.showPopWindowLoading(false)
                val mAnchorinfo = parseData(obj, Anchorinfo::class.java)
                if (mAnchorinfo == null) {
                    mView?.showMsgToast(R.string.toast_getAnchorinfo_fail)
                    return
                }

                anchorInfo = mAnchorinfo
                mView?.showAnchorInfo(mAnchorinfo)
            }

            override fun onFail() {
                mView?.showPopWindowLoading(false)
            }
        })
    }

    /**
     * followed is the current state: true sends 0 to unfollow and false sends 1 to follow, and the
     * toast text and cache update follow the same choice.
     */
    override fun setAttention(targetId: String, followed: Boolean) {
        val uid = MelritiaApplication.getInstance().uid
        val token = MelritiaApplication.getInstance().token
        val context = mView as Context
        mView?.showPopWindowLoading(true)
        MelriTiaManager.getInstance().followAnchor(context, uid, targetId, token, if (followed) 0 else 1, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                val anyObj = parseData(obj, Any::class.java)
                // An unparsable reply only hides the loading state, with no toast and no change to
                // the follow state.
                if (anyObj == null) {
                    mView?.showPopWindowLoading(false)
                    return
                }

                mView?.showMsgToast(if (followed) R.string.toast_unAttention_succeed else R.string.toast_attention_succeed)
                if (followed) {
                    // stringCache holds the ids of followed anchors, so an unfollow removes the id
                    // and lowers the app's attention count.
                    MelritiaApplication.getInstance().stringCache.remove(targetId)
                    MelritiaApplication.getInstance().updateAttentionCount(false)
                } else {
                    MelritiaApplication.getInstance().stringCache[targetId] = targetId
                    MelritiaApplication.getInstance().updateAttentionCount(true)
                }

                // Event 1006 goes out with no payload, and 1027 carries the target id so other
                // screens can update that anchor.
                RxBus.getDefault().send(1006)
                RxBus.getDefault().send(1027, targetId)
                mView?.showPopWindowLoading(false)
                mView?.setFollowed(followed)
            }

            override fun onFail() {
                mView?.showPopWindowLoading(false)
                mView?.showMsgToast(if (followed) R.string.toast_unAttention_fail else R.string.toast_attention_fail)
            }

        })
    }

    /**
     * Sends which share channel was used for the loaded anchor, and a success only writes a log
     * line.
     */
    override fun shareRecordServer(shareType: Int) {
        anchorInfo?.let {
            val userId = it.userId ?: return
            val uid = MelritiaApplication.getInstance().uid
            val token = MelritiaApplication.getInstance().token
            MelriTiaManager.getInstance().shareUserInfo(mView as Context, uid, token, "", userId, shareType, 1, object : OnGetDataListener {
                override fun onSuccess(vararg obj: Any?) {
                    parseData(obj, Any::class.java) ?: return
                    NSLogUtils.iTag("NSLogUser", "记录分享成功,shareType=", shareType)
                }

                override fun onFail() {

                }
            })
        }
    }
}
