/*
 * Builds a horizontal row of image views, one per URL, and reports taps with the image's position
 * in the list. setImageList stores the list and rebuilds every child, so it must be called again
 * to show new URLs. Each child's click listener captures its index, and the tap goes to the
 * callback set last. Box sizes and left margins depend on the list length.
 */
package com.zenvora.qst.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.zenvora.qst.commen.setImageUrl

class MultiImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Square side used for every image when the list holds exactly three.
     */
    private val defaultSize = SizeUtils.dp2px(90f)
    private var imageList: List<String>?= null

    private var onItemClickListener: OnItemClickListener? = null


    /** 用Lambda */
    private var onItemClick: ((view: View, position: Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setImageList(imageList: List<String>?) {
        if (imageList == null) {
            // A null list throws instead of clearing the row, while an empty list leaves the row
            // with no children.
            throw IllegalArgumentException("imageList is null...")
        }
        this.imageList = imageList
        initView()
    }

    private fun initView() {

        // Dropping old children first stops repeated calls from stacking new images beside old
        // ones.
        removeAllViews()
        imageList?.apply {
            forEachIndexed { index, imageUrl ->
                val imageView = ColorFilterImageView(context).also {
                    it.setOnClickListener(ImageOnClickListener(index))
                }
                // The 160x100 dp box applies to one image or to four or more, with no margins.
                val width = SizeUtils.dp2px(160f)
                val height = SizeUtils.dp2px(100f)
                val layoutParams = LayoutParams(width, height)
                // For example, with two images each is 130x90 dp, and the second gets a left
                // margin of 15 raw pixels, not dp.
                if (imageList?.size == 2) {
                    val width = SizeUtils.dp2px(130f)
                    val height = SizeUtils.dp2px(90f)
                    layoutParams.width = width
                    layoutParams.height = height
                    if (index > 0) {
                        layoutParams.setMargins(15, 0, 0, 0)
                    }
                }
                if (imageList?.size == 3) {
                    layoutParams.width = defaultSize
                    layoutParams.height = defaultSize
                    if (index > 0) {
                        layoutParams.setMargins(10, 0, 0, 0)
                    }
                }
                addView(imageView, layoutParams)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setImageUrl(imageUrl)
            }
        }

    }

    private inner class ImageOnClickListener(private val position: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            onItemClickListener?.onItemClick(view, position)
            /**Lambda **/
            onItemClick?.invoke(view, position)
        }
    }

    interface OnItemClickListener{
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
        // Setting one kind of listener clears the other, so a tap reaches only the callback set
        // last.
        onItemClick = null
    }
    fun setOnItemClickListener(onItemClick: (view:View, position:Int) -> Unit) {
        this.onItemClick = onItemClick
        onItemClickListener = null
    }
}
