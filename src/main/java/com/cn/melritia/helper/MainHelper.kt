/*
 * Collects app-wide helpers that work from the login state and from the guide list cached on
 * MelritiaApplication. queryNewPeopleGift and queryUserSetting send requests only for a logged-in
 * user and keep their parsed results in shared state, while statisticsImageLoader reports
 * ImageLoaderCondition entries when its flag allows. countUnreadGuideMessages, buildGuideMsgList
 * and buildGuideMsgListForUser all read chatGuideList, which ChatPullGuideCallback fills only for
 * logged-out users. Each of these three keys an anchor as "UN0010_" plus its userId and treats
 * entries flagged "n" as guide messages. setRoomSource maps a room type to an entry source code
 * for RoomStateMachine.
 */
package com.cn.melritia.helper

import com.cn.melritia.MelritiaApplication
import com.cn.melritia.controller.RoomStateMachine
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.UserSetting
import com.cn.melritia.entity.im.Chat2User
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.imageloader.ImageLoaderCondition
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.util.SharePreferenceControlUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.YDatetime
import com.cn.bravatix.rxbus.RxBus
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

object MainHelper {
    /**
     * Last settings list parsed by queryUserSetting; null until a response arrives.
     */
    var userSettings: ArrayList<UserSetting>? = null
    var flag = false

    /**
     * 查询新人豪礼
     */
    fun queryNewPeopleGift(result: (Boolean) -> Unit) {
        val uid = MelritiaApplication.getInstance().uid
        val token = MelritiaApplication.getInstance().token
        // A logged-out user gets no request, and the callback is never invoked.
        if (!SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance())
                .isIfUserLogin
        )
            return

        // Cleared before the request, so currentAnchorInfo reads null until a success arrives and
        // stays null after onFail.
        MelritiaApplication.getInstance().currentAnchorInfo = null
        MelriTiaManager.getInstance()
            .requestSessionU177(
                MelritiaApplication.getInstance(),
                uid,
                token,
                object : OnGetDataListener {
                    override fun onSuccess(vararg obj: Any?) {
                        try {
                            val json = obj[0] as String
                            val entity = JsonUtil.parseJSonObjectNoShortName(
                                Anchorinfo::class.java,
                                json,
                                "data"
                            )

                            MelritiaApplication.getInstance().currentAnchorInfo = entity
                            // The event and the callback fire only while MainActivity is present;
                            // otherwise the parsed entity is stored without notifying anyone.
                            if (MelritiaApplication.getInstance()
                                    .hasActivity("com.cn.melritia.MainActivity")
                            ) {
                                val isShowRedPointToNewPeopleGift =
                                    SharePreferenceControlUtils.getBooleanForUser(
                                        MelritiaApplication.getInstance(),
                                        "isShowRedPointToNewPeopleGift",
                                        true
                                    )
                                if (null != entity)
                                    RxBus.getDefault().send(1028)
                                // True only when an entity was parsed and the per-user flag, which
                                // defaults to true, has not been set to false.
                                result(null != entity && isShowRedPointToNewPeopleGift)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onFail() {
                    }
                })
    }

    /**
     * 上报图片加载次数和
     */
    fun statisticsImageLoader(tag: Any) {
        // isEnabled works as a guard: once it is set, later calls return at once, and this method
        // sets it but never clears it.
        if (ImageLoaderCondition.getInstance().isEnabled)
            return
        val imageLoaderEntities = ImageLoaderCondition.getInstance().entities
        if (imageLoaderEntities.isEmpty())
            return

        // Set before the request goes out, so a second call during the upload does not report the
        // same entries again.
        ImageLoaderCondition.getInstance().isEnabled = true
        MelriTiaManager.getInstance()
            .postImageLoadReport(
                MelritiaApplication.getInstance(),
                MelritiaApplication.getInstance().uid,
                imageLoaderEntities,
                tag,
                object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        // The reported entries are cleared only on a successful response; on error
                        // they remain.
                        imageLoaderEntities.clear()
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                    }
                })
    }

    /**
     * 统计未读的引导消息数量
     */
    fun countUnreadGuideMessages(): Int {
        // ChatPullGuideCallback writes guides to the database for logged-in users, so this count
        // covers only the logged-out cache and is 0 otherwise.
        if (SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin)
            return 0
        if (MelritiaApplication.getInstance().chatGuideList == null)
            return 0
        var unreadCount = 0
        val guideList = MelritiaApplication.getInstance().chatGuideList
        guideList?.forEach {
            val cKey = "UN0010_${it.userId}"
            var count = 0
            val msgList = it.chatMsgList
            msgList?.forEach { chatMsg ->
                val ifNeedLogin = chatMsg.ifNeedLogin
                if ("n" == ifNeedLogin) {
                    count++
                }
            }
            // The per-anchor preference defaults to true; once it is false, that anchor adds 0
            // whatever its entries. E.g. one anchor with two "n" entries and its key still true
            // gives 2.
            if (!SharePreferenceControlUtils.getBooleanDefaultTrue(
                    MelritiaApplication.getInstance(),
                    cKey
                )
            )
                count = 0
            unreadCount += count
        }
        return unreadCount
    }

