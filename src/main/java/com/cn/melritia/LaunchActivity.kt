/*
 * Splash screen that gates startup on the user agreement, initializes SDKs and routes to the next
 * screen. The flow is initViews, then checkUserAgreement, then setPopWindowVisible, then goInit.
 * goInit posts message 10 with a one-second delay, and MyHandler answers it by calling
 * initPopWindow. initPopWindow starts MainActivity or a force-launch activity, then finishes this
 * one. The SharedPreferencesUtils flags decide whether the agreement dialog shows. delayHandler
 * ties the delayed navigation to this activity's lifetime.
 */
package com.cn.melritia

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.activity.ForceLaunchActivity
import com.cn.melritia.activity.offbeat.OffbeatNineForceLaunchActivity
import com.cn.melritia.activity.offbeat.OffbeatSevenForceLaunchActivity
import com.cn.melritia.activity.offbeat.OffbeatSixForceLaunchActivity
import com.cn.melritia.dialog.DialogUserAgreement
import com.cn.melritia.helper.ChannelDispenseHelper
import com.cn.melritia.helper.DomainHelper
import com.cn.melritia.helper.OAIDHelper
import com.cn.melritia.helper.UMEventHelper
import com.cn.melritia.hw.HWHelper
import com.cn.melritia.shanyan.OneKeyConfigUtils
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.StatusThemeUtils
import com.cn.melritia.util.Utils
import com.cn.melritia.util.YDatetime
import com.cn.melritia.util.checkAppSignature
import com.cn.melritia.zego.ZGBaseHelper
import com.cn.bravatix.util.HandlerUtil
import com.cn.bravatix.util.YValidateUtil
import com.cn.garvelio.SDKConfig
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.umeng.commonsdk.UMConfigure
import java.lang.ref.WeakReference

