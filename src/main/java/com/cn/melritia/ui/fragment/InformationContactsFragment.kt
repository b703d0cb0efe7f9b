/*
 * A followed-anchors list that pages through MelriTiaManager.getAttentionPage and shows results in
 * a RecyclerView with pull-to-refresh and adapter-driven load-more. On every resume it reads the
 * stored login flag: logged-in users have the unlogin overlay hidden and page 1 reloaded, while
 * others see the overlay with a login button. loadPage is the single request path, and
 * isRefreshing decides whether a response replaces the list and resets currentPage to 2 or is
 * appended and increments it. The count in the response sets totalPages, which bounds load-more.
 * Tapping a row opens a chat, tapping a child view starts that anchor's live room, and RxBus event
 * 1017 reruns the login check when no live room is open.
 */
package com.cn.melritia.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.ChatActivity
import com.cn.melritia.adapter.InformationContactsAdapter
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.Constants
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import com.cn.melritia.helper.LiveStartActionHelper
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.ui.base.BaseLazyFragment
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.Utils
import com.cn.bravatix.rxbus.RxBus
import com.cn.bravatix.rxbus.Subscribe
import com.cn.bravatix.rxbus.ThreadMode
import com.cn.bravatix.util.YValidateUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 *
 * 关注
 */
class InformationContactsFragment : BaseLazyFragment() {

    /**
     * Created in initViews; null before that.
     */
    private var adapter: InformationContactsAdapter? = null
    /**
     * The reference is replaced by a refresh result, so the adapter is handed the list again
     * through setNewData after every successful load.
     */
    private var dataList = ArrayList<Anchorinfo>()
    /**
     * When true, the next response replaces dataList; when false, it is appended. Each load
     * trigger sets it before calling loadPage.
     */
    private var isRefreshing = true
    private var pageSize = 36
    /**
     * The next page to request on load-more. A refresh sets it to 2, since page 1 is already
     * shown.
     */
    private var currentPage = 1
    /**
     * The page total rounded up from the response count; it starts at 1 until a response arrives.
     */
    private var totalPages = 1

    companion object {
        @JvmStatic
        fun newInstance() =
            InformationContactsFragment().apply {
                arguments = Bundle()
            }
    }

    override fun getLayoutId(): Int = R.layout.layout_simple_recyclerview_easy

    override fun onVisible() {
    }

