/*
 * Runs a full-screen, bottom-anchored private-chat dialog with two modes: a list of chat partners,
 * and a conversation with the one selected partner. All messages sit in allMessages. addMessage
 * and setAllMessages feed it, and filterMessages or addMessage copy the selected partner's share
 * into singleMessages for singleChatAdapter. initWindow must run before initListener, because it
 * sets the content view and the heights that the listeners and layouts read. show() fetches
 * rechargeLevel and privCount, updateRechargeHint turns them into hint visibility, and each sent
 * message lowers privCount. Results go to the host through DialogNewSingleChatCallBack.
 */
package com.cn.melritia.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cn.selvenor.util.NSLogUtils
import com.cn.selvenor.util.ScreenResolution
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.adapter.IMMessageAdapter
import com.cn.melritia.adapter.IMMessageSingleAdapter
import com.cn.melritia.adapter.RoomIMChatUserAdapter
import com.cn.melritia.custom.RecycleViewDivider
import com.cn.melritia.dialog.base.DialogBase
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.entity.SingleChatUserInfo
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.util.LocalUserInfo
import com.cn.melritia.util.ScreenUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.SpannableUtils
import com.cn.melritia.widget.chat.SingleChatView
import com.cn.bravatix.util.YUnitUtil
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONObject

/**
 * Dialog holding the partner list, the conversation and the recharge hint. Opening, closing,
 * recharge and user-selection events go back through callBack.
 */
open class DialogNewSingleChat(context: Context?, theme: Int, private var anchorUserInfo: Anchorinfo, listener: IMMessageAdapter.OnChatContentViewClickListener, private var callBack: DialogNewSingleChatCallBack) : DialogBase(context, theme) {
    //聊天框头像数据源
    private lateinit var roomIMChatUserAdapter: RoomIMChatUserAdapter

    //选中的目标人员
    private var selectedUser: SingleChatUserInfo? = null

    //当前聊天框的数据源
    private lateinit var singleChatAdapter: IMMessageSingleAdapter

    /**
     * Count shown in the recharge hint. It drops by one per sent message, never below zero, and
     * SingleChatView reads it through getMaxCount.
     */
    private var privCount = 0
    /**
     * Level 0 shows the recharge hint, 3 hides both hint views, and any other level shows the
     * count. SingleChatView reads it through getCurrentCount.
     */
    private var rechargeLevel = 0//充值提示数据，

    /**
     * Built once in initPopupWindow during init, so showReportPopup can unwrap it with !!.
     */
    private var popupWindow: PopupWindow? = null
    //输入框弹出高度
    private var extraHeight = 0
    /**
     * Chat area height when no panel is open. It is computed in initWindow from the screen size.
     */
    private var orignalHeight = 0//没有弹出输入框的高度
    /**
     * Chat area height with the input panel open: orignalHeight plus extraHeight, so it is taller
     * than orignalHeight and leaves less room for mid_line.
     */
    private var modifiedHeight = 0//弹出输入框后，剩余留给聊天框的高度

    private var bindPhoneDialog: DialogBindPhone? = null

    private var reportButton: TextView? = null

    /**
     * setAllMessages replaces this with the caller's list, so addMessage and clearChatData then
     * change that same ArrayList.
     */
    private var allMessages = ArrayList<MsgData>()
    //当前单人聊天数据的数据源
    private var singleMessages = ArrayList<MsgData>()


    //是否有新消息
    private var chatOpen = true

    /**
     * Reports chatOpen to the host and cancels OkHttp requests tagged with this dialog, such as
     * the one sent by requestRechargeNum.
     */
    override fun dismiss() {
        super.dismiss()
        callBack.onDismissed(chatOpen)
        OkHttpUtils.getInstance().cancelTag(this)
    }

    /**
     * Order matters: initWindow sets the layout and heights that initListener's findViewById calls
     * and height assignments depend on.
     */
    init {
        initWindow()
        initListener()
        initPopupWindow()
    }

