/*
 * Pages through a list of image URLs and creates one ImageView per page when the pager asks for
 * it. Subclasses replace urls() to supply their own list. onCreate calls it once, and the adapter
 * keeps that list for its lifetime.
 */
package com.zenvora.qst.ui.activity

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.setImageUrl
import kotlinx.android.synthetic.main.activity_image_pager.*

/**
 * A post's pictures (img_urls) to swipe through, opened at the one tapped (position).
 */
@Route(path = "/app/image-pager")
open class ImagePagerActivity : BaseActivity() {

    // A missing extra gives an empty list, so the pager then has no pages.
    open fun urls(): List<String> = intent.getStringArrayListExtra("img_urls") ?: emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_pager)
        val urls = urls()
        vp_image.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches a view to its page.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int) = ImageView(container.context).apply {
                setImageUrl(urls[position])
                container.addView(this)
            }

            // Removes the page's view when the pager drops it, undoing the addView in
            // instantiateItem.
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        // Set after the adapter, so the index refers to this url list; without the extra it opens
        // at the first picture.
        vp_image.currentItem = intent.getIntExtra("position", 0)
    }
}
