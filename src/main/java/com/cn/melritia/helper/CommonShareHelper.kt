/*
 * Shows a share panel and routes the chosen channel to a share backend. share keeps the ShareInfo,
 * builds the channel list once, and opens the dialog only for a logged-in user. Selecting a
 * channel calls doShare, which fills in the app name and thumbnail. Weibo (type 5) goes to
 * WBShareActivity through intent extras, and every other type goes to an ExtShare instance created
 * on first use. When the SDK reports completion, callback receives the stored shareType, and the
 * host screen must forward onActivityResult here.
 */
package com.cn.melritia.helper

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import com.cn.selvenor.util.ToastUtil
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.WBShareActivity
import com.cn.melritia.dialog.DialogWXInstallTip
import com.cn.melritia.socialmsg.ExtShare
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.garvelio.SDKShare
import com.cn.garvelio.dialog.SDKShareDialog
import com.cn.garvelio.entity.SDKShareChannel
import com.cn.garvelio.entity.ShareInfo

class CommonShareHelper(private val context: Context) {

    private var channels: MutableList<SDKShareChannel>? = null
    private var sdkShare: SDKShare? = null
    private var shareInfo: ShareInfo? = null
    /**
     * Holds the last selected channel type. The completion listener reads it, so callback gets the
     * channel of the most recent doShare.
     */
    private var shareType: Int = 1

    var callback: ((shareType: Int) -> Unit)? = null

    /**
     * 初始化分享列表
     */
    private fun initChannels() {
        // The type numbers 1 to 5 are the values doShare branches on; type 5 is handled outside
        // the SDK.
        channels = ArrayList()
        channels?.add(SDKShareChannel(1, R.drawable.logo_wechat, context.resources.getString(R.string.live_more_share_2wechat)))
        channels?.add(SDKShareChannel(2, R.drawable.logo_wechatmoments, context.resources.getString(R.string.live_more_share_2wechatmoments)))
        channels?.add(SDKShareChannel(3, R.drawable.logo_qq, context.resources.getString(R.string.live_more_share_2qq)))
        channels?.add(SDKShareChannel(4, R.drawable.logo_qzone, context.resources.getString(R.string.live_more_share_2qzone)))
        channels?.add(SDKShareChannel(5, R.drawable.logo_weibo, context.resources.getString(R.string.live_more_share_2weibo)))
    }

    /**
     * 初始化分享sdk
     */
    private fun initShareSdk() {
        // Created on the first non-Weibo share and reused afterwards, so the listener and its
        // reference to callback are set up only once.
        if (sdkShare == null) {
            sdkShare = ExtShare(context, object : SDKShare.OnSDKShareListener {
                override fun onShareSuccess() {
                    val tip = DialogWXInstallTip(context, R.style.Theme_dialog)
                    tip.show()
                }

                override fun onShareComplete() {
                    NSLogUtils.iTag("NSLogUser", "分享成功")
                    callback?.invoke(shareType)
                }
            })
        }
    }

    /**
     * 分享
     * @param shareInfo 分享实体类
     */
    fun share(shareInfo: ShareInfo) {
        this.shareInfo = shareInfo
        if (channels == null) {
            initChannels()
        }
        val sharedPreferencesUtils = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance())
        if (sharedPreferencesUtils.isIfUserLogin) {
            val shareDialog = SDKShareDialog(context, R.style.Theme_dialog, channels,
                    object : SDKShareDialog.OnSDKShareListener {
                        override fun onChannelSelected(channel: SDKShareChannel) {
                            doShare(channel.type)
                        }
                    })
            shareDialog.show()
        } else {
            ToastUtil.showToast(context, "登录后再分享")
        }
    }


    private fun doShare(channelType: Int) {
        shareType = channelType
        shareInfo?.extraInfo = context.getString(R.string.app_name)
        shareInfo?.thumbnail = BitmapFactory
                .decodeResource(context.resources, R.drawable.share_icon)
        if (shareType == 5) {// 新浪微博
            val wbShare = Intent(context, WBShareActivity::class.java)
            wbShare.putExtra("summary", shareInfo?.description?:"")
            wbShare.putExtra("title", shareInfo?.title?:"")
            wbShare.putExtra("targetUrl", shareInfo?.targetUrl?:"")
            wbShare.putExtra("avatar", shareInfo?.imageUrl?:"")
            context.startActivity(wbShare)
        } else {
            initShareSdk()
            // share sets shareInfo before the dialog can call doShare, so the non-null assertion
            // holds on that path.
            sdkShare?.shareByChannel(channelType, shareInfo!!)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing until initShareSdk has run, because sdkShare is still null before then.
        sdkShare?.onActivityResult(requestCode, resultCode, data)
    }
}
