/*
 * Runs database and preference writes and reads on the RxJava io scheduler and hands each result
 * to the main thread. The add and update methods are fire-and-forget: each subscribes internally,
 * stores its Disposable in one of four fields that disposeAll later releases, and afterwards
 * either broadcasts or sends event 1033 through RxBus. The chat and unread-count methods instead
 * return cold Observables, so nothing is read or written until the caller subscribes. Several
 * methods also copy the saved data into fields on MelritiaApplication so that other code can read
 * it from memory.
 */
package com.cn.melritia.util

import android.annotation.SuppressLint
import android.content.Intent
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.db.AccountListDao
import com.cn.melritia.db.CarDao
import com.cn.melritia.db.FriendsDao
import com.cn.melritia.db.GiftInfoDao
import com.cn.melritia.db.StatisticsDao
import com.cn.melritia.db.ToolVoInfoDao
import com.cn.melritia.db.ZipDao
import com.cn.melritia.entity.CarVo
import com.cn.melritia.entity.Gift
import com.cn.melritia.entity.StatisticsVo
import com.cn.melritia.entity.SwitchAccountVo
import com.cn.melritia.entity.ToolVo
import com.cn.melritia.entity.ZipInfo
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.service.TimerUpdateService
import com.cn.bravatix.rxbus.RxBus
import com.cn.bravatix.util.YValidateUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object OperateDaoUtil {
    /**
     * Public read but private write; getMessageNewest stamps this id on the placeholder message it
     * emits when the database has no latest message.
     */
    var defaultMsgId = "000008"
        private set

    /**
     * Each call to the matching add or update method overwrites its field, so only the most recent
     * subscription of each kind is held and can be disposed.
     */
    private lateinit var giftInfoDisposable: Disposable
    private lateinit var toolDisposable: Disposable
    private lateinit var carDisposable: Disposable
    private lateinit var knapsackDisposable: Disposable

    fun addCarDao(tmpList: List<CarVo>){
        // The emitter sends one value and never calls onComplete, so the main-thread subscriber
        // runs once per call.
        carDisposable = Observable.create<List<CarVo>> {
            // carList is assigned only inside the onWriteFinished callback, not after saveCars
            // returns, so it follows the DAO's own completion signal.
            object : CarDao() {
                override fun onWriteFinished() {
                    super.onWriteFinished()
                    NSLogUtils.iTag("NSLogUser","座驾插入数据库完成")
                    MelritiaApplication.getInstance().carList = tmpList
                }
            }.saveCars(tmpList)
            it.onNext(tmpList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    NSLogUtils.iTag("NSLogUser","addCarDao==成功")
                    val intent=Intent("com.cn.show.update.car.succeed")
                    MelritiaApplication.getInstance().sendBroadcast(intent)
                }
    }

    fun addGiftInfoDao(tmpList: List<Gift>){
        // Overriding release makes the DAO refresh giftList and rebuild giftMap from the database,
        // keeping the in-memory copies in step with the rows that replaceGifts just wrote.
        giftInfoDisposable = Observable.create<List<Gift>> {
            object : GiftInfoDao(){
                override fun release(){
                    MelritiaApplication.getInstance().giftList = tmpList
                    MelritiaApplication.getInstance().giftMap = GiftInfoDao.getInstance().loadGiftMap()

                    NSLogUtils.iTag("NSLogUser","礼物插入数据库成功")
                }
            }.replaceGifts(tmpList)
            it.onNext(tmpList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    NSLogUtils.iTag("NSLogUser","addGiftInfoDao==成功")
                    // 1033 is the same event sent after updateKnapsack and addToolDao, so these updates reach
                    // the same RxBus listeners.
                    RxBus.getDefault().send(1033)
                }
    }

    fun addToolDao(tmpList: List<ToolVo>) {
        toolDisposable = Observable.create<List<ToolVo>> {
            val map = HashMap<String, Any>()
            // Clearing first means tool types that are missing from tmpList drop out of
            // preferences rather than keeping stale counts.
            SharePreferenceMarginUtils.getInstance(MelritiaApplication.getInstance()).clearBackpackTools()

            for (vo in tmpList) {
                // Keys join uid, a fixed tag and the type, e.g. uid "42" with type 3 gives
                // "42backpackTool3"; if two entries share a type, the later one wins in the map.
                map[MelritiaApplication.getInstance().uid + "backpackTool" + vo.type] = vo.number
            }
            SharePreferenceMarginUtils.getInstance(MelritiaApplication.getInstance()).putIntMap(map)
            object : ToolVoInfoDao() {
                override fun onSaveFinished() {
                    super.onSaveFinished()
                    NSLogUtils.iTag("NSLogUser", "工具插入数据库成功")

                }

            }.saveTools(tmpList)
            it.onNext(tmpList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    NSLogUtils.iTag("NSLogUser", "addToolDao==成功")
                    RxBus.getDefault().send(1033)
                }

    }

    fun updateKnapsack(tmpList: List<Gift>) {
        knapsackDisposable = Observable.create<List<Gift>> {
            var isNewGift = false
            val uid = MelritiaApplication.getInstance().uid
            val giftList = MelritiaApplication.getInstance().giftList
            val map = HashMap<String, Any>()
            // Every known gift count is reset to 0 first, so gifts absent from tmpList end up at
            // 0, not at their previous value.
            for (gift1 in giftList) {
                map[uid + "giftCount" + gift1.getGiftId()] = 0
            }
            SharePreferenceMarginUtils.getInstance(MelritiaApplication.getInstance()).putIntMap(map)
            // For an empty uid or one containing "pesudo", counts stay at the zeros written above,
            // and isNewGift can never become true.
            if (!YValidateUtil.isEmpty(uid) && !uid.contains("pesudo")) {
                val map1 = HashMap<String, Any>()
                for (gift in tmpList) {
                    // A gift with an empty id gets no count, but it is still checked against
                    // giftMap just below.
                    if (!YValidateUtil.isEmpty(gift.getGiftId())) {
                        map1[uid + "giftCount" + gift.getGiftId()] = gift.getNum()
                    }
                    // Example: giftList holds A and B and tmpList holds B (5) and C (2); the
                    // counts become A=0, B=5, C=2, and because C is not in giftMap the gift-info
                    // refresh service is started.
                    if (!MelritiaApplication.getInstance().giftMap.containsKey(gift.getGiftId())) {
                        isNewGift = true
                    }
                }

                SharePreferenceMarginUtils.getInstance(MelritiaApplication.getInstance()).putIntMap(map1)
            }

            if (isNewGift) {
                NSLogUtils.iTag("NSLogUser", "背包有新礼物--更新礼物基本信息")
                TimerUpdateService.startWithExtra(MelritiaApplication.getInstance(), "com.cn.get.gift.info.base", "OperateDaoUtil")
            }
            it.onNext(tmpList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    NSLogUtils.iTag("NSLogUser", "更新背包成功")
                    RxBus.getDefault().send(1033)
                }
    }

    /**
     * The Disposable returned by subscribe is discarded, so this save cannot be cancelled through
     * disposeAll.
     */
    @SuppressLint("CheckResult")
    fun saveAccountMsgDao( switchAccountVo: SwitchAccountVo) {
        Observable.create<SwitchAccountVo> {
            AccountListDao.getInstance().saveAccount(switchAccountVo)
            // Reloads the whole account list after the save, so the application field reflects the
            // stored rows, including any the DAO merged or replaced.
            MelritiaApplication.getInstance().accountList = AccountListDao.getInstance().getAccounts()
            it.onNext(switchAccountVo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    NSLogUtils.iTag("NSLogUser", "保存账号信息到数据库", t?.userId)
                }
    }

    @SuppressLint("CheckResult")
    fun updateAccountUserInfoDao(switchAccountVo: SwitchAccountVo) {
        Observable.create<SwitchAccountVo> {
            AccountListDao.getInstance().updateProfile(switchAccountVo)
            it.onNext(switchAccountVo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    NSLogUtils.iTag("NSLogUser", "更新用户信息到数据库", t?.userId)
                }
    }

    fun saveStatisticsInfoDao( statisticsVo: StatisticsVo) {
        Observable.create<StatisticsVo> {
            StatisticsDao.getInstance().saveStatistics(statisticsVo)
            it.onNext(statisticsVo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    NSLogUtils.iTag("NSLogStats", "保存统计信息", t?.type)
                }
    }

    /**
     * The isInitialized checks are required because reading a lateinit field that was never
     * assigned throws; methods that were never called are simply skipped.
     */
    fun disposeAll(){
        if (::giftInfoDisposable.isInitialized){
            giftInfoDisposable.dispose()
        }
        if (::toolDisposable.isInitialized){
            toolDisposable.dispose()
        }

        if (::carDisposable.isInitialized){
            carDisposable.dispose()
        }

        if (::knapsackDisposable.isInitialized){
            knapsackDisposable.dispose()
        }
    }

    /**
     * 从数据库中获取消息数量
     *
     * @return 未读消息的数量
     */
    fun getMsgRedPointObservable(userId: String): Observable<Int> {
        // userId is captured when the Observable is built, but the query runs only on subscribe,
        // on the io thread, because observeOn moves the map there.
        return Observable.just(userId)
                .observeOn(Schedulers.io())
                .map { s ->
                    var count = 0
                    // Any exception is logged and leaves count at 0, so a failed query emits 0
                    // unread rather than an error.
                    try {
                        NSLogUtils.iTag("NSLogSocket", "查询红点", Thread.currentThread().name, s)
                        count = FriendsDao.getInstance().countUnread(s)
                    } catch (e: Exception) {
                        NSLogUtils.eTag("NSLogSocket", e.message)
                    }

                    count
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun installSysChatDB(message: MsgData): Observable<Boolean> {
        return Observable.just(message)
                .observeOn(Schedulers.io())
                .map { msgData ->
                    NSLogUtils.iTag("NSLogSocket", "收到系统消息--全局广播--插入数据库", Thread.currentThread().name, msgData)
                    // uid is read when the message is processed on the io thread, not when the
                    // Observable is built.
                    val uid = MelritiaApplication.getInstance().uid
                    // The 0 passed here is the only thing that separates system messages from
                    // private ones, which pass 1 to the same saveMessage call.
                    FriendsDao.getInstance().saveMessage(msgData, 0, uid)
                    true
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getMessageNewest(type: Int): Observable<MsgData> {
        return Observable.create<MsgData> {
            // This reads the user id from LocalUserInfo under the key "uid", while the other
            // methods read it from MelritiaApplication.
            val userId = LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getStringValue("uid")
            val data = MsgData()
            data.msgId = defaultMsgId
            val msgData = FriendsDao.getInstance().getLatestMessage(userId, type)
            // Subscribers always get one non-null MsgData; when there is no stored message, its
            // msgId equals defaultMsgId, which callers can compare against.
            it.onNext(msgData ?: data)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun installPChatDB(message: MsgData): Observable<MsgData> {
        return Observable.just(message)
                .observeOn(Schedulers.io())
                .map { msgData ->
                    NSLogUtils.iTag("NSLogSocket", "收到私聊消息--全局广播--插入数据库", Thread.currentThread().name, msgData)
                    val uid = MelritiaApplication.getInstance().uid
                    FriendsDao.getInstance().saveMessage(msgData, 1, uid)
                    msgData
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This overload saves messages one at a time in list order and emits the same list instance;
     * an empty list writes nothing but still emits.
     */
    fun installPChatDB(messageList: ArrayList<MsgData>): Observable<ArrayList<MsgData>> {
        return Observable.just(messageList)
                .observeOn(Schedulers.io())
                .map { msgDataList ->
                    NSLogUtils.iTag("NSLogSocket", "收到私聊消息--批量插入数据库", Thread.currentThread().name)
                    val uid = MelritiaApplication.getInstance().uid
                    for (msgData in msgDataList) {
                        FriendsDao.getInstance().saveMessage(msgData, 1, uid)
                    }
                    msgDataList
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits the complete ZipDao result as one list on subscribe and does not complete afterwards.
     */
    private class EffectCacheSubscriber : ObservableOnSubscribe<List<ZipInfo>> {

        @Throws(Exception::class)
        override fun subscribe(it: ObservableEmitter<List<ZipInfo>>) {
            it.onNext(ZipDao.getInstance().allZips)
        }
    }
}
