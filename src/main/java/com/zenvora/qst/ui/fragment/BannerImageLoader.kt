/*
 * Supplies the Banner with its slide views: each slide is a RoundAngleImageView, and an ADSBean's
 * img is loaded into it through Glide, with the default drawable shown while loading and if the
 * load fails.
 */
package com.zenvora.qst.ui.fragment

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenvora.qst.R
import com.zenvora.qst.model.ADSBean
import com.zenvora.qst.ui.view.RoundAngleImageView
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

class BannerImageLoader(val banner: Banner) : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // Any other path type loads nothing, leaving the view as created.
        if (path is ADSBean)
            Glide.with(banner.context).load(path.img)
                .apply(
                    RequestOptions.placeholderOf(R.drawable.drawable_default_img).error(R.drawable.drawable_default_img)
                ).into(imageView)
    }

    override fun createImageView(context: Context): ImageView {
        return RoundAngleImageView(context)
    }
}
