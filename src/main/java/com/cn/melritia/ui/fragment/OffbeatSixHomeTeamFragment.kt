/*
 * A home-team list fragment that, when getKindId() returns 10, adds a swipeable banner row to the
 * anchor list. The row starts with one built-in banner and is replaced by server banners once they
 * are fetched. setupTimer creates a TimeHandler and, for kind 10, builds the banner and queues
 * message 8 after one second. Message 8 runs loadBanners, which reschedules itself when there are
 * no anchors yet or the request fails; message 10 runs scrollToNext, which re-queues itself every
 * five seconds. The handler holds the fragment weakly, onDestroy drops its queue, and view lookups
 * go through a cache that onDestroyView empties.
 */
package com.cn.melritia.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cn.selvenor.util.YLogUtil
import com.cn.melritia.R
import com.cn.melritia.RequestDomainConfig
import com.cn.melritia.activity.PExplainActivity
import com.cn.melritia.adapter.YHorizonScrollAdapter
import com.cn.melritia.custom.YHorizonScrollPager
import com.cn.melritia.custom.YViewPagerScroller
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.GwFilesVo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Result
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.jcodecraeer.xrecyclerview.YRecyclerView

import java.lang.ref.WeakReference

class OffbeatSixHomeTeamFragment : HomeTeamFragment(){
    private val TAG = "OffbeatSixHomeTeamFragment"

    /**
     * Created in setupTimer, so it is null before that; every use goes through ?. so early calls
     * do nothing.
     */
    var timeHandler:TimeHandler? = null


    private var scrollPager: YHorizonScrollPager<GwFilesVo>? = null
    private var scrollAdapter: YHorizonScrollAdapter? = null
    private var bannerList: MutableList<GwFilesVo>? = null
    private var offbeatBannerView: View? = null
    private var pointLayout: LinearLayout? = null

    /**
     * Maps layout ids to views found under the fragment's root view; getCachedView creates it on
     * first use.
     */
    private var viewCache:HashMap<Int, View>? = null

    override fun setupTimer(view: View?, savedInstanceState: Bundle?) {
        super.setupTimer(view, savedInstanceState)
        timeHandler = TimeHandler(this)

        // Only kind 10 builds a banner and starts the load loop; other kinds never queue message 8
        // here.
        if(getKindId()==10){
            initBanner()
            timeHandler?.sendEmptyMessageDelayed(8, 1000L)
        }
    }


    override fun initBanner(){
        // Inflated only once and reused on later calls; attach is false so the view has no parent
        // until addBannerView inserts it.
        if (offbeatBannerView == null)
        offbeatBannerView = LayoutInflater.from(context).inflate(R.layout.layout_home_type, getCachedView(R.id.recyclerView) as YRecyclerView, false)

        // A fresh empty list is assigned on every call, so the size check always passes. The
        // built-in entry is always added, and setBannerLoaded(false) lets loadBanners fetch again.
        bannerList = ArrayList()
        if(bannerList!!.size < 1) {
            var gwFilesVo = GwFilesVo()
            gwFilesVo.mediaType = 0
            gwFilesVo.appShowImg = RequestDomainConfig.getInstance().bpath+"/images/banner/150900017304972.png"
            gwFilesVo.url = RequestDomainConfig.getInstance().domainName+"/guard/showPage.htm"
            gwFilesVo.title = "女神守护护卫队"
            bannerList!!.add(gwFilesVo)

            setBannerLoaded(false)
        }
        scrollPager = offbeatBannerView!!.findViewById<YHorizonScrollPager<GwFilesVo>>(R.id.top_pager_img)
        scrollAdapter = YHorizonScrollAdapter(context, bannerList, true,1)

        scrollAdapter!!.setOnClickViewPagerListener(object : YHorizonScrollAdapter.OnClickViewPagerListener {
            override fun onClickViewPager(view: View?, position: Int) {
                // Reads the current bannerList field, so after loadBanners swaps the list, clicks
                // index the server banners.
                val file = bannerList!![position]
                // Media type 0 opens the banner url as a web page; any other type opens
                // PExplainActivity with the title, content and color extras.
                if (file.mediaType == 0) {
                    openWebPage(file.url, file.title)
                } else {
                    // 跳转到详细页面
                    var intent = Intent(context, PExplainActivity::class.java)
                    intent.putExtra("title", file.title)
                    intent.putExtra("content", file.content)
                    intent.putExtra("contentColor", file.contentColor)
                    context!!.startActivity(intent)
                }
            }
        })

        pointLayout = offbeatBannerView!!.findViewById(R.id.top_pager_point)

        scrollPager!!.initPoints(bannerList, pointLayout, R.drawable.tab_point_purple, R.drawable.tab_point_gray2)

        scrollPager!!.setAdapter(scrollAdapter)
        val scroller = YViewPagerScroller(context)
        scroller.initViewPagerScroll(scrollPager as ViewPager)

    }

    override fun addBannerView(headerCount:Int){
        var recyclerView =  getCachedView(R.id.recyclerView) as YRecyclerView
        // Inserted one position past the given header count; setBannerAdded(true) records that the
        // row is now in the list.
        recyclerView.addItemView(offbeatBannerView!!,12, headerCount+1)
        setBannerAdded(true)
    }

