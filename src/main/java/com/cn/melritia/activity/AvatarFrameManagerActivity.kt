/*
 * Lists the user's avatar frames in a two-column grid, shows the frame currently worn above it,
 * and lets the user wear or take off a frame after a confirmation dialog. loadFrameList fetches
 * the list on create and on pull-to-refresh, stores it in frameList and records the worn entry in
 * wearingPosition; wearFrame sends the change and then updates those same fields locally instead
 * of reloading. The loading flag is set only while a wear request is in flight and blocks both new
 * dialogs and refreshes. Both network calls carry TAG so onDestroy can cancel them before their
 * callbacks reach destroyed views.
 */
package com.cn.melritia.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.selvenor.util.NSLogUtils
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
import com.cn.melritia.util.YDatetime
import com.cn.melritia.util.setImageDefaultUserIconUrl
import com.cn.melritia.util.setImageUrl
import com.cn.bravatix.util.YValidateUtil
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.net.URL

import kotlinx.android.synthetic.main.activity_avatar_frame_manager.*

import okhttp3.Call

/**
 * Description: 头像框管理
 */
class AvatarFrameManagerActivity : BaseActivity(), EasyRefreshLayout.EasyEvent, BaseQuickAdapter.OnItemChildClickListener {


    override fun getLayoutId(): Int {
        return R.layout.activity_avatar_frame_manager
    }

    /**
     * Builds the refresh control, back button, grid and adapter; since the adapter is created
     * here, initViews must run before any list response arrives, because loadFrameList's callback
     * calls manageAdapter.
     */
    override fun initViews() {
        initRefresh()
        manage_back.setOnClickListener {
            MelritiaApplication.getInstance().finishActivity(this@AvatarFrameManagerActivity)
        }
        // Despite the variable name this is a plain grid with a fixed two columns.
        val staggeredGridLayoutManager = GridLayoutManager(this, 2)
        avatar_frame_recyclerview.layoutManager = staggeredGridLayoutManager
        val mDivider = RecycleViewDivider(this)
        avatar_frame_recyclerview.addItemDecoration(mDivider)

        // The adapter starts out holding the empty frameList; later code assigns a new list to
        // frameList, so it must also call setNewData for the adapter to show it.
        manageAdapter =
            object : BaseQuickAdapter<ImageFrameManagerVo, BaseViewHolder>(R.layout.item_avatar_frame_manager, frameList) {
                override fun convert(helper: BaseViewHolder, item: ImageFrameManagerVo) {

                    helper.setText(R.id.tv_name, item.name)
                    helper.setText(R.id.tv_explain, item.explain)
                    helper.getView<ImageView>(R.id.iv_image_frame).setImageDefaultUserIconUrl(item.imageUrl)

                    // Only isWear == 1 counts as worn; any other value gets the gray not-worn
                    // style, and this label is what wearFrame refreshes after toggling the flag.
                    if (item.isWear == 1) {
                        helper.setBackgroundRes(R.id.button_wear, R.drawable.selector_circularbead_orange_bg_r5)
                        helper.setText(R.id.button_wear, getString(R.string.manager_alreadyWear))
                    } else {
                        helper.setBackgroundRes(R.id.button_wear, R.drawable.circularbead_gray_bg_r5)
                        helper.setText(R.id.button_wear, getString(R.string.manager_notWear))
                    }

                    // A remainingTime of 0 or more is formatted and placed into the time-limited
                    // template, so 0 still shows as limited; -1 or below shows the unlimited text.
                    if (item.remainingTime > -1) {
                        helper.setText(
                            R.id.tv_time, String.format(
                                getString(R.string.medal_manager_time_limited),
                                YDatetime.formatRelativeDurationFloor(item.remainingTime)
                            )
                        )
                    } else {
                        helper.setText(R.id.tv_time, getString(R.string.medal_manager_time_infinite))
                    }

                    // Registers the button so that taps reach onItemChildClick through the
                    // listener set just below.
                    helper.addOnClickListener(R.id.button_wear)
                }
            }.apply {
                onItemChildClickListener = this@AvatarFrameManagerActivity
            }
        avatar_frame_recyclerview.adapter = manageAdapter
        initEmptyView()
    }

