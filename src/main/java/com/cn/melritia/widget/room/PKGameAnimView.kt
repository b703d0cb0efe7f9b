/*
 * Plays a PK match intro in which two name panels slide in from opposite edges, a frame animation
 * loaded from assets plays, and then the panels slide back out. A separate ten-second countdown
 * shows digit images. The layout lives in a ViewStub that updatePkNames or show inflates into
 * rootView. playEnterAnim's end starts startWingAnim, and the frame animation's finish calls
 * playExitAnim. reset cancels the animator sets, the timer and any pending asset load, then hides
 * everything. bindAnchor must run before updatePkNames.
 */
package com.cn.melritia.widget.room

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cn.selvenor.util.NSLogUtils
import com.cn.selvenor.util.ScreenResolution
import com.cn.melritia.R
import com.cn.melritia.entity.AnchorPkVo
import com.cn.melritia.util.AssetsAnimUtil
import com.cn.melritia.util.MyFrameAnimation
import com.cn.bravatix.util.YUnitUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PKGameAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the ViewStub is inflated; every lookup goes through ?. so calls made before then
     * do nothing.
     */
    private var rootView: View? = null
    private var halfWidth: Float = 0.toFloat()
    /**
     * Both sets are built once and reused, and they keep the panel views found at first build, so
     * rootView must exist before the first playEnterAnim.
     */
    private var exitAnimSet: AnimatorSet? = null
    private var enterAnimSet: AnimatorSet? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Cached after the first asset load so later plays skip loading.
     */
    private var frameAnimation: MyFrameAnimation? = null

    /**
     * Index i holds the image for digit i+1; onTick maps seconds left onto this index.
     */
    private val numberDrawableIds = arrayOf(R.drawable.pk_num_1, R.drawable.pk_num_2, R.drawable.pk_num_3
            , R.drawable.pk_num_4, R.drawable.pk_num_5, R.drawable.pk_num_6, R.drawable.pk_num_7
            , R.drawable.pk_num_8, R.drawable.pk_num_9)

    /**
     * Reading this before bindAnchor throws UninitializedPropertyAccessException.
     */
    lateinit var anchorId: String
    //内部动画资源载入
    private var loadDisposable: Disposable? = null

    init {
        View.inflate(context, R.layout.layout_pk_anim_viewstub, this)
        // Half of the first component of the screen size pair, used as the overshoot point in
        // playEnterAnim.
        halfWidth = ScreenResolution.getScreenSize(context).first.toFloat() / 2
    }

    //播放延迟开始动画
    private fun startWingAnim() {
        if (null != frameAnimation) {//缓存的pk特效
            NSLogUtils.iTag("NSLogEffects", "播放缓存的PK特效")
            rootView?.findViewById<ImageView>(R.id.pk_anim_imageStart)
                    ?.setImageDrawable(frameAnimation)
            frameAnimation?.start()
            return
        } else {
            // Frames load on the io scheduler and the animation is built on the main thread; the
            // disposable is kept so reset can drop a pending load.
            loadDisposable = Observable.just("local_pk")
                    .observeOn(Schedulers.io())
                    .map { AssetsAnimUtil.loadFrames(it, false) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        NSLogUtils.iTag("NSLogEffects", "加载PK特效--并播放")
                        // When the frame animation finishes, control passes to playExitAnim.
                        frameAnimation = AssetsAnimUtil.buildFrameAnimation(AssetsAnimUtil.DEFAULT_FRAME_SEQUENCE, 100, it,
                                object : MyFrameAnimation.OnFrameAnimationListener {
                                    override fun onFinish() {
                                        if (null != context) {
                                            playExitAnim()
                                        }
                                    }

                                    override fun onStart() {
                                    }
                                })
                        if (null != context) {
                            rootView?.findViewById<ImageView>(R.id.pk_anim_imageStart)
                                    ?.setImageDrawable(frameAnimation)
                            frameAnimation?.start()
                        }
                    }
        }
    }

    //开始后播放结束动画
    private fun playOverAnim() {
        // An exact match on the release string selects the XML view animation; every other version
        // uses elasticScaleIn with scale 2.0f.
        if (Build.VERSION.RELEASE == "4.4.4") {
            rootView?.findViewById<ImageView>(R.id.pk_anim_imageOver)
                    ?.setAnimation(AnimationUtils.loadAnimation(context, R.anim.series_gift_scale2))
        } else {
            rootView?.findViewById<ImageView>(R.id.pk_anim_imageOver)?.let {
                com.cn.melritia.util.AnimationUtils.elasticScaleIn(it, 2.0f)
                        .start()
            }
        }
    }

    /**
     * Leaves rootView inflated and keeps the cached frameAnimation, so the next play reuses both.
     */
    fun reset() {
        enterAnimSet?.cancel()
        exitAnimSet?.cancel()
        rootView?.findViewById<ImageView>(R.id.pk_anim_imageStart)?.clearAnimation()
        rootView?.findViewById<ImageView>(R.id.pk_anim_imageStart)?.setImageBitmap(null)

        cancelCountDown()
        loadDisposable?.dispose()

        rootView?.findViewById<LinearLayout>(R.id.pk_my_layout)?.visibility = View.GONE
        rootView?.findViewById<LinearLayout>(R.id.pk_other_layout)?.visibility = View.GONE
        rootView?.findViewById<ImageView>(R.id.pk_anim_imageOver)?.visibility = View.GONE
        rootView?.findViewById<ImageView>(R.id.pk_anim_bgOver)?.visibility = View.GONE
    }

    /**
     * Both panels animate together for 1000 ms through three TranslationX keyframes, with the
     * other panel mirrored.
     */
    fun playEnterAnim() {
        if (enterAnimSet == null) {
            enterAnimSet = AnimatorSet()

            // 125 dp converted to pixels, the distance each panel starts off its final position.
            val wide = YUnitUtil.dipToPx(context, 125f).toFloat()

            // Example: if halfWidth is 540 and wide is 375, this panel moves -375 → 165 → 0 and
            // the other moves 375 → -165 → 0.
            val myAnim = ObjectAnimator.ofFloat(rootView?.findViewById<LinearLayout>(R.id.pk_my_layout)
                    , "TranslationX", -wide, (halfWidth - wide), 0f)
                    .setDuration(1000)
            val otherAnim = ObjectAnimator.ofFloat(rootView?.findViewById<LinearLayout>(R.id.pk_other_layout)
                    , "TranslationX", wide, (-halfWidth + wide), 0f)
                    .setDuration(1000)

            enterAnimSet?.playTogether(myAnim, otherAnim)
            enterAnimSet?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Chains the frame animation once both panels have settled.
                override fun onAnimationEnd(animation: Animator?) {
                    startWingAnim()
                }

                // Panels are shown only here, because reset and the exit animation leave them
                // GONE.
                override fun onAnimationStart(animation: Animator?) {
                    rootView?.findViewById<LinearLayout>(R.id.pk_my_layout)?.visibility = View.VISIBLE
                    rootView?.findViewById<LinearLayout>(R.id.pk_other_layout)?.visibility = View.VISIBLE
                }

            })

        }
        enterAnimSet?.start()
    }

    /**
     * Slides the panels back out by wide over 500 ms, the reverse of the enter start offset.
     */
    private fun playExitAnim() {
        if (exitAnimSet == null) {
            exitAnimSet = AnimatorSet()

            val wide = YUnitUtil.dipToPx(context, 125f).toFloat()

            val myAnim = ObjectAnimator.ofFloat(rootView?.findViewById<LinearLayout>(R.id.pk_my_layout)
                    , "TranslationX", 0f, -wide)
                    .setDuration(500)
            val otherAnim = ObjectAnimator.ofFloat(rootView?.findViewById<LinearLayout>(R.id.pk_other_layout)
                    , "TranslationX", 0f, wide)
                    .setDuration(500)

            exitAnimSet?.playTogether(myAnim, otherAnim)
            exitAnimSet?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    rootView?.findViewById<LinearLayout>(R.id.pk_my_layout)?.visibility = View.GONE
                    rootView?.findViewById<LinearLayout>(R.id.pk_other_layout)?.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator?) {
                    // Clears the frame image as the panels start to leave.
                    rootView?.findViewById<ImageView>(R.id.pk_anim_imageStart)?.setImageBitmap(null)
                }

            })

        }
        exitAnimSet?.start()
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
    }

    fun bindAnchor(anchorId: String) {
        this.anchorId = anchorId
    }

    /**
     * A null list changes nothing. The entry whose anchorId matches the bound one fills the left
     * name; any other entry fills the right name, and with several non-matching entries the last
     * one wins.
     */
    fun updatePkNames(list: List<AnchorPkVo>?) {
        list ?: return

        if (null == rootView) {
            // A ViewStub can be inflated only once, so it is looked up only while rootView is
            // still null.
            rootView = findViewById<ViewStub>(R.id.pk_anim_view_stub).inflate()
        }

        for (it in list) {
            if (anchorId == it.anchorId) {
                rootView?.findViewById<TextView>(R.id.pk_my_name)?.setText(it.nickName)
            } else {
                rootView?.findViewById<TextView>(R.id.pk_other_name)?.setText(it.nickName)
            }
        }

    }

    /**
     * Exceptions are logged rather than thrown, so a failed inflate just leaves the countdown
     * unstarted.
     */
    fun show() {
        try {
            if (null == rootView) {
                rootView = findViewById<ViewStub>(R.id.pk_anim_view_stub).inflate()
            }

            // 10 × 1000 ms, so at most nine digit ticks fall in range.
            startCountDown(DateUtils.SECOND_IN_MILLIS * 10)
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", "pk", e.message)
        }
    }

    private fun startCountDown(countDownMillis: Long) {
        rootView?.findViewById<ImageView>(R.id.pk_anim_imageOver)?.visibility = View.VISIBLE
        rootView?.findViewById<ImageView>(R.id.pk_anim_bgOver)?.visibility = View.VISIBLE

        // Cancels any running timer so ticks from an earlier show cannot overwrite the digits.
        cancelCountDown()

        countDownTimer = object : CountDownTimer(countDownMillis, 1000) {
            // Clears and hides both countdown images, undoing what startCountDown made visible.
            override fun onFinish() {
                rootView?.findViewById<ImageView>(R.id.pk_anim_imageOver)?.setImageBitmap(null)
                rootView?.findViewById<ImageView>(R.id.pk_anim_imageOver)?.visibility = View.GONE
                rootView?.findViewById<ImageView>(R.id.pk_anim_bgOver)?.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                //剩余秒数对应的数字图片下标
                val index: Int = (millisUntilFinished / 1000).toInt() - 1
                NSLogUtils.iTag("NSLogEffects", "PKGameAnimView", index)
                if (0 <= index && 8 >= index) {
                    rootView?.findViewById<ImageView>(R.id.pk_anim_imageOver)?.setImageResource(numberDrawableIds[index])

                    // Replays the scale-in for each new digit.
                    playOverAnim()
                }
            }

        }
        countDownTimer?.start()
    }
}
