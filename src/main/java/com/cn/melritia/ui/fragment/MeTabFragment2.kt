/*
 * Renders the signed-in user's profile tab (header, level badges, medals, follow, fan and visit
 * counts, gold balance) and routes each tap to another screen or dialog. The profile lives in
 * anchorInfo. initViews seeds it from the application cache, and
 * GetUserInfoResultBroadcastReceiver replaces it each time a user-info success broadcast arrives.
 * Every replacement calls updateUserInfoViews, which then calls updateLevelViews and
 * updateGoldViews. Refreshes are requested by sending a get-user-info broadcast from onResume,
 * onHiddenChanged, pull-to-refresh, the order callback and activity results. The receivers and the
 * RxBus subscription are registered in onCreate and removed in onDestroy, so they span the whole
 * fragment lifetime, not just the view's.
 */
package com.cn.melritia.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.ChangeUserInfoActivity
import com.cn.melritia.activity.CoquettishTeamActivity
import com.cn.melritia.activity.GuardManagerActivity
import com.cn.melritia.activity.MedalManagerActivity
import com.cn.melritia.activity.MiFanActivity
import com.cn.melritia.activity.UserAttentionFansActivity
import com.cn.melritia.activity.MyDynamicActivity
import com.cn.melritia.activity.MyManageActivity
import com.cn.melritia.activity.RechargeActivity
import com.cn.melritia.activity.SettingActivity
import com.cn.melritia.activity.ShopMarketActivity
import com.cn.melritia.activity.WatchHistoryActivity
import com.cn.melritia.activity.WebviewActivity
import com.cn.melritia.dialog.DialogBindPhoneGuide
import com.cn.melritia.dialog.DialogContactUs
import com.cn.melritia.dialog.DialogVip
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.GuardVo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.entity.UserBaseInfo
import com.cn.melritia.helper.RechargeLiveData
import com.cn.melritia.helper.UrlHelper
import com.cn.melritia.ktx.isFastDoubleClickView
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.ui.activity.PropActivity
import com.cn.melritia.ui.base.BaseFragment
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.LocalUserInfo
import com.cn.melritia.util.Reflect2LevelUserUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.Utils
import com.cn.melritia.util.setImageDefaultUserIconUrl
import com.cn.melritia.widget.user.LevelView
import com.cn.melritia.widget.user.MedalView
import com.cn.bravatix.pulltorefresh.PullToRefreshScrollView
import com.cn.bravatix.rxbus.RxBus
import com.cn.bravatix.rxbus.Subscribe
import com.cn.bravatix.rxbus.ThreadMode
import com.cn.bravatix.util.YValidateUtil
import com.umeng.analytics.MobclickAgent

import java.io.Serializable

/**
 * One onClick handles every tap; initViews registers this fragment as the listener on each
 * clickable view.
 */
class MeTabFragment2 : BaseFragment(), View.OnClickListener {

    /**
     * Null means nothing to render, and the update methods return early. An empty Anchorinfo with
     * no userId is the logged-out state: the header shows the login button instead of profile
     * content.
     */
    private var anchorInfo: Anchorinfo? = null

    /**
     * Both receivers are kept in fields so that onDestroy can unregister the same instances that
     * onCreate registered.
     */
    private var getUserInfoReceiver: GetUserInfoResultBroadcastReceiver? = null
    private var orderCallBackReceiver: OrderCallBackReceiver? = null
    /**
     * Gates the me_vip tap. It is cleared just before the base-info request and set again in both
     * callbacks, so further taps do nothing until the request finishes.
     */
    private var vipDialogEnabled = true

    /**
     * The order callback action string must match the one the sender uses. OrderCallBackReceiver
     * checks the same literal again before it acts.
     */
    private fun registerOrderReceiver() {
        orderCallBackReceiver = OrderCallBackReceiver()
        activity?.registerReceiver(orderCallBackReceiver, IntentFilter("checkorder.callback.acion"))
    }

    private fun unregisterUserInfoReceiver() {
        activity?.unregisterReceiver(getUserInfoReceiver)
    }

