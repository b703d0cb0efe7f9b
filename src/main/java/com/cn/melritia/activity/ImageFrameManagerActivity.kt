/*
 * Shows the user's image frames in a two-column grid and lets them wear or take off one frame,
 * with the worn frame also shown in a separate header image. onCreate and pull-to-refresh both
 * call loadFrames, which replaces frames, hands the list to the adapter and records which item is
 * worn in wearIndex and the header. A tap on an item's button goes through onItemChildClick and a
 * confirmation dialog to requestWear, which on success edits the isWear flags in place, moves
 * wearIndex and rebinds the grid. The requesting flag is shared state that blocks refreshes and
 * new dialogs while a wear request is pending. All requests carry TAG, so onDestroy can cancel
 * them.
 */
package com.cn.melritia.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.custom.RecycleViewDivider
import com.cn.melritia.dialog.DialogEnsureOrCancel
import com.cn.melritia.entity.ImageFrameManagerVo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.ktx.isFastDoubleClickView
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.setImageDefaultLoadIconUrl
import com.cn.melritia.util.setImageDefaultUserIconUrl
import com.cn.melritia.util.YDatetime
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

class ImageFrameManagerActivity : BaseActivity(), EasyRefreshLayout.EasyEvent, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Set by requestWear and cleared when its response or error arrives; loadFrames never sets it.
     */
    private var requesting = false
    /**
     * Position in frames of the worn item, or -1 when none is known, so wearing another item can
     * clear the old item's flag without scanning the list.
     */
    private var wearIndex = -1
    /**
     * The adapter and the click handlers both index into this list, and loadFrames replaces it, so
     * a position always refers to the latest loaded list.
     */
    var frames: MutableList<ImageFrameManagerVo> = ArrayList()
    private lateinit var manageAdapter: BaseQuickAdapter<ImageFrameManagerVo, BaseViewHolder>

    /**
     * Left empty because initRefresh turns load-more off.
     */
    override fun onLoadMore() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_frame_manager
    }

    /**
     * The adapter shows this view in place of rows while frames is empty.
     */
    private fun initEmptyView() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val emptyView = inflater.inflate(R.layout.layout_no_manage, null, false)
        val textView: TextView = emptyView.findViewById(com.jj.shows.R.id.textView) as TextView
        textView.text = getString(R.string.image_frame_no_have)
        manageAdapter.emptyView = emptyView
    }

    private fun initRefresh() {
        findViewById<EasyRefreshLayout>(R.id.image_frame_easy_refresh).setLoadMoreModel(LoadModel.NONE)
        findViewById<EasyRefreshLayout>(R.id.image_frame_easy_refresh).addEasyEvent(this)
    }

    override fun initViews() {
        initRefresh()

        // The back button closes the screen through the application's finishActivity.
        findViewById<ImageView>(R.id.manage_back).setOnClickListener{
            MelritiaApplication.getInstance().finishActivity(this)
        }

        val gridLayoutManager = GridLayoutManager(this, 2)
        val mListView = findViewById<RecyclerView>(R.id.image_frame_recyclerview)
        mListView.layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.image_frame_recyclerview).addItemDecoration(RecycleViewDivider(this))

        // The response handlers of both requests use this adapter, so initViews must have run
        // before any response arrives.
        manageAdapter = object : BaseQuickAdapter<ImageFrameManagerVo, BaseViewHolder>(R.layout.item_image_frame_manager,frames){
            override fun convert(helper: BaseViewHolder, item: ImageFrameManagerVo) {
                helper.setText(R.id.tv_name, item.name)
                helper.setText(R.id.tv_explain, item.explain)
                val view = helper.getView<ImageView>(R.id.iv_image_frame)
                view.setImageDefaultLoadIconUrl(item.imageUrl)

                // Only isWear == 1 counts as worn; every other value gets the gray "not worn"
                // style.
                if (1 == item.isWear) {
                    helper.setBackgroundRes(R.id.button_wear, R.drawable.selector_circularbead_orange_bg_r5)
                    helper.setText(R.id.button_wear, this@ImageFrameManagerActivity.getString(R.string.manager_alreadyWear))
                } else {
                    helper.setBackgroundRes(R.id.button_wear, R.drawable.circularbead_gray_bg_r5)
                    helper.setText(R.id.button_wear, this@ImageFrameManagerActivity.getString(R.string.manager_notWear))
                }
                // Any negative remainingTime means no time limit; 0 or more is formatted, so an
                // item with remainingTime 0 still shows the time-limited text.
                if (item.remainingTime > -1) {
                    val temp = this@ImageFrameManagerActivity.getString(R.string.medal_manager_time_limited)
                    val time = String.format(temp, YDatetime.formatRelativeDurationFloor(item.remainingTime))
                    helper.setText(R.id.tv_time, time)
                } else {
                    helper.setText(R.id.tv_time, this@ImageFrameManagerActivity.getString(R.string.medal_manager_time_infinite))
                }
                // Registers the button so its taps reach onItemChildClick with the item's adapter
                // position.
                helper.addOnClickListener(R.id.button_wear)
            }
        }
        manageAdapter.onItemChildClickListener = this
        findViewById<RecyclerView>(R.id.image_frame_recyclerview).adapter = manageAdapter

        initEmptyView()
    }

    override fun onRefreshing() {
        // While a wear request is pending, the spinner is stopped and the list is not reloaded, so
        // the position that request holds still matches frames.
        if (requesting) {
            findViewById<EasyRefreshLayout>(R.id.image_frame_easy_refresh).refreshComplete()
            return
        }
        loadFrames()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFrames()
    }


    /**
     * Asks the server for the frame list, passing 2 as the type argument; both callbacks stop the
     * refresh indicator.
     */
    private fun loadFrames() {
        MelriTiaManager.getInstance().updateStyleType(this, MelritiaApplication.getInstance().uid, MelritiaApplication.getInstance().token,2 , TAG, object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                findViewById<EasyRefreshLayout>(R.id.image_frame_easy_refresh).refreshComplete()
            }

            override fun onResponse(response: String?, id: Int) {
                try {
                    findViewById<EasyRefreshLayout>(R.id.image_frame_easy_refresh).refreshComplete()
                    val result = JsonUtil.parseJSonObject(Result::class.java, response)
                    if (result != null && result.status == 0) {
                        val list = JsonUtil.parseJSonList(ImageFrameManagerVo::class.java, response, "list") as ArrayList<ImageFrameManagerVo>?
                        if(list == null){
                            return
                        }
                        frames = list
                        manageAdapter.setNewData(frames)
                        val size = frames.size
                        // wearIndex is written only for worn items; if several have isWear 1, the
                        // last one ends up in wearIndex and the header.
                        for(i in 0 until size){
                            val vo: ImageFrameManagerVo = frames[i]
                            if(1 == vo.isWear){
                                wearIndex = i
                                val iv: ImageView = findViewById(R.id.iv_using_frame)
                                iv.setImageDefaultUserIconUrl(vo.imageUrl)

                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse or view errors are printed and swallowed; the refresh indicator was
                    // already stopped before parsing.
                    e.printStackTrace()
                }

            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels every pending request tagged with TAG, so its callbacks no longer touch this
        // screen's views.
        OkHttpUtils.getInstance().cancelTag(TAG)
    }

    companion object {
        private val TAG = ImageFrameManagerActivity::class.java.simpleName
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on the same view within 1000 ms of the last one are ignored.
        if(view.isFastDoubleClickView(1000L)){
            return
        }
        when(view.id){
            // isWear 0 asks to wear the frame; any other value asks to take it off.
            R.id.button_wear -> showWearConfirm(frames[position].isWear == 0, position)
        }
    }

    /**
     * Does nothing while a request is pending; otherwise it puts the wear or take-off verb into
     * the hint text, and only the confirm callback starts requestWear.
     */
    private fun showWearConfirm(wear: Boolean, position: Int) {
        if (requesting) {
            return
        }
        val temp = when {
            wear ->"佩戴"
            else ->"取下"
        }
        val format = getString(R.string.image_frame_wear_hint)
        DialogEnsureOrCancel(this, R.style.Theme_dialog, String.format(format, temp),"是","否", object : DialogEnsureOrCancel.ConfirmCallBack {
            override fun onConfirm() {
                requestWear(position, wear)
            }

        }).show()
    }

    /**
     * Sends the item's styleId with 1 to wear or 0 to take off. The flag is cleared on both
     * outcomes before parsing, so a parse failure does not leave the screen blocked.
     */
    private fun requestWear(position: Int, wear: Boolean) {
        requesting = true
        MelriTiaManager.getInstance().updateStyleAndUse(this, MelritiaApplication.getInstance().uid, MelritiaApplication.getInstance().token, frames[position].styleId, if (wear) 1 else 0, TAG,object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                requesting = false
            }

            override fun onResponse(response: String?, id: Int) {
                requesting = false
                try {
                    val result = JsonUtil.parseJSonObject(Result::class.java, response)
                    if (result != null) {
                        when {
                            result.status == 0 -> {
                                // position was captured when the dialog opened and is read against
                                // frames as it is when the response arrives.
                                val vo = frames[position]
                                when {
                                    wear -> {
                                        val iv: ImageView = findViewById(R.id.iv_using_frame)
                                        iv.setImageDefaultLoadIconUrl(vo.imageUrl)

                                        // Example: wearIndex 3 and wearing position 5 sets item 3
                                        // to 0, item 5 to 1 and wearIndex to 5, so the list keeps
                                        // a single worn item.
                                        if(wearIndex >= 0){
                                            frames[wearIndex].isWear = 0
                                        }
                                        vo.isWear = 1
                                        wearIndex = position
                                    }
                                    else -> {
                                        // Taking off clears the header to a transparent image and
                                        // sets wearIndex to -1, since nothing is worn.
                                        val iv: ImageView = findViewById(R.id.iv_using_frame)
                                        iv.setImageResource(R.drawable.transparent_bg)
                                        vo.isWear = 0
                                        wearIndex = -1
                                    }
                                }
                                // The items were edited in place, so passing the same list again
                                // rebinds every row and the buttons show the new flags.
                                manageAdapter.setNewData(frames)
                            }
                            else -> this@ImageFrameManagerActivity.showMsgToast(result.decr)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

}
