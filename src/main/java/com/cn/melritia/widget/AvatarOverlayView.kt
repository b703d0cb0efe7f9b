/*
 * Shows up to eight overlapping avatar images in a container inflated from view_avatar_overlay,
 * plus a text with the total count. setAvatars rebuilds the row on every call, and each image
 * passes its Anchorinfo to itemClickListener when clicked.
 */
package com.cn.melritia.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.cn.melritia.R
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.util.setImageRadiusUrl
import com.cn.bravatix.util.YUnitUtil

class AvatarOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val avatarSize = YUnitUtil.dipToPx(context, 30f)
    /**
     * A negative margin makes neighbouring avatars overlap by 8dp.
     */
    private val avatarOverlap = -YUnitUtil.dipToPx(context, 8f)
    var itemClickListener: ((Context, Anchorinfo) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_avatar_overlay, this, true)
    }

    fun setAvatars(avatars: List<Anchorinfo>) {
        val container = findViewById<LinearLayoutCompat>(R.id.avatar_overlay_container)
        container.removeAllViews()
        val items: List<Anchorinfo> = if (avatars.size > 8) avatars.subList(0, 8) else avatars
        items.forEachIndexed { index, model ->
            val imageView = ImageView(context)
            val params = LinearLayoutCompat.LayoutParams(avatarSize, avatarSize).apply {
                // Each view is inserted at index 0, so for A, B, C the row reads C, B, A. The
                // first item, A, ends up rightmost with no margin. Each later view's negative
                // right margin draws the view to its right over it.
                rightMargin = if (index == 0) 0 else avatarOverlap
            }
            imageView.setImageRadiusUrl(model.icon, avatarSize)
            imageView.setOnClickListener {
                itemClickListener?.invoke(context, model)
            }
            container.addView(imageView, 0, params)
        }
        val countView = findViewById<TextView>(R.id.avatar_overlay_count)
        var countText = resources.getString(R.string.activity_dynamic_detail_zan_count)
        // The count uses the full list size, so 12 avatars show 12 while only 8 images appear.
        countText = String.format(countText, avatars.size)
        countView.text = countText
    }
}