    private fun unregisterOrderReceiver() {
        activity?.unregisterReceiver(orderCallBackReceiver)
    }

    /**
     * Shows either the anchor badge or the popularity badge, then pushes the current profile into
     * all three badges whether or not they are visible.
     */
    private fun updateLevelViews() {
        if (anchorInfo == null)
            return

        val anchorLevelLayout = requireView().findViewById<LevelView>(R.id.me_anchor_levelLayout)
        // isAnchor 1 shows the anchor badge and isAnchor 0 shows the popularity badge. Any other
        // value, for example 2, fails both tests and hides both badges.
        anchorLevelLayout.visibility = if (1 == anchorInfo!!.isAnchor) View.VISIBLE else View.GONE

        val renqLevelLayout = requireView().findViewById<LevelView>(R.id.me_renq_levelLayout)
        renqLevelLayout.visibility = if (anchorInfo!!.isAnchor != 0) View.GONE else View.VISIBLE

        requireView().findViewById<LevelView>(R.id.me_user_levelLayout).setData(LevelView.typeUser, anchorInfo)
        requireView().findViewById<LevelView>(R.id.me_anchor_levelLayout).setData(LevelView.typeAnchor, anchorInfo)
        requireView().findViewById<LevelView>(R.id.me_renq_levelLayout).setData(LevelView.typePopularity, anchorInfo)
    }

