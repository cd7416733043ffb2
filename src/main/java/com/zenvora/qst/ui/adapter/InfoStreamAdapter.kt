package com.zenvora.qst.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.allen.library.SuperButton
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpannableStringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.StrategyBean
import com.zenvora.qst.ui.view.RoundAngleImageView
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeResp
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 资讯流固定类型adapter
 **/
class InfoStreamAdapter(data: ArrayList<MultiItemEntity>? = null) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These values are the item types that entities report. They pick the layouts registered in
     * init.
     */
    companion object {
        const val QUANTIFY_FORTUNE = 21//量化精彩
        const val BATTLE_LIVING = 22//实战直播
        const val VISITORS = 23//访客
    }

    /**
     * An entity whose type is not registered here has no layout mapping in this adapter.
     */
    init {
        addItemType(QUANTIFY_FORTUNE, R.layout.item_info_stream_quantificat_nuggets)
        addItemType(BATTLE_LIVING, R.layout.item_info_stream_battle_living)
        addItemType(VISITORS, R.layout.item_info_stream_visitor)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every item must be a StrategyBean, whatever its type. Any other MultiItemEntity throws
        // ClassCastException here.
        val strategyBean = item as StrategyBean
        val itemView = helper.itemView as View
        when (helper.itemViewType) {
            QUANTIFY_FORTUNE -> {

                itemView.findViewById<TextView>(R.id.tv_title_nuggets).text = strategyBean.column
                // Rows are recycled, so the header visibility is set in both branches. Otherwise a
                // reused row could keep a stale column title.
                if (strategyBean.isFirstItem()) {
                    itemView.findViewById<TextView>(R.id.tv_title_nuggets).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_title_nuggets).visibility = View.GONE
                }

                // The same drawable serves as placeholder and error image, so a failed load looks
                // like one still loading.
                Glide.with(mContext).load(strategyBean.img).apply(RequestOptions().placeholder(R.drawable.drawable_guest_loading).error(R.drawable.drawable_guest_loading)).into(itemView.findViewById<RoundAngleImageView>(R.id.iv_head))

                itemView.findViewById<TextView>(R.id.tv_teacher_name).text = strategyBean.name

                // A new TagAdapter is built on every bind, so recycled rows always show this
                // item's tags.
                itemView.findViewById<TagFlowLayout>(R.id.flow_tags).adapter = object : TagAdapter<String>(strategyBean.tags) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        val button = LayoutInflater.from(mContext).inflate(R.layout.item_super_button, parent, false) as SuperButton
                        button.setShapeStrokeColor(ContextCompat.getColor(mContext, R.color.master_blue)).setShapeStrokeWidth(1).setUseShape()
                        button.setText(t)
                        button.setTextColor(ContextCompat.getColor(mContext, R.color.master_blue))
                        return button
                    }
                }

                // All three win-rate views are hidden together when there is no value. The else
                // branch makes them visible again for recycled rows.
                if (strategyBean.d7WR == null) {
                    itemView.findViewById<TextView>(R.id.tv_seven_victory).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_percent).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_seven_victory_word).visibility = View.GONE
                } else {
                    // The ratio becomes a percentage number, e.g. 0.5 shows as "50.0"; the "%"
                    // sign is a separate view.
                    itemView.findViewById<TextView>(R.id.tv_seven_victory).text = "${strategyBean.d7WR!!.toFloat() * 100}"
                    itemView.findViewById<TextView>(R.id.tv_seven_victory).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_percent).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_seven_victory_word).visibility = View.VISIBLE
                }

                // Only the count is colored red, e.g. "已订阅12人" with "12" in red.
                itemView.findViewById<TextView>(R.id.tv_open_account).text = SpannableStringUtils.Builder()
                    .append("已订阅").append(strategyBean.subscribeCount.toString())
                    .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_red2))
                    .append("人").create()

                if (strategyBean.tradingStatus == "HOLDING") {
                    itemView.findViewById<View>(R.id.view_position_status).setBackgroundResource(R.drawable.ic_position)
                } else if (strategyBean.tradingStatus == "WAITING") {
                    itemView.findViewById<View>(R.id.view_position_status).setBackgroundResource(R.drawable.ic_waiting_open)
                } else {
                    itemView.findViewById<View>(R.id.view_position_status).background = null
                }

                getStrategyNum(itemView.findViewById<TextView>(R.id.tv_num_nuggets), strategyBean)
                getComment(itemView.context, itemView.findViewById<ImageView>(R.id.iv_tag1), itemView.findViewById<TextView>(R.id.tv_comment1), itemView.findViewById<ImageView>(R.id.iv_tag2), itemView.findViewById<TextView>(R.id.tv_comment2), itemView.findViewById<LinearLayout>(R.id.ll_comment1), itemView.findViewById<LinearLayout>(R.id.ll_comment2), itemView.findViewById<View>(R.id.line_ho_bottom2), strategyBean)
            }
            BATTLE_LIVING -> {
                itemView.findViewById<TextView>(R.id.tv_title_living).text = strategyBean.column

                if (strategyBean.isFirstItem()) {
                    itemView.findViewById<TextView>(R.id.tv_title_living).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_title_living).visibility = View.GONE
                }

                Glide.with(mContext).load(strategyBean.img).apply(RequestOptions().placeholder(R.drawable.drawable_guest_loading).error(R.drawable.drawable_guest_loading)).into(itemView.findViewById<RoundAngleImageView>(R.id.teacher_img))
                itemView.findViewById<TextView>(R.id.tv_living_title).text = strategyBean.name
                itemView.findViewById<TextView>(R.id.tv_living_content).text = strategyBean.description

                // Any status other than "LIVE", including null, shows the waiting icon.
                if (strategyBean.broadcastStatus == "LIVE") {
                    itemView.findViewById<View>(R.id.view_live_status).setBackgroundResource(R.drawable.ic_battle_living)
                } else {
                    itemView.findViewById<View>(R.id.view_live_status).setBackgroundResource(R.drawable.ic_battle_waiting_live)
                }
                getLivingNum(itemView.findViewById<TextView>(R.id.tv_num_living), strategyBean)
            }
            // Visitor rows bind only the avatar. No text is set for them.
            VISITORS -> {
                Glide.with(mContext).load(strategyBean.img).apply(RequestOptions().placeholder(R.drawable.drawable_guest_loading).error(R.drawable.drawable_guest_loading)).into(itemView.findViewById<ImageView>(R.id.iv_guest))
            }
        }
    }
}

