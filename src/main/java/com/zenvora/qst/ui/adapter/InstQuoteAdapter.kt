/*
 * Binds quote rows for Category items. Each row shows the name, bid and ask prices from the first
 * book entries, a rise/fall percentage, and a background flash that compares the last price with
 * the one cached at the previous bind. It also shows trading controls only for a user with trading
 * enabled, expands only the row at expandPosition, labels the favourite state from FutureService,
 * and overlays an expired notice when CategorySQLiteHelper finds no name for the instrument.
 * cacheMap outlives individual binds, so each flash depends on the price the same instrument had
 * when it was last bound.
 */
package com.zenvora.qst.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qst.R
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.getCurrentUser
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.service.FutureService
import com.zenvora.qst.ui.view.ExpandableLayout
import com.zenvora.qst.util.FormatUtil
import com.zenvora.qst.util.QuoteUtils

/**
 * The default of -1 matches no adapter position, so every row starts collapsed; changing it takes
 * effect only on rebind.
 */
class InstQuoteAdapter(var expandPosition: Int = -1) : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_expand_quote_inst) {

    // 缓存最新价
    var cacheMap = HashMap<String, Double>()

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Category) {
        val itemView = helper.itemView
        val user = User.getCurrentUser()
        // A missing user or null attrs counts as trading disabled, hiding the divider and the
        // order button.
        if (user != null && (user.attrs?.enableTrading == true)) {
            itemView.findViewById<View>(R.id.view_cut_off).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_transaction_order).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.view_cut_off).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_transaction_order).visibility = View.GONE
        }

        val quote = item.quote
        helper.itemView.findViewById<TextView>(R.id.tv_category).text = item.instNm

        setWhiteBg(helper.itemView.findViewById(R.id.quote_item), helper.itemView.context)

        // A missing or empty side of the book shows "--" on grey. cacheMap is not updated on this
        // path, so the next valid quote is compared with the price from before the gap.
        if (quote == null || quote.SP == null || quote.BP == null || quote.SP.size == 0 || quote.BP.size == 0) {
            helper.itemView.findViewById<SuperButton>(R.id.tv_buy_in).text = "--"
            helper.itemView.findViewById<SuperButton>(R.id.tv_sell_out).text = "--"
            helper.itemView.findViewById<TextView>(R.id.tv_updown).text = "--"

            helper.itemView.findViewById<SuperButton>(R.id.tv_buy_in).setTextColor(ContextCompat.getColor(mContext, R.color.strategy_sub_text))
            helper.itemView.findViewById<SuperButton>(R.id.tv_sell_out).setTextColor(ContextCompat.getColor(mContext, R.color.strategy_sub_text))

            helper.itemView.findViewById<SuperButton>(R.id.tv_buy_in).shapeSolidColor = ContextCompat.getColor(mContext, R.color.bg_gray)
            helper.itemView.findViewById<SuperButton>(R.id.tv_buy_in).setUseShape()
            helper.itemView.findViewById<SuperButton>(R.id.tv_sell_out).shapeSolidColor = ContextCompat.getColor(mContext, R.color.bg_gray)
            helper.itemView.findViewById<SuperButton>(R.id.tv_sell_out).setUseShape()

            helper.itemView.findViewById<TextView>(R.id.tv_updown).setTextColor(ContextCompat.getColor(mContext, R.color.strategy_sub_text))
        } else {
            helper.itemView.findViewById<SuperButton>(R.id.tv_buy_in).setTextColor(ContextCompat.getColor(mContext, R.color.master_white))
            helper.itemView.findViewById<SuperButton>(R.id.tv_sell_out).setTextColor(ContextCompat.getColor(mContext, R.color.master_white))
            // tv_buy_in shows BP[0] and tv_sell_out shows SP[0], each formatted to item.decimalNum
            // places.
            helper.itemView.findViewById<SuperButton>(R.id.tv_buy_in).text = QuoteUtils.getTextDifferSize(FormatUtil.format(quote.BP[0], item.decimalNum))
            helper.itemView.findViewById<SuperButton>(R.id.tv_sell_out).text = QuoteUtils.getTextDifferSize(FormatUtil.format(quote.SP[0], item.decimalNum))

            // Both buttons use the same test, SP[0] against preSePri. For example, SP[0]=101 with
            // preSePri=100 gives red, while 100 or lower gives green.
            helper.itemView.findViewById<SuperButton>(R.id.tv_buy_in).shapeSolidColor = if (quote.SP[0] > quote.preSePri) {
                ContextCompat.getColor(mContext, R.color.master_red)
            } else {
                ContextCompat.getColor(mContext, R.color.master_green)
            }
            helper.itemView.findViewById<SuperButton>(R.id.tv_buy_in).setUseShape()
            helper.itemView.findViewById<SuperButton>(R.id.tv_sell_out).shapeSolidColor = if (quote.SP[0] > quote.preSePri) {
                ContextCompat.getColor(mContext, R.color.master_red)
            } else {
                ContextCompat.getColor(mContext, R.color.master_green)
            }
            helper.itemView.findViewById<SuperButton>(R.id.tv_sell_out).setUseShape()

            val textView = helper.itemView.findViewById<TextView>(R.id.tv_updown)
            QuoteUtils.displayRiseFallPercent(mContext, textView, item)

            // With no cached entry, lastPrice is 0.0 and the flash is skipped on the first bind.
            // Entries are keyed by instNm, so items sharing a name share a cached price.
            val lastPrice = cacheMap[item.instNm] ?: 0.0
            if (lastPrice != 0.0) {
                // With a cached 10.0, a new lsPri of 10.5 gives red, 9.5 gives green and 10.0
                // gives white.
                if (quote.lsPri - lastPrice > 0) {
                    setRedBg(helper.itemView.findViewById(R.id.quote_item), helper.itemView.context)
                } else if (lastPrice - quote.lsPri > 0) {
                    setGreenBg(helper.itemView.findViewById(R.id.quote_item), helper.itemView.context)
                } else if (lastPrice - quote.lsPri == 0.0) {
                    setWhiteBg(helper.itemView.findViewById(R.id.quote_item), helper.itemView.context)
                }
            }
            // Stored after the comparison, so the next bind of this instrument compares against
            // this price.
            cacheMap[item.instNm] = quote.lsPri
        }

        // The price buttons only display values; taps on them are turned off.
        helper.itemView.findViewById<SuperButton>(R.id.tv_buy_in).isClickable = false
        helper.itemView.findViewById<SuperButton>(R.id.tv_sell_out).isClickable = false

        // Compared with the holder's live adapter position, so the expanded row follows position
        // rather than item.
        if (expandPosition == helper.adapterPosition) {
            helper.itemView.findViewById<ExpandableLayout>(R.id.el).show()
        } else {
            helper.itemView.findViewById<ExpandableLayout>(R.id.el).hide()
        }

        // Registering these ids routes their taps to the adapter's child click listener, which the
        // caller sets.
        helper.addOnClickListener(R.id.tv_cancel)
                .addOnClickListener(R.id.tv_add_inst)
                .addOnClickListener(R.id.tv_buy_out)

        // The label and icon show whether FutureService already holds the instrument as a
        // favourite.
        if (FutureService.isFavorStock(item.inst)) {
            helper.itemView.findViewById<TextView>(R.id.tv_select_inst).text = "已自选"
            helper.itemView.findViewById<TextView>(R.id.tv_select_inst).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_minus_inst_black, 0, 0, 0)
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_select_inst).text = "加入自选"
            helper.itemView.findViewById<TextView>(R.id.tv_select_inst).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_inst, 0, 0, 0)
        }

        // An instrument whose stored category has no instNm is treated as expired, so the overlay,
        // tip and delete button are shown.
        if (CategorySQLiteHelper.getCategoryWithInst(item.inst).instNm == null) {
            helper.itemView.findViewById<View>(R.id.view_black).show()
            helper.itemView.findViewById<TextView>(R.id.tv_overdue_tip).show()
            helper.itemView.findViewById<TextView>(R.id.tv_delete).show()
        } else {
            helper.itemView.findViewById<View>(R.id.view_black).gone()
            helper.itemView.findViewById<TextView>(R.id.tv_overdue_tip).gone()
            helper.itemView.findViewById<TextView>(R.id.tv_delete).gone()
        }
    }

    private fun setWhiteBg(view: View, context: Context) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    private fun setRedBg(view: View, context: Context) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.percent_ten_master_red))
    }

    private fun setGreenBg(view: View, context: Context) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.percent_ten_master_green))
    }


    /**
     * The id equals the position, so an item's id changes when rows are inserted or removed above
     * it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
