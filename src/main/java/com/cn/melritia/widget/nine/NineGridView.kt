/*
 * Lays out up to maxCount image views in a grid of one, two or three columns, sized by one of
 * three layout modes read from XML attributes. setAdapter drives everything: it trims the
 * adapter's list, picks column and row counts, reconciles child views with the previous list, sets
 * the "+N" badge, loads each URL through the shared ImageLoader and stores the trimmed list before
 * requesting layout. onMeasure then derives the cell size from the available width and the stored
 * counts, and onLayout places child i at row i / columns and column i % columns. Measure and
 * layout skip work until setAdapter has stored a non-empty list, so the counts are never read as
 * zero.
 */
package com.cn.melritia.widget.nine

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.cn.melritia.R

class NineGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Upper bound on a single image's width in the non-grid modes; the same value also caps that
     * image's height.
     */
    private var maxImageWidth: Int = 500
    private var maxImageHeight: Int = 200
    /**
     * Width-to-height ratio for a lone image: height = width / ratio, so 2.0 gives a picture half
     * as tall as it is wide.
     */
    private var singleImageRatio: Float = 1.0f
    /**
     * Maximum thumbnails shown; a positive value below the list size truncates the list, while
     * zero or less leaves it whole.
     */
    private var maxCount: Int = 9
    private var spacing: Int = 3
    /**
     * Modes 0 and 1 use square cells and a ratio-sized single image, with mode 1 also turning four
     * images into 2x2; mode 2 uses fixed-height cells derived from maxImageHeight.
     */
    private var layoutMode: Int = 0
    /**
     * Set only in setAdapter and read by onMeasure and onLayout; it must be non-zero before
     * onLayout divides by it.
     */
    private var columnCount: Int = 0
    private var rowCount: Int = 0

    /**
     * Cell size computed in onMeasure and reused by onLayout, so a layout pass relies on a prior
     * measure pass.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0

    /**
     * Null until the first non-empty setAdapter call; holds the trimmed list that measure and
     * layout iterate over.
     */
    private var imageInfoList: List<ImageInfo>? = null
    /**
     * Cache of every ImageView created, indexed by position; getImageView reuses entries, so views
     * removed from the layout can be re-added later.
     */
    private val imageViews: ArrayList<ImageView> = arrayListOf()

    /**
     * Assigned at the start of setAdapter, before getImageView needs it to create views and handle
     * clicks.
     */
    private lateinit var mAdapter: NineGridViewAdapter

    init {
        // These property initialisers run before this block, so the attribute defaults here (such
        // as 300 for the max height) are the effective ones.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.NineGridView
        )
        spacing = typedArray.getDimensionPixelSize(
            R.styleable.NineGridView_nineGridSpacing,
            3
        )
        maxImageWidth = typedArray.getDimensionPixelSize(
            R.styleable.NineGridView_nineGridMaxImageWidth,
            500
        )
        maxImageHeight = typedArray.getDimensionPixelSize(
            R.styleable.NineGridView_nineGridMaxImageHeight,
            300
        )
        singleImageRatio = typedArray.getFloat(
            R.styleable.NineGridView_nineGridSingleImageRatio,
            1.0f
        )
        maxCount = typedArray.getInt(
            R.styleable.NineGridView_nineGridMaxCount,
            9
        )
        layoutMode = typedArray.getInt(
            R.styleable.NineGridView_nineGridLayoutMode,
            0
        )
        // Returned to the pool once every value has been read; the array must not be touched
        // afterwards.
        typedArray.recycle()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Before any list is set there are no sized children, so nothing is positioned.
        if (imageInfoList == null || imageInfoList!!.isEmpty()) {
            return
        }
        for (index in imageInfoList!!.indices) {
            // Assumes the children are exactly the image views, in list order, as setAdapter adds
            // them.
            val view = getChildAt(index) as ImageView
            //计算图片的坐标
            val rowIndex = index / columnCount // 当前是第几行
            val columnIndex = index % columnCount // 当前是第几列
            // Example: with columnCount 3, index 4 gives row 1 and column 1, so left = paddingLeft
            // + itemWidth + spacing.
            val left = paddingLeft + (itemWidth + spacing) * columnIndex
            val top = paddingTop + (itemHeight + spacing) * rowIndex
            val right = left + itemWidth
            val bottom = top + itemHeight
            view.layout(left, top, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super sets a default size first; every path below replaces it through
        // setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)
        //当前的可用宽度
        val useWidth = width - paddingLeft - paddingRight
        var height = 0
        // With no images the view keeps the full offered width but gets zero height.
        if (imageInfoList == null || imageInfoList!!.isEmpty()) {
            setMeasuredDimension(width, height)
            return
        }
        //宫格模式
        if (layoutMode == 2) {
            // Example with maxImageHeight 300: one image is full width by 300, two or four are
            // half width by 210, and other counts are a third of the width by 150.
            if (imageInfoList!!.size == 1) {
                //只有一张图的时候
                itemWidth = useWidth
                itemHeight = maxImageHeight
            } else if (imageInfoList!!.size == 2 || imageInfoList!!.size == 4) {
                // Two cells share one spacing gap: useWidth 301 with spacing 3 gives 149-pixel
                // cells.
                itemWidth = (useWidth - spacing) / 2
                //按照0.7的比例
                itemHeight = (0.7 * maxImageHeight).toInt()
            } else {
                itemWidth = (useWidth - 2 * spacing) / 3
                //按照0.5的比例
                itemHeight = (0.5 * maxImageHeight).toInt()
            }
            //根据列数和行数，以及padding+spacing等，计算总大小
            width =
                paddingLeft + paddingRight + columnCount * itemWidth + (columnCount - 1) * spacing
            // Total height adds rowCount cells and rowCount - 1 gaps, and the width is built the
            // same way from columnCount.
            height = paddingTop + paddingBottom + rowCount * itemHeight + (rowCount - 1) * spacing
        } else {
            if (imageInfoList!!.size == 1) {
                //如果是1张图，需要处理图的宽高
                itemWidth = if (maxImageWidth > useWidth) {
                    //如果1张图片的情况下的最大宽度大于整个容器的宽度，则需要修改一下图片的宽高
                    useWidth
                } else {
                    maxImageWidth
                }
                //按照定义的比例计算高度
                itemHeight = (itemWidth / singleImageRatio).toInt()
                //如果高度超出限制则再次按比例确定宽高
                if (itemHeight > maxImageWidth) {
                    // Example: maxImageWidth 500, useWidth 400, ratio 0.5 give width 400 and
                    // height 800; since 800 > 500, the width becomes 400 * 500 / 800 = 250 and the
                    // height 500.
                    itemWidth = (itemWidth * (maxImageWidth * 1f / itemHeight)).toInt()
                    itemHeight = maxImageWidth
                }
            } else {
                //每一个都是正方形
                itemWidth = (useWidth - 2 * spacing) / 3
                itemHeight = itemWidth
            }
            // Integer division can make this narrower than offered: useWidth 301 with spacing 3
            // gives 98-pixel squares, and 3 * 98 + 2 * 3 = 300 plus padding.
            width =
                paddingLeft + paddingRight + columnCount * itemWidth + (columnCount - 1) * spacing
            height = paddingTop + paddingBottom + rowCount * itemHeight + (rowCount - 1) * spacing
        }
        setMeasuredDimension(width, height)
    }

    /**
     * Only stores the value; it takes effect at the next measure pass, which this method does not
     * request.
     */
    fun setSingleImageRatio(ratio: Float) {
        singleImageRatio = ratio
    }

    fun setAdapter(adapter: NineGridViewAdapter) {
        mAdapter = adapter
        var imageInfo: MutableList<ImageInfo> = adapter.imageInfo
        // An empty list hides the view and returns early, leaving the previous children, stored
        // list and counts untouched.
        if (imageInfo.isEmpty()) {
            this.visibility = View.GONE
            return
        }
        this.visibility = View.VISIBLE
        //最多显示maxCount张图
        var length = imageInfo.size
        // Truncates only when 1 <= maxCount < size: 12 images with maxCount 9 keep the first 9,
        // while maxCount 0 keeps all 12.
        if (maxCount in 1..(length - 1)) {
            imageInfo = imageInfo.subList(0, maxCount)
            length = imageInfo.size
        }
        //根据图的多少判断行和列
        columnCount = if (length == 1) 1 else 3
        // Rows are the ceiling of length / columns: 7 images give 7 / 3 = 2, plus 1 for the
        // remainder, so 3 rows.
        rowCount = (length / columnCount) + (if (length % columnCount == 0) 0 else 1)
        //列表模式下，修正行数
        if (layoutMode == 1) {
            // Four images become a 2x2 block instead of a row of three plus one.
            if (length == 4) {
                rowCount = 2
                columnCount = 2
            }
        } else if (layoutMode == 2) {

            // The ceiling above already gave one row for two images, so only the column count
            // actually changes here.
            if (length == 2) {
                rowCount = 1
                columnCount = 2
            } else {
                // In grid mode, 4 images switch to two columns; 5 or 6 images keep three columns in
                // two rows.
                if (length == 4) {
                    rowCount = 2
                    columnCount = 2
                }

            }
        }

        // On the first call every view is added; on later calls trailing children are dropped or
        // missing ones appended, with views reused from the cache by index.
        if (imageInfoList == null || imageInfoList!!.isEmpty()) {
            for (index in 0 until length) {
                addView(getImageView(index), generateDefaultLayoutParams())
            }
        } else {
            if (imageInfoList!!.size > length) {
                // Removed views stay in imageViews, so a later, larger list re-adds the same
                // instances.
                removeViews(length, imageInfoList!!.size - length)
            } else if (imageInfoList!!.size < length) {
                for (index in imageInfoList!!.size until length) {
                    addView(getImageView(index), generateDefaultLayoutParams())
                }
            }
        }
        //设置数字
        if(adapter.imageInfo.size > maxCount){
            // Uses the untrimmed size: 12 images with maxCount 9 put "+3" on the ninth child, the
            // last one shown.
            val imageView = getChildAt(maxCount - 1)
            if(imageView is NineGridViewWrapper){
                imageView.setMoreNum(adapter.imageInfo.size - maxCount)
            }
        } else {
            // Otherwise the cached view in that slot, whether or not it is currently a child, has
            // its badge cleared so a reused view drops an old count.
            val imageView = imageViews.getOrNull(maxCount - 1)
            if(imageView is NineGridViewWrapper){
                imageView.setMoreNum(0)
            }
        }
        for (index in 0 until length) {
            val imageInfo = imageInfo[index]
            // Prefers the thumbnail, falls back to the big URL, and passes an empty string if both
            // are null or empty.
            var url: String = imageInfo.thumbnailUrl ?:""
            if (url.isNullOrEmpty()) {
                url = imageInfo.bigImageUrl ?:""
            }
            // Nothing loads unless the shared loader was set beforehand; imageViews[index] is the
            // same view that was added as child index.
            if (imageLoader != null) {
                imageLoader!!.load(getContext(), imageViews[index], url)
            }
        }

        // Stored as a copy of the trimmed list for measure and layout; requestLayout then runs
        // both with the new counts.
        imageInfoList = imageInfo.toList()
        requestLayout()
    }


    /**
     * Returns the cached view for this index or creates one through the adapter. A new view's
     * click listener is bound to its index once and reads mAdapter at click time, so a click
     * reports the current adapter's full, untrimmed list.
     */
    private fun getImageView(index: Int): ImageView {
        val imageView: ImageView
        if (index < imageViews.size) {
            imageView = imageViews[index]
        } else {
            imageView = mAdapter.generateImageView(context)
            imageView.setOnClickListener {
                mAdapter.onImageItemClick(it.context,this,index,mAdapter.imageInfo)
            }
            imageViews.add(imageView)
        }
        return imageView
    }

    /**
     * 图片加载器
     */
    interface ImageLoader {

        /**
         * 为宫格控件加载图片
         */
        fun load(context: Context, imageView: ImageView, url: String)
    }

    companion object {

        /**
         * Shared by every NineGridView instance; it must be set before setAdapter, or no images
         * are loaded.
         */
        private var imageLoader: ImageLoader? = null

        fun setImageLoader(imageLoader: ImageLoader) {
            this.imageLoader = imageLoader
        }
    }
}
