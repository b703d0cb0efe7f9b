/*
 * Plays snowfall effects for gift messages one at a time through a SnowView that is inflated on
 * first use. enqueue appends each message but starts it only when the list was empty, so the head
 * of the list is the effect that is playing or about to play. playNext is called from outside when
 * an effect ends; it hides and stops the view, drops the head and plays the next message after 500
 * ms. clear hides and stops the view and discards every queued message.
 */
package com.cn.melritia.helper.anim

import android.os.Handler
import android.view.View
import android.view.ViewStub
import com.cn.melritia.R
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.widget.snowfall.SnowView

class SnowViewEffectsHelper {
    private var snowView: SnowView? = null
    private val snowfallList: ArrayList<MsgData> = arrayListOf()
    fun clear() {
        snowView?.visibility = View.GONE
        snowView?.stop()
        snowfallList.clear()
    }

    fun enqueue(view: View, data: MsgData?) {
        if (data == null) return
        // 下雪礼物视图懒加载
        if (snowView == null) {
            val viewStub = view.findViewById<ViewStub?>(R.id.viewStub_Snow)
            snowView = viewStub?.inflate()?.findViewById(R.id.snowfall_SnowView)
        }
        snowfallList.add(data)
        // A size of 1 means the list was empty before, so nothing is playing; later messages wait
        // for playNext.
        if (snowfallList.size < 2) {
            playEffect(data)
        }
    }

    /**
     * Picks the SnowView.start argument from the message type and a field that depends on the
     * type: 9992 uses effectsId, 9995 uses successCount and 28 uses peachType, while any other
     * type uses 7. For example, type 28 with peachType 3 starts 5. Every branch makes the view
     * visible.
     */
    private fun playEffect(data: MsgData) {
        val cmd = data.type
        val successCount = data.chat2Content.successCount

        when (cmd) {
            9992 -> {
                val effectsId = data.effectsId
                when (effectsId) {
                    1 -> {
                        snowView?.start(8)
                        snowView?.visibility = View.VISIBLE
                    }
                    2 -> {
                        snowView?.start(7)
                        snowView?.visibility = View.VISIBLE
                    }
                    3 -> {
                        snowView?.start(13)
                        snowView?.visibility = View.VISIBLE
                    }
                    else -> {
                        snowView?.start(7)
                        snowView?.visibility = View.VISIBLE
                    }
                }
            }
            9995 -> {
                if (successCount > 1) {
                    snowView?.start(3)
                } else {
                    snowView?.start(2)
                }
                snowView?.visibility = View.VISIBLE
            }
            28 -> {
                //桃子礼物
                when (data.chat2Content.peachType) {
                    2 -> {
                        snowView?.start(4)
                    }
                    3, 4 -> {
                        snowView?.start(5)
                    }
                    else -> {
                        snowView?.start(6)
                    }
                }
                snowView?.visibility = View.VISIBLE
            }
            else -> {
                snowView?.start(7)
                snowView?.visibility = View.VISIBLE
            }
        }
    }


    fun playNext() {
        snowView?.visibility = View.GONE
        snowView?.stop()
        if (snowfallList.size > 0) {
            snowfallList.removeAt(0)
        }
        if (snowfallList.size > 0) {
            // Reads the head again when the delay fires, so if clear ran during the 500 ms there
            // is nothing to play.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    val o = snowfallList.getOrNull(0) ?: return
                    playEffect(o)
                }
            }, 500)
        }
    }
}
