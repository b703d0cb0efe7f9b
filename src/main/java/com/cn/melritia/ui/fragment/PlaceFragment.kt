/*
 * Shows a pull-to-refresh list of AnchorGuideInfo entries loaded through PlacePresenter and lets
 * the user open an entry's profile or start a chat with it. initViews wires the adapter, the empty
 * view, refresh events, the login-change broadcast and RxBus, then starts the first load; the
 * presenter answers through showGuideInfo or onRequestError, which both stop the loading
 * indicators. Each entry's accosted flag is stored in SharedPreferences under uid + "placeAccost"
 * + userId, written by accostAnchor and read back on every load. Reloads come from pull-down,
 * tapping the empty view, login changes and RxBus event code 2002.
 */
package com.cn.melritia.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.ChatActivity
import com.cn.melritia.activity.PersonalCenterNewActivity
import com.cn.melritia.adapter.PlaceAccostAdapter
import com.cn.melritia.contract.fragment.PlaceContract
import com.cn.melritia.entity.AnchorGuideInfo
import com.cn.melritia.helper.UMEventHelper
import com.cn.melritia.interceptor.action.LoginChangeBroadcast
import com.cn.melritia.ktx.isFastDoubleClick
import com.cn.melritia.presenter.fragment.PlacePresenter
import com.cn.melritia.ui.base.mvp.MvpBaseFragmentV4
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.SharePreferenceControlUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.bravatix.rxbus.RxBus
import com.cn.bravatix.rxbus.Subscribe
import com.cn.bravatix.rxbus.ThreadMode
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_place.*

/**
 * 陪聊Fragment
 */
