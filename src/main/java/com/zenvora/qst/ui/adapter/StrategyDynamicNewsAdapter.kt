/*
 * Binds each StrategyDynamicBean into an item_dynamic_news row of a BaseQuickAdapter list, filling
 * in the name, the avatar, a formatted time and a one-line description chosen by the item's type.
 * The adapter keeps no state of its own. Each call to convert rewrites every view it touches, so a
 * recycled row never keeps text from the item it showed before.
 */
package com.zenvora.qst.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.model.StrategyDynamicBean
import com.zenvora.qst.util.FormatUtil
import de.hdodenhof.circleimageview.CircleImageView

class StrategyDynamicNewsAdapter :
    BaseQuickAdapter<StrategyDynamicBean, BaseViewHolder>(R.layout.item_dynamic_news) {
    /**
     * Runs for each position the list binds, and the lookups inside run resolve against that row's
     * own itemView.
     */
    override fun convert(helper: BaseViewHolder, item: StrategyDynamicBean) {
        helper.itemView.run {
            findViewById<TextView>(R.id.tv_name).text = item.nickname
            findViewById<CircleImageView>(R.id.civ_head).setImageUrl(item.avatar)
            findViewById<TextView>(R.id.tv_time).text = FormatUtil.timeFormat(item.timestamp)
            // Only SUBSCRIBE shows the item's own content. The other listed types get a fixed
            // label. Any other type, null included, clears tv_dynamic.
            when (item.type) {
                "CARD" -> {
                    findViewById<TextView>(R.id.tv_dynamic).text = "发布了交易策略"
                }
                "VERBOSE" -> {
                    findViewById<TextView>(R.id.tv_dynamic).text = "发布了文章消息"
                }
                "IMAGE" -> {
                    findViewById<TextView>(R.id.tv_dynamic).text = "发布了图片消息"
                }
                "BRIEF" -> {
                    findViewById<TextView>(R.id.tv_dynamic).text = "发布了文字消息"
                }
                "VOICE" -> {
                    findViewById<TextView>(R.id.tv_dynamic).text = "发布了语音消息"
                }
                "VIDEO" -> {
                    findViewById<TextView>(R.id.tv_dynamic).text = "发布了视频消息"
                }
                "SUBSCRIBE" -> {
                    findViewById<TextView>(R.id.tv_dynamic).text = item.content
                }
                else -> {
                    // Rows are reused, so without this clear an unknown type would still show the
                    // previous item's description.
                    findViewById<TextView>(R.id.tv_dynamic).text = ""
                }
            }
        }
    }
}