    override fun show() {
        super.show()
        callBack.show()
        // Marks the chat as open on each show. onRoomRequired's confirm path sets it to false
        // before dismissing, so the host then receives false.
        setChatHasNewMsg(true)
        // Only users below level 4 ask the server for recharge data. Everyone else has the hint
        // hidden.
        if (LocalUserInfo.getInstance(context).getIntValue("level") < 4) {
            requestRechargeNum()//私信数量，充值提示
        } else {
            findViewById<TextView>(R.id.live_singleChat_chat_hint).visibility = View.GONE
        }
        // A user who is not logged in gets level 0, which shows the recharge hint and hides the
        // count. A late server reply can still overwrite this.
        if (!hasChatPermission()) {
            this.updateRechargeHint(0, 0)
        }
        findViewById<SingleChatView>(R.id.chat_customView).limitInputLength()
        findViewById<SingleChatView>(R.id.chat_customView).sendInput()
    }

    /**
     * 键盘
     */
    private fun updateKeyboardLayout(keyboardShow: Boolean) {
        // mid_line fills the screen above the chat area. Its height is the screen height minus
        // 36dp minus the current chat height. For example, a 1920px screen with 36dp = 108px and
        // orignalHeight 779 gives 1033.
        val recyclerView = findViewById<View>(R.id.mid_line)
        val finalHeight = ScreenUtils.getScreenHeight() - YUnitUtil.dipToPx(context, 36f) - (if (keyboardShow) modifiedHeight else orignalHeight)
        recyclerView.layoutParams.height = finalHeight
    }

    /**
     * Keeps messages sent by the selected partner or aimed at them. When the selected partner is
     * the current uid, messages that carry a targetId are dropped, so only the user's own
     * untargeted messages remain.
     */
    private fun filterMessages(): ArrayList<MsgData> {
        val filterList = ArrayList<MsgData>()
        allMessages.forEach {
            if (it.user?.userId == selectedUser?.userId || selectedUser?.userId == it.targetId) {
                //当前用户发的消息，不能有targetId属性
                if (MelritiaApplication.getInstance().uid == selectedUser?.userId && it.targetId.isNotEmpty()) {
                } else {
                    filterList.add(it)
                }
            }
        }
        return filterList
    }


    /**
     * 显示举报弹窗
     */
    private fun showReportPopup() {
        // Shows the report popup under the report icon.
        popupWindow!!.showAsDropDown(findViewById<ImageView>(R.id.live_singleChat_report))
    }

    /**
     * 初始化弹框基本功能
     */
    open fun initWindow() {
        setContentView(R.layout.dialog_new_single_chat)
        val widthHeight = ScreenResolution.getResolution(context)
        extraHeight = YUnitUtil.dipToPx(context, 278f)
        // The first value from getResolution times 3/4 is removed along with 110.5dp. For example,
        // a first value of 1080 removes 810px.
        orignalHeight = ScreenUtils.getScreenHeight() - YUnitUtil.dipToPx(context, 110.5f) - widthHeight.first * 3 / 4
        // Starts from a 278dp panel guess; updateKeyboardHeight replaces it with the real height.
        modifiedHeight = orignalHeight + extraHeight
        //设置位置
        window?.setGravity(Gravity.BOTTOM)
        //设置 Layout Parameters
        val params = window?.attributes
        // Full width and height with bottom gravity, so the tap area above the chat can catch
        // touches.
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        //设置为可取消
        setCanceledOnTouchOutside(true)
        setCancelable(true)

    }

