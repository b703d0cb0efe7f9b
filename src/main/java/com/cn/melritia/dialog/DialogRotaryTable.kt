/*
 * Runs a prize wheel dialog: each show clears old data and asynchronously loads the wheel's prize
 * configuration and the user's diamond balance, and both must arrive before a spin is allowed.
 * Pressing the wheel's start button checks the local balance and the prize list, then requests a
 * spin of 1 or 10 draws while the controls are disabled. On success, the balance is reduced, the
 * wheel is rotated to the first won prize, and the matching data refresh is triggered. When the
 * rotation finishes, the result dialog opens and the controls are enabled again.
 */
package com.cn.melritia.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.dialog.base.DialogBase
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.RedDiamondVo
import com.cn.melritia.entity.Result
import com.cn.melritia.entity.TreasureVo
import com.cn.melritia.listener.RotateListener
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.service.TimerUpdateService
import com.cn.melritia.util.SpannableUtils
import com.cn.melritia.util.Utils
import com.cn.melritia.widget.rotaryTable.WheelSurfView

class DialogRotaryTable(context: Context, themeResId: Int) : DialogBase(context, themeResId) {

    /**
     * Diamonds charged per draw; the pre-spin check and the success deduction both use spinCount
     * times this value, for example 10 × 200 = 2000.
     */
    private val unitDiamondCost = 200

    /**
     * Only ever 1 or 10, set by the two count buttons and sent as the draw count.
     */
    private var spinCount = 1
    /**
     * Local balance: it stays 0 until loadDiamondCount answers, so spins are refused before then,
     * and subtractDiamonds keeps it current afterwards.
     */
    private var diamondCount = 0
    private var ruleDialog: DialogEnsure? = null
    private val tag = "DialogRotaryTable"
    /** 转盘奖品列表 */
    private var treasureList = ArrayList<TreasureVo>()
    /** 本次抽中的奖品列表，用于结果弹框与资源刷新 */
    private var winningPrizeList = ArrayList<TreasureVo>()
    /** 根据抽中奖品的类型刷新对应数据 */
    private fun routeWinningPrizes() {
        // Prize types take precedence in this order: 1 or 4 anywhere in the list, then 0, then
        // anything else; for example, types [4, 0] start only the knapsack refresh, while [0, 2]
        // start the car refresh and send the user-info broadcast.
        var isAnchor = false
        var hasCar = false
        var hasOtherReward = false
        for (i in winningPrizeList.indices) {
            val prizeType = winningPrizeList[i].prizeType
            if (prizeType == 1 || prizeType == 4) {
                isAnchor = true
            } else if (prizeType == 0) {
                hasCar = true
            } else {
                hasOtherReward = true
            }
        }
        if (isAnchor) {
            startTimerUpdate("com.cn.get.gift.info.knapsack")
        } else if (hasCar) {
            startTimerUpdate("com.cn.get.car.info")
            Utils.sendGetUserInfoBroadcast(context, "RotaryTableActivity")
        } else if (hasOtherReward) {
            Utils.sendGetUserInfoBroadcast(context, "RotaryTableActivity")
        }
    }

