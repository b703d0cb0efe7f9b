/*
 * Shows a user's personal-center profile tab as a list of expandable medal/info items, with a
 * header holding level views, a live-room card and profile fields, and a footer with follow and
 * fan count buttons. initViews builds the RecyclerView, its adapter, header and footer; the
 * presenter then supplies list items through showUserItems and profile data through
 * showAnchorInfo, which fills the header and footer. Click handlers read the anchor info held by
 * the presenter, so they do nothing until that info has been set. headView and footerView are
 * lateinit, so any show call made before initViews throws.
 */
package com.cn.melritia.fragment

import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cn.melritia.R
import com.cn.melritia.activity.UserAttentionFansActivity
import com.cn.melritia.adapter.PersonalCenterUserInfoAdapter
import com.cn.melritia.contract.fragment.PersonalCenterUserInfoContract
import com.cn.melritia.controller.RoomStateMachine
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.PersonalCenterUserTitleVo
import com.cn.melritia.helper.LiveStartActionHelper
import com.cn.melritia.ktx.isFastDoubleClick
import com.cn.melritia.presenter.fragment.PersonalCenterUserInfoPresenter
import com.cn.melritia.util.Reflect2LevelAnchorUtils
import com.cn.melritia.util.YDatetime
import com.cn.melritia.util.setImageRadiusUrl
import com.cn.melritia.widget.GifView
import com.cn.melritia.widget.user.LevelView
import com.cn.bravatix.util.YUnitUtil
import com.cn.bravatix.util.YValidateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jj.shows.R as JjR
import kotlinx.android.synthetic.main.fragment_personal_center_user_info.*
import kotlinx.android.synthetic.main.head_personal_center_user_medal.view.*
import kotlinx.android.synthetic.main.foot_personal_center_user_medal.view.*