/**
 * Shows how many strategy messages arrived since the time stored for this bean. If no time is
 * stored, nothing is requested and the badge is hidden.
 */
private fun getStrategyNum(tv: TextView, bean: StrategyBean) {
    tv.tag = bean.id
    // The stored time is keyed per bean id, so each strategy keeps its own reference time.
    if (Hawk.get<Long>("STRATEGY_MANUAL_QUANT_" + bean.id) != null) {
        val time = Hawk.get<Long>("STRATEGY_MANUAL_QUANT_" + bean.id)
        RetrofitManager.model
                .getNotifyNewsNum("STRATEGY", time, bean.id)
                .subscribeBy(
                        onError = {
                            if (tv.tag == bean.id) tv.gone()
                            LogUtils.e(it)
                        },
                        onNext = {
                            if (tv.tag != bean.id) return@subscribeBy
                            val strategy = it.optJSONObject("info").optInt("msgCount")
                            if (strategy > 0) {
                                tv.show()
                                // Caps the badge text. For example, 150 shows "99+" and 42 shows
                                // "42".
                                if (strategy > 99) tv.text = "99+" else tv.text = strategy.toString()
                            } else {
                                // A missing msgCount reads as 0 through optInt, so it hides the
                                // badge like a real zero.
                                tv.gone()
                            }
                        }
                )
    } else {
        tv.gone()
    }
}

