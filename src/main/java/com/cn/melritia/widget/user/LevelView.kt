/*
 * Shows one level card (user, anchor or popularity) with a title, next-level badge,
 * remaining-points text, progress bar and charge tip. The init block inflates one of two layouts
 * based on a styled attribute and hides me_more on the user's own page. Callers use resetByType to
 * put up a placeholder title and badge, then setData to store an Anchorinfo and run the matching
 * fill method. Each fill method works out the remaining points and a 0–1 ratio, writes them to the
 * views, and ends in updateChargeTip, which sets the visibility of each row. Every child lookup
 * goes through getCachedView, which memoizes findViewById results by id.
 */
package com.cn.melritia.widget.user

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.R
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.util.Reflect2LevelAnchorUtils
import com.cn.melritia.util.Reflect2LevelPopularityUtils
import com.cn.melritia.util.Reflect2LevelUserUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.widget.TextProgressView
import com.cn.bravatix.util.YValidateUtil
import java.util.HashMap
import kotlin.jvm.JvmOverloads

class LevelView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {
    /**
     * Set from styled attribute index 1 in init; 0 selects layout_user_level, and any other value
     * selects layout_user_level_sub.
     */
    private var layoutType = 0
    /**
     * Replaced only by setData when its argument is non-null; each fill method returns early while
     * this is still null.
     */
    private var anchorInfo: Anchorinfo? = null
    /**
     * Created lazily by getCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Type codes 1, 2 and 3 are compared by setData and resetByType and are exposed to callers
     * through read-only getters; any other code matches no branch.
     */
    companion object {
        private var TYPE_USER = 1
        private var TYPE_ANCHOR = 2
        private var TYPE_POPULARITY = 3

        val typeAnchor: Int
            get() {
                return TYPE_ANCHOR
            }
        val typePopularity: Int
            get() {
                return TYPE_POPULARITY
            }
        val typeUser: Int
            get() {
                return TYPE_USER
            }
    }