    /**
     * Dereferences view with !!, so it must run only while the view exists. onResume provides
     * this, and the RxBus handler checks for null first.
     */
    private fun updateLoginState() {
        val instance = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance())
        if (instance.isIfUserLogin) {
            view!!.findViewById<View>(R.id.attention_unlogin_layout).visibility =
                View.GONE
            lazyLoad()
        } else {
            view!!.findViewById<View>(R.id.attention_unlogin_layout).visibility =
                View.VISIBLE
        }
    }

    /**
     * Tapping the empty-state layout reruns lazyLoad, so an empty list can be retried.
     */
    private fun setEmptyView() {
        val mInflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = mInflater.inflate(R.layout.layout_no_attention, null, false)
        root.setOnClickListener {
            lazyLoad()
        }

        adapter?.setEmptyView(root)
    }

    /**
     * Always restarts at page 1 in replace mode with the loading indicator shown. It is called by
     * updateLoginState, by the empty view, and through the lazy-load base class.
     */
    override fun lazyLoad() {
        isRefreshing = true
        showLoading(view?.findViewById<EasyRefreshLayout>(R.id.easyRefreshLayout), true)
        loadPage(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call at the end of initViews.
        RxBus.getDefault().unregister(this)
    }

    /**
     * Clears the pull-to-refresh, load-more and loading indicators together. Both response
     * callbacks call it first, so a parse failure still leaves none of them spinning.
     */
    fun onRefreshViewComplete() {
        view?.findViewById<EasyRefreshLayout>(R.id.easyRefreshLayout)?.refreshComplete()
        adapter?.loadMoreComplete()
        showLoading(view?.findViewById<EasyRefreshLayout>(R.id.easyRefreshLayout), false)
    }

    override fun onResume() {
        super.onResume()
        updateLoginState()
    }

    @Subscribe(code = 1017, threadMode = ThreadMode.MAIN)
    @SuppressLint("验证用户登录失败")
    fun verificationLoginFail() {
        val isInRoom = MelritiaApplication.getInstance().hasActivity(Constants.LIVETVACTIVITY_PATH)
        NSLogUtils.i("收到RxBus---验证用户登录失败--informationContacts--在房间？", isInRoom)

        // Skipped while a live room activity is open, and also when the view is gone, because
        // updateLoginState dereferences it.
        if (!isInRoom && view != null) updateLoginState()
    }

    private fun startLive(anchorinfo: Anchorinfo) {
        LiveStartActionHelper.startLive(
            context,
            anchorinfo.roomId,
            anchorinfo.userId,
            anchorinfo.nickName,
            anchorinfo.icon,
            anchorinfo.userLevel,
            anchorinfo.anchorLevel,
            anchorinfo.anchorType
        )
    }

    private fun openChat(anchorinfo: Anchorinfo) {
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra("userId", anchorinfo.userId)
        intent.putExtra("nickname", anchorinfo.nickName)
        intent.putExtra("avatarUrl", anchorinfo.icon)
        intent.putExtra("userLevel", anchorinfo.userLevel)
        intent.putExtra("anchorLevel", anchorinfo.anchorLevel)
        // The chat screen receives userType 1 when isAnchor equals 1, and 2 for any other value.
        intent.putExtra("userType", if (anchorinfo.isAnchor == 1) 1 else 2)
        intent.putExtra("isOfficialUser", false)
        startActivity(intent)
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // The layout's own load-more is turned off; paging runs through the adapter's load-more
        // listener instead.
        view!!.findViewById<EasyRefreshLayout>(R.id.easyRefreshLayout)
            .setLoadMoreModel(LoadModel.NONE)
        view.findViewById<EasyRefreshLayout>(R.id.easyRefreshLayout)
            .addEasyEvent(object : EasyRefreshLayout.EasyEvent {
                override fun onRefreshing() {
                    isRefreshing = true
                    loadPage(1)
                }

                override fun onLoadMore() {
                }

            })

        adapter = InformationContactsAdapter(R.layout.lv_item_contacts_info, dataList)

        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Positions at or beyond dataList.size are ignored.
                if (position < dataList.size) {
                    val anchorinfo = dataList[position]
                    openChat(anchorinfo)
                }
            }

        })

        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                if (position < dataList.size) {
                    val anchorinfo = dataList[position]
                    startLive(anchorinfo)
                }
            }

        })
        adapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Example: a count of 80 with pageSize 36 gives totalPages 3. After a refresh
                // currentPage is 2, so pages 2 and 3 load; currentPage then becomes 4, which is
                // over 3, so load-more ends.
                if (currentPage <= totalPages) {
                    isRefreshing = false
                    loadPage(currentPage)
                } else {
                    adapter?.loadMoreEnd(true)
                }
            }

        }, view.findViewById<RecyclerView>(R.id.recyclerView))

        view.findViewById<ImageView>(R.id.loginBtn).setOnClickListener {
            // Request code 6 identifies the login result returned to the activity.
            GotoActivityUtil.startLoginForResult(
                activity,
                6
            )
        }
        // The package check chooses which login button image is shown.
        if (Utils.isOffbeatPackageSix(context)) {
            view.findViewById<ImageView>(R.id.loginBtn)
                .setImageResource(R.drawable.icon_login_buttonoffbeat_six)
        } else {
            view.findViewById<ImageView>(R.id.loginBtn)
                .setImageResource(R.drawable.icon_login_button)
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        if (Utils.isOffbeatPackageSix(context)) {//该渠道包的未登录图使用应用图标
            view.findViewById<ImageView>(R.id.empty_unLogin_image)
                .setImageResource(R.drawable.ic_launcher)
        }

        setEmptyView()
        RxBus.getDefault().register(this)
    }

    private fun loadPage(pageNumber: Int) {
        // Every request asks for pageSize (36) items.
        val page = MelriTiaManager.getInstance().buildPage(pageNumber, pageSize)
        MelriTiaManager.getInstance().getAttentionPage(
            MelritiaApplication.getInstance(),
            MelritiaApplication.getInstance().uid,
            MelritiaApplication.getInstance().token,
            page,
            true,
            false,
            object : OnGetDataListener {
                override fun onSuccess(vararg obj: Any) {
                    try {
                        onRefreshViewComplete()
                        val str = obj[0] as String
                        val result = JsonUtil.parseJSonObject(Result::class.java, str)
                        val anchorList = JsonUtil.parseJSonList(
                            Anchorinfo::class.java,
                            str,
                            "data"
                        ) as ArrayList<Anchorinfo>?
                        val extPage = JsonUtil.parseJSonObject(Page::class.java, str)
                        // Only status 0 updates the list and counters; any other status leaves
                        // both unchanged.
                        if (result != null && result.status == 0) {
                            if (anchorList != null) {
                                if (isRefreshing) {
                                    dataList = anchorList
                                    currentPage = 2
                                } else {
                                    dataList.addAll(anchorList)
                                    currentPage++
                                }
                                adapter?.setNewData(dataList)
                            }

                            if (extPage != null) {
                                var count = 0
                                // An empty count string becomes 0, so totalPages is 0 and the next
                                // load-more request ends paging at once. A non-numeric string
                                // throws and is caught below.
                                count = if (YValidateUtil.isEmpty(extPage.count)) {
                                    0
                                } else {
                                    extPage.count.toInt()
                                }

                                // Ceiling division: a count of 72 gives 2 pages, and 73 gives 3.
                                totalPages = count / pageSize
                                if (count % pageSize > 0) {
                                    totalPages++
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any parse or cast failure is only logged, and the list keeps its
                        // previous state.
                        NSLogUtils.e(e.message)
                    }
                }

                // Only the indicators stop. Because currentPage is unchanged, the next load-more
                // asks for the same page again.
                override fun onFail() {
                    onRefreshViewComplete()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
