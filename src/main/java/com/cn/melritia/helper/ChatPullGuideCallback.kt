/*
 * Handles the HTTP response that delivers guide chats from anchors, turning them into local
 * private messages or a cached list depending on login state. Each anchor in "anchorList" becomes
 * a Chat2User, and each of its chat entries becomes an incoming MsgData with a timestamp counted
 * up from the anchor's createTime; only entries whose ifNeedLogin is "y" are kept. For a logged-in
 * user the kept items are inserted through OperateDaoUtil. Otherwise the raw anchor list is stored
 * on MelritiaApplication, where MainHelper builds guide messages from it. The success path and the
 * error path both set the home red point and send RxBus event 1028.
 */
package com.cn.melritia.helper

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.AnchorChatGuideVo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.entity.im.Chat2User
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.util.OperateDaoUtil
import com.cn.melritia.util.SharePreferenceMarginUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.bravatix.rxbus.RxBus
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONObject

class ChatPullGuideCallback : StringCallback() {

    override fun onResponse(response: String?, id: Int) {

        try {
            val result = JsonUtil.parseJSonObject(Result::class.java, response)
            val chatGuideList = JsonUtil.parseJSonList(
                AnchorChatGuideVo::class.java,
                response,
                "anchorList"
            ) as ArrayList<AnchorChatGuideVo>?
            val datas = arrayListOf<MsgData>()

            // Login state is read once, before the loop, and after parsing it decides whether
            // messages go to the database or the list is cached.
            val ifUserLogin =
                SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin
            val uid = MelritiaApplication.getInstance().uid
            chatGuideList?.forEach {
                val user = Chat2User()
                user.userId = it.userId
                user.nickname = it.nickName
                user.avatar = it.icon
                user.userLevel = it.userLevel
                user.anchorLevel = it.anchorLevel
                user.userType = 1
                var timestamp = it.createTime
                val msgList = it.chatMsgList
                msgList?.forEach { chat ->
                    timestamp += 1000
                    val ifNeedLogin = chat.ifNeedLogin
                    val needLogin = "y" == ifNeedLogin
                    val msg = MsgData()
                    // The id joins the anchor's userId and the chat entry id, e.g. "42_7".
                    msg.msgId = "${it.userId}_${chat.id}"
                    msg.datetime = timestamp
                    msg.targetId = uid
                    msg.isSend = false
                    msg.isRead = false
                    msg.type = 1
                    msg.msgType = 1
                    msg.content = chat.defaultMsg
                    msg.itemType = 1
                    msg.user = user
                    if (needLogin) {
                        datas.add(msg)
                    }
                }
            }

            // optInt yields 0 when "chatNum" is absent, so "pullChatNum" is overwritten with 0
            // rather than kept.
            val chatNum = JSONObject(response).optInt("chatNum")
            SharePreferenceMarginUtils.getInstance(MelritiaApplication.getInstance())
                .putInt4("pullChatNum", chatNum)

            if (ifUserLogin) {
                OperateDaoUtil.installPChatDB(datas).subscribe { guideMsgs ->
                    NSLogUtils.iTag("NSLogSocket", "私聊推送引导--用户登录--插入数据库", guideMsgs)
                    HomeRedPointLiveData.getInstance().value = true
                    RxBus.getDefault().send(1028)
                }
            } else {
                NSLogUtils.iTag("NSLogSocket", "私聊推送引导--未登录--更新缓存")
                MelritiaApplication.getInstance().chatGuideList = chatGuideList
                HomeRedPointLiveData.getInstance().value = true
                RxBus.getDefault().send(1028)
            }
        } catch (e: Exception) {
            // Any parse failure ends up here, which skips storing, the red point and the event
            // together.
            e.printStackTrace()
        }
    }

    override fun onError(call: Call?, e: Exception?, id: Int) {
        HomeRedPointLiveData.getInstance().value = true
        RxBus.getDefault().send(1028)
    }
}
