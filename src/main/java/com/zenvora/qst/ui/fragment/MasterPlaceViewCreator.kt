/*
 * Builds and fills the pages of the master place banner: createView inflates the page layout, and
 * updateUI binds one MultiData item to it, setting the author's avatar and nickname, a title
 * chosen by content type, the formatted timestamp and the type name tag.
 */
package com.zenvora.qst.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.donkingliang.banner.CustomBanner
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qst.R
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.model.MultiData
import de.hdodenhof.circleimageview.CircleImageView

class MasterPlaceViewCreator(val handler: MasterPlaceResponseHandler) :
    CustomBanner.ViewCreator<MultiData> {
    override fun createView(p0: Context?, p1: Int): View {
        return LayoutInflater.from(handler.fragment.context).inflate(R.layout.view_banner_master_place, null)
    }

    override fun updateUI(p0: Context?, p1: View?, p2: Int, p3: MultiData?) {
        val iv_master_head = p1?.findViewById<CircleImageView>(R.id.iv_master_head)
        val tv_master_name = p1?.findViewById<TextView>(R.id.tv_master_name)
        val tv_title = p1?.findViewById<TextView>(R.id.tv_strategy_title)
        val tv_title_tag = p1?.findViewById<TextView>(R.id.tv_title_tag)
        val tv_issue_time = p1?.findViewById<TextView>(R.id.tv_issue_time)
        iv_master_head?.setImageUrl(p3?.body?.author?.avatar, R.drawable.ic_launcher)
        // HTML content shows its title, while plain text uses the body content itself as the
        // title; any other content type leaves the title view unchanged.
        if (p3?.body?.contentType == "text/html")
            tv_title?.text = p3.body?.title
        else if (p3?.body?.contentType == "text/plain")
            tv_title?.text = p3.body?.content
        tv_master_name?.text = p3?.body?.author?.nickname
        // A missing item or timestamp is formatted as 0.
        tv_issue_time?.text = TimeFormatUtils.timeFormat(p3?.timestamp ?: 0)
        tv_title_tag?.text = p3?.body?.typeName
    }
}