    /**
     * 创建引导消息
     */
    fun buildGuideMsgList(): ArrayList<MsgData> {
        // Produces one summary row per anchor, including anchors with no "n" entries, which get
        // unReadCount 0 and no content.
        val dataList = arrayListOf<MsgData>()
        if (MelritiaApplication.getInstance().chatGuideList == null)
            return dataList
        val guideList = MelritiaApplication.getInstance().chatGuideList
        guideList?.forEach {
            val user = Chat2User()
            user.userId = it.userId
            user.nickname = it.nickName
            user.avatar = it.icon
            user.userLevel = it.userLevel
            user.anchorLevel = it.anchorLevel
            val msg = MsgData()
            var unReadCount: Long = 0
            val cKey = "UN0010_${it.userId}"
            val msgList = it.chatMsgList
            msgList?.forEach { chatMsgVo ->
                val ifNeedLogin = chatMsgVo.ifNeedLogin
                if ("n" == ifNeedLogin) {
                    // Each matching entry overwrites content, so the row shows the last "n"
                    // message, while the timestamp always comes from the anchor's createTime
                    // rather than from the message.
                    msg.content = chatMsgVo.defaultMsg
                    msg.timestamp = YDatetime.formatSmartDateTime(it.createTime)
                    unReadCount++
                }
            }
            if (!SharePreferenceControlUtils.getBooleanDefaultTrue(
                    MelritiaApplication.getInstance(),
                    cKey
                )
            ) {
                unReadCount = 0
            }
            msg.unReadCount = unReadCount
            msg.user = user
            // msgId equals the preference key checked above, which ties the row to its unread
            // flag.
            msg.msgId = cKey
            msg.user = user
            dataList.add(msg)
        }
        return dataList
    }

    /**
     * 创建引导消息
     */
    fun buildGuideMsgListForUser(userId: String): ArrayList<MsgData> {
        // Expands only the anchor whose userId matches into one already-read message per "n"
        // entry; an unknown id yields an empty list.
        val dataList = arrayListOf<MsgData>()
        if (MelritiaApplication.getInstance().chatGuideList == null)
            return dataList
        MelritiaApplication.getInstance().chatGuideList?.forEach {
            if (userId == it.userId) {
                val user = Chat2User()
                user.userId = it.userId
                user.nickname = it.nickName
                user.avatar = it.icon
                user.userLevel = it.userLevel
                user.anchorLevel = it.anchorLevel
                val cKey = "UN0010_${it.userId}"
                val msgList = it.chatMsgList
                msgList?.forEach { chatMsgVo ->
                    val ifNeedLogin = chatMsgVo.ifNeedLogin
                    if ("n" == ifNeedLogin) {
                        val msg = MsgData()
                        msg.user = user
                        // Every message for the anchor shares the same msgId and the same datetime
                        // taken from createTime, so neither field tells them apart.
                        msg.msgId = cKey
                        msg.user = user
                        msg.msgType = 1
                        msg.type = 1
                        msg.isRead = true
                        msg.isSend = false
                        msg.content = chatMsgVo.defaultMsg
                        msg.datetime = it.createTime
                        // timestamp holds the raw createTime value as text, whereas
                        // buildGuideMsgList formats it with YDatetime.
                        msg.timestamp = java.lang.String.valueOf(it.createTime)
                        dataList.add(msg)
                    }
                }
            }
        }
        return dataList
    }

    /**
     * 查询个人设置
     */
    fun queryUserSetting(tag: Any) {
        val uid = MelritiaApplication.getInstance().uid
        val token = MelritiaApplication.getInstance().token
        // As in queryNewPeopleGift, nothing is requested for a logged-out user, and userSettings
        // keeps its previous value.
        if (!SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin) {
            return
        }

        MelriTiaManager.getInstance()
            .postSessionStringQuery(
                MelritiaApplication.getInstance(),
                uid,
                token,
                tag,
                object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        // The previous list is replaced on every successful response.
                        userSettings =
                            JsonUtil.parseJSonList(UserSetting::class.java, response, "list") as ArrayList<UserSetting>?

                        userSettings?.forEach {
                            val type = it.type
                            // Only type 1 is applied: a value of "y" turns the personalize
                            // reminder on and any other value turns it off, while other types stay
                            // only in userSettings.
                            when(type){
                                1 -> {
                                    val boolean = "y" == it.value
                                    SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setPersonalizeRemind(boolean)
                                }
                            }
                        }
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {

                    }
                }
            )
    }


    /**
     * 缓存入口身份
     */
    fun setRoomSource(roomType: Int) {
        // Unlisted room types fall back to 5; e.g. roomType 3 gives source 9 and roomType 1 gives
        // 5.
        val source = when (roomType) {
            2 -> 11
            3 -> 9
            4 -> 10
            9 -> 13
            10 -> 6
            12 -> 12
            13 -> 8
            15 -> 7
            else -> 5
        }
        // The chosen code goes to RoomStateMachine.setSourceFiltered as the cached entry source.
        RoomStateMachine.setSourceFiltered(source)
    }
}