    /**
     * Children are inflated only when attributes are supplied, as happens with XML inflation;
     * without them getCachedView finds nothing for the ids used below.
     */
    init {
        if (attributeSet != null) {
            val attributes =
                context.obtainStyledAttributes(attributeSet, R.styleable.LevelView, defStyleAttr, 0)
            // Attributes are read by index within R.styleable.LevelView, so index 0 and index 1
            // depend on the attribute order in that styleable; both reads must come before
            // recycle.
            val isMyPage = attributes.getBoolean(0, false)
            layoutType = attributes.getInt(1, 0)
            if (layoutType == 0) {
                View.inflate(context, R.layout.layout_user_level, this)
            } else {
                View.inflate(context, R.layout.layout_user_level_sub, this)
            }
            // Once recycled, the TypedArray must not be read again, so every attribute value is
            // copied into locals first.
            attributes.recycle()

            (getCachedView(R.id.me_more) as TextView).let {
                // On the user's own page me_more is INVISIBLE rather than GONE, so it still takes
                // up its layout space.
                it.visibility = if (isMyPage) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    /**
     * Example: anchorExp 300 and nextLevelAnchorExp 1000 give difference 700, ratio 0.3, progress
     * 30 and badge S(current+1); anchorExp 1200 gives difference 0, ratio 1.2, so progress stays
     * at 100 and the badge shows the current level.
     */
    private fun fillAnchorLevel() {
        try {
            val anchorInfo = this.anchorInfo ?: return
            val anchorExp = anchorInfo.anchorExp
            val nextLevelAnchorExp = anchorInfo.nextLevelAnchorExp
            var difference = nextLevelAnchorExp - anchorExp

            if (difference < 0) {
                difference = 0
            }
            var empiricProgress = 1.0f
            // If the target is 0 or below there is no division, and the bar shows full (100).
            if (nextLevelAnchorExp > 0) {
                val ratio = anchorExp.toFloat() / nextLevelAnchorExp
                if (!(ratio > 1)) {
                    empiricProgress = ratio
                }
            }
            // The anchor level is already an Int, whereas the popularity and user variants parse
            // it from a string.
            val currentLevel = anchorInfo.anchorLevelInt
            if (difference <= 0) {
                (getCachedView(R.id.me_next_level) as TextView).let {
                    it.text = Reflect2LevelAnchorUtils.getSmiledText(context, "S${currentLevel}")
                }
            } else {
                (getCachedView(R.id.me_next_level) as TextView).let {
                    it.text =
                        Reflect2LevelAnchorUtils.getSmiledText(context, "S${currentLevel.plus(1)}")
                }
            }
            (getCachedView(R.id.me_empiric_difference) as TextView).let {
                it.text = context.getString(R.string.me_empiric_difference).format(difference.toString())
            }
            (getCachedView(R.id.me_empiric_progress) as TextProgressView).let {
                it.progress = (empiricProgress * 100).toInt()
            }
            // updateChargeTip gets the clamped difference, so it never sees a negative value.
            updateChargeTip(currentLevel, difference)
        } catch (ex: Exception) {
            NSLogUtils.e("fillData2AnchorLevel", ex.message)
        }
    }

    private fun fillPopularityLevel() {
        try {
            val anchorInfo = this.anchorInfo ?: return
            val renqPoint = anchorInfo.renqPoint
            val nextRenqPoint = anchorInfo.nextRenqPoint

            // An empty level string defaults to "R0", which parses to level 0 and so leads to the
            // level-zero branch of updateChargeTip.
            val currentLevelTmp = if (YValidateUtil.isEmpty(anchorInfo.renqLevel)) {
                "R0"
            } else {
                anchorInfo.renqLevel
            }

            var difference = nextRenqPoint - renqPoint
            if (difference < 0) {
                difference = 0
            }

            var empiricProgress = 1.0f
            if (nextRenqPoint > 0) {
                val ratio = renqPoint.toFloat() / nextRenqPoint
                if (!(ratio > 1)) {
                    empiricProgress = ratio
                }
            }
            // The code lowercases the string, strips every "r" and parses the rest, so "R12"
            // becomes 12. Any other non-digit character makes toInt throw, and the catch below
            // logs it before the badge, text and progress are written.
            val currentLevel = currentLevelTmp.toLowerCase().replace("r", "").toInt()
            if (difference <= 0) {
                (getCachedView(R.id.me_next_level) as TextView).let {
                    it.text =
                        Reflect2LevelPopularityUtils.getSmiledText(context, "R${currentLevel}")
                }
            } else {
                (getCachedView(R.id.me_next_level) as TextView).let {
                    it.text = Reflect2LevelPopularityUtils.getSmiledText(
                        context,
                        "R${currentLevel.plus(1)}"
                    )
                }
            }
            (getCachedView(R.id.me_empiric_difference) as TextView).let {
                it.text = context.getString(R.string.me_empiric_difference).format(difference.toString())
            }
            (getCachedView(R.id.me_empiric_progress) as TextProgressView).let {
                it.progress = (empiricProgress * 100).toInt()
            }
            updateChargeTip(currentLevel, difference)
        } catch (ex: Exception) {
            NSLogUtils.e("fillData2RenqLevel", ex.message)
        }

    }

    private fun fillUserLevel() {
        try {
            val anchorInfo = this.anchorInfo ?: return
            val userExp = anchorInfo.userExp
            val nextLevelUserExp = anchorInfo.nextLevelUserExp
            // An empty user level defaults to "v0", which is level 0.
            val currentLevelTmp =
                    if (YValidateUtil.isEmpty(anchorInfo.userLevel)) {
                        "v0"
                    } else {
                        anchorInfo.userLevel
                    }
            var difference = nextLevelUserExp - userExp
            if (difference < 0) {
                difference = 0
            }

            var empiricProgress = 1.0f
            if (nextLevelUserExp > 0) {
                val ratio = userExp.toFloat() / nextLevelUserExp
                if (!(ratio > 1)) {
                    empiricProgress = ratio
                }
            }
            // The same parsing as the popularity level, stripping "v" instead: "V5" becomes 5.
            val currentLevel = currentLevelTmp.toLowerCase().replace("v", "").toInt()
            if (difference <= 0) {
                (getCachedView(R.id.me_next_level) as TextView).let {
                    it.text = Reflect2LevelUserUtils.getSmiledText(context, "V${currentLevel}")
                }
            } else {
                (getCachedView(R.id.me_next_level) as TextView).let {
                    it.text =
                        Reflect2LevelUserUtils.getSmiledText(context, "V${currentLevel.plus(1)}")
                }
            }
            (getCachedView(R.id.me_empiric_difference) as TextView).let {
                it.text = context.getString(R.string.me_empiric_difference).format(difference.toString())
            }
            (getCachedView(R.id.me_empiric_progress) as TextProgressView).let {
                it.progress = (empiricProgress * 100).toInt()
            }
            updateChargeTip(currentLevel, difference)
        } catch (ex: Exception) {
            NSLogUtils.e("fillData2UserLevel", ex.message)
        }
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
     * its minimum size first. The S1 placeholder badge is written only when the drawable resolves.
     */
    private fun showAnchorTitle() {
        (getCachedView(R.id.me_level_title) as TextView).let { it.text = context.getString(R.string.me_star_lv2) }

        ContextCompat.getDrawable(context, R.drawable.my_personal_anchor_level)?.let {
            val w = it.minimumWidth
            val h = it.minimumHeight
            it.setBounds(0, 0, w, h)
            (getCachedView(R.id.me_level_title) as TextView).setCompoundDrawables(it, null, null, null)

            (getCachedView(R.id.me_next_level) as TextView).let { next ->
                next.text = Reflect2LevelAnchorUtils.getSmiledText(context, "S1")
            }
        }
    }

    /**
     * Same steps as showAnchorTitle, with the popularity title, the user-level drawable and an R1
     * placeholder.
     */
    private fun showPopularityTitle() {
        (getCachedView(R.id.me_level_title) as TextView).let { it.text = context.getString(R.string.me_renq_lv2) }

        ContextCompat.getDrawable(context, R.drawable.my_personal_user_level)?.let {
            val w = it.minimumWidth
            val h = it.minimumHeight
            it.setBounds(0, 0, w, h)
            (getCachedView(R.id.me_level_title) as TextView).setCompoundDrawables(it, null, null, null)

            (getCachedView(R.id.me_next_level) as TextView).let { next ->
                next.text = Reflect2LevelPopularityUtils.getSmiledText(context, "R1")
            }
        }
    }

    /**
     * Same steps again, with the rich-level title, the new user-level drawable and a V1
     * placeholder.
     */
    private fun showUserTitle() {
        (getCachedView(R.id.me_level_title) as TextView).let {
            it.text = context.getString(R.string.me_rich_lv2)
        }

        ContextCompat.getDrawable(context, R.drawable.my_personal_user_level_new)?.let {
            val w = it.minimumWidth
            val h = it.minimumHeight
            it.setBounds(0, 0, w, h)
            (getCachedView(R.id.me_level_title) as TextView).setCompoundDrawables(it, null, null, null)

            (getCachedView(R.id.me_next_level) as TextView).let { next ->
                next.text = Reflect2LevelUserUtils.getSmiledText(context, "V1")
            }
        }
    }

    /**
     * The charge tip is offered only when the shared preferences report a logged-in user.
     */
    private fun isChargeEnabled(): Boolean {
        val sp = SharedPreferencesUtils.getInstance(context)
        return sp.isIfUserLogin()
    }


    /**
     * A null anchorInfo makes the whole call do nothing, so the previous data and view contents
     * stay as they were.
     */
    fun setData(type: Int, anchorInfo: Anchorinfo?) {
        anchorInfo?.let {

            this.anchorInfo = anchorInfo

            if (type == TYPE_USER) {
                fillUserLevel()
            } else if (type == TYPE_ANCHOR) {
                fillAnchorLevel()
            } else if (type == TYPE_POPULARITY) {
                fillPopularityLevel()
            }
        }
    }

    /**
     * The difference text is formatted with the Int 0, while the fill methods pass a String.
     * Visibilities set by an earlier updateChargeTip are left unchanged.
     */
    fun resetByType(type: Int) {
        (getCachedView(R.id.me_empiric_difference) as TextView).let {
            it.text = context.getString(R.string.me_empiric_difference).format(0)
        }
        (getCachedView(R.id.me_empiric_progress) as TextProgressView).let {
            it.progress = 0
        }
        (getCachedView(R.id.me_next_level) as TextView).let {
            it.text = ""
        }
        // An unmatched type still clears the difference, progress and badge, but sets no title.
        if (type == TYPE_USER) {
            showUserTitle()
        } else if (type == TYPE_ANCHOR) {
            showAnchorTitle()
        } else if (type == TYPE_POPULARITY) {
            showPopularityTitle()
        }
    }

    /**
     * The tip text uses the same string resource as the difference row, formatted with the Long
     * difference.
     */
    private fun updateChargeTip(currentLevel: Int, difference: Long) {
        (getCachedView(R.id.me_level_charge_tip) as TextView).let {
            it.text = (context.getString(R.string.me_empiric_difference).format(difference))
        }

        // Above level 0 the progress row and badge are shown and the tip is hidden. At level 0 the
        // progress row is hidden, and the tip and badge appear only for a logged-in user; for
        // example, "v0" with difference 50 while logged in shows the tip and the V1 badge.
        if (currentLevel > 0) {
            (getCachedView(R.id.me_level_charge_tip) as TextView).let {
                it.visibility = View.GONE
            }
            (getCachedView(R.id.me_next_level) as TextView).let {
                it.visibility = View.VISIBLE
            }
            (getCachedView(R.id.me_empiric_difference) as TextView).let {
                it.visibility = View.VISIBLE
            }
            (getCachedView(R.id.me_empiric_progress) as TextProgressView).let {
                it.visibility = View.VISIBLE
            }
        } else {
            (getCachedView(R.id.me_empiric_difference) as TextView).let {
                it.visibility = View.GONE
            }
            (getCachedView(R.id.me_empiric_progress) as TextProgressView).let {
                it.visibility = View.GONE
            }
            if (isChargeEnabled()) {
                (getCachedView(R.id.me_level_charge_tip) as TextView).let {
                    it.visibility = View.VISIBLE
                }
                (getCachedView(R.id.me_next_level) as TextView).let {
                    it.visibility = View.VISIBLE
                }
            } else {
                (getCachedView(R.id.me_level_charge_tip) as TextView).let {
                    it.visibility = View.GONE
                }
                (getCachedView(R.id.me_next_level) as TextView).let {
                    it.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Public, so other code can share the cache. A null result is stored but fails the null check
     * on the next call, so missing ids are looked up again each time.
     */
    fun getCachedView(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }

        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }
}