class PlaceFragment : MvpBaseFragmentV4<PlacePresenter>(), PlaceContract.View,
        EasyRefreshLayout.EasyEvent, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
        LoginChangeBroadcast.LoginChangeListener {


    override fun getLayoutId(): Int {
        return R.layout.fragment_place
    }

    // Supplies the PlacePresenter that refreshData later reaches through presenter.
    override fun initPopWindow(): PlacePresenter {
        return PlacePresenter()
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {

        // Load-more is off here and on the adapter below, so only pull-down refresh fetches data
        // and onLoadMore has nothing to do.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE)
        //下拉刷新
        easyRefreshLayout.addEasyEvent(this)

        //recyclerView
        recyclerView.itemAnimator = null
        // The adapter starts empty; showGuideInfo replaces its whole list through setNewData
        // rather than appending.
        val anchorList = arrayListOf<AnchorGuideInfo>()
        val placeAccostAdapter = PlaceAccostAdapter(R.layout.item_place, anchorList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = placeAccostAdapter

        // Inflated against recyclerView without attaching, so its layout params resolve while the
        // adapter decides when to show it; tapping it retries through autoRefresh.
        val layoutEmptyData = layoutInflater.inflate(R.layout.layout_emptydata, recyclerView, false)
        layoutEmptyData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                easyRefreshLayout.autoRefresh()
            }
        })
        placeAccostAdapter.setEnableLoadMore(false)
        placeAccostAdapter.setEmptyView(layoutEmptyData)

        placeAccostAdapter.setOnItemClickListener(this)
        placeAccostAdapter.setOnItemChildClickListener(this)


        // Both registrations are undone in onDestroy; the broadcast holds the activity only
        // through a WeakReference.
        loginChangeBroadcast = LoginChangeBroadcast(WeakReference(requireActivity()), this)
        RxBus.getDefault().register(this)

        // The loading overlay stays up until showGuideInfo or onRequestError hides it.
        showLoading(easyRefreshLayout, true)
        refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // loginChangeBroadcast is lateinit and assigned in initViews, so this relies on initViews
        // having run.
        unregisterLoginChange()
        RxBus.getDefault().unregister(this)
    }

    // Item子控件点击事件
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 实现防抖动
        if (isFastDoubleClick(1000L)) {
            return
        }
        //拿到一次性列表数据
        val data = (adapter as PlaceAccostAdapter).data
        // position comes from the adapter callback and indexes the adapter's current data, so the
        // entry matches the tapped row.
        val anchorGuideInfo = data[position] as AnchorGuideInfo

        when (view.id) {
            R.id.accost_talk -> {
                val sharedPreferencesUtils = SharedPreferencesUtils
                        .getInstance(requireContext())
                // A logged-out user is tracked and sent to login instead of chatting; a later
                // login change reloads the list through onLoginChanged.
                if (!sharedPreferencesUtils.isIfUserLogin) {
                    UMEventHelper.trackEvent(requireContext(), "place_accost_unLogin")
                    detachPresenter()
                    return
                }
                // The event name is chosen before accostAnchor sets the flag, so the first tap on
                // an entry logs place_accost_goto and later taps log place_chat_goto.
                if (anchorGuideInfo.isAccosted) {
                    UMEventHelper.trackEvent(requireContext(), "place_chat_goto")
                } else {
                    UMEventHelper.trackEvent(requireContext(), "place_accost_goto")
                }
                accostAnchor(anchorGuideInfo, position)
            }
        }
    }

    // Item点击事件
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // Taps within 1000 ms of the previous one are ignored, so a double tap cannot open two
        // profile screens.
        if (isFastDoubleClick(1000L)) {
            return
        }
        //拿到一次性列表数据
        val data = (adapter as PlaceAccostAdapter).data
        val anchorGuideInfo = data[position] as AnchorGuideInfo
        val userId = anchorGuideInfo.userId

        // context!! throws if the fragment is no longer attached.
        PersonalCenterNewActivity.startWithChatOption(context!!, userId, true)
    }

    override fun onLoadMore() {
    }

    // Pull-down, RxBus, login changes and the first load all go through refreshData and so through
    // presenter.loadData.
    override fun onRefreshing() = refreshData()

    //删除私聊数据，刷新搭讪
    @SuppressLint("删除私聊数据，刷新搭讪")
    @Subscribe(code = 2002, threadMode = ThreadMode.MAIN)
    fun rxBusRefreshData() {
        refreshData()
    }

    private fun detachPresenter() {
        // Opens the login screen for a result with request code 3.
        GotoActivityUtil.startLoginForResult(requireActivity(), 3)
    }

    fun refreshData() {
        presenter.loadData()
    }

    // Indicators are cleared first so they stop even when the list is null; a null list leaves the
    // current rows unchanged.
    override fun showGuideInfo(anchorGuideInfoList: ArrayList<AnchorGuideInfo>?) {
        showLoading(easyRefreshLayout, false)
        easyRefreshLayout.refreshComplete()
        val instance = MelritiaApplication.getInstance()
        val uid = instance.uid
        anchorGuideInfoList?.forEach {
            // Flags are restored only for a non-empty uid without the "pesudo" marker, otherwise
            // reset to false; for uid "42" and userId "7" the key read is "42placeAccost7".
            if (!TextUtils.isEmpty(uid) && !uid.contains("pesudo")) {
                it.isAccosted = SharePreferenceControlUtils.getBooleanDefaultFalse(requireContext(), uid + "placeAccost" + it.userId)
            } else {
                it.isAccosted = false;
            }
        }
        anchorGuideInfoList?.let {
            (recyclerView.adapter as PlaceAccostAdapter).setNewData(it)
        }
    }

    // Errors only stop the indicators; rows already shown stay as they were.
    override fun onRequestError(e: Exception?) {
        easyRefreshLayout.refreshComplete()
        showLoading(easyRefreshLayout, false)
    }

    override fun onLoginChanged() {
        refreshData()
    }

    /**
     * 主播陪聊
     */
    private fun accostAnchor(anchorGuideInfo: AnchorGuideInfo, position: Int) {
        // The flag is set and the row redrawn before leaving, so the list shows the accosted state
        // on return without a reload.
        anchorGuideInfo.isAccosted = true
        val adapter = recyclerView.adapter
        adapter?.notifyItemChanged(position)

        val context = requireContext()

        //保存点击陪聊过的用户
        val uid = MelritiaApplication.getInstance().uid
        // Same key layout that showGuideInfo reads, written with whatever uid the application
        // currently holds.
        SharePreferenceControlUtils.putBoolean2(context, uid + "placeAccost" + anchorGuideInfo.userId, true)

        // ChatActivity gets the entry's identity fields, fixed userType 1, isOfficialUser false
        // and isPullSource true, plus the whole AnchorGuideInfo as an extra.
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra("userId", anchorGuideInfo.userId)
        intent.putExtra("nickname", anchorGuideInfo.nickName)
        intent.putExtra("avatarUrl", anchorGuideInfo.headImg)
        intent.putExtra("userLevel", anchorGuideInfo.userLevel)
        intent.putExtra("anchorLevel", anchorGuideInfo.anchorLevel)
        intent.putExtra("userType", 1)
        intent.putExtra("isOfficialUser", false)
        intent.putExtra("isPullSource", true) //陪聊入口进入的，boolean 为true
        intent.putExtra("anchorGuideInfo", anchorGuideInfo)//陪聊信息
        startActivity(intent)
    }

    private fun unregisterLoginChange() {
        loginChangeBroadcast?.unregister()
    }

    private lateinit var loginChangeBroadcast: LoginChangeBroadcast

    companion object {
        /**
         * Factory returning a fragment with no arguments.
         */
        @JvmStatic
        fun create(): PlaceFragment {
            return PlaceFragment()
        }
    }

}
