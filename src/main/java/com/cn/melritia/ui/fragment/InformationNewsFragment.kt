/*
 * Builds and maintains the inbox list: three pinned rows (system broadcast, assistant, new-people
 * gift) followed by recent private conversations read from the local database. loadMessages reads
 * the database and prepares the pinned rows on an io thread. On the main thread it then rebuilds
 * or extends dataList, sorts it and hands it to the adapter, after which server requests fill in
 * the broadcast and assistant rows asynchronously. Incoming IM messages arrive through a LiveData
 * observer that bumps unread counts or appends rows. An RxBus event with code 1028 and returning
 * activities both trigger a full refresh. dataList, the pinned MsgData objects and newspaperList
 * are mutable state shared by all these paths.
 */
package com.cn.melritia.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.ChatActivity
import com.cn.melritia.activity.MessageSysInfoActivity
import com.cn.melritia.activity.NewPeopleGiftActivity
import com.cn.melritia.activity.NewspaperActivity
import com.cn.melritia.adapter.InformationNewsAdapter
import com.cn.melritia.adapter.RecyclerViewAdapter
import com.cn.melritia.db.FriendsDao
import com.cn.melritia.db.MessageDao
import com.cn.melritia.dialog.DialogEnsureOrCancel
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.GwFilesVo
import com.cn.melritia.entity.InboxVo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.im.Chat2User
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.helper.HomeRedPointLiveData
import com.cn.melritia.helper.IMMsgLiveData
import com.cn.melritia.helper.MainHelper
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.ui.base.BaseFragment
import com.cn.melritia.util.LocalUserInfo
import com.cn.melritia.util.SharePreferenceControlUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.Utils
import com.cn.melritia.util.YDatetime
import com.cn.bravatix.rxbus.RxBus
import com.cn.bravatix.rxbus.Subscribe
import com.cn.bravatix.rxbus.ThreadMode
import com.cn.bravatix.util.HandlerUtil
import com.jcodecraeer.xrecyclerview.YRecyclerView

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlin.jvm.JvmStatic

/**
 * Lifecycle pairs to keep matched: RxBus registration runs from onCreate to onDestroy, and the IM
 * observer runs from initViews to onDestroyView.
 */
class InformationNewsFragment : BaseFragment() {

   /**
    * Pinned broadcast row, created once by ensureSystemMsg; its content and timestamp stay empty
    * until loadNewspapers fills them from the banner response.
    */
   private var systemMsg: MsgData? = null

   /**
    * Pinned assistant row, created or updated from the latest database message by
    * updateAssistantMsg and possibly overwritten by the server session detail in
    * refreshAssistantMsg.
    */
   private var assistantMsg: MsgData? = null

   /**
    * Written on the io thread at the start of each load and read later on the main thread by
    * refreshAssistantMsg, both as the guest fallback and as the time to compare against.
    */
   private var lastMsg: MsgData? = null

   /**
    * Gift row; questPepleGift sets it to null for recharged users, guests, or when no current
    * anchor info exists, and bindNewPeopleGift builds it otherwise.
    */
   private var newPeopleGiftMsg: MsgData? = null

   /**
    * Set only in bindNewPeopleGift, so it is null until a gift row has been bound; passed to
    * NewPeopleGiftActivity on click.
    */
   private var newPeopleGiftAnchor: Anchorinfo? = null

   /**
    * Built once and reused so that observeForever and removeObserver receive the same instance,
    * which LiveData needs for removal.
    */
   private var imMsgObserver: Observer<MsgData>? = null

   /**
    * These three ids tag the synthetic pinned rows; handleItemClick routes by them and
    * handleItemLongClick refuses to delete any row carrying one of them.
    */
   private val newspaperMsgId = "007"

   private val assistantMsgId = "008"

   private val newPeopleGiftMsgId = "009"

   companion object {

       /**
        * Creates the fragment with an empty arguments bundle; nothing is read from it.
        */
       @JvmStatic
       fun newInstance(): InformationNewsFragment {
           val fragment = InformationNewsFragment()
           fragment.arguments = Bundle()
           return fragment
       }
   }

   /**
    * Shared with the adapter, but a refresh replaces it with a new ArrayList, so every refresh
    * must pass the new reference through adapter.dataChange.
    */
   private var dataList = ArrayList<MsgData?>()