    init {
        setWidthFromScreen(context, R.layout.dialog_rotary_table, 80)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViews()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.close -> dismiss()
            R.id.btn_rotary_table_rule -> {
                // Created once on first use and reused for later clicks.
                if (ruleDialog == null) {
                    ruleDialog = DialogEnsure(context, R.style.Theme_dialog, context.getString(R.string.rotary_table_explain), context.getString(R.string.rich_rank_explain_ensure), "#666666", 12)
                }
                ruleDialog!!.setTitle(context.getString(R.string.rotary_table_title))
                ruleDialog!!.show()
            }
            R.id.luck_pan_one_button -> {
                spinCount = 1
                findViewById<ImageView>(R.id.luck_pan_one_button).setImageResource(R.drawable.icon_rotary_table_one_button_select)
                findViewById<ImageView>(R.id.luck_pan_ten_button).setImageResource(R.drawable.icon_rotary_table_ten_button_unselect)
            }
            R.id.luck_pan_ten_button -> {
                spinCount = 10
                findViewById<ImageView>(R.id.luck_pan_one_button).setImageResource(R.drawable.icon_rotary_table_one_button_unselect)
                findViewById<ImageView>(R.id.luck_pan_ten_button).setImageResource(R.drawable.icon_rotary_table_ten_button_select)
            }
        }
    }

    override fun show() {
        super.show()
        // 重置本轮数据，避免上次残留
        treasureList.clear()
        winningPrizeList.clear()
        // The two requests run independently, and either one may finish first.
        loadPrizeConfig()
        loadDiamondCount()
    }

    /** 请求抽奖（传参固定 id:18） */
    private fun requestSpin() {
        val uid = MelritiaApplication.getInstance().uid
        val token = MelritiaApplication.getInstance().token

        // Disabled before the request; it is enabled again on failure, on a non-zero status, on a
        // null list, or on an exception, and otherwise only when the wheel reports the end of the
        // rotation.
        setSpinEnabled(false)
        MelriTiaManager.getInstance().getGameSessionData(context, uid, token, 18, spinCount, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any) {
                try {
                    val jsonVo = obj[0] as String
                    val result = JsonUtil.parseJSonObject(Result::class.java, jsonVo) as Result
                    if (result.status == 0) {
                        // The deduction happens locally and is not reread from the server.
                        subtractDiamonds((spinCount * unitDiamondCost))
                        val list = JsonUtil.parseJSonList(TreasureVo::class.java, jsonVo, "list") as ArrayList<TreasureVo>?
                        if (list != null) {
                            winningPrizeList = list
                            // Finds the first won prize's position i in the wheel list; for
                            // example, with 8 prizes and a match at i = 2, rotateTo receives 8 - 2
                            // + 1 = 7.
                            for (i in 0 until treasureList.size) {
                                val firstPrize = winningPrizeList[0]
                                if (firstPrize.getId() == treasureList[i].getId()) {
                                    val machine = findViewById<WheelSurfView>(R.id.luck_pan)
                                    machine.rotateTo(treasureList.size - i + 1)
                                    break
                                }
                            }
                            routeWinningPrizes()
                        } else {
                            setSpinEnabled(true)
                        }
                    } else {
                        // A failed status still deducts the server's decr value when it parses as
                        // an integer (for example "200" gives 200), and 0 when it is null or not
                        // numeric.
                        subtractDiamonds(result.decr?.toIntOrNull() ?: 0)
                        setSpinEnabled(true)
                    }
                } catch (e: Exception) {
                    setSpinEnabled(true)
                    e.printStackTrace()
                }
            }

            override fun onFail() {
                setSpinEnabled(true)
            }
        })
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.bg_rotary_table_part).setBackgroundResource(R.drawable.dialog_rotary_table_bg)
        findViewById<ImageView>(R.id.bg_rotary_table_part1).setImageBitmap(loadBitmap(R.drawable.bg_rotary_table))
        findViewById<ImageView>(R.id.luck_pan_one_button).setOnClickListener(this)
        findViewById<ImageView>(R.id.luck_pan_ten_button).setOnClickListener(this)
        findViewById<ImageView>(R.id.close).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_rotary_table_rule).setOnClickListener(this)
        //转动初始化
        val machine = findViewById<WheelSurfView>(R.id.luck_pan)
        // The wheel widget drives the spin: onRotateView fires when its start button is pressed,
        // and onRotateChanged fires when it reports a result.
        machine.setRotateListener(object : RotateListener {
            override fun onRotateChanged(index: Int, description: String) {
                showResultDialog()
                setSpinEnabled(true)
            }
            override fun onRotateView(goImg: ImageView) {
                // Checks the balance first, then checks that the prize configuration has loaded;
                // only when both pass is the server asked to spin.
                if (diamondCount < (spinCount * unitDiamondCost)) {
                    showToastRes(R.string.rotary_table_diamond_not_enough_hint)
                } else if (treasureList.size < 1) {
                    showToast("未获取到转盘配置数据，请重新打开幸运转盘")
                } else {
                    requestSpin()
                }
            }
            override fun onRotateAnimUpdate(valueAnimator: ValueAnimator) {
            }
        })
    }

    /** 加载拥有的钻石数量 */
    private fun loadDiamondCount() {
        val uid = MelritiaApplication.getInstance().uid
        val token = MelritiaApplication.getInstance().token
        MelriTiaManager.getInstance().requestRedDiamond(context, uid, token, 0, 87, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any) {
                try {
                    val jsonVo = obj[0] as String
                    val result = JsonUtil.parseJSonObject(Result::class.java, jsonVo) as Result
                    if (result.status == 0) {
                        // Only the first entry's num is used as the balance.
                        val list = JsonUtil.parseJSonList(RedDiamondVo::class.java, jsonVo, "list") as List<RedDiamondVo>?
                        if (list != null && list.isNotEmpty()) {
                            diamondCount = list[0].num
                            // A subtraction of 0 leaves the balance unchanged and only redraws the
                            // label.
                            subtractDiamonds(0)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFail() {}
        })
    }

    /** 加载转盘奖品配置 */
    private fun loadPrizeConfig() {
        MelriTiaManager.getInstance().getGameDetail(context, 18, object : OnGetDataListener {

            override fun onSuccess(vararg obj: Any) {
                try {
                    val jsonVo = obj[0] as String
                    val result = JsonUtil.parseJSonObject(Result::class.java, jsonVo) as Result
                    if (result.status == 0) {
                        // The wheel slots come from the activityGamePrizeConf array, and their
                        // order defines the indices that requestSpin maps to rotateTo.
                        val list = JsonUtil.parseJSonList(TreasureVo::class.java, jsonVo, "activityGamePrizeConf") as ArrayList<TreasureVo>?
                        if (list != null) {
                            treasureList = list
                            val imageStrs: MutableList<String> = ArrayList()
                            for (i in 0 until treasureList.size) {
                                imageStrs.add(treasureList[i].getPrizeImage())
                            }
                            buildWheel(imageStrs)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFail() {}
        })
    }


    /** 显示抽奖结果弹框 */
    private fun showResultDialog() {
        val resultDialog = DialogRotaryTableResult(context, R.style.Theme_dialog)
        // This reads spinCount and winningPrizeList at the moment the rotation ends, so they must
        // not change while the wheel is turning.
        resultDialog.showResult(spinCount, winningPrizeList)
        resultDialog.show()
    }

    /** 设置点击与点击外消失 */
    fun setSpinEnabled(enabled: Boolean) {
        findViewById<WheelSurfView>(R.id.luck_pan).setStartButtonClick(enabled)
        setCanceledOnTouchOutside(enabled)
        findViewById<ImageView>(R.id.luck_pan_one_button).isClickable = enabled
        findViewById<ImageView>(R.id.luck_pan_ten_button).isClickable = enabled
    }

    private fun subtractDiamonds(num: Int) {
        diamondCount -= num
        val format = context.getString(R.string.rotary_table_my_diamond)
        val diamond = String.format(format, diamondCount.toString())
        val textView = findViewById<TextView>(R.id.tv_rotary_table_diamond)
        // The styled range runs from index 5 to the end of the formatted text.
        textView.text = SpannableUtils.colorSizeInRange(diamond, "#FF9C00", 14, 5, diamond.length)
    }

    private fun buildWheel(imageStrs: List<String>) {
        // Names are taken from treasureList by index, so they line up with imageStrs, which
        // loadPrizeConfig built in the same order.
        val prizeNames: Array<String?> = arrayOfNulls<String>(treasureList.size)
        for (i in prizeNames.indices) {
            prizeNames[i] = treasureList[i].getPrizeName()
        }
        val builder = WheelSurfView.Builder()
        builder.setDescriptions(prizeNames)
        builder.setImageUrls(imageStrs)
        builder.setType(1)
        // -0x1 is the int 0xFFFFFFFF.
        builder.setTextColor(-0x1)
        // The slot count equals the number of configured prizes.
        builder.setTypeNum(treasureList.size)
        builder.setTextSize(30f)
        builder.setTextBold(true)
        builder.setTextSpace(0.2f)
        builder.setImageRadius(3.5f)
        builder.build()
        findViewById<WheelSurfView>(R.id.luck_pan).setAllConfig(builder)
    }

    fun startTimerUpdate(url: String?) {
        NSLogUtils.iTag("NSLogUser", "TimerUpdateService==DialogRotaryTable", url)
        // The dialog's tag string is passed to the service along with the url.
        TimerUpdateService.startWithExtra(context, url, tag)
    }
}
