/*
 * Shows another user's profile page: a header with avatar, levels, ID and follow and fan counts,
 * follow and private-chat buttons, a "more" popup offering block and share, and a three-page
 * ViewPager of profile fragments. The presenter loads the anchor info for the "userId" extra and
 * calls back showAnchorInfo, which fills the header and hands the same object to every page.
 * Follow state is read from MelritiaApplication's stringCache both at start-up and when an RxBus
 * event with code 1027 arrives. The activity registers with RxBus in initView and unregisters in
 * onDestroy. The anchor info is reloaded when the logged-in uid differs on resume.
 */
package com.cn.melritia.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.RequestDomainConfig
import com.cn.melritia.adapter.ViewPagerFragmentAdapter
import com.cn.melritia.contract.activity.PersonalCenterContract
import com.cn.melritia.dialog.DialogShieldHate
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.fragment.PersonalCenterBaseFragment
import com.cn.melritia.fragment.PersonalCenterUserDynamicNewFragment
import com.cn.melritia.fragment.PersonalCenterUserInfoNewFragment
import com.cn.melritia.fragment.PersonalCenterUserPhotoNewFragment
import com.cn.melritia.helper.CommonShareHelper
import com.cn.melritia.presenter.activity.PersonalCenterPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseAppCompatActivity
import com.cn.melritia.util.FragmentSaveInstanceHelp
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.Reflect2LevelAnchorUtils
import com.cn.melritia.util.Reflect2LevelPopularityUtils
import com.cn.melritia.util.Reflect2LevelUserUtils
import com.cn.melritia.util.ShareUrlUtil
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.SpanUtils
import com.cn.melritia.util.StatusThemeUtils
import com.cn.melritia.util.Utils
import com.cn.melritia.util.setImageCircleColorUrl
import com.cn.bravatix.rxbus.RxBus
import com.cn.bravatix.rxbus.Subscribe
import com.cn.bravatix.rxbus.ThreadMode
import com.cn.bravatix.util.YUnitUtil
import com.cn.bravatix.util.YValidateUtil
import com.cn.garvelio.entity.ShareInfo
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_personal_center_new.*
import kotlin.properties.Delegates

class PersonalCenterNewActivity : MvpBaseAppCompatActivity<PersonalCenterPresenter>(), PersonalCenterContract.View, View.OnClickListener  {

    /**
     * Supplies the presenter instance for the MVP base class.
     */
    override fun initPopWindow(): PersonalCenterPresenter = PersonalCenterPresenter()

    private var userId: String? = null
    private var showPChat = true
    private val fragments: MutableList<PersonalCenterBaseFragment<*>> = ArrayList()

