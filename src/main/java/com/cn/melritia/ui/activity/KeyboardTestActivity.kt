/*
 * Swaps the bottom of the screen between the soft keyboard and an emoji panel, emView, which is
 * sized to the last known keyboard height. Two flags record which of the two is showing, and the
 * keyboard listener and the click handlers both update them. setPopWindowVisible mirrors
 * emojiVisible in the toggle icon.
 */
package com.cn.melritia.ui.activity

import com.cn.melritia.R
import com.cn.melritia.ui.base.BaseActivity
import com.cn.melritia.util.KeyboardUtils
import com.cn.bravatix.util.YUnitUtil
import kotlinx.android.synthetic.main.keyboard_test.*

class KeyboardTestActivity : BaseActivity() {
    private var keyboardVisible = false
    private var emojiVisible = false
    private var keyboardHeight: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.keyboard_test
    }

    override fun initViews() {
        // A 278dp default panel height is used until the keyboard reports its real height.
        keyboardHeight = YUnitUtil.dipToPx(this, 278f)
        KeyboardUtils.registerSoftInputChangedListener(this, object :KeyboardUtils.OnSoftInputChangedListener{
            //键盘显示时的高度
            override fun onSoftInputChanged(height: Int) {
                // A height of 0 means the keyboard closed; any other height means it opened, which
                // hides the emoji state and records the height for the panel.
                if (height == 0) {
                    keyboardVisible = false
                } else {
                    keyboardVisible = true
                    emojiVisible = false
                    keyboardHeight = height
                    setPopWindowVisible(emojiVisible)
                }
            }
        })
        contentTV.setOnClickListener {
            emojiVisible = false
            keyboardVisible = false
            setPopWindowVisible(emojiVisible)
            emView.layoutParams.height = 0
            emView.requestLayout()
            KeyboardUtils.hideSoftInput(this)
        }

        imageView.setOnClickListener {
            // If the panel is open, collapse it and bring the keyboard back. If the keyboard is
            // open, give the panel the keyboard's height and hide the keyboard so the panel takes
            // its place. If neither is open, simply open the panel.
            if (emojiVisible) {
                emView.layoutParams.height = 0
                KeyboardUtils.toggleSoftInput()
            } else if (keyboardVisible) {
                emView.layoutParams.height = keyboardHeight
                KeyboardUtils.hideSoftInput(this)
            } else {
                emView.layoutParams.height = keyboardHeight
                emView.requestLayout()
            }
            // 切换表情布局的显示状态
            emojiVisible = !emojiVisible
            setPopWindowVisible(emojiVisible)
        }
        editText.setOnClickListener {
            emView.layoutParams.height = 0
        }
    }
    // Shows the checked emoji icon while the panel is open and the normal icon otherwise.
    private fun setPopWindowVisible(isVisible: Boolean) {
        if (isVisible) {
            imageView.setImageResource(R.drawable.icon_chat_emoji_checked)
        } else {
            imageView.setImageResource(R.drawable.icon_chat_emoji_normal)
        }
    }
}