class LaunchActivity : BaseActivity() {
    /**
     * Created in goInit and cleared in onDestroy, so a pending delayed message cannot navigate
     * after destruction.
     */
    private var delayHandler: Handler? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_launch
    }

    override fun initViews() {
        // If another activity already roots this task, this instance closes without running the
        // launch flow.
        if (!isTaskRoot()) {
            finish()
            return
        }
        StatusThemeUtils.applyStatusTheme(this) //设置状态栏

        // When the signature check fails, nothing later runs: no SDK init, no delayed navigation.
        if (!this.checkAppSignature()) {
            return
        }

        checkUserAgreement()

        NSLogUtils.d(TAG, "初始化执行时间", (System.currentTimeMillis() - startActivityTime))
    }

    /**
     * 检查用户协议状态
     */
    private fun checkUserAgreement() {
        // The dialog is only considered when auth is enabled and the user agreement flag is unset;
        // otherwise initialization starts directly with OAID fetching off.
        if (Utils.isAuthEnabled(this)
            && !SharedPreferencesUtils.getInstance(this).isUserAgreementConfirmed
        ) {
            // isLaunchAgreementConfirmed is always set on confirm, so later launches skip the
            // dialog even when isUserAgreementConfirmed stayed false.
            if (SharedPreferencesUtils.getInstance(this).isLaunchAgreementConfirmed) {
                setPopWindowVisible(false)
                return
            }
            DialogUserAgreement(
                this,
                R.style.Theme_dialog_no_animation,
                object : DialogUserAgreement.UserAgreementCallBack {
                    override fun onConfirm() {
                        // The user agreement flag is persisted only when ensureChannelLoaded
                        // returns false.
                        if (!Utils.ensureChannelLoaded()) {
                            SharedPreferencesUtils.getInstance(this@LaunchActivity)
                                .isUserAgreementConfirmed = true
                        }
                        SharedPreferencesUtils.getInstance(this@LaunchActivity)
                            .isLaunchAgreementConfirmed = true
                        // Umeng is configured here only on the confirm path, and continueInit with
                        // true then enables OAID fetching.
                        UMConfigure.init(MelritiaApplication.getInstance(), 1, "")
                        continueInit(this@LaunchActivity, true)
                    }

                    override fun onRefuse() {
                        // Refusing sends the task to the background without initializing or
                        // navigating; the activity stays open.
                        this@LaunchActivity.moveTaskToBack(false)
                    }
                }).show()
        } else {
            setPopWindowVisible(false)
        }
    }

    /**
     * isVisible is true only on the dialog-confirm path, and it only controls the OAID fetch; both
     * values reach goInit.
     */
    private fun setPopWindowVisible(isVisible: Boolean) {
        NSLogUtils.i("是否开启sdk方式获取oaid?", false, "是否开启GDTAction?", false)
        if (isVisible) {
            OAIDHelper.fetchOaid(this)
        }
        goInit()
    }

    /**
     * Called by MyHandler one second after goInit, then finishes this activity through the
     * application.
     */
    fun initPopWindow() {
        NSLogUtils.i("进入主页")
        UMEventHelper.trackEvent(this, "appLaunch_delay")
        reportRequestDomain()
        // A logged-in user goes to MainActivity with the forwarded extras; otherwise the first
        // matching package or channel check picks the force-launch screen.
        if (SharedPreferencesUtils.getInstance(this).isIfUserLogin) {
            startMainActivity()
        } else {
            val intent = Intent()
            if (Utils.isOffbeatPackageSix(this)) {
                intent.setClass(
                    this@LaunchActivity,
                    OffbeatSixForceLaunchActivity::class.java
                )
            } else if (Utils.isOffbeatPackageSeven(this)) {
                intent.setClass(
                    this@LaunchActivity,
                    OffbeatSevenForceLaunchActivity::class.java
                )
            } else if (Utils.isOffbeatPackageEight(this)) {
                // Package eight reuses the package-six force-launch activity.
                intent.setClass(this@LaunchActivity, OffbeatSixForceLaunchActivity::class.java)
            } else if (Utils.isToutiaoChannel(this)) {
                intent.setClass(this@LaunchActivity, OffbeatNineForceLaunchActivity::class.java)
            } else {
                intent.setClass(this@LaunchActivity, ForceLaunchActivity::class.java)
            }
            startActivity(intent)
        }

        MelritiaApplication.getInstance().finishActivity(this)
    }

    /**
     * An empty stored install time marks a first launch: it records the current time, sends the
     * activate event and sets multiProcessFlag true; otherwise the flag stays false.
     */
    private fun goInit() {
        val indexTime = SharedPreferencesUtils.getInstance(this).appInstallTime
        MelritiaApplication.getInstance().multiProcessFlag = false
        if (YValidateUtil.isEmpty(indexTime)) {
            SharedPreferencesUtils.getInstance(this)
                .setAppInstallTime(YDatetime.getCurrentDateTime())
            UMEventHelper.trackEvent(this, "appLaunch_activate_filter")
            MelritiaApplication.getInstance().multiProcessFlag = true
        }
        // After this event, GoInitRunnable is handed to HandlerUtil.runOnBackThread, while the SDK
        // calls that follow run on the current thread.
        UMEventHelper.trackEvent(this, "appLaunch")

        // 异步加载其他sdk
        HandlerUtil.runOnBackThread(GoInitRunnable)

        // 华为sdk
        initHuaweiSdk()

        OneKeyConfigUtils.hideLoginPage()

        ZGBaseHelper.initSDK(MelritiaApplication.getInstance())

        //新浪sdk
        WbSdk.install(
            MelritiaApplication.getInstance(), AuthInfo(
                MelritiaApplication.getInstance(),
                SDKConfig.getWeiboAppKey(),
                SDKConfig.getWeiboRedirectUrl(),
                SDKConfig.getWeiboScope()
            )
        )

        DomainHelper.getDomainList()
        delayHandler = MyHandler(this)
        // Message 10 is the only code MyHandler acts on; 1000 ms later it triggers initPopWindow.
        delayHandler!!.sendEmptyMessageDelayed(10, 1000)
    }

    /**
     * Sends "request_domain_default" when serviceDomain equals apiUrl; otherwise the event depends
     * on the wsBsUrls match.
     */
    private fun reportRequestDomain() {
        // Only index 0 of wsBsUrls counts as "ws"; every later match counts as
        // "ali". If no entry matches, no event is sent.
        if (MelritiaApplication.getInstance().serviceDomain != RequestDomainConfig.getInstance().apiUrl) {
            for ((i, path) in RequestDomainConfig.getInstance().wsBsUrls.withIndex()) {
                if (MelritiaApplication.getInstance().serviceDomain == path) {
                    UMEventHelper.trackEvent(
                        this,
                        if (i == 0) "request_domain_ws" else "request_domain_ali"
                    )
                    break
                }
            }
        } else {
            UMEventHelper.trackEvent(this, "request_domain_default")
        }
    }

    /**
     * 华为sdk初始化
     */
    private fun initHuaweiSdk() {
        if (Utils.isHmsPackage(this)) {
            HWHelper.initWithActivity(this)
        }
    }


    private fun startMainActivity() {
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        // Extras are forwarded only when the launching intent carries a bundle; isForceLogin is
        // added either way.
        if (getIntent() != null && getIntent().extras != null) {
            val roomId = getIntent().getStringExtra("roomId")
            val targetId = getIntent().getStringExtra("targetId")
            val avatar = getIntent().getStringExtra("avatar")
            val anchorName = getIntent().getStringExtra("anchorName")
            val userLevel = getIntent().getStringExtra("userLevel")
            val anchorLevel = getIntent().getStringExtra("anchorLevel")
            // Room extras are copied only when a roomId key exists. targetId is renamed userId,
            // anchorName becomes nickname, and anchorType is fixed at 0.
            if (getIntent().extras?.containsKey("roomId") == true) {
                intent.putExtra("roomId", roomId)
                intent.putExtra("userId", targetId)
                intent.putExtra("nickname", anchorName)
                intent.putExtra("avatar", avatar)
                intent.putExtra("userLevel", userLevel)
                intent.putExtra("anchorLevel", anchorLevel)
                intent.putExtra("anchorType", 0)
            }
            // Only the presence of jpushLive matters; its original value is replaced by true.
            if (getIntent().extras?.containsKey("jpushLive") == true) {
                intent.putExtra("jpushLive", true)
            }
            if (getIntent().extras?.containsKey("jpushWeb") == true) {
                intent.putExtra("jpushWeb", getIntent().getStringExtra("jpushWeb"))
            }
        }
        intent.putExtra("isForceLogin", false)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending message, including the delayed message 10.
        delayHandler?.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back exits the whole app, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MelritiaApplication.getInstance().exitApp()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Holding the activity weakly keeps the delayed message from holding it alive; if it was
     * collected, the message is dropped.
     */
    class MyHandler(activity: LaunchActivity) : Handler() {
        private val weakReference: WeakReference<LaunchActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = weakReference.get()
            if (activity != null) {
                when (msg.what) {
                    10 -> activity.initPopWindow()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Activation is reported on every resume, not only the first.
        ChannelDispenseHelper.reportActivation()
    }

    override fun releaseToast() {
    }

    companion object {
        private val TAG = LaunchActivity::class.java.simpleName

        /**
         * Public entry into setPopWindowVisible. With uaConfirmed true it also fetches the OAID.
         */
        fun continueInit(activity: LaunchActivity, uaConfirmed: Boolean) {
            activity.setPopWindowVisible(uaConfirmed)
        }

        /**
         * Runs goInit directly, skipping the agreement check; LaunchPermissionListener uses it
         * after both grant and denial.
         */
        fun resumeLaunch(activity: LaunchActivity) {
            activity.goInit()
        }
    }
}