    private fun refreshPager(){
        try {
            // Every page the adapter currently counts is destroyed before the new data is set; any
            // exception is only logged, leaving the old pages in place.
            var count = scrollAdapter!!.count

            for (i in 0..(count-1)){
                scrollAdapter!!.destroyItem(scrollPager as ViewGroup, i ,scrollPager!!.getChildAt(i))
            }

            scrollAdapter!!.setData(bannerList)
            scrollPager!!.updatePoints(bannerList, pointLayout)
        } catch (e: Exception) {
            YLogUtil.logE(e.message)
        }

    }

    fun scrollToNext(autoScroll:Boolean){
        try {
            // 翻到下一页（越界回到第一页），5秒后再次翻页
            val size = bannerList!!.size
            // The pager cycles through four times the banner count. For example, 3 banners give
            // maxCount 11, and from item 11 the next item wraps to 0.
            val maxCount = size * 4 - 1
            if (size > 0) {
                var next = scrollPager!!.currentItem + 1
                if (next > maxCount) {
                    next = 0
                }
                // A scroll triggered by a pull-down refresh does not wrap from the last item back
                // to 0; only timer ticks wrap, and they do so without animation.
                if(autoScroll && scrollPager!!.currentItem == maxCount && next==0){
                    YLogUtil.logE("跳过滚动")
                } else {
                    scrollPager!!.setCurrentItem(next, if (next == 0) false else true)
                }
            }

            // Removing first keeps at most one queued tick, so repeated calls restart the
            // five-second wait rather than stacking scrolls.
            timeHandler?.removeMessages(10)
            timeHandler?.sendEmptyMessageDelayed(10, 5000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onAnchorsLoaded(result: Result?, anchorinfos: ArrayList<Anchorinfo>?, page: Page?, isPullDown:Boolean) {
        super.onAnchorsLoaded(result, anchorinfos, page, isPullDown)
        // Only a pull-down refresh on kind 10 with at least 4 anchors advances the banner, which
        // also restarts the five-second timer.
        if(anchorinfos!=null && isPullDown && getKindId()==10){
            if(anchorinfos!!.size>=4){
                scrollToNext(true)
            }
        }
    }

    private fun loadBanners() {
        // With no anchors loaded yet, no request is sent; the load is retried after 10 seconds.
        if(getAnchorList().size<1){
            timeHandler?.removeMessages(8)
            timeHandler?.sendEmptyMessageDelayed(8, 10000)
            return
        }

        // Once server banners are in place, later message 8 ticks return without sending a
        // request.
        if (bannerList!!.size>0) {
            if(isBannerLoaded()){
                return
            }
        }
        MelriTiaManager.getInstance().sendBannerRequest(activity, 0, object : OnGetDataListener {
            override fun onSuccess(vararg params: Any?) {
                try {
                    var result = params[0] as String
                    var baseResult = JsonUtil.parseJSonObject(Result::class.java, result) as Result?
                    if (baseResult != null) {
                        // A null result or a nonzero status schedules nothing more, so loading
                        // stops until something queues message 8 again.
                        if (baseResult.status == 0) {
                            var data = JsonUtil.parseJSonList(GwFilesVo::class.java, result, "list") as ArrayList<GwFilesVo>?
                            if(data!=null && data!!.size>0){
                                setBannerLoaded(true)
                                if (bannerList!!.size>0) {
                                    bannerList!!.clear()
                                }
                                // The old list is emptied before the field points at the new one,
                                // and refreshPager then passes the new list to the adapter and the
                                // dots.
                                bannerList = data
                                refreshPager()
                                // Auto-scroll only starts with more than one server banner; a
                                // single banner stays put.
                                if(bannerList!!.size>1) {
                                    timeHandler?.removeMessages(10)
                                    timeHandler?.sendEmptyMessageDelayed(10, 5000)
                                }
                            }else{
                                timeHandler?.removeMessages(8)
                                timeHandler?.sendEmptyMessageDelayed(8, 30000)
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFail() {
                try {
                    timeHandler?.removeMessages(8)
                    timeHandler?.sendEmptyMessageDelayed(8, 30000)
                } catch (e: Exception) {
                    YLogUtil.logE(e.message)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending message 8 and 10, so no load or scroll runs after the fragment is
        // destroyed.
        timeHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Handler() binds to the looper of the thread that builds it in setupTimer. The weak reference
     * keeps queued messages from holding the fragment, and messages are ignored once it is gone.
     */
    class TimeHandler(offbeat:OffbeatSixHomeTeamFragment): Handler() {
        // 弱引用持有Fragment
        private val offbeatRef = WeakReference(offbeat)
        override fun handleMessage(msg: Message) {
            val offbeat = offbeatRef.get()
            if (offbeat == null) {
                return
            }
            when(msg.what){
                10-> {
                    offbeat.scrollToNext(false)
                }
                8-> {
                    offbeat.loadBanners()
                }
            }
        }
    }

    override fun clearViewCache(){
        if(viewCache!=null){
            viewCache!!.clear()
        }
    }

    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var contentView = viewCache!![resId]
        if (contentView == null) {
            // Returns null when the fragment has no view. A null lookup result is stored too, and
            // because it reads back as null, the next call looks the view up again.
            val view = view ?: return null
            contentView = view.findViewById(resId)
            viewCache!!.put(resId, contentView)
        }
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they must not be returned after the
        // view is recreated.
        clearViewCache()
    }

    companion object {
        @JvmStatic
        fun newInstance(kindId:Int):OffbeatSixHomeTeamFragment{
            val fragment = OffbeatSixHomeTeamFragment()
            val args = Bundle()
            // The kind id travels in the arguments under "kindId".
            args.putInt("kindId", kindId)
            fragment.arguments = args
            return fragment
        }
    }

}