    /**
     * Built on the first "more" tap, so the shield label reflects the cache at that moment;
     * showEmptyView updates the same view later.
     */
    private val popupWindow: PopupWindow by lazy {
        val pupView = LayoutInflater.from(this@PersonalCenterNewActivity)
                .inflate(R.layout.layout_personal_center_pupwindow, pager, false)
        val pupWindow = PopupWindow(pupView, WRAP_CONTENT, WRAP_CONTENT, true)
        pupWindow.isTouchable = true
        pupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.color.car_stateColor_Expired, null))

        // 屏蔽与分享
        pupView.findViewById<TextView>(R.id.personal_center_btn_shield).setOnClickListener(this)
        pupView.findViewById<TextView>(R.id.personal_center_btn_share).setOnClickListener(this)

        val anchor = presenter.anchorInfo
        // With no anchor info loaded yet, "0" is checked against the cache instead of a real id.
        val userId = anchor?.userId ?: "0"
        // When Utils.isKeyCached reports the id, the shield button shows the already-blocked text
        // and is disabled, so it cannot be tapped again.
        if (Utils.isKeyCached(userId)) {
            pupView.findViewById<TextView>(R.id.personal_center_btn_shield).text = getString(com.cn.melritia.R.string.shield_hate_already)
            pupView.findViewById<TextView>(R.id.personal_center_btn_shield).isEnabled = false
        } else {
            pupView.findViewById<TextView>(R.id.personal_center_btn_shield).text = getString(com.cn.melritia.R.string.shield_hate)
        }

        pupWindow
    }

    private val commonShareHelper: CommonShareHelper by  lazy {
        // Each share result reported by the helper is forwarded to presenter.shareRecordServer.
        CommonShareHelper(this@PersonalCenterNewActivity).also { helper -> helper.callback = { presenter.shareRecordServer(it) } }
    }

    /**
     * 当前登录用户变化时重新加载主播信息
     */
    private var userIdListener by Delegates.observable(MelritiaApplication.getInstance().uid) {
        // The observable fires on every assignment, including onResume's, so the comparison keeps
        // an unchanged uid from triggering a reload.
        _, oldValue, newValue ->
        if(oldValue != newValue){
            userId?.let { presenter.loadAnchorInfo(it) }
        }
    }

    override fun getLayoutId2(): Int = R.layout.activity_personal_center_new

    override fun initView() {
        StatusThemeUtils.applyStatusTheme(this)
        // Defaults to true, so callers using start() get the chat button.
        showPChat = intent.getBooleanExtra("isShowPChat", true)

        val tempUid = intent.getStringExtra("userId")
        userId = tempUid
        // The "userId" extra is required; without it the non-null assertion throws before anything
        // loads.
        initListeners(tempUid!!)
        presenter.loadAnchorInfo(userId!!)
    }

    /**
     * 返回
     */
    fun backPress(view: View) {
        finish()
    }

    /**
     * 更多
     */
    fun moreAction(view: View) {
        // A logged-out user is sent to login and the popup is not shown.
        if (!checkLogin()) {
            return
        }
        popupWindow.showAsDropDown(view)
    }

    override fun showEmptyView() {
        // Called when the presenter reports the user as blocked; disables the block entry so it
        // matches the cached case in the popup setup.
        popupWindow.contentView.findViewById<TextView>(R.id.personal_center_btn_shield).let {
            it.isEnabled = false
            it.text = getString(com.cn.melritia.R.string.shield_hate_already)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result, including the login screen opened with request code 0, is passed
        // to the share helper.
        commonShareHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.me_top_attention_btn -> {
                // 粉丝关注
                val anchor = presenter.anchorInfo
                if (checkLogin() && anchor != null) {
                    val userId = anchor.userId
                    // Presence in stringCache means already followed, so true asks the presenter
                    // to unfollow and false to follow.
                    if (MelritiaApplication.getInstance().stringCache.containsKey(anchor.userId)) { // 取消关注
                        presenter.setAttention(userId, true)
                    } else {// 关注
                        presenter.setAttention(userId, false)
                    }
                }
            }
            R.id.me_top_pchat_btn -> {
                //私聊
                val anchor = presenter.anchorInfo
                if (checkLogin() && anchor != null) {
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("userId", anchor.userId)
                    intent.putExtra("nickname", anchor.nickName)
                    intent.putExtra("avatarUrl", anchor.icon)
                    intent.putExtra("userLevel", anchor.userLevel)
                    intent.putExtra("anchorLevel", anchor.anchorLevel)
                    // The chat screen receives the profile's identity, levels and avatar, plus a
                    // fixed user type of 2 and a non-official flag.
                    intent.putExtra("userType", 2)
                    intent.putExtra("isOfficialUser", false)
                    startActivity(intent)
                }
            }

            R.id.personal_center_btn_share -> {
                MobclickAgent.onEvent(this, "personal_center_share_click")
                shareAnchorInfo()
                popupWindow.dismiss()
            }

            R.id.personal_center_btn_shield -> {
                // 屏蔽
                val anchor = presenter.anchorInfo
                if (checkLogin() && anchor != null) {
                    val userId = anchor.userId
                    // Blocking one's own account is refused with a toast and the popup stays open.
                    if (userId == MelritiaApplication.getInstance().uid) {
                        showMsgToast("无法屏蔽自己")
                    } else {
                        showShieldDialog()
                        popupWindow.dismiss()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate so the synthetic pager and indicator views can be resolved.
        initViewPager(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // Assigning the current uid compares it with the last seen one; a different account
        // reloads the anchor info.
        userIdListener = MelritiaApplication.getInstance().uid
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves the three pages under the key that restoreFragment reads back by position, so list
        // order and saved order must match.
        FragmentSaveInstanceHelp.saveFragments(supportFragmentManager, fragments.toTypedArray<Fragment>(), outState, "PersonalFragments")
    }

    //======================================================================================================================
    // RxBus
    //======================================================================================================================

    @Subscribe(code = 1027, threadMode = ThreadMode.MAIN)
    @SuppressLint("改变对当前主播的关注状态")
    fun upAnchorAttentionState(user: String){
        // Reads the user id from the tag set in initListeners, not from the event payload, and
        // re-derives the selected state from stringCache.
        val tempUserId = me_top_attention_btn.tag.toString()
        me_top_attention_btn.isSelected =  MelritiaApplication.getInstance().stringCache.containsKey(tempUserId)
    }

    //======================================================================================================================
    // Method
    //======================================================================================================================

    private fun initViewPager(bundle: Bundle?) {
        val titles = resources.getStringArray(R.array.personalCenterTitle)
        // Positions 0 to 2 must match the save order; a fresh instance is built each time even
        // when a saved one replaces it.
        fragments.add(restoreFragment(bundle, 0, PersonalCenterUserInfoNewFragment.newInstance()))
        fragments.add(restoreFragment(bundle, 1, PersonalCenterUserDynamicNewFragment.newInstance()))
        fragments.add(restoreFragment(bundle, 2, PersonalCenterUserPhotoNewFragment.newInstance()))
        pager.adapter = ViewPagerFragmentAdapter(supportFragmentManager, fragments, titles)
        indicator.setCancelTextBold(true)
        indicator.setViewPager(pager)
        // With three pages, a limit of 2 keeps every page alive once created, so the anchor info
        // pushed to them is not lost on swipes.
        pager.offscreenPageLimit = 2
    }

    private fun restoreFragment(bundle: Bundle?, position: Int, newFragmentInstance: PersonalCenterBaseFragment<*>): PersonalCenterBaseFragment<*> {
        var fragment: Fragment = newFragmentInstance
        // Returns the fragment the FragmentManager restored for this position, or null on a first
        // start.
        val savedFragment = FragmentSaveInstanceHelp.restoreFragment(supportFragmentManager, bundle, "PersonalFragments", position)
        if (savedFragment != null) {
            fragment = savedFragment
        }
        // The cast throws ClassCastException if the restored fragment is not a
        // PersonalCenterBaseFragment.
        return fragment as PersonalCenterBaseFragment<*>
    }

    //======================================================================================================================
    // PersonalCenterContract IView
    //======================================================================================================================

    override fun setFollowed(isFollowed: Boolean) {
        // A true argument deselects the button and lowers the fan count by one; false selects it
        // and adds one. For example, 10 fans with isFollowed false become 11.
        me_top_attention_btn.isSelected = !isFollowed
        val anchorinfo = presenter.anchorInfo
        anchorinfo?.let {
            // 更新粉丝数
            it.attentionCount = if (isFollowed) {
                it.attentionCount - 1
            } else {
                it.attentionCount + 1
            }
            // The header and the info page both get the edited object, so neither needs a reload
            // to show the new count.
            bindAnchorInfo(it)
            (fragments.firstOrNull() as? PersonalCenterUserInfoNewFragment)?.showAnchorInfo(it)
        }
    }

    override fun showAnchorInfo(anchor: Anchorinfo?) {

        // Null anchor info leaves the header untouched, but null is still passed on to every page.
        bindAnchorInfo(anchor)
        // 更新主播信息
        for (item in fragments) {
            // A page the pager has not made yet (no presenter) takes it on first show.
            if (item.isAdded) item.loadAnchorInfo(anchor) else item.loadedAnchorInfo = anchor
        }
    }

    /**
     * 绑定主播信息
     * @param anchorinfo 主播信息
     */
    private fun bindAnchorInfo(anchorinfo: Anchorinfo?) {
        // Does nothing for null; otherwise fills every header field from the one object.
        anchorinfo?.let {

            layout_new_me_top4.let { topLayout ->
                // 头像
                topLayout.findViewById<ImageView>(R.id.me_top_head).setImageCircleColorUrl(it.icon, Color.WHITE, 5.0F)
                // 性别
                topLayout.findViewById<ImageView>(R.id.me_top_female).setImageResource(
                        if (2 == it.sexInt) R.drawable.ic_female
                        else R.drawable.ic_male)
                // A null or empty nickname falls back to showing the raw userId.
                topLayout.findViewById<TextView>(R.id.nick_name).text = if (it.nickName?.isNotEmpty() == true) it.nickName else it.userId
                val spanUserLevelText = Reflect2LevelUserUtils.getSmiledText(this@PersonalCenterNewActivity, it.userLevel)
                // Anchors (isAnchor 1) show their anchor level; everyone else shows a popularity
                // level, using "R0" when renqLevel is empty.
                val spanDeepLevelText: Spannable = if (it.isAnchor == 1) Reflect2LevelAnchorUtils.getSmiledText(this@PersonalCenterNewActivity, it.anchorLevel)
                else Reflect2LevelPopularityUtils.getSmiledText(this@PersonalCenterNewActivity, if (!YValidateUtil.isEmpty(it.renqLevel)) it.renqLevel else "R0")
                // Strips every "robot" substring before formatting, so "robot123" is shown as
                // "123" inside the me_userId string.
                val temp = getString(com.cn.melritia.R.string.me_userId).format(it.userId.replace("robot", ""))
                // The 6.5 dp gap placed between the two level badges and the ID text, converted to
                // pixels for this screen.
                val drawPaddingSize = YUnitUtil.dipToPx(this@PersonalCenterNewActivity, 6.5f)
                topLayout.findViewById<TextView>(R.id.me_top_ID).let { id -> SpanUtils.with(id).append(spanUserLevelText).appendSpace(drawPaddingSize).append(spanDeepLevelText).appendSpace(drawPaddingSize).append(temp).create() }
                // The "关注" label shows toAttentionCount and the "粉丝" label shows attentionCount,
                // each number at 16 dp.
                SpanUtils.with(topLayout.findViewById<TextView>(R.id.me_top_attention)).append("关注 ").append(it.toAttentionCount.toString()).setFontSize(16, true).create()
                SpanUtils.with(topLayout.findViewById<TextView>(R.id.me_top_follow)).append("粉丝 ").append(it.attentionCount.toString()).setFontSize(16, true).create()
            }

            // 是否是自己
            me_top_attention_btn.visibility = if ((it.userId) == MelritiaApplication.getInstance().uid) View.GONE else View.VISIBLE
            // Both buttons are hidden on one's own profile; the chat button is also hidden when
            // the caller turned it off.
            me_top_pchat_btn.visibility = if (showPChat && (it.userId) != MelritiaApplication.getInstance().uid) View.VISIBLE else View.GONE
        }
    }


    //======================================================================================================================
    // Method
    //======================================================================================================================

    private fun initListeners(tempUid: String) {
        // Registering here pairs with the unregister in onDestroy and enables the code 1027
        // subscriber.
        RxBus.getDefault().register(this)
        layout_new_me_top4.run {
            // Posted so the background image has been laid out and reports a real height; for a
            // height of 400 px the avatar's top margin becomes 116 px.
            findViewById<ImageView>(R.id.head_personal_bg).post {
                (findViewById<ImageView>(R.id.me_top_head).layoutParams as ConstraintLayout.LayoutParams).topMargin = (findViewById<ImageView>(R.id.head_personal_bg).height.toDouble()*0.29135338345864661654135338345865).toInt()
            }
        }

        me_top_attention_btn.setOnClickListener(this)
        me_top_pchat_btn.setOnClickListener(this)

        // The tag stores the id used later by upAnchorAttentionState, which rechecks the cache
        // against it.
        me_top_attention_btn.isSelected = MelritiaApplication.getInstance().stringCache.containsKey(tempUid)
        me_top_attention_btn.tag = tempUid
    }

    /**
     * 检查登录
     */
    private fun checkLogin(): Boolean {
        // Both preference flags must be true; if either is false, the login screen is opened with
        // request code 0 and false is returned.
        if (SharedPreferencesUtils.getInstance(this@PersonalCenterNewActivity).isIfUserLogin && SharedPreferencesUtils.getInstance(this@PersonalCenterNewActivity).isLoggedIn) {
            return true
        }
        GotoActivityUtil.startLoginNoBgForResult(this@PersonalCenterNewActivity, 0)
        return false
    }

    /**
     * 分享主播信息
     */
    private fun shareAnchorInfo() {
        val anchor = presenter.anchorInfo
        anchor?.let {
            val shareInfo = ShareInfo()
            // The target URL and the description are both the download page on the configured www2
            // domain.
            shareInfo.targetUrl = RequestDomainConfig.getInstance().www2Url + "/publicPage/download_page.jsp"
            shareInfo.title = "与" + it.nickName + "快快来约起~~"
            shareInfo.appName = getString(com.cn.melritia.R.string.app_name)
            shareInfo.description = RequestDomainConfig.getInstance().www2Url + "/publicPage/download_page.jsp"
            commonShareHelper.share(shareInfo)
        }
    }

    /**
     * 显示确认屏蔽弹窗
     */
    private fun showShieldDialog() {
        // The checkbox value passed to onConfirm is not used; confirming always calls
        // presenter.shieldUser and cancelling does nothing.
        val dialog = DialogShieldHate(this, com.cn.melritia.R.style.Theme_dialog, false, object : DialogShieldHate.OnShieldHateListener {
            override fun onConfirm(isCheck: Boolean) {
                presenter.shieldUser()
            }

            override fun onCancel() {

            }
        })
        dialog.show()
    }

    companion object {

        /**
         * Leaves out "isShowPChat", so the private-chat button defaults to visible.
         */
        fun start(context: Context, userId: String) {
            val intent = Intent(context, PersonalCenterNewActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }

        /**
         * @param userId       userId
         * @param isShowPChat  是否显示私聊按钮
         */
        fun startWithChatOption(context: Context, userId: String,
                                isShowPChat: Boolean) {
            // Lets the caller hide the private-chat button by passing false; userId is still
            // required by initView.
            val intent = Intent(context, PersonalCenterNewActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("isShowPChat", isShowPChat)
            context.startActivity(intent)
        }
    }
}
