/*
 * Shows a two-column grid of award gifts and lets the user claim them with a single server
 * request. The ensure button has two states: the first tap clears canReceive, swaps both texts and
 * posts the claim through postU276, and any later tap just dismisses. A response with status 0
 * starts TimerUpdateService with an action extra, while any other status shows the server's decr
 * text as a toast. show resets canReceive, so the same instance can be claimed again after
 * reopening.
 */
package com.cn.melritia.dialog

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.adapter.RecyclerViewAdapter
import com.cn.melritia.adapter.RecyclerViewHolder
import com.cn.melritia.dialog.base.DialogBase
import com.cn.melritia.entity.AwardGiftVo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.service.TimerUpdateService
import com.cn.melritia.util.setImageDefaultLoadIconUrl
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * 新人礼物弹窗
 */
class DialogNewFriendGift(context: Context, awardList: List<AwardGiftVo>): DialogBase(context, R.style.Theme_dialog) {
    /**
     * Guards the ensure button: true means the next tap claims, false means the next tap closes.
     */
    private var canReceive = true

    init {
        findProgressBar();
        setWidthFromScreen(context, R.layout.dialog_new_friend_gift, Gravity.CENTER);
        val localIconBitmap = loadBitmap(R.drawable.bg_new_friend_gift);
        findViewById<ImageView>(R.id.background).setImageBitmap(localIconBitmap);

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView);
        // Two columns, with each AwardGiftVo filling one cell with its icon, msg and numStr.
        recyclerView.layoutManager = GridLayoutManager(getContext(), 2)
        recyclerView.adapter = object : RecyclerViewAdapter<AwardGiftVo>(getContext(),
                R.layout.layout_new_friend_gift_item,
                awardList){
            override fun convert(viewHolder: RecyclerViewHolder, awardGiftVo: AwardGiftVo) {
                val giftImg = viewHolder.getView<ImageView>(R.id.gift_img)
                giftImg.setImageDefaultLoadIconUrl(awardGiftVo.icon)
                val textViewName = viewHolder.getView<TextView>(R.id.gift_name)
                textViewName.text = awardGiftVo.msg
                val textViewNum = viewHolder.getView<TextView>(R.id.gift_num)
                textViewNum.text = awardGiftVo.numStr
            }
        }
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.ensure).setOnClickListener {
            if (canReceive){
                // Cleared before the request is sent, so a second tap while it is in flight
                // dismisses instead of posting again.
                canReceive = false
                findViewById<TextView>(R.id.ensure).text = getContext().getString(R.string.new_people_gift_ensure)
                findViewById<TextView>(R.id.textView).text = getContext().getString(R.string.new_people_gift_ensure2)
                requestNewFriendGift()
            }else{
                dismiss()
            }
        }
    }

    private fun requestNewFriendGift(){
        MobclickAgent.onEvent(context, "live_receive_new_friend_gift")
        showProgress(true)
        val uid = MelritiaApplication.getInstance().uid
        val token = MelritiaApplication.getInstance().token
        // Sends the current uid and token along with this dialog, and both callback paths hide the
        // progress first.
        MelriTiaManager.getInstance().postU276(context, uid, token, this, object : StringCallback(){
            override fun onResponse(response: String, id: Int) {
                showProgress(false)
                try {
                    val result = JsonUtil.parseJSonObject(Result::class.java, response)
                    // A null parse result returns silently, leaving the dialog open with the
                    // updated texts.
                    if (result == null)  return
                    if (result.status == 0){
                        NSLogUtils.iTag("NSLogUser", "TimerUpdateService==DialogNewFriendGift", "com.cn.get.except.video")
                        TimerUpdateService.startWithExtra(context, "com.cn.get.except.video", "DialogNewFriendGift")
                    }else{
                        showToast(result.decr)
                    }
                }catch (e: Exception){
                    // Parse exceptions are printed and swallowed, and no toast is shown.
                    e.printStackTrace()
                }
            }

            override fun onError(call: Call, e: Exception, id: Int) {
                // A network error only hides the progress. canReceive stays false, so the next tap
                // closes the dialog without retrying.
                showProgress(false)
            }
        })
    }

    override fun show() {
        super.show()
        // Reset after every show so a reopened dialog can claim again.
        canReceive = true
        MobclickAgent.onEvent(context, "live_show_new_friend_gift")
    }


}