    private fun updateUserInfoViews() {
        if (anchorInfo == null)
            return
        // Receivers and RxBus events can arrive when no view exists. view? gives null then, and
        // this return stops the requireView calls below from running.
        if (view?.findViewById<ImageView>(R.id.me_top_head) == null)
            return

        val headView = requireView().findViewById<ImageView>(R.id.me_top_head)
        headView.setImageDefaultUserIconUrl(anchorInfo?.icon)

        // sexInt 1 shows the male icon and 2 the female icon. Any other value, including the 0 of
        // an empty Anchorinfo, shows a transparent image, so a previous icon does not remain.
        when (anchorInfo!!.sexInt) {
            1 -> requireView().findViewById<ImageView>(R.id.me_top_female).setImageResource(R.drawable.ic_male)
            2 -> requireView().findViewById<ImageView>(R.id.me_top_female).setImageResource(R.drawable.ic_female)
            else -> requireView().findViewById<ImageView>(R.id.me_top_female).setImageResource(R.drawable.transparent_bg)
        }

        // An empty userId is treated as logged out: profile content is hidden and the login button
        // and check-in area are shown. A real userId reverses all three.
        if (YValidateUtil.isEmpty(anchorInfo?.userId)) {
            requireView().findViewById<RelativeLayout>(R.id.me_top_content_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.me_top_login_button).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.me_check_in_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.me_top_content_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.me_top_login_button).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.me_check_in_layout).visibility = View.GONE
        }

        // Uses the userId as the display name when there is no nickname.
        if (anchorInfo!!.nickName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.me_top_name).text = anchorInfo!!.userId
        } else {
            requireView().findViewById<TextView>(R.id.me_top_name).text = anchorInfo!!.nickName
        }

        // Level parsing example: "V12" is lowercased to "v12", every 'v' is stripped to leave
        // "12", and the result is 12. A null or empty value becomes "v0", which gives 0. Text that
        // still holds non-digits after stripping throws, is caught, and leaves level at 0.
        var level = 0
        try {
            val m = anchorInfo!!.userLevel
            val value = if (m.isNullOrEmpty()) "v0" else anchorInfo!!.userLevel
            level = value.toLowerCase().replace("v", "").toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Builds the ID line in pieces: it clears the text, then appends "ID：", the userId plus
        // two spaces, and the styled text that Reflect2LevelUserUtils returns for "V" plus the
        // parsed level, e.g. "V12".
        requireView().findViewById<TextView>(R.id.me_top_ID).let {
            it.text = ""
            requireView().findViewById<TextView>(R.id.me_top_ID).append("ID：")
            it.append(anchorInfo?.userId + "  ")
            requireView().findViewById<TextView>(R.id.me_top_ID).append(Reflect2LevelUserUtils.getSmiledText(activity, "V" + level))
        }

        requireView().findViewById<TextView>(R.id.me_top_signature).text = anchorInfo!!.remark

        // The medal row takes its items from the profile's decorateList. The two calls after
        // setData adjust its layout after the data is set.
        requireView().findViewById<MedalView>(R.id.me_medal_layout).setData(
                ContextCompat.getDrawable(context!!, R.drawable.my_personal_medal_user),
                getString(R.string.personal_info_medal),
                anchorInfo?.decorateList
        )
        requireView().findViewById<MedalView>(R.id.me_medal_layout).updateMidLine()
        requireView().findViewById<MedalView>(R.id.me_medal_layout).applyTitleIndent(true)

        // The family entry appears only when the app login flag is set and the channel equals
        // "familyLeader"; every other combination hides it.
        requireView().findViewById<TextView>(R.id.me_family).visibility = run {
            if (MelritiaApplication.getInstance().loginFlag && "familyLeader" == Utils.getChannel(context))
                View.VISIBLE
            else
                View.GONE
        }
        // The level parsed above gates the VIP entry: level 19 shows it and level 18 hides it.
        requireView().findViewById<TextView>(R.id.me_vip).visibility = if (level >= 19) View.VISIBLE else View.GONE

        // Badges are refreshed before the gold area. Both depend only on anchorInfo as already set
        // here.
        updateLevelViews()

        updateGoldViews()
    }

    /**
     * Reads the cached "newGold" value that refreshGold stores. Returns 0 while the fragment has
     * no activity, so recharge extras and labels always get a number.
     */
    val gold: Long
        get() = if (activity != null) {
            LocalUserInfo.getInstance(requireActivity()).getLongValue("newGold")
        } else {
            0
        }

    /**
     * Asks for fresh user info when the profile is missing or has no userId, including the
     * logged-out placeholder. The answer comes back through GetUserInfoResultBroadcastReceiver,
     * which calls updateUserInfoViews and so runs this method again.
     */
    private fun updateGoldViews() {
        run {
            if (anchorInfo != null) {
                if (YValidateUtil.isEmpty(anchorInfo!!.userId)) {
                    Utils.sendGetUserInfoBroadcast(this@MeTabFragment2.activity, logTag)
                }
            } else {
                Utils.sendGetUserInfoBroadcast(this@MeTabFragment2.activity, logTag)
            }
        }

        // The follow, fan and visit counts come from fields on the application singleton, not from
        // anchorInfo.
        with(MelritiaApplication.getInstance()) {
            requireView().findViewById<TextView>(R.id.me_follow_count).text = toAttentionCount.toString()
            requireView().findViewById<TextView>(R.id.me_fans_count).text = attentionCount.toString()
            requireView().findViewById<TextView>(R.id.me_watch_history).text = visitNum.toString()
        }

        // Shows the gold label only when the cached balance is at least 1 and the user is logged
        // in. Otherwise it shows the recharge icon. A balance of 0 therefore always shows the
        // icon, even when logged in.
        requireView().findViewById<TextView>(R.id.me_detail_gold).let {
            it.text = String.format(getString(R.string.me_gold), gold.toString())
            if (gold >= 1 && SharedPreferencesUtils.getInstance(context).isLoggedIn) {
                it.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.me_to_recharge).visibility = View.GONE
            } else {
                it.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.me_to_recharge).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads the user's base info to choose a dialog: bound accounts get DialogVip and unbound ones
     * get the phone-binding guide. Both callbacks set vipDialogEnabled back to true. A failure
     * also shows a toast; a non-zero status or a parse failure shows no dialog.
     */
    private fun checkBindingAndShowDialog() {
        val application = MelritiaApplication.getInstance()

        val uid = application.uid
        val token = application.token
        val deviceId = application.appDeviceId
        MelriTiaManager.getInstance().requestUserBaseInfo(context, uid, token, deviceId, true, false, object : OnGetDataListener {
            override fun onFail() {
                setPopWindowVisible(true)
                showMsgToast(getString(R.string.toast_badRequest))
            }

            override fun onSuccess(vararg obj: Any) {
                setPopWindowVisible(true)

                try {
                    val `object` = obj[0] as String
                    // The same JSON string is parsed twice: once as the Result envelope to read
                    // status, and once as UserBaseInfo for the isBinding flag.
                    val result = JsonUtil.parseJSonObject(Result::class.java, `object`)
                    val vo = JsonUtil.parseJSonObject(UserBaseInfo::class.java, `object`)
                    if (result != null && result.status == 0 && null != vo) {
                        if (vo.isBinding) {
                            DialogVip(context, R.style.Theme_dialog).show()
                        } else {
                            DialogBindPhoneGuide(context, R.style.Theme_dialog).show()
                        }
                    }
                } catch (e: Exception) {
                    NSLogUtils.e(e.message)
                }
            }
        })
    }

    /**
     * Fetches the current balance, writes it into the gold label and stores it as "newGold", so
     * later reads of gold and updateGoldViews agree with the label. A failure is ignored, and the
     * label keeps its old value.
     */
    fun refreshGold() {
        val application = MelritiaApplication.getInstance()
        val uid = application.uid
        val token = application.token
        MelriTiaManager.getInstance().requestSessionU66(context, uid, token, object : OnGetDataListener {
            override fun onFail() {

            }

            override fun onSuccess(vararg obj: Any) {
                try {
                    val `object` = obj[0] as String
                    val result = JsonUtil.parseJSonObject(Result::class.java, `object`)
                    val vo = JsonUtil.parseJSonObject(Anchorinfo::class.java, `object`)
                    if (result != null && result.status == 0 && null != vo) {
                        NSLogUtils.i("获取用户金币数", vo.gold)
                        // This sets only the label text. Whether the label or the recharge icon is
                        // visible is still decided by updateGoldViews.
                        requireView().findViewById<TextView>(R.id.me_detail_gold).text = String.format(getString(R.string.me_gold), vo.gold.toString())
                        LocalUserInfo.getInstance(activity).putLong("newGold", vo.gold)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Stops the pull-to-refresh spinner. The safe calls make it a no-op when the view is gone.
     */
    private fun onRefreshViewComplete() {
        view?.findViewById<PullToRefreshScrollView>(R.id.scrollView)?.onRefreshComplete()
    }

    private fun showContactUsDialog() {
        DialogContactUs(activity, R.style.Theme_dialog).show()
    }

    /**
     * Returns true when the user is logged in. Otherwise it starts login with request code 6 and
     * returns false, so callers only have to skip their own action.
     */
    private fun checkLoginAndNavigate(): Boolean {
        val sharedPreferencesUtils = SharedPreferencesUtils.getInstance(context)
        return if (sharedPreferencesUtils.isIfUserLogin) {
            true
        } else {
            GotoActivityUtil.startLoginForResult(activity, 6)
            false
        }
    }

    /**
     * Observes for this fragment's lifecycle. Setting the value back to false before refreshing
     * means a recharge signal is handled once, not again each time the observer becomes active.
     */
    private fun observeRecharge() {
        RechargeLiveData.instance.observe(this, Observer {
            if (it == true) {
                RechargeLiveData.instance.value = false
                refreshGold()
            }
        })
    }

    /**
     * When logged in, the spinner is stopped later by GetUserInfoResultBroadcastReceiver once a
     * result arrives. When logged out, nothing will answer, so the spinner is stopped here
     * directly.
     */
    private fun refreshUserInfo() {
        val sharedPreferencesUtils = SharedPreferencesUtils.getInstance(context)
        if (sharedPreferencesUtils.isLoggedIn) {
            Utils.sendGetUserInfoBroadcast(activity, logTag)
        } else {
            onRefreshViewComplete()
        }
    }

    /**
     * One receiver handles both the success and the failure action. Their names come from Utils
     * and depend on the activity passed in.
     */
    private fun registerUserInfoReceiver() {
        getUserInfoReceiver = GetUserInfoResultBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction(Utils.getUserInfoFailAction(activity))
        filter.addAction(Utils.getUserInfoSucceedAction(activity))
        activity?.registerReceiver(getUserInfoReceiver, filter)
    }

    /**
     * Runs only when isIfUserLogin is false. It replaces the profile with an empty Anchorinfo and
     * redraws the header in its logged-out form.
     */
    fun resetUserInfo() {
        if (SharedPreferencesUtils.getInstance(context).isIfUserLogin) {
            return
        }
        anchorInfo = Anchorinfo()
        updateUserInfoViews()
    }

    /**
     * Gold views are refreshed on every result. A result carrying isUpdate = true and a non-empty
     * signature updates the remark and the signature line at once, before the full refresh is
     * requested.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updateGoldViews()
        if (null != data && data.extras != null) {
            if (data.extras.getBoolean("isUpdate", false)) {
                val gievnSignature = if (data.extras != null) data.extras.getString("signature", "") else null
                if (!gievnSignature.isNullOrEmpty()) {
                    anchorInfo?.remark = data.getStringExtra("signature")
                    requireView().findViewById<TextView>(R.id.me_top_signature).text = anchorInfo?.remark
                }
                refreshUserInfo()
            }
        }
    }

    /**
     * Taps on views that need an account go through checkLoginAndNavigate first. The shop, watch
     * history, follow and fan counts, settings, contact, family and login entries open without
     * that check.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.jj.shows.R.id.me_top_changeInfo -> {
                if (checkLoginAndNavigate()) {
                    val intent = Intent(activity, ChangeUserInfoActivity::class.java)
                    intent.putExtra("anchorinfo", anchorInfo)
                    startActivityForResult(intent, 0)
                }
            }

            // Index 0 opens the attention page on its follow tab and 1 on its fan tab;
            // openAttentionPage passes it as "currIndex".
            com.jj.shows.R.id.me_follow_count,
            com.jj.shows.R.id.me_follow_hint
            -> openAttentionPage(0)

            com.jj.shows.R.id.me_fans_count,
            com.jj.shows.R.id.me_fans_hint
            -> openAttentionPage(1)

            com.jj.shows.R.id.me_watch_history_hint,
            com.jj.shows.R.id.me_watch_history
            -> WatchHistoryActivity.start(requireContext())

            com.jj.shows.R.id.me_column_prop -> {
                if (checkLoginAndNavigate())
                    PropActivity.start(activity)
            }

            com.jj.shows.R.id.me_column_mifan -> {
                if (checkLoginAndNavigate()) {
                    startActivity(Intent(activity, MiFanActivity::class.java))
                }
            }

            com.jj.shows.R.id.me_column_team -> {
                if (checkLoginAndNavigate()) {
                    startActivity(Intent(activity, CoquettishTeamActivity::class.java))
                }
            }

            // Opens the shop without a login check, with shopType 1.
            com.jj.shows.R.id.me_column_shop -> {
                val intent = Intent(activity, ShopMarketActivity::class.java)
                intent.putExtra("shopType", 1)
                startActivity(intent)
            }

            com.jj.shows.R.id.me_column_dynamic -> {
                if (checkLoginAndNavigate()) {
                    Intent(requireContext(), MyDynamicActivity::class.java).apply {
                        putExtra("anchorinfo", anchorInfo)
                        putExtra("userId", MelritiaApplication.getInstance().uid)
                        startActivityForResult(this, 0)
                    }
                }
            }

            // When a profile exists, a null guard list is replaced by an empty list, so
            // GuardManagerActivity always receives a "guardVoList" extra. Without a profile the
            // extra is left out.
            com.jj.shows.R.id.me_column_guard -> {
                if (checkLoginAndNavigate()) {
                    val intent = Intent(requireContext(), GuardManagerActivity::class.java)
                    if (anchorInfo != null) {
                        val guardVos: List<GuardVo> = if (anchorInfo!!.guardList == null) ArrayList<GuardVo>() else anchorInfo!!.guardList
                        intent.putExtra("guardVoList", guardVos as Serializable)
                    }
                    startActivityForResult(intent, 0)
                }
            }

            com.jj.shows.R.id.me_column_manager -> {
                if (checkLoginAndNavigate()) {
                    startActivity(Intent(requireContext(), MyManageActivity::class.java))
                }
            }

            // Logs an analytics event, then opens the growth page in the web view. The URL is
            // built from the userId, or from an empty string when there is no profile.
            com.jj.shows.R.id.me_column_grow -> {
                if (checkLoginAndNavigate()) {
                    MobclickAgent.onEvent(requireContext(), "me_growUp")
                    val intent = Intent(requireContext(), WebviewActivity::class.java)
                    intent.putExtra("title", getString(R.string.me_grow))
                    val url = UrlHelper.buildGrowTreeUrl(anchorInfo?.userId ?: "")
                    intent.putExtra("url", url)
                    startActivity(intent)
                }
            }

            // Passes the cached gold and fixed position and source values. The two flags reuse an
            // existing RechargeActivity instance instead of stacking a new one.
            com.jj.shows.R.id.me_recharge_layout -> {
                if (checkLoginAndNavigate()) {
                    MobclickAgent.onEvent(activity, "me_recharge")
                    val intent = Intent(activity, RechargeActivity::class.java)
                    intent.putExtra("position", 2)
                    intent.putExtra("gold", gold)
                    intent.putExtra("source", 10)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                    startActivityForResult(intent, 0)
                }
            }

            // Fills the level-explanation URL's four placeholders in order: the cached "level"
            // int, the current experience, the experience for the next level, and the nickname.
            com.jj.shows.R.id.me_user_levelLayout -> {
                if (checkLoginAndNavigate()) {
                    val level = LocalUserInfo.getInstance(context).getIntValue("level")
                    val url = String.format(MelritiaApplication.getInstance().webDomain + "/activity/levelExplain/index_wealth.html?h=%1\$s&i=%2\$s&j=%3\$s&g=%4\$s",
                            level, anchorInfo?.userExp,
                            anchorInfo?.nextLevelUserExp,
                            anchorInfo?.nickName)

                    openWebUrl(url)
                }
            }

            // Same pattern as the user level, using the cached "anchorLevel" and the anchor
            // experience fields.
            com.jj.shows.R.id.me_anchor_levelLayout ->                 //主播等级
            {
                if (checkLoginAndNavigate()) {
                    val anchorlevel = LocalUserInfo.getInstance(context).getIntValue("anchorLevel")
                    val url = String.format(MelritiaApplication.getInstance().webDomain + "/activity/levelExplain/index_star.html?h=%1\$s&i=%2\$s&j=%3\$s&g=%4\$s",
                            anchorlevel, anchorInfo?.anchorExp,
                            anchorInfo?.nextLevelAnchorExp,
                            anchorInfo?.nickName)


                    openWebUrl(url)
                }
            }

            // Same pattern again, using the cached "renqLevel" and the popularity points.
            com.jj.shows.R.id.me_renq_levelLayout ->                 //人气等级
            {
                if (checkLoginAndNavigate()) {
                    val renqlevel = LocalUserInfo.getInstance(context).getIntValue("renqLevel")
                    val url = String.format(MelritiaApplication.getInstance().webDomain + "/activity/levelExplain/index_popular.html?h=%1\$s&i=%2\$s&j=%3\$s&g=%4\$s",
                            renqlevel,
                            anchorInfo?.renqPoint,
                            anchorInfo?.nextRenqPoint,
                            anchorInfo?.nickName)
                    openWebUrl(url)
                }
            }

            // A second tap within 1000 ms returns from onClick entirely, so settings is not opened
            // twice.
            com.jj.shows.R.id.me_setting -> {
                /*================ 防止重复点击 ================*/
                run {
                    if (view.isFastDoubleClickView(1000
                    )) {
                        return
                    }
                }
                startActivityForResult(Intent(activity, SettingActivity::class.java), 0)
            }

            com.jj.shows.R.id.me_medal_layout -> {
                if (checkLoginAndNavigate()) {
                    startActivityForResult(Intent(activity, MedalManagerActivity::class.java), 0)
                }
            }

            com.jj.shows.R.id.me_contactUs -> showContactUsDialog()

            com.jj.shows.R.id.me_family -> openWebUrl(MelritiaApplication.getInstance().webDomain + "/activity/family-list/index.html")

            // Ignored while a base-info request from an earlier tap is still pending.
            com.jj.shows.R.id.me_vip -> if (vipDialogEnabled) {
                setPopWindowVisible(false)
                checkBindingAndShowDialog()
            }

            // Both the login button and the check-in area start login with the same request code 6
            // that checkLoginAndNavigate uses.
            com.jj.shows.R.id.me_top_login_button -> GotoActivityUtil.startLoginForResult(activity, 6)

            com.jj.shows.R.id.me_check_in_layout -> GotoActivityUtil.startLoginForResult(activity, 6)
        }
    }

    /**
     * Registration happens here, before any view exists, so broadcasts and RxBus events can arrive
     * while the view is absent; updateUserInfoViews guards against that case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerUserInfoReceiver()
        registerOrderReceiver()
        RxBus.getDefault().register(this)
    }

    /**
     * Unregisters exactly what onCreate registered, using the stored receiver instances.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterUserInfoReceiver()
        unregisterOrderReceiver()
        RxBus.getDefault().unregister(this)
    }

    /**
     * When the tab becomes visible, the scroll to the top is posted so it runs after pending
     * layout. A fresh user-info request is sent only if the user is logged in and the fragment is
     * not hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requireView().findViewById<PullToRefreshScrollView>(R.id.scrollView).refreshableView.post(object : Runnable {
                override fun run() {
                    requireView().findViewById<PullToRefreshScrollView>(R.id.scrollView).refreshableView.smoothScrollTo(0, 0)
                }
            })
        }
        if (SharedPreferencesUtils.getInstance(context).isLoggedIn && !isHidden) {
            Utils.sendGetUserInfoBroadcast(requireContext(), logTag)
        }
    }

    /**
     * Requests fresh user info on every resume while logged in. The result reaches the view
     * through GetUserInfoResultBroadcastReceiver.
     */
    override fun onResume() {
        super.onResume()
        if (SharedPreferencesUtils.getInstance(context).isLoggedIn) {
            Utils.sendGetUserInfoBroadcast(requireContext(), logTag)
        }
    }

    /**
     * Only a "success" state leads to any action: the gold extra is logged and fresh user info is
     * requested, which updates the counts and gold views. Other states are ignored.
     */
    private inner class OrderCallBackReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (null == context || null == intent)
                return
            if ("checkorder.callback.acion" == intent.action) {
                val s = intent.getStringExtra("state")
                if ("success" == s) {
                    val d = intent.getLongExtra("gold", 0)
                    NSLogUtils.iTag("NSLogUser", "===充值回调===", d)
                    Utils.sendGetUserInfoBroadcast(activity, logTag)
                }
            }
        }
    }

    /**
     * On success the spinner stops first, then the "anchorInfo" parcelable replaces the profile
     * and the header is redrawn. Any exception while reading or drawing is logged and stops the
     * spinner again. On failure only the spinner stops.
     */
    private inner class GetUserInfoResultBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (null == context || null == intent)
                return
            if (Utils.getUserInfoSucceedAction(context) == intent.action) {
                //获取用户信息
                onRefreshViewComplete()
                try {
                    anchorInfo = intent.getParcelableExtra("anchorInfo")
                    updateUserInfoViews()
                } catch (e: Exception) {
                    NSLogUtils.e(e.message)
                    onRefreshViewComplete()
                }
            } else if (intent.action == Utils.getUserInfoFailAction(context)) {
                onRefreshViewComplete()
            }
        }
    }

    /**
     * Receives RxBus event code 1004 on the main thread and resets the profile to an empty
     * Anchorinfo, which redraws the header in its logged-out form.
     */
    @SuppressLint("登录状态发生改变\u2014\u2014\u2014\u2014登出")
    @Subscribe(code = 1004, threadMode = ThreadMode.MAIN)
    fun rxLoginOut() {
        NSLogUtils.i("rxLoginOut")
        anchorInfo = Anchorinfo()
        updateUserInfoViews()
    }

    /**
     * Wires pull-to-refresh to refreshUserInfo and routes every clickable view to onClick. It
     * resets the three badges to their empty state, seeds the profile from the application cache
     * (or an empty Anchorinfo), draws it, and starts observing recharges. The last line logs how
     * long setup took since createTime.
     */
    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        with(requireView().findViewById<PullToRefreshScrollView>(R.id.scrollView)) {
            setOnRefreshListener { refreshUserInfo() }
        }
        requireView().findViewById<PullToRefreshScrollView>(R.id.scrollView).scrollTo(0, 0)

        requireView().findViewById<TextView>(R.id.me_top_changeInfo).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_follow_count).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_follow_hint).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_fans_count).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_watch_history).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_fans_hint).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_watch_history).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_watch_history_hint).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.me_column_prop).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.me_column_mifan).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.me_column_team).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.me_column_shop).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.me_column_dynamic).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.me_column_guard).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.me_column_manager).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.me_column_grow).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.me_recharge_layout).setOnClickListener(this)
        requireView().findViewById<LevelView>(R.id.me_user_levelLayout).setOnClickListener(this)
        requireView().findViewById<LevelView>(R.id.me_anchor_levelLayout).setOnClickListener(this)
        requireView().findViewById<LevelView>(R.id.me_renq_levelLayout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_setting).setOnClickListener(this)
        requireView().findViewById<MedalView>(R.id.me_medal_layout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_contactUs).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_family).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_vip).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.me_top_login_button).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.me_check_in_layout).setOnClickListener(this)

        requireView().findViewById<LevelView>(R.id.me_user_levelLayout).resetByType(LevelView.typeUser)
        requireView().findViewById<LevelView>(R.id.me_anchor_levelLayout).resetByType(LevelView.typeAnchor)
        requireView().findViewById<LevelView>(R.id.me_renq_levelLayout).resetByType(LevelView.typePopularity)

        anchorInfo = MelritiaApplication.getInstance().anchorInfo ?: Anchorinfo()
        updateUserInfoViews()

        observeRecharge()
        NSLogUtils.d(logTag, "初始化时间", System.currentTimeMillis() - createTime)
    }

    /**
     * Only stores the value. Nothing is redrawn until updateUserInfoViews runs again.
     */
    fun setAnchorInfo(anchorInfo: Anchorinfo?) {
        this.anchorInfo = anchorInfo
    }

    /**
     * Sets the flag that gates me_vip taps; checkBindingAndShowDialog clears and restores it.
     */
    fun setPopWindowVisible(popWindowVisible: Boolean) {
        this.vipDialogEnabled = popWindowVisible
    }

    /**
     * Passes the profile, the tab index and the app uid. The activity is started for a result, so
     * returning runs onActivityResult and refreshes the gold views.
     */
    private fun openAttentionPage(openIndex: Int) {
        Intent(activity, UserAttentionFansActivity::class.java).apply {
            putExtra("anchorinfo", anchorInfo)
            putExtra("currIndex", openIndex)
            putExtra("userId", MelritiaApplication.getInstance().uid)
            startActivityForResult(this, 0)
        }
    }

    /**
     * Any exception while building or starting the web-view intent is caught and printed, so a
     * failed launch does not crash the tap.
     */
    private fun openWebUrl(url: String) {
        try {
            val intent = Intent()
            intent.setClass(context, WebviewActivity::class.java)
            intent.putExtra("url", url)
            context!!.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_me_tab_2
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Tags logs and marks the user-info broadcasts this fragment sends.
         */
        private val logTag: String = MeTabFragment2::class.java!!.getSimpleName()

        /**
         * The only factory; it takes no arguments, so the profile is loaded in initViews rather
         * than passed in.
         */
        @JvmStatic
        fun newInstance(): MeTabFragment2 {
            return MeTabFragment2()
        }
    }
}