    /**
     * Left empty because initRefresh sets LoadModel.NONE, so load-more never fires.
     */
    override fun onLoadMore() {
    }

    private val TAG = AvatarFrameManagerActivity::class.java.simpleName
    lateinit var manageAdapter: BaseQuickAdapter<ImageFrameManagerVo, BaseViewHolder>
    /**
     * Adapter positions index straight into this list, so it must stay the same list the adapter
     * is showing.
     */
    var frameList: MutableList<ImageFrameManagerVo> = mutableListOf()
    // 正在佩戴头像框的位置
    private var wearingPosition = -1
    /**
     * True only between sending a wear request and its callback.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is loaded once here; later reloads come only from onRefreshing.
        loadFrameList()
    }

    private fun loadFrameList() {
        val mineApp = MelritiaApplication.getInstance()
        val uid = mineApp.getUid()
        val token = mineApp.getToken()
        // Type 1 selects the list request; the TAG lets onDestroy cancel it.
        MelriTiaManager.getInstance().updateStyleType(this, uid, token, 1, TAG, object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                // Errors only stop the spinner and keep the current list and preview.
                avatar_frame_easy_refresh.refreshComplete()
            }

            override fun onResponse(response: String?, id: Int) {
                try {
                    avatar_frame_easy_refresh.refreshComplete()
                    val jpi: Result? = JsonUtil.parseJSonObject(Result::class.java, response)
                    // A status of 0 means success; a null parse or any other status leaves the
                    // current list untouched.
                    if (jpi != null && jpi.status == 0) {
                        var list = JsonUtil.parseJSonList(ImageFrameManagerVo::class.java, response, "list") as ArrayList<ImageFrameManagerVo>?
                        if (list != null) {
                            frameList = list
                            manageAdapter.setNewData(frameList)
                            val size = frameList.size
                            // Scans every entry, and each one flagged as worn sets wearingPosition
                            // and draws the preview, so if several are flagged the last one stays.
                            for (i in 0 until size) {
                                val vo = frameList[i]
                                if (vo.isWear == 1) {
                                    wearingPosition = i
                                    // A frame with no SVGA address is shown as a static image;
                                    // otherwise the animation view plays it. Unlike wearFrame,
                                    // this path does not change either view's visibility.
                                    if (YValidateUtil.isEmpty(vo.svgaUrl)) {
                                        //不显示帧动画
                                        val imageUrl = vo.imageUrl
                                        iv_using_frame.setImageUrl(imageUrl)
                                    } else {
                                        //播放帧动画
                                        playSvga(vo.svgaUrl)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse and cast failures land here, as does a malformed address passed to URL
                    // in playSvga, so the screen just keeps its previous state.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Stops the running animation first so the old frame does not keep playing while the new file
     * downloads and decodes asynchronously. On failure it only logs, leaving the view stopped with
     * its previous drawable.
     */
    private fun playSvga(svgaUrl: String) {
        svga_using_frame.stopAnimation()
        val parser = SVGAParser.shareParser()
        parser.decodeFromURL(URL(svgaUrl), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                NSLogUtils.i("加载头像框svga成功")
                val drawable = SVGADrawable(videoItem)
                svga_using_frame.setImageDrawable(drawable)
                // The drawable must be set before startAnimation so that there is something to
                // animate.
                svga_using_frame.startAnimation()
            }

            override fun onError() {
                NSLogUtils.e("加载头像框svga失败")
            }
        })
    }

    /**
     * Inflated with no parent because the adapter hosts it and shows it whenever its data is
     * empty.
     */
    private fun initEmptyView() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val emptyView = inflater.inflate(R.layout.layout_no_manage, null, false)
        val emptyViewText = emptyView.findViewById<TextView>(com.jj.shows.R.id.textView)
        emptyViewText.text = getString(R.string.avatar_frame_no_have)
        manageAdapter?.emptyView = emptyView
    }

    /**
     * While a wear request is in flight the spinner is closed at once, so frameList is not
     * replaced while wearFrame's callback still indexes it by position.
     */
    override fun onRefreshing() {
        if (!loading) {
            loadFrameList()
        } else {
            avatar_frame_easy_refresh.refreshComplete()
        }
    }

    private fun initRefresh() {
        avatar_frame_easy_refresh.setLoadMoreModel(LoadModel.NONE)
        avatar_frame_easy_refresh.addEasyEvent(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every pending request tagged TAG, which covers both the list and the wear calls.
        OkHttpUtils.getInstance().cancelTag(TAG)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores a second tap on the same view within 1000 ms.
        if (view.isFastDoubleClickView(1000)) {
            return
        }

        when (view.id) {
            R.id.button_wear -> {
                // An entry with isWear 0 asks to wear it; any other value asks to take it off.
                showWearDialog(frameList[position].isWear == 0, position)
            }
        }
    }

    private fun showWearDialog(wear: Boolean, position: Int) {
        // Blocks a second request until the current one has answered.
        if (loading) {
            return
        }
        val dialogEnsureOrCancel = DialogEnsureOrCancel(
            this@AvatarFrameManagerActivity,
            R.style.Theme_dialog,
            String.format(getString(R.string.image_frame_wear_hint), if (wear) "佩戴" else "取下"),
            "是",
            "否",
            object : DialogEnsureOrCancel.ConfirmCallBack {
                override fun onConfirm() {
                    wearFrame(position, wear)
                }
            }
        )
        dialogEnsureOrCancel.show()
    }

    private fun wearFrame(position: Int, wear: Boolean) {
        val mineApp = MelritiaApplication.getInstance()
        val uid = mineApp.getUid()
        val token = mineApp.getToken()
        loading = true
        // Sends the frame's styleId with 1 to wear or 0 to take off; position was captured when
        // the dialog opened.
        MelriTiaManager.getInstance().updateStyleAndUse(this, uid, token, frameList[position].styleId, if (wear) 1 else 0, TAG, object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                loading = false
            }

            override fun onResponse(response: String?, id: Int) {
                // Cleared before parsing so that a failed parse cannot leave the screen blocked.
                loading = false
                try {
                    var jpi: Result? = JsonUtil.parseJSonObject(Result::class.java, response)
                    if (jpi != null) {
                        if (jpi.status == 0) {
                            val vo = frameList[position]
                            if (wear) {
                                // Shows exactly one of the two preview views, chosen the same way
                                // loadFrameList chooses between the static image and the
                                // animation.
                                if (YValidateUtil.isEmpty(vo.svgaUrl)) {
                                    //不显示帧动画
                                    svga_using_frame.visibility = View.INVISIBLE
                                    iv_using_frame.visibility = View.VISIBLE
                                    val imageUrl = vo.imageUrl
                                    iv_using_frame.setImageUrl(imageUrl)
                                } else {
                                    svga_using_frame.visibility = View.VISIBLE
                                    iv_using_frame.visibility = View.INVISIBLE
                                    //播放帧动画
                                    playSvga(vo.svgaUrl)
                                }

                                // Clears the previous wearer so at most one entry is flagged. For
                                // example, with wearingPosition 2, wearing item 5 sets item 2 to
                                // 0, item 5 to 1 and wearingPosition to 5.
                                if (wearingPosition >= 0) {
                                    frameList[wearingPosition].isWear = 0
                                }
                                vo.isWear = 1
                                wearingPosition = position
                            } else {
                                // Taking a frame off hides both views and blanks the one that was
                                // in use.
                                svga_using_frame.visibility = View.INVISIBLE
                                iv_using_frame.visibility = View.INVISIBLE
                                if (YValidateUtil.isEmpty(vo.svgaUrl)) {
                                    iv_using_frame.setImageResource(R.drawable.transparent_bg)
                                } else {
                                    svga_using_frame.clearAnimation()
                                    svga_using_frame.setImageResource(R.drawable.transparent_bg)
                                }

                                vo.isWear = 0
                                wearingPosition = -1
                            }
                            // Rebinding refreshes every button label from the updated isWear
                            // flags.
                            manageAdapter.setNewData(frameList)
                        } else {
                            // Any non-zero status shows the server's decr text and changes nothing
                            // locally.
                            showMsgToast(jpi.decr)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