class PersonalCenterUserInfoNewFragment : PersonalCenterBaseFragment<PersonalCenterUserInfoPresenter>(),
    PersonalCenterUserInfoContract.View, View.OnClickListener {
    // Inflated once in initHeaderView; updateLevelViews and bindUserInfo write into it on every
    // showAnchorInfo.
    private lateinit var headView: View
    // Inflated once in initFooterView; its two buttons are relabelled by updateFooterButtons.
    private lateinit var footerView: View
    // Starts with an empty list that showUserItems later replaces, then attaches the header and
    // footer to the same adapter.
    private fun initRecyclerView() {
        val data = ArrayList<MultiItemEntity>()
        val personalCenterUserInfoAdapter = PersonalCenterUserInfoAdapter(data)
        recyclerView.adapter = personalCenterUserInfoAdapter
        // Type 0 (title rows) gets a span size of 4 and every other type gets 1; with a span count
        // of 4, a title fills its own row and four items share one.
        personalCenterUserInfoAdapter.setSpanSizeLookup(
            BaseQuickAdapter.SpanSizeLookup { _, position ->
                when (personalCenterUserInfoAdapter.data[position].itemType) {
                    0 -> 4
                    else -> 1
                }
            })
        // Only title rows react to clicks, and only when they have sub-items, toggling between
        // expanded and collapsed.
        personalCenterUserInfoAdapter.setOnItemClickListener { adapter, _, position ->
            when (personalCenterUserInfoAdapter.data[position].itemType) {
                // The +1 offsets the single header view, because the click position indexes data
                // while expand and collapse take a position that counts header rows.
                0 -> {
                    val lv = personalCenterUserInfoAdapter.data[position] as PersonalCenterUserTitleVo
                    if (lv.hasSubItem()) {
                        if (lv.isExpanded) {
                            // 折叠可展开view
                            adapter.collapse(position + 1)
                        } else {
                            // 展开可展开view
                            adapter.expand(position + 1)
                        }
                    }
                }
            }
        }
        initHeaderView(personalCenterUserInfoAdapter)
        initFooterView(personalCenterUserInfoAdapter)
    }

    private fun initHeaderView(personalCenterUserInfoAdapter: PersonalCenterUserInfoAdapter) {
        // Inflated against recyclerView without attaching, so the list's layout params apply while
        // the adapter controls placement.
        headView = layoutInflater.inflate(R.layout.head_personal_center_user_medal, recyclerView, false)
        headView.item_live_room.setOnClickListener(this)
        personalCenterUserInfoAdapter.addHeaderView(headView)
        // Each level view is given its type here, before any data arrives, so it starts in the
        // right mode.
        headView.user_levelLayout.resetByType(LevelView.typeUser)
        headView.anchor_levelLayout.resetByType(LevelView.typeAnchor)
        headView.renq_levelLayout.resetByType(LevelView.typePopularity)
    }

    private fun initFooterView(personalCenterUserInfoAdapter: PersonalCenterUserInfoAdapter) {
        footerView =
            layoutInflater.inflate(R.layout.foot_personal_center_user_medal, recyclerView, false)
        personalCenterUserInfoAdapter.addFooterView(footerView)
        // Both footer buttons share onClick, which tells them apart by view id.
        footerView.personal_center_userinfo_attention_btn.setOnClickListener(this)
        footerView.personal_center_userinfo_fans_btn.setOnClickListener(this)
    }

    override fun createPresenter() = PersonalCenterUserInfoPresenter()


    override fun onClick(view: View) {
        // Passes a 1000 ms window; when it reports a repeat click, the click is dropped before any
        // action.
        if (isFastDoubleClick(1 * 1000.toLong())) {
            return
        }
        when (view.id) {
            JjR.id.item_live_room -> startLiveRoom()
            JjR.id.personal_center_userinfo_attention_btn -> {
                // Index 0 opens the follow list and index 1, below, the fans list.
                openAttentionFans(view, 0)
            }
            JjR.id.personal_center_userinfo_fans_btn -> {
                openAttentionFans(view, 1)
            }
        }
    }

    /**
     * 开启直播
     */
    private fun startLiveRoom() {
        // With no anchor info in the presenter yet, nothing is launched.
        presenter?.getAnchorInfo()?.let {
            // Sets a fixed entry-source value before the live room is started.
            RoomStateMachine.setSourceFiltered(14)
            // Passes the stored anchor's room, identity, icon and level fields, plus three fixed
            // flags, to the live-start helper.
            LiveStartActionHelper.startLiveWithExtra(
                requireContext(),
                it.roomId,
                it.userId,
                it.nickName,
                it.icon,
                it.userLevel,
                it.anchorLevel,
                it.anchorType,
                false,
                true,
                false
            )
        }
    }

    override fun onVisible() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_personal_center_user_info

    /**
     * 绑定直播间
     */
    private fun bindItemLiveRoom(anchorInfo: Anchorinfo, view: View) {
        val ivPhoto = view.findViewById<ImageView>(R.id.search_hot_live_photo);
        // The 10 dp corner radius is converted to pixels for the current screen density.
        ivPhoto.setImageRadiusUrl(anchorInfo.showImg, YUnitUtil.dipToPx(requireContext(), 10f));
        view.findViewById<TextView>(R.id.search_hot_live_grade_tv).text =
            Reflect2LevelAnchorUtils.getSmiledText(requireContext(), anchorInfo.anchorLevel);
        view.findViewById<TextView>(R.id.search_hot_live_name).text = anchorInfo.nickName;
        view.findViewById<TextView>(R.id.search_hot_live_room_id).text =
            String.format(getString(R.string.userInfo_room_id), anchorInfo.roomId);
        // Status 1 shows the animated online marker and the audience count; any other status hides
        // both views.
        if (anchorInfo.status == 1) {
            view.findViewById<GifView>(R.id.search_hot_live_gif).visibility = View.VISIBLE;
            view.findViewById<TextView>(R.id.search_hot_live_num).visibility = View.VISIBLE;
            view.findViewById<GifView>(R.id.search_hot_live_gif).setMovieResource(R.raw.gif_online3);
            view.findViewById<TextView>(R.id.search_hot_live_num).text =
                anchorInfo.audienceCount.toString();
        } else {
            view.findViewById<GifView>(R.id.search_hot_live_gif).visibility = View.GONE;
            view.findViewById<TextView>(R.id.search_hot_live_num).visibility = View.GONE;
        }
    }

    override fun showUserItems(data: MutableList<MultiItemEntity>) {
        // Relies on initRecyclerView having set a PersonalCenterUserInfoAdapter; before initViews
        // this cast fails.
        val personalCenterUserInfoAdapter = recyclerView.adapter as PersonalCenterUserInfoAdapter
        personalCenterUserInfoAdapter.replaceData(data)
    }

    fun initPopWindow() {
    }

    override fun loadAnchorInfo(anchorInfo: Anchorinfo?) {
        // Only stores the info in the presenter; nothing is redrawn until showAnchorInfo runs.
        presenter?.setAnchorInfo(anchorInfo)
    }

    // Fills the header first, then the footer; a null anchorInfo leaves both unchanged.
    override fun showAnchorInfo(anchorInfo: Anchorinfo?) {
        updateLevelViews(anchorInfo)
        updateFooterButtons(anchorInfo)
    }

    /**
     * 更新关注粉丝的名字
     */
    private fun updateFooterButtons(anchorInfo: Anchorinfo?) {
        // The attention button shows toAttentionCount and the fans button shows attentionCount,
        // each formatted into its string resource.
        anchorInfo?.let {
            footerView.personal_center_userinfo_attention_btn.text =
                String.format(getString(R.string.personal_center_userinfo_attention_btn), it.toAttentionCount)
            footerView.personal_center_userinfo_fans_btn.text =
                String.format(getString(R.string.personal_center_userinfo_fans_btn), it.attentionCount)
        }
    }

    /**
     * 更新等级view
     */
    private fun updateLevelViews(anchorInfo: Anchorinfo?) {
        anchorInfo?.let {
            // isAnchor 1 shows the live-room card with anchor and user levels; any other value
            // hides the card and anchor level and shows user and popularity levels.
            if (it.isAnchor == 1) {
                headView.live_room_container.visibility = View.VISIBLE
                headView.anchor_levelLayout_group.visibility = View.VISIBLE
                headView.user_levelLayout_group.visibility = View.VISIBLE
                headView.reng_levelLayout_group.visibility = View.GONE
                headView.anchor_levelLayout.setData(LevelView.typeAnchor, it)
                headView.user_levelLayout.setData(LevelView.typeUser, it)
            } else {
                headView.live_room_container.visibility = View.GONE
                headView.anchor_levelLayout_group.visibility = View.GONE
                headView.user_levelLayout_group.visibility = View.VISIBLE
                headView.reng_levelLayout_group.visibility = View.VISIBLE
                headView.user_levelLayout.setData(LevelView.typeUser, it)
                headView.renq_levelLayout.setData(LevelView.typePopularity, it)
            }
            // Runs for both branches, so the live-room card is bound even when its container is
            // hidden.
            bindItemLiveRoom(it, headView.item_live_room)
            bindUserInfo(it, headView)
        }
    }

    private fun bindUserInfo(anchorInfo: Anchorinfo, view: View) {
        // Strips every "robot" substring from the id, e.g. "robot123" becomes "123".
        view.findViewById<TextView>(R.id.personal_info_userId).text = anchorInfo.userId.replace("robot", "")
        val room = anchorInfo.roomId
        // A null or empty room id hides the room row, though its text is still set below.
        view.findViewById<Group>(R.id.user_info_roomId_group).visibility =
            if (room.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.user_info_roomId).text =
            anchorInfo.roomId
        // Empty birthdays show a fixed placeholder; otherwise only month and day are shown.
        view.findViewById<TextView>(R.id.personal_info_birthday).text =
            if (anchorInfo.brithday.isNullOrEmpty()) "秘密！" else YDatetime.formatMonthDay(anchorInfo.brithday)
        // Empty city gives a fixed placeholder; when city equals province it is shown once (e.g.
        // 北京, 北京 gives 北京), otherwise province is prefixed (e.g. 广东 and 深圳 give 广东深圳).
        val city =
            if (!YValidateUtil.isEmpty(anchorInfo.city)) if (anchorInfo.city == anchorInfo.province) anchorInfo.city else anchorInfo.province + anchorInfo.city else "火星"
        view.findViewById<TextView>(R.id.personal_info_address).text = city
        // Falls back to a default remark string when the signature is null or empty.
        view.findViewById<TextView>(R.id.personal_info_signature).text =
            if (anchorInfo.remark.isNullOrEmpty()) getString(R.string.personal_center_remark) else anchorInfo.remark
        view.findViewById<TextView>(R.id.user_info_height).text =
            if (anchorInfo.heightAndWeight.isNullOrEmpty()) "秘密！" else anchorInfo.heightAndWeight
    }

    /**
     * 打开关注粉丝界面
     */
    private fun openAttentionFans(v: View, currIndex: Int) {
        // Sends the selected tab index and the stored user's id; nothing opens until anchor info
        // is set.
        presenter?.getAnchorInfo()?.let {
            val intent = Intent(v.context, UserAttentionFansActivity::class.java)
            intent.putExtra("currIndex", currIndex)
            intent.putExtra("userId", it.userId)
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Takes no arguments; content arrives later through the presenter callbacks.
         */
        fun newInstance() = PersonalCenterUserInfoNewFragment()
    }

    override fun initViews(view: View?, bundle: Bundle?) {
        // Must run before any presenter callback, since it creates the adapter, headView and
        // footerView that those callbacks use.
        initRecyclerView()
    }
}
