package com.zenvora.qst.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface.BOLD
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.commen.getCurrentUser
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.commen.show
import com.zenvora.qst.commen.gone
import com.zenvora.qst.model.StrategyDynamicBean
import com.zenvora.qst.model.User
import com.zenvora.qst.util.FormatUtil
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject
import java.text.DecimalFormat

class StrategyPositionAdapter : BaseQuickAdapter<StrategyDynamicBean, BaseViewHolder>(
    R.layout.item_strategy_position_order
) {
    /**
     * Stays -1 until setStrategyId is called. It is part of the unread-comment key.
     */
    private var strategyId = -1

    fun setStrategyId(strategyId: Int) {
        this.strategyId = strategyId
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: StrategyDynamicBean?) {
        // A blank row is left when content is null or the literal text "null". Malformed JSON
        // makes JSONObject throw out of convert. Missing keys give "" from optString and 0 from
        // optInt and optLong.
        if (item?.content != null && item.content != "null") {
            val `object` = JSONObject(item.content)

            //标的名称
            val name = `object`.optString("name")
            //多空开仓
            val direction = `object`.optString("direction")
            //开仓平仓
            val operation = `object`.optString("operation")
            //手数
            val quantity = `object`.optInt("quantity")
            //开仓价
            val price = `object`.optString("price")
            //成交时间
            val dealTime: Long = `object`.optLong("dealTime")
            //策略解读
            val copywriting = `object`.optString("message")
            //教官名称
            val operator = `object`.optString("operator")
            //策略编号
            val strategyNo: String = `object`.optString("strategyNo")
            //止损价
            val stopLossPrice: String = `object`.optString("stopLossPrice")
            //止盈价
            val stopProfitPrice: String = `object`.optString("stopProfitPrice")
            //图片
            val img: String = `object`.optString("img")
            //总结时间
            val summaryTime: Long = `object`.optLong("summaryTime")
            //仓位比例
            val position: Double = `object`.optDouble("position")
            val currentUser = User.getCurrentUser()
            val attrs = currentUser?.attrs
            // The quick order button shows only for a current user whose attrs enable trading.
            if (currentUser != null && attrs != null && attrs.enableTrading) {
                helper.itemView.findViewById<TextView>(R.id.cb_action_position).visibility =
                    View.VISIBLE
            } else {
                helper.itemView.findViewById<TextView>(R.id.cb_action_position).visibility =
                    View.GONE
            }
            helper.itemView.findViewById<CircleImageView>(R.id.civ_head)
                .setImageUrl(item.avatar)
            helper.itemView.findViewById<TextView>(R.id.tv_time).text =
                FormatUtil.timeFormat(item.timestamp)
            helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname
            helper.itemView.findViewById<TextView>(R.id.tv_subject_name).text = name
            helper.itemView.findViewById<TextView>(R.id.tv_open_price).text = price
            helper.itemView.findViewById<TextView>(R.id.tv_deal_time).text =
                FormatUtil.time2Str(dealTime, "MM/dd HH:mm")
            // Any operation other than "OPEN" is treated as a close.
            helper.itemView.findViewById<TextView>(R.id.cb_action_position).text =
                if (operation == "OPEN") "快捷开仓" else "快捷平仓"
            val masterRedColor = ContextCompat.getColor(mContext, R.color.master_red)
            val masterGreenColor = ContextCompat.getColor(mContext, R.color.master_green)
            // Open long and close of a short show red. Open short and close of a long show green.
            // Any direction other than "LONG" is handled as short.
            if (operation == "OPEN") {
                if (direction == "LONG") {
                    helper.itemView.findViewById<SuperButton>(R.id.sb_direction).text = "多开"
                    helper.itemView.findViewById<TextView>(R.id.tv_direction).text = "多"
                    helper.itemView.findViewById<SuperButton>(R.id.sb_direction)
                        .setShapeSolidColor(masterRedColor).setUseShape()
                    helper.itemView.findViewById<TextView>(R.id.cb_action_position)
                        .setBackgroundResource(R.drawable.shape_strategy_detail_open_position_button)
                } else {
                    helper.itemView.findViewById<SuperButton>(R.id.sb_direction).text = "空开"
                    helper.itemView.findViewById<TextView>(R.id.tv_direction).text = "空"
                    helper.itemView.findViewById<SuperButton>(R.id.sb_direction)
                        .setShapeSolidColor(
                            masterGreenColor
                        ).setUseShape()
                    helper.itemView.findViewById<TextView>(R.id.cb_action_position)
                        .setBackgroundResource(R.drawable.shape_strategy_detail_close_position_button)
                }
            } else {
                if (direction == "LONG") {
                    helper.itemView.findViewById<SuperButton>(R.id.sb_direction).text = "空平"
                    helper.itemView.findViewById<TextView>(R.id.tv_direction).text = "买平"
                    helper.itemView.findViewById<SuperButton>(R.id.sb_direction)
                        .setShapeSolidColor(masterGreenColor).setUseShape()
                    helper.itemView.findViewById<TextView>(R.id.cb_action_position)
                        .setBackgroundResource(R.drawable.shape_strategy_detail_close_position_button)
                } else {
                    helper.itemView.findViewById<SuperButton>(R.id.sb_direction).text = "多平"
                    helper.itemView.findViewById<TextView>(R.id.tv_direction).text = "卖平"
                    helper.itemView.findViewById<SuperButton>(R.id.sb_direction)
                        .setShapeSolidColor(masterRedColor).setUseShape()
                    helper.itemView.findViewById<TextView>(R.id.cb_action_position)
                        .setBackgroundResource(R.drawable.shape_strategy_detail_open_position_button)
                }
            }
            // An empty strategyNo shows no bracketed number.
            if (strategyNo != null && strategyNo != "") {
                helper.itemView.findViewById<TextView>(R.id.tv_strategy_number).text =
                    "($strategyNo)"
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_strategy_number).text = ""
            }
            helper.itemView.findViewById<ImageView>(R.id.iv_strategy_picture)
                .setImageUrl(img)
            // A missing last read time is treated as 0.
            val lastTime =
                if (Hawk.get<Number>("READ_STRATEGY_TIME_LAST") != null) Hawk.get<Number>("READ_STRATEGY_TIME_LAST")
                    .toLong() else 0L
            if (copywriting != null && copywriting != "") {
                // The two trailing spaces are padding, and the update icon replaces the second
                // one. The bold span ends one character before the full-width colon, so only the
                // four label characters are bold. Example: with a 3-character copywriting the
                // string is 5+3+2 = 10 characters, and the icon spans 9..10.
                val ss = SpannableString("策略解读：$copywriting  ")
                val span = StyleSpan(BOLD)
                ss.setSpan(span, 0, "策略解读：".length - 1, SPAN_INCLUSIVE_EXCLUSIVE)
                // A stored time of 0 means no read time has been recorded, so the icon shows only
                // when a read was recorded before the latest summaryTime.
                if (lastTime != 0L && lastTime < summaryTime) { //上次阅读后策略有更新才加图标
                    val imageSpan =
                        ImageSpan(mContext, R.drawable.ic_update_all)
                    ss.setSpan(
                        imageSpan,
                        "策略解读：".length + copywriting.length + 1, "策略解读：".length + copywriting.length + 2,
                        SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                helper.itemView.findViewById<TextView>(R.id.tv_viewpoint).text = ss
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_viewpoint).text = ""
            }
            helper.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = operator

            //仓位比例
            if (position == 0.0) {
                helper.itemView.findViewById<TextView>(R.id.tv_deal_num).text =
                    "0%"
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_deal_num).text =
                    DecimalFormat("#.0").format(100 * position) + "%"
            }

            //止损
            if (stopLossPrice != null && stopLossPrice != "") {
                helper.itemView.findViewById<TextView>(R.id.tv_stop_loss_price).text =
                    stopLossPrice
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_stop_loss_price).text = "-"
            }

            //止盈
            if (stopProfitPrice != null && stopProfitPrice != "") {
                helper.itemView.findViewById<TextView>(R.id.tv_stop_profit).text =
                    stopProfitPrice
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_stop_profit).text = "-"
            }

            //策略点评数
            if (item.body?.explainTimes != null) {
                helper.itemView.findViewById<TextView>(R.id.tv_strategy_comment).text =
                    " 策略点评(" + item.body?.explainTimes?.size + ")"
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_strategy_comment).text =
                    " 策略点评(0)"
            }

            //策略点评未读数
            val lastReadCommentTime: Long = Hawk.get(
                User.getCurrentUser()?.token + strategyId.toString() + item.id,
                0L
            )
            var unReadCommentNum = 0
            item.body?.explainTimes?.forEach {
                if (it > lastReadCommentTime) {
                    unReadCommentNum++
                }
            }
            if (unReadCommentNum > 0) {
                helper.itemView.findViewById<TextView>(R.id.tv_strategy_comment_num).text =
                    unReadCommentNum.toString()
                helper.itemView.findViewById<TextView>(R.id.tv_strategy_comment_num).show()
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_strategy_comment_num).gone()
            }
            // Clicks on these two children go to the adapter's child click listener.
            helper.addOnClickListener(R.id.cb_action_position)
                .addOnClickListener(R.id.rl_strategy_comment)
        }
    }

    /**
     * Ids follow the row position, not the item, so moving items changes their ids.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
