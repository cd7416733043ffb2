/*
 * Renders a row of the getting-started guide from an item's body: Glide loads the image, showing
 * the same loading drawable while it loads and if it fails, and the title and summary fill the two
 * text views. A null item or body leaves both texts null and loads a null model.
 */
package com.zenvora.qst.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.MultiData

class GettingStartedAdapter : BaseQuickAdapter<MultiData, BaseViewHolder>(R.layout.item_getting_started) {
    override fun convert(helper: BaseViewHolder, item: MultiData?) {
        Glide.with(mContext).load(item?.body?.img)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.drawable_guest_loading)
                    .error(R.drawable.drawable_guest_loading)
            )
            .into(helper.itemView.findViewById<ImageView>(R.id.iv_getting_started))
        helper.itemView.findViewById<TextView>(R.id.tv_title_getting_started).text = item?.body?.title
        helper.itemView.findViewById<TextView>(R.id.tv_content_getting_started).text = item?.body?.summary
    }
}