   /** 是否下拉刷新 */
   private var isRefreshing = true

   /**
    * Maximum number of conversations read per database call in loadMessages.
    */
   private var pageSize = 50

   /**
    * Reset to 1 after a refresh and incremented after each load-more; onLoadMore passes it as the
    * start index for listRecentMessages.
    */
   private var pageIndex = 1

   private var adapter: InformationNewsAdapter? = null

   /**
    * Holds only the most recent load subscription; onDestroy disposes it so a pending result is
    * not delivered after destruction.
    */
   private var loadDisposable: Disposable? = null

   /**
    * Broadcast items whose state is 1, passed to NewspaperActivity when the broadcast row is
    * clicked; emptied at the start of each loadNewspapers.
    */
   private var newspaperList = ArrayList<GwFilesVo>()

   /**
    * Called by RxBus on the main thread for events with code 1028, which only works while the
    * register call from onCreate is in effect.
    */
   @SuppressLint("刷新最近消息数据")
   @Subscribe(code = 1028, threadMode = ThreadMode.MAIN)
   fun refreshData() {
       refresh()
   }

   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       // Balanced by unregister in onDestroy.
       RxBus.getDefault().register(this)
   }

   override fun onDestroy() {
       super.onDestroy()
       loadDisposable?.dispose()
       RxBus.getDefault().unregister(this)
   }

   override fun getLayoutId(): Int {
       return R.layout.layout_info_news
   }

   /**
    * Order matters: the adapter and the listeners are set up before the first refresh, because the
    * load result handler calls adapter.dataChange and toggles load-more on this recycler view.
    */
   override fun initViews(view: View?, savedInstanceState: Bundle?) {
       adapter = InformationNewsAdapter(activity, R.layout.lv_item_inbox_info, dataList!!)
       adapter?.setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener {
           override fun onItemClick(v: View?, position: Int) {
               handleItemClick(position)
           }
       })
       adapter?.setOnLongClickListener(object : RecyclerViewAdapter.OnItemLongClickListener {
           override fun onItemLongClick(v: View?, position: Int) {
               handleItemLongClick(position)
           }
       })

       requireView().findViewById<YRecyclerView>(R.id.recyclerView).run {
           setLoadingListener(object : YRecyclerView.LoadingListener {

               override fun onLoadMore() {
                   // Clearing isRefreshing makes the result handler append the page and advance
                   // pageIndex instead of rebuilding the list.
                   isRefreshing = false
                   loadMessages(pageIndex)
               }

               override fun onRefresh() {

                   // Re-enables paging, which a previous load may have switched off after an empty
                   // page.
                   requireView().findViewById<YRecyclerView>(R.id.recyclerView).setLoadingMoreEnabled(true)
                   isRefreshing = true
                   // Start index 0 reloads the conversations from the top.
                   loadMessages(0)
               }
           })
           layoutManager = LinearLayoutManager(this@InformationNewsFragment.context)
           requireView().findViewById<YRecyclerView>(R.id.recyclerView).adapter = this@InformationNewsFragment.adapter
       }
       // Attaches the long-lived IM observer; removeImObserver in onDestroyView detaches it.
       observeImMsg()
        requireView().findViewById<YRecyclerView>(R.id.recyclerView).setLoadingMoreEnabled(true)

       refresh()
   }

   /**
    * 处理条目点击事件
    */
   private fun handleItemClick(index: Int) {
       // Guards against positions that no longer exist after the list changed; rows without a user
       // are not clickable.
       if (index >= dataList!!.size) return
       val msg = dataList!![index]
       val user = msg?.user ?: return
       if (msg.msgId == newspaperMsgId) {
           val intent = Intent(activity, NewspaperActivity::class.java)
           intent.putExtra("title", user.nickname)
           // Sends whatever newspaperList holds right now, which is empty until the banner request
           // has returned.
           intent.putParcelableArrayListExtra("newspaperList", newspaperList)
           intent.setExtrasClassLoader(GwFilesVo::class.java.classLoader)
           startActivity(intent)
       } else if (msg.msgId == assistantMsgId) {
           val intent = Intent(activity, MessageSysInfoActivity::class.java)
           intent.putExtra("title", user.nickname)
           // The assistant screen always receives a fresh, empty Anchorinfo under this key.
           intent.putExtra("newPeopleGift_anchor", Anchorinfo())
           startActivity(intent)
       } else if (msg.msgId == newPeopleGiftMsgId) {
           // Clearing the per-user flag makes bindNewPeopleGift compute an unread count of 0 on
           // the next load; HomeRedPointLiveData is then set to true.
           SharePreferenceControlUtils.putBooleanForUser(
                   MelritiaApplication.getInstance(),
                   "isShowRedPointToNewPeopleGift",
                   false
           )
           HomeRedPointLiveData.instance.setValue(true)
           val intent = Intent(activity, NewPeopleGiftActivity::class.java)
           intent.putExtra("anchorInfo", newPeopleGiftAnchor)
           // The result comes back in onActivityResult, which refreshes the list unless the extras
           // carry "noReceiveGiftAndBack".
           startActivityForResult(intent, 0)
       } else {

           // 打招呼红点清除检查
           if (!TextUtils.isEmpty(msg.msgId) && msg.msgId.contains("UN0010_")) {
               clearRedPointFlag(msg.msgId)
           }

           val intent = Intent(activity, ChatActivity::class.java)
           intent.putExtra("userId", user.userId)
           intent.putExtra("nickname", user.nickname)
           intent.putExtra("avatarUrl", user.avatar)
           intent.putExtra("userLevel", user.userLevel)
           intent.putExtra("anchorLevel", user.anchorLevel)
           intent.putExtra("userType", user.userType)
           intent.putExtra("isOfficialUser", user.isIfOfficialUser)
           startActivity(intent)
       }
       // Opening any row marks it read locally: the in-memory unReadCount becomes 0 and the
       // adapter redraws; nothing is written to the database here.
       if (index < dataList!!.size){
           dataList!![index]!!.unReadCount = 0L
           adapter?.notifyDataSetChanged()
       }
   }

   /**
    * Any result refreshes the list, including a null data intent; the only exception is extras
    * that contain the key "noReceiveGiftAndBack".
    */
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
       super.onActivityResult(requestCode, resultCode, data)
       if (data != null) {
           val bundle = data.extras
           if (bundle != null && bundle.containsKey("noReceiveGiftAndBack")) {
               return
           } else {
               refresh()
           }
       } else {
           refresh()
       }
   }

   /**
    * 处理条目长按事件
    */
   private fun handleItemLongClick(index: Int) {
       // Unlike handleItemClick, there is no bounds check before indexing here.
       val msg = dataList!![index]
       // The gift row is protected in the same way as the broadcast and assistant rows.
       if (msg?.msgId == newspaperMsgId
               || msg?.msgId == assistantMsgId
               || msg?.msgId == newPeopleGiftMsgId) {
           //系统公报和小助手不能删除
           return
       }
       // Rows without a user are ignored; the captured userId drives both the guest list cleanup
       // and the database delete.
       val user0 = msg!!.user ?: return
       val chatSplMutById = user0.userId
       DialogEnsureOrCancel(context!!, R.style.Theme_dialog,
               context!!.getString(R.string.chat_delete_all_message),
               context!!.getString(R.string.button_confirm),
               context!!.getString(R.string.button_cancel), object : DialogEnsureOrCancel.ConfirmCallBack {
           override fun onConfirm() {
               // The row disappears from the UI at once, before the background database delete has
               // finished.
               dataList!!.remove(msg)
               adapter?.notifyDataSetChanged()
               val chatGuideList = MelritiaApplication.getInstance().chatGuideList
               //游客模式数据操作，遍历主播数据，移除与当前User的聊天信息
               if (!readPrefFlag() && chatGuideList != null) {
                   // An explicit iterator lets matching anchors be removed during the loop; every
                   // anchor whose userId equals the peer's is dropped.
                   val iterator = chatGuideList.iterator()
                   while (iterator.hasNext()) {
                       val anchor = iterator.next()
                       if (TextUtils.equals(chatSplMutById, anchor.userId)) {
                           iterator.remove()
                       }
                   }
               }
               //数据库操作
               HandlerUtil.getInstance().runOnBackThread(Runnable {
                   MessageDao.getInstance().deleteConversation(MelritiaApplication.getInstance()!!.uid, chatSplMutById, 1)
                   HandlerUtil.getInstance().postOnMainThread(Runnable {
                       //清完数据之后操作
                       HomeRedPointLiveData.instance.setValue(true)
                       // The reset preference key is the uid, then "isAddAccostDB", then the
                       // peer's userId, concatenated.
                       SharePreferenceControlUtils.putBoolean2(MelritiaApplication.getInstance(),
                               (MelritiaApplication.getInstance().uid + "isAddAccostDB" + chatSplMutById), false)
                       // Broadcasts RxBus code 2002 once the deletion work is done.
                       RxBus.getDefault().send(2002)
                   })
               })
           }
       }).show()
   }

   /**
    * Shared entry point for the RxBus event, onActivityResult and the first load; unlike
    * pull-to-refresh, it does not re-enable load-more first.
    */
   fun refresh() {
       isRefreshing = true
       loadMessages(0)
   }

   fun onRefreshViewComplete() {
       // getView is null once the view has been destroyed, in which case nothing is done.
       val view = getView()?.findViewById<YRecyclerView>(R.id.recyclerView)
       if (view != null) {
           view.refreshComplete()
           view.loadMoreComplete()
           // Load-more is switched off after every load; the load's result handler switches it back
           // on while pages still return messages.
           view.setLoadingMoreEnabled(false)
       }
   }

   /**
    * 读取用户是否已登录
    */
   private fun readPrefFlag(): Boolean {
       // True for logged-in users; a false result selects the guest-only behaviour in deletion and
       // addMainHelperMsgs.
       return SharedPreferencesUtils.getInstance(context).isIfUserLogin
   }

   /**
    * 加载消息
    *
    * @param index 列表起始索引
    */
    private fun loadMessages(index: Int) {
          // The lambda runs on an io thread and mutates lastMsg, assistantMsg and systemMsg; the
          // consumer runs on the main thread. It emits a single onNext and never completes. For
          // example, a refresh reads up to pageSize (50) conversations starting at index 0.
          loadDisposable = Observable.create(ObservableOnSubscribe<List<MsgData>> { emitter ->

                   //最后一条消息
                   lastMsg = FriendsDao.getInstance().getLatestMessage(MelritiaApplication.getInstance().uid, 1)
                   //更新小助手信息
                   updateAssistantMsg(lastMsg)
                   //保证系统播报信息
                   ensureSystemMsg()
                   //读取消息列表
                   var recentMessages = FriendsDao.getInstance().listRecentMessages(MelritiaApplication.getInstance().uid, index, this.pageSize)
                   // Logs the number of conversations before filtering.
                   NSLogUtils.iTag("NSLogSocket","私聊好友个数",recentMessages.size)
                   // An exception during filtering is only logged, and the list as filtered so far
                   // is still published.
                   try {
                       NSLogUtils.run {
                           //移除无用户或伪用户的会话，从后往前遍历以免下标错位
                           for (i in recentMessages.indices.reversed()){
                               // A conversation is kept only if the message and its user exist and
                               // the userId does not contain "pesudo". For example, ids [a,
                               // pesudo1, b]: i=2 keeps b, i=1 removes pesudo1, i=0 keeps a.
                               val tmpMsg = recentMessages[i]
                               if (tmpMsg != null && tmpMsg.user != null
                                       && !tmpMsg.user!!.userId.contains("pesudo")) {
                                   continue
                               }
                               iTag("NSLogSocket", "遍历私聊数据--nickName",  tmpMsg?.user?.nickname,
                               "userId", tmpMsg?.user?.userId,"内容",  tmpMsg?.content,
                               "时间戳",tmpMsg?.timestamp)
                               recentMessages.removeAt(i)
                           }
                       }
                   } catch (e: Exception) {
                       NSLogUtils.eTag("NSLogSocket", e.message)
                   }
                   // Publishes the filtered list on the application object as well.
                   MelritiaApplication.getInstance().msgDataList = recentMessages
                   emitter.onNext(recentMessages)
               }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                   .subscribe(object : Consumer<List<MsgData>> {
                       override fun accept(msgList: List<MsgData>) {
                           // onRefreshViewComplete always turns load-more off, and the next line
                           // turns it back on only for a non-empty page, so an empty page stops
                           // paging until the next pull-to-refresh.
                           onRefreshViewComplete()
                           getView()?.findViewById<YRecyclerView>(R.id.recyclerView)?.setLoadingMoreEnabled(msgList.isNotEmpty())
                           if (isRefreshing) {
                               //下拉刷新，刷新固定项
                               dataList = ArrayList()
                               systemMsg?.let {
                                   dataList!!.add(it)
                               }

                               assistantMsg?.let {
                                   dataList!!.add(it)
                               }
                               // Must run after the two pinned rows are added, because
                               // bindNewPeopleGift inserts a new gift row at index 2 when the list
                               // holds at least two items.
                               questPepleGift()
                               dataList!!.addAll(msgList)
                               pageIndex = 1
                           } else {
                               dataList!!.addAll(msgList)
                               pageIndex++
                           }
                           // Sorting after the merge moves the pinned rows to the top by their
                           // synthetic datetimes.
                           sortDataList()
                           // Passes the current reference, which may be a new list after a
                           // refresh.
                           adapter?.dataChange(dataList)
                           refreshAssistantMsg()
                           // These run after every load and update rows asynchronously. Guide
                           // messages from addMainHelperMsgs are appended after sorting, so they
                           // stay at the end until the next sortDataList call.
                           loadNewspapers()
                           addMainHelperMsgs()
                       }
                   } )
   }

   /**
    * 加载报纸列表并更新系统播报
    */
   private fun loadNewspapers() {
       newspaperList.clear()
       MelriTiaManager.getInstance()
               .sendBannerRequest(MelritiaApplication.getInstance(), 2, object : OnGetDataListener {
                   override fun onSuccess(vararg obj: Any) {
                       val result = obj[0] as String
                       try {
                           val list = JsonUtil.parseJSonList(GwFilesVo::class.java, result, "list")
                           if (list != null && !list.isEmpty()) {
                               for (i in list.indices) {
                                   //只保留状态为1的通告
                                   if (1 == (list[i] as GwFilesVo).state) {
                                       newspaperList.add(list[i] as GwFilesVo)
                                   }
                               }
                               //设置系统播报内容
                               val files = list[0] as GwFilesVo
                               // The row takes its title and begin time from the first returned
                               // item, whatever that item's state is.
                               systemMsg?.content = files.title
                               systemMsg?.timestamp = YDatetime.formatSmartDateTime(YDatetime.parseTime(files.beginTime))
                               adapter?.notifyDataSetChanged()
                           }
                       } catch (e: Exception) {
                           NSLogUtils.eTag("NSLogSocket", e.message)
                       }

                   }

                   // On failure, newspaperList stays empty and the broadcast row keeps its
                   // previous text.
                   override fun onFail() {

                   }
               })
   }

   /**
    * 刷新时实时请求一次小助手消息
    */
   private fun refreshAssistantMsg() {
       // Logged-in users get the server's session detail; guests get only local data.
       val userId = MelritiaApplication.getInstance().uid
       val token = MelritiaApplication.getInstance().token
       //小助手只为登录用户加载
       if (!SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin) {
           //未登录，小助手显示最后一条消息数据
           assistantMsg?.content = lastMsg?.content ?: ""
           // For guests, the assistant row mirrors lastMsg, with empty strings when there is no
           // message.
           assistantMsg?.timestamp = lastMsg?.timestamp ?: ""
           adapter?.notifyDataSetChanged()
           return
       }
       MelriTiaManager.getInstance().requestSessionDetail(MelritiaApplication.getInstance(),
               userId, token, object : OnGetDataListener {
           override fun onSuccess(vararg obj: Any) {
               try {
                   val result = obj[0] as String
                   // Only the first InboxVo of the list is used.
                   val list = JsonUtil.parseJSonList(InboxVo::class.java, result, "list")
                   if (list != null && !list.isEmpty()) {
                       val inboxVo = list[0] as InboxVo
                       //取最后一条消息的时间
                       val lastMsgTime = if (lastMsg == null) 0L else lastMsg!!.datetime
                       //小助手无时间戳或服务端消息更新时才覆盖
                       if (TextUtils.isEmpty(assistantMsg?.timestamp)
                               || lastMsgTime < inboxVo.sendTime) {
                           // The row is overwritten when its timestamp is empty or the server
                           // sendTime is newer than lastMsg's datetime. For example, lastMsg at
                           // 1000 and sendTime 1500 means overwrite; sendTime 900 with a non-empty
                           // timestamp keeps the local text.
                           assistantMsg?.content = inboxVo.content
                           assistantMsg?.timestamp = inboxVo.timestampFormat
                           adapter?.notifyDataSetChanged()
                       }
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
    * 清除红点标记
    */
   private fun clearRedPointFlag(encryptUid: String) {
       // The preference key is the given msgId itself, and its flag is set to false.
       SharePreferenceControlUtils.putBoolean2(MelritiaApplication.getInstance(),
               encryptUid, false)
   }

   /**
    * 排序列表，固定项置顶，其余按时间倒序
    */
   private fun sortDataList() {
       // Pinned rows get datetimes 100 seconds in the future, so the descending sort puts them
       // first, in the order broadcast (now+2), assistant (now+1), gift (now), ahead of
       // conversations that carry real times.
       val now = System.currentTimeMillis() + 100000
       if (systemMsg != null) {
           systemMsg!!.datetime = now + 2
       }
       if (assistantMsg != null) {
           assistantMsg!!.datetime = now + 1
       }
       if (newPeopleGiftMsg != null) {
           newPeopleGiftMsg!!.datetime = now
       }
       // Compares in descending datetime order: newest first.
       dataList.sortWith(Comparator { msg1, msg2 -> msg2!!.datetime.compareTo(msg1!!.datetime) })
   }

   /**
    * 确保系统消息已经创建
    */
   private fun ensureSystemMsg() {
       // Created only once; the empty content and timestamp are filled later by loadNewspapers.
       if (systemMsg == null) {
           val user = Chat2User()
           // The display name depends on Utils.isOffbeatPackageSix for the current context.
           user.nickname = if (Utils.isOffbeatPackageSix(requireContext())) "官方消息"  else "系统播报"
           user.avatar = ""
           val msg = MsgData()
           msg.content = ""   //异步处理
           msg.timestamp = ""
           msg.unReadCount = 0
           msg.user = user
           msg.msgId = newspaperMsgId
           systemMsg = msg
       }
   }

   /**
    * 更新小助手消息
    */
   private fun updateAssistantMsg(lstMsg: MsgData?) {
       // The first call builds the row from lstMsg, or from empty values if it is null. Later
       // calls update it only when lstMsg is non-null and keep the old timestamp if the new one is
       // empty.
       if (assistantMsg == null) {
           val user = Chat2User()
           user.nickname = "官方小助手"
           user.avatar = lstMsg?.user?.avatar ?: ""
           val msg = MsgData()
           msg.content = lstMsg?.content ?: ""
           val time = if (lstMsg == null) "" else lstMsg.timestamp
           if (time == null || time.isEmpty()) {
               msg.timestamp = ""
           } else {
               msg.timestamp = time
           }
           // Copies the unread count of the latest message, or 0 when there is none.
           msg.unReadCount = lstMsg?.unReadCount ?: (0L)
           msg.user = user
           msg.msgId = assistantMsgId
           assistantMsg = msg
       } else if (lstMsg != null) {
           if (assistantMsg!!.user != null) {
               assistantMsg!!.user!!.avatar = lstMsg.user?.avatar ?: ""
           }
           assistantMsg!!.content = lstMsg.content ?: ""
           val time = lstMsg.timestamp
           if (time != null && time.isNotEmpty()) {
               assistantMsg!!.timestamp = time
           }
           assistantMsg!!.unReadCount = lstMsg.unReadCount
       }
   }

   private fun bindNewPeopleGift(anchorInfo: Anchorinfo) {
       // Defaults to true, so the gift row shows one unread item until handleItemClick clears the
       // flag.
       val isShowRedPointToNewPeopleGift = SharePreferenceControlUtils.getBooleanForUser(MelritiaApplication.getInstance(), "isShowRedPointToNewPeopleGift", true)

       if (newPeopleGiftMsg == null) {
           val user = Chat2User()
           user.nickname = anchorInfo.nickName
           user.avatar = anchorInfo.icon
           val msg = MsgData()
           msg.content = getString(R.string.new_people_gift_content)
           msg.timestamp = YDatetime.formatSmartDateTime(System.currentTimeMillis())
           msg.unReadCount = (if (!isShowRedPointToNewPeopleGift) 0 else 1).toLong()
           msg.user = user
           msg.msgId = newPeopleGiftMsgId
           newPeopleGiftMsg = msg
           // Index 2 places the row after the broadcast and assistant rows when both are present;
           // sortDataList fixes the final order anyway.
           if (dataList!!.size >= 2) {
               dataList!!.add(2, newPeopleGiftMsg)
           } else {
               dataList!!.add(newPeopleGiftMsg)
           }
       } else {
           // An existing row is updated in place, so it is not inserted a second time.
           newPeopleGiftMsg!!.user?.nickname = anchorInfo.nickName
           newPeopleGiftMsg!!.user?.avatar = anchorInfo.icon
           newPeopleGiftMsg?.unReadCount = (if (!isShowRedPointToNewPeopleGift) 0 else 1).toLong()
       }

       newPeopleGiftAnchor = anchorInfo
   }


   private fun observeImMsg() {
       if (imMsgObserver == null) {
           // Matches the incoming message to a row by its sender userId or its targetId; only the
           // first match is updated.
           imMsgObserver = Observer<MsgData> { msg ->
               if (msg == null) return@Observer
               var isInChatList = false
               for (i in dataList!!.indices) {
                   val tempMsg = dataList!![i]
                   // Rows or messages without a userId are never matched.
                   if (tempMsg?.user?.userId == null || msg.user?.userId == null) continue
                   if (tempMsg?.user?.userId == msg.user?.userId
                           || tempMsg?.user?.userId == msg.targetId) {
                       val number = tempMsg!!.unReadCount
                       isInChatList = true
                       // Only unread messages raise the count; the row's time and content are
                       // updated either way.
                       if (!msg.isRead)
                           dataList!![i]!!.unReadCount = number + 1
                       dataList!![i]!!.timestamp = YDatetime.formatSmartDateTime(msg.datetime)
                       dataList!![i]!!.datetime = msg.datetime
                       dataList!![i]!!.content = msg.content
                       break
                   }
               }
               // For an unknown conversation, the message object itself is appended, with an
               // unread count of 1 if it is unread.
               if (!isInChatList) {
                   val m = msg
                   m.timestamp = (YDatetime.formatSmartDateTime(msg.datetime))
                   if (!msg.isRead) {
                       m.unReadCount = (1)
                   }
                   dataList!!.add(m)
               }
               // Re-sorting moves the updated conversation according to its new datetime.
               sortDataList()
               adapter?.notifyDataSetChanged()
           }
       }

       // observeForever is not tied to any lifecycle, so the observer stays attached until
       // removeImObserver runs.
       IMMsgLiveData.instance.observeForever(imMsgObserver!!)
   }

   /**
    * Detaches the shared observer instance; it does nothing if observeImMsg never ran.
    */
   private fun removeImObserver() {
       imMsgObserver?.let { IMMsgLiveData.instance.removeObserver(it) }
   }

   override fun onDestroyView() {
       super.onDestroyView()
       removeImObserver()
   }

   /**
    * 将主播助手发的消息显示到消息列表中
    */
   private fun addMainHelperMsgs() {
       // Only guests get the guide messages, appended unsorted at the end of the list.
       if (!readPrefFlag()) {
           val msgs = MainHelper.buildGuideMsgList()
           dataList.addAll(msgs)
       }
   }

    /**
     * Called only during a refresh, right after the list has been rebuilt with the pinned rows.
     */
    private fun questPepleGift() {
        try {
            val isRecharge = LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getBooleanValue("isRecharge")
            val ifUserLogin = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin
            // Recharged users and guests get no gift row; the field is cleared, and the freshly
            // rebuilt list does not contain one at this point.
            if (isRecharge || !ifUserLogin) {
                this.newPeopleGiftMsg = null
                adapter?.notifyDataSetChanged()
                return
            }
            // Puts the existing row back into the rebuilt list; bindNewPeopleGift then updates it
            // in place rather than inserting it again.
            if (newPeopleGiftMsg != null)
                dataList.add(newPeopleGiftMsg)
            val anchorInfo = MelritiaApplication.getInstance().currentAnchorInfo
            if (anchorInfo != null) {
                bindNewPeopleGift(anchorInfo)
            } else {
                // Without a current anchor, every gift row is stripped and the field is cleared.
                val iterator = dataList.iterator()
                while (iterator.hasNext()) {
                    val msgData = iterator.next()
                    if (newPeopleGiftMsgId == msgData?.msgId) {
                        iterator.remove()
                    }
                }
                newPeopleGiftMsg = null
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            // Any failure is only printed, and the list keeps whatever was added before it.
            e.printStackTrace()
        }

    }


}