    /**
     * 初始化事件
     */
    open fun initListener() {
        // Tapping above the chat collapses the layout, closes keyboard and emoji panels, then
        // dismisses.
        findViewById<View>(R.id.mid_line).setOnClickListener {
            resetChatLayout()
            findViewById<SingleChatView>(R.id.chat_customView).closeExpressionAndKeyboard()
            this.dismiss()
        }
        findViewById<ImageView>(R.id.live_singleChat_arrow).setOnClickListener {
            this.dismiss()
        }
        findViewById<ImageView>(R.id.live_singleChat_report).setOnClickListener {
            showReportPopup()
        }
        // Returns to the partner list; the input length limit is applied again after the mode
        // switch.
        findViewById<ImageView>(R.id.live_singleChat_back).setOnClickListener {
            toggleChatMode(isOnCommunicationList = true)
            findViewById<SingleChatView>(R.id.chat_customView).limitInputLength()
        }

        // Reverse layout puts index 0 at the bottom. With sortWithTarget's ascending order, the
        // most recent partner shows at the top.
        findViewById<RecyclerView>(R.id.live_singleChat_target).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        val displayData = ArrayList<SingleChatUserInfo>()
        // Starts empty; replaceUserList supplies the real partners.
        roomIMChatUserAdapter = RoomIMChatUserAdapter(R.layout.item_single_chat_user, displayData, anchorUserInfo.userId)
        findViewById<RecyclerView>(R.id.live_singleChat_target).adapter = roomIMChatUserAdapter
        findViewById<RecyclerView>(R.id.live_singleChat_target).addItemDecoration(RecycleViewDivider(context!!, R.drawable.item_decoration_single_chat, 0))
        roomIMChatUserAdapter.setOnItemClickListener { _, _, position ->
            selectUser(position)
        }

        // Both panels start at orignalHeight, then mid_line takes the rest of the screen.
        findViewById<RelativeLayout>(R.id.live_singleChat_targetLayout).layoutParams.height = orignalHeight
        findViewById<RelativeLayout>(R.id.live_singleChat_chat_layout).layoutParams.height = orignalHeight
        updateKeyboardLayout(false)

        findViewById<RecyclerView>(R.id.live_singleChat_recyclerView).layoutManager = LinearLayoutManager(context)
        singleChatAdapter = IMMessageSingleAdapter(R.layout.item_single_msg, singleMessages)
        // A child click (its exact view is set by the adapter) reports that message's sender, with
        // userType 1 passed as the isPrivChat flag.
        singleChatAdapter.setOnItemChildClickListener { _, _, position ->
            val chat2User = singleMessages[position].user
            callBack.onUserChatSelected(chat2User.userId, chat2User.userType == 1)
        }
        // Tapping a message body collapses any open panel without leaving the conversation.
        singleChatAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, _ ->
            resetChatLayout()
            findViewById<SingleChatView>(R.id.chat_customView).closeExpressionAndKeyboard()
        }
        findViewById<RecyclerView>(R.id.live_singleChat_recyclerView).adapter = singleChatAdapter
        findViewById<SingleChatView>(R.id.chat_customView).setAnchorInfo(anchorUserInfo)
        findViewById<SingleChatView>(R.id.chat_customView).setChatLiveCallBack(object : SingleChatView.ChatLiveCallBack {
            // When show is true, a reusable bind-phone dialog is created lazily and shown.
            // Otherwise the chat layout expands to modifiedHeight and the list scrolls to the
            // newest message.
            override fun onBindingCheck(show: Boolean) {
                if (show) {
                    NSLogUtils.iTag("NSLogUser", "未绑定手机--弹出绑定对话框")
                    if (bindPhoneDialog == null) {
                        bindPhoneDialog = DialogBindPhone(context)
                    }
                    bindPhoneDialog?.show()

                    findViewById<SingleChatView>(R.id.chat_customView).sendInput()
                } else {
                    findViewById<RelativeLayout>(R.id.live_singleChat_chat_layout).layoutParams.height = modifiedHeight
                    updateKeyboardLayout(true)
                    findViewById<RecyclerView>(R.id.live_singleChat_recyclerView).scrollToPosition(singleChatAdapter.itemCount - 1)
                }
            }

            override fun onRoomRequired() {
                // The last argument is true only when rechargeLevel is 0. Confirming asks the host
                // to recharge and marks chatOpen false; the other button reports a decline. Both
                // close this dialog.
                val dialog = DialogPrivateChatHint(context, R.style.Theme_dialog, object : DialogPrivateChatHint.OnDialogCallBack {
                    override fun onConfirm() {
                        callBack.onRechargeRequested()
                        setChatHasNewMsg(false)
                        dismiss()
                    }

                    override fun onEnsure() {
                        callBack.onPrivateChatDeclined()
                        dismiss()
                    }
                }, rechargeLevel == 0)
                dialog.show()
            }

            override fun getMaxCount(): Int {
                return privCount
            }

            override fun getCurrentCount(): Int {
                return rechargeLevel
            }


            override fun onMessageSent() {
                // Lowers privCount with a floor of zero and redraws the count. For example, 1
                // becomes 0, the text is rewritten, then both hint views are hidden.
                privCount -= if (privCount > 0) 1 else 0
                val formatPriv = String.format(context.getString(R.string.single_chat_recharge_guide2), privCount.toString())
                findViewById<TextView>(R.id.live_singleChat_chat_num).text = highlightHint(formatPriv)
                if (privCount == 0) {
                    findViewById<TextView>(R.id.live_singleChat_chat_hint).visibility = View.GONE
                    findViewById<TextView>(R.id.live_singleChat_chat_num).visibility = View.GONE
                }
            }

            override fun onActionRequired(amount: Int) {
                callBack.onRechargeSelected(amount)
                // Qualified this is needed because a bare this here would be the anonymous
                // ChatLiveCallBack.
                this@DialogNewSingleChat.dismiss()
            }
        })
        // Logs an analytics event on every tap. A logged-in user gets onRechargeRequested and the
        // dialog stays open. Otherwise the host receives 28 and the dialog closes.
        findViewById<TextView>(R.id.live_singleChat_chat_hint).setOnClickListener {
            MobclickAgent.onEvent(context, "live_private_chat_first_recharge")
            // 如果未登录，callback为28
            if (hasChatPermission()) {
                callBack.onRechargeRequested()
            } else {
                callBack.onRechargeSelected(28)
                this@DialogNewSingleChat.dismiss()
            }
        }
    }

    /**
     * 请求充值提示数据
     */
    open fun requestRechargeNum() {
        val user = MelritiaApplication.getInstance().uid
        val token = MelritiaApplication.getInstance().token
        // This dialog is passed along with the request, which dismiss relies on through cancelTag.
        // Errors leave the hint as it was.
        MelriTiaManager.getInstance().postSessionOnly(context, user, token, this, object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {

            }

            override fun onResponse(response: String, id: Int) {
                try {
                    // Requires status 0, then reads the raw JSON again for the two fields. optInt
                    // yields 0 for a missing key, so a missing rechargeLevel shows the level-0
                    // recharge hint.
                    val result = JsonUtil.parseJSonObject(Result::class.java, response) as Result
                    if (result.status == 0) {
                        val check = JSONObject(response)
                        val level = check.optInt("rechargeLevel")
                        val priv = check.optInt("privCount")
                        updateRechargeHint(level, priv)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * 初始化布局
     */
    open fun resetChatLayout() {
        // Collapses the chat area to orignalHeight and gives the freed space back to mid_line.
        findViewById<RelativeLayout>(R.id.live_singleChat_chat_layout).layoutParams.height = orignalHeight
        updateKeyboardLayout(false)
    }

    fun restoreChatLayout() {
        // Keeps the expanded layout only while the input panel is open and the conversation is
        // showing. In every other case it collapses.
        if (findViewById<SingleChatView>(R.id.chat_customView).isPanelOpen && findViewById<RelativeLayout>(R.id.live_singleChat_chat_layout).visibility != View.GONE) {
            return
        }
        resetChatLayout()
    }



    private fun highlightHint(hint: String): SpannableStringBuilder {
        // The highlight span runs from the fixed offset 25 to hint.length - 1, so it depends on
        // how the formatted single_chat_recharge_guide2 text is laid out.
        return SpannableUtils.colorSizeInRange(hint, "#C81841", 12, 25, hint.length - 1)
    }

    /**
     * 更新头像列表
     */
    fun replaceUserList(targetUserList: List<SingleChatUserInfo>) {
        // Replaces the partner list; the current selection and messages are left as they are.
        roomIMChatUserAdapter.replaceData(targetUserList)
    }

    /**
     * 更新充值提示
     */
    private fun updateRechargeHint(level: Int, count: Int) {
        // Stores both values before changing visibility, so the SingleChatView callbacks read the
        // same numbers as the hint. Level 2 with count 5 shows only the count text; level 2 with
        // count 0 hides both views.
        rechargeLevel = level
        privCount = count
        when (level) {
            0 -> {
                findViewById<TextView>(R.id.live_singleChat_chat_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.live_singleChat_chat_num).visibility = View.GONE
            }
            3 -> {
                findViewById<TextView>(R.id.live_singleChat_chat_hint).visibility = View.GONE
                findViewById<TextView>(R.id.live_singleChat_chat_num).visibility = View.GONE
            }
            else -> {
                if (count == 0) {
                    findViewById<TextView>(R.id.live_singleChat_chat_hint).visibility = View.GONE
                    findViewById<TextView>(R.id.live_singleChat_chat_num).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.live_singleChat_chat_hint).visibility = View.GONE
                    findViewById<TextView>(R.id.live_singleChat_chat_num).visibility = View.VISIBLE
                    val formatPriv = String.format(context.getString(R.string.single_chat_recharge_guide2), count.toString())
                    findViewById<TextView>(R.id.live_singleChat_chat_num).text = highlightHint(formatPriv)
                }
            }
        }
    }

    /**
     * 显示聊天列表，隐藏聊天框
     */
    open fun toggleChatMode(isOnCommunicationList: Boolean) {
        // List mode shows the partner list and arrow, hides the conversation controls, collapses
        // heights, clears the selection and nicknameCache, and re-sorts partners.
        if (isOnCommunicationList) {
            findViewById<RecyclerView>(R.id.live_singleChat_target).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.live_singleChat_arrow).visibility = View.VISIBLE

            findViewById<RelativeLayout>(R.id.live_singleChat_chat_layout).visibility = View.GONE
            findViewById<ImageView>(R.id.live_singleChat_report).visibility = View.GONE
            findViewById<SingleChatView>(R.id.chat_customView).visibility = View.GONE
            findViewById<ImageView>(R.id.live_singleChat_back).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.live_singleChat_chat_layout).layoutParams.height = orignalHeight
            updateKeyboardLayout(false)

            findViewById<SingleChatView>(R.id.chat_customView).closeExpressionAndKeyboard()
            findViewById<TextView>(R.id.live_singleChat_title).text = context.getString(R.string.liveTV_singleChat_title)
            MelritiaApplication.getInstance().nicknameCache = ""
            selectedUser = null
            sortWithTarget()
        } else {
            findViewById<RecyclerView>(R.id.live_singleChat_target).visibility = View.GONE
            findViewById<ImageView>(R.id.live_singleChat_arrow).visibility = View.GONE

            findViewById<RelativeLayout>(R.id.live_singleChat_chat_layout).visibility = View.VISIBLE
            // The report icon is made visible only for partners whose userType is not 2; coming
            // from list mode it otherwise stays hidden.
            if (selectedUser?.userType != 2) {
                findViewById<ImageView>(R.id.live_singleChat_report).visibility = View.VISIBLE
            }
            findViewById<SingleChatView>(R.id.chat_customView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.live_singleChat_back).visibility = View.VISIBLE

            // Rebuilds the conversation from allMessages for the newly selected partner, then
            // jumps to the last message.
            singleMessages = filterMessages()
            singleChatAdapter.replaceData(singleMessages)
            findViewById<RecyclerView>(R.id.live_singleChat_recyclerView).scrollToPosition(singleChatAdapter.itemCount - 1)
        }
    }

    /**
     * 根据传入的targetId在聊天人列表中找到对应位置，调用selectUser方法为selectedUser赋值
     *
     * @param targetId
     */
    fun selectUserById(targetId: String) {
        // Finds the first partner whose userId matches. With no match it returns without changing
        // the selection.
        val index = roomIMChatUserAdapter.data
                .indices.firstOrNull { targetId == roomIMChatUserAdapter.data[it].userId }
                ?: return
        selectUser(index)
    }

    /**
     * 初始化popupwindow
     */
    private fun initPopupWindow() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_single_chat_pupwindow, null)
        // Focusable popup sized to its content; tapping outside closes it.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow!!.isTouchable = true
        reportButton = contentView.findViewById<TextView>(R.id.report_buttom)
        reportButton?.setOnClickListener {
            // The reported id comes from nicknameCache, which selectUser fills with the partner's
            // userId. Type 1 is used when the partner's userType is 0, and 0 otherwise.
            val user = selectedUser
            val id = MelritiaApplication.getInstance().nicknameCache
            var reportType = 0
            if (selectedUser != null && selectedUser!!.userType == 0) {
                reportType = 1
            } else if (user != null) {
                val i = user.userType
            }
            DialogLiveReport(context, R.style.Theme_dialog_white2, id, reportType).show()
            popupWindow!!.dismiss()
        }
    }

    /**
     * 判断是否登录
     */
    private fun hasChatPermission(): Boolean {
        // Both preference flags must be true to count as logged in.
        return SharedPreferencesUtils.getInstance(context).isIfUserLogin && SharedPreferencesUtils.getInstance(context).isLoggedIn
    }

    /**
     * 聊天框是否有最新消息未看
     *
     * @param open
     */
    fun setChatHasNewMsg(open: Boolean) {
        chatOpen = open
    }

    /**
     * 根据键盘bar弹出高度更新聊天框高度
     *
     * @param height
     */
    open fun updateKeyboardHeight(height: Int) {
        // The panel height always goes to SingleChatView. Layout sizes change only for a nonzero
        // height that differs from extraHeight. For example, orignalHeight 779 and height 800 give
        // modifiedHeight 1579. A zero height keeps the last sizes.
        findViewById<SingleChatView>(R.id.chat_customView).setPanelHeight(height)
        if (height != extraHeight && height != 0) {
            extraHeight = height
            modifiedHeight = orignalHeight + height
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, modifiedHeight)
            // Fresh params keep the chat layout below the title bar, because replacing
            // layoutParams drops the rules set in XML.
            layoutParams.addRule(RelativeLayout.BELOW, com.jj.shows.R.id.live_singleChat_title)
            findViewById<RelativeLayout>(R.id.live_singleChat_chat_layout).layoutParams = layoutParams
            updateKeyboardLayout(true)
        }
        findViewById<RecyclerView>(R.id.live_singleChat_recyclerView).scrollToPosition(singleChatAdapter.itemCount - 1)
    }


    /**
     * Shares the caller's list rather than copying it; clearChatData will empty it too.
     */
    fun setAllMessages(list: ArrayList<MsgData>) {
        this.allMessages = list
    }

    /**
     * 往allMessages和displayData添加数据
     *
     * @param msgData
     * @param isNewMsg
     */
    fun addMessage(msgData: MsgData, isNewMsg: Boolean) {
        //如果是新消息则在所有的聊天消息列表中添加新数据
        if (isNewMsg) {
            // Old messages passed with isNewMsg false are only shown, not stored again.
            allMessages.add(msgData)
        }

        // A message for the selected partner is appended directly. Any other message causes a full
        // rebuild from allMessages, which also covers the case where no partner is selected.
        if (msgData.user?.userId == selectedUser?.userId || selectedUser?.userId == msgData.targetId) {
            //当前用户发的消息，不能有targetId属性
            if (MelritiaApplication.getInstance().uid == selectedUser?.userId && msgData.targetId.isNotEmpty()) {
                // Leaves early, before any adapter refresh, for targeted messages while the user's
                // own entry is selected, matching filterMessages.
                return
            }
            singleMessages.add(msgData)
        } else {
            singleMessages = filterMessages()
        }
        // Refreshes the partner list so last-message and unread changes made by updateLastMessage
        // appear.
        roomIMChatUserAdapter.notifyDataSetChanged()
        singleChatAdapter.replaceData(singleMessages)
        findViewById<RecyclerView>(R.id.live_singleChat_recyclerView).scrollToPosition(singleChatAdapter.itemCount - 1)
    }

    /**
     * 更新头像列表最后一条消息
     *
     * @param targetUserList
     * @param msgData
     */
    fun updateLastMessage(targetUserList: List<SingleChatUserInfo>, msgData: MsgData) {
        // Updates only the first matching partner, then stops. Unread goes up by one unless that
        // partner is open; for example 2 becomes 3, while the open partner is reset to 0.
        for (begin in targetUserList.indices) {
            val userId = targetUserList[begin].userId
            if (userId == msgData.user?.userId || userId == msgData.targetId) {
                if (MelritiaApplication.getInstance().uid == userId && msgData.targetId.isNotEmpty()) {
                    continue
                }
                targetUserList[begin].lastChatMsg = msgData.content
                targetUserList[begin].lastChatTime = msgData.datetime
                val unRead = targetUserList[begin].unReadCount
                if (userId != selectedUser?.userId) {
                    targetUserList[begin].unReadCount = unRead + 1
                } else {
                    targetUserList[begin].unReadCount = 0
                }
                return
            }
        }
    }

    /**
     * 聊天数据重置
     */
    fun clearChatData(targetUserList: List<SingleChatUserInfo>) {
        // Clears the selection, nicknameCache, both message lists and both adapters. In
        // targetUserList only lastChatMsg is emptied; unread counts and times stay.
        this.selectedUser = null
        MelritiaApplication.getInstance().nicknameCache = ""
        targetUserList.forEach {
            it.lastChatMsg = ""
        }
        this.allMessages.clear()
        this.singleMessages.clear()
        roomIMChatUserAdapter.replaceData(ArrayList())
        singleChatAdapter.replaceData(ArrayList())
    }

    /**
     * 聊天对象的排序，按照最近聊天时间倒序显示
     */
    private fun sortWithTarget() {
        // Sorts ascending by lastChatTime, in place on the adapter's data. The reversed layout
        // then shows the newest partner first.
        roomIMChatUserAdapter.data.sortWith(Comparator { p0, p1 ->
            return@Comparator when {
                p0.lastChatTime < p1.lastChatTime -> -1
                p0.lastChatTime == p1.lastChatTime -> 0
                else -> 1
            }
        })
        roomIMChatUserAdapter.notifyDataSetChanged()
    }


    /**
     * 选择聊天对象
     *
     * @param position
     */
    private fun selectUser(position: Int) {
        // Stores the partner's userId in nicknameCache for the report popup, shows their nickname
        // and zeroes their unread count. toggleChatMode(false) filters their messages before
        // SingleChatView receives the target.
        selectedUser = roomIMChatUserAdapter.data[position]
        MelritiaApplication.getInstance().nicknameCache = selectedUser?.userId
        findViewById<TextView>(R.id.live_singleChat_title).text = selectedUser?.nickname
        //未读消息清零
        roomIMChatUserAdapter.data[position].unReadCount = 0
        roomIMChatUserAdapter.notifyDataSetChanged()
        toggleChatMode(false)
        findViewById<SingleChatView>(R.id.chat_customView).setTargetUser(selectedUser)
    }

    /**
     * Host hooks: show and dismiss (with the chatOpen flag), recharge requests and amounts,
     * declined private chat, and a user picked from a message.
     */
    interface DialogNewSingleChatCallBack {
        fun show()
        fun onDismissed(hasNewMsg: Boolean)
        fun onRechargeRequested()
        fun onPrivateChatDeclined()
        fun onUserChatSelected(targetId: String, isPrivChat: Boolean)
        fun onRechargeSelected(callType: Int)
    }

}