/**
 * Same pattern as getStrategyNum, but it uses the "LIVE_MANUAL_" key and passes id before time to
 * getNewsNum.
 */
private fun getLivingNum(tv: TextView, bean: StrategyBean) {
    tv.tag = bean.id
    if (Hawk.get<Long>("LIVE_MANUAL_" + bean.id) != null) {
        val time = Hawk.get<Long>("LIVE_MANUAL_" + bean.id)
        RetrofitManager.model
                .getNewsNum("QSB-STRATEGY", bean.id, time)
                .subscribeBy(
                        onError = {
                            if (tv.tag == bean.id) tv.gone()
                            LogUtils.e(it)
                        },
                        onNext = {
                            if (tv.tag != bean.id) return@subscribeBy
                            val living = it.optJSONObject("info").optInt("msgCount")
                            if (living > 0) {
                                tv.show()
                                if (living > 99) tv.text = "99+" else tv.text = living.toString()

                            } else {
                                tv.gone()
                            }
                        }
                )
    } else {
        tv.gone()
    }
}


/**
 * Fills up to two comment preview rows (ll1, ll2) from the first entries. A null or empty list
 * hides both rows and the splitView divider.
 */
private fun getComment(context: Context, iv1: ImageView?, tv1: TextView?, iv2: ImageView?, tv2: TextView?,
                       ll1: LinearLayout, ll2: LinearLayout, splitView: View, bean: StrategyBean) {
    ll1.tag = bean.id
    // pageSize 2 matches the two preview rows.
    RetrofitManager.model
            .getStrategyComment(bean.id.toString(), null, limit = 2)
            .filterApiError()
            .subscribeResp(
                    onError = {
                        LogUtils.e(it)
                    },
                    onNext = {
                        if (ll1.tag != bean.id) return@subscribeResp
                        if (it.list != null) {
                            if (it.list?.size == 0) {
                                ll1.gone()
                                ll2.gone()
                                splitView.gone()
                            } else {
                                ll1.visibility = View.VISIBLE
                                ll2.visibility = View.VISIBLE
                                splitView.visibility = View.VISIBLE
                            }
                        } else {
                            ll1.gone()
                            ll2.gone()
                            splitView.gone()
                        }


                       if (it.list != null && (it.list?.size ?: 0) > 0 && (it.list?.size ?: 0) > 0) {
                            val string = it.list?.get(0)?.contentType
                            // Only "text/plain" shows content. Any other type, including null,
                            // gets the video tag and shows the title.
                            if (string == "text/plain") {
                                iv1?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_comment_tag))
                                // Newlines become spaces so the preview stays on a single line.
                                tv1?.text =it.list?.get(0)?.content?.replace("\n", " ")
                            } else {
                                iv1?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_tag))
                                tv1?.text = it.list?.get(0)?.title?.replace("\n", " ")
                            }
                            // Hide the row when the entry has neither content nor title
                            if (it.list?.get(0)?.content == null && it.list?.get(0)?.title == null) {
                                ll1.gone()
                            }

                        }


                        if (it.list != null && (it.list?.size ?: 0) > 0 && (it.list?.size ?: 0) > 1) {
                            // The second row is filled only when at least two entries exist. With
                            // one entry, ll2 is hidden.
                            val string =it.list?.get(1)?.contentType
                            if (string == "text/plain") {
                                iv2?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_comment_tag))
                                tv2?.text =it.list?.get(1)?.content?.replace("\n", " ")
                            } else {
                                iv2?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_tag))
                                tv2?.text = it.list?.get(1)?.title?.replace("\n", " ")
                            }
                            if (it.list?.get(1)?.content == null && it.list?.get(1)?.title == null) {
                                    ll2.gone()
                            }
                        } else {
                            ll2.gone()
                        }

                    }
            )
}
