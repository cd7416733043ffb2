/*
 * Draws one instrument's order book and day figures as rows of plain text views built in code.
 * setPankouInfo clears the ll_pankou container and rebuilds every row from the Category's current
 * Quote on each call. onNewQuote stores a fresh quote in that Category and redraws only while the
 * dialog is showing. Any missing price or volume, or a missing quote, reads "--".
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.util.QuoteUtils

/**
 * The order book (five asks, five bids) and the day's figures of one instrument, kept up with its
 * quotes.
 */
class PankouInfoDialog(context: Context, private var category: Category?) : BaseDialog(context) {
    /**
     * Level names one to five, indexed 0 to 4 for both the ask rows and the bid rows.
     */
    private val levels = "一二三四五"

    override fun getLayoutId() = R.layout.dialog_pankou_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
        setPankouInfo(category)
    }

    fun onNewQuote(quote: Quote) {
        category?.quote = quote
        // While hidden the quote is only stored, and it appears the next time setPankouInfo runs.
        if (isShowing) setPankouInfo(category)
    }

    fun setPankouInfo(category: Category?) {
        this.category = category
        // When the container is not found, the call stops after recording the category.
        val container = findViewById<LinearLayout>(R.id.ll_pankou) ?: return
        findViewById<TextView>(R.id.tv_inst).text = "${category?.instNm ?: ""} ${category?.inst ?: ""}"
        val q = category?.quote
        // With no category, prices are formatted with 0 decimals.
        val d = category?.decimalNum ?: 0
        fun price(value: Double?) = if (q == null || value == null) "--" else QuoteUtils.format(value, d)
        container.removeAllViews()
        // Asks run from level five down to one, which puts the best ask just above the best bid. A
        // level beyond the array reads "--": an sp of size 3 shows "--" for 卖四 and 卖五.
        for (i in 4 downTo 0) row(container, "卖${levels[i]}", price(q?.sp?.getOrNull(i)), q?.sv?.getOrNull(i)?.toString() ?: "--")
        for (i in 0..4) row(container, "买${levels[i]}", price(q?.bp?.getOrNull(i)), q?.bv?.getOrNull(i)?.toString() ?: "--")
        // The change is last price minus previous settlement, so 3512 against 3500 shows 12 at the
        // instrument's decimals.
        row(container, "最新", price(q?.lsPri), "涨跌 " + price(q?.let { it.lsPri - it.preSePri }))
        row(container, "开盘", price(q?.opPri), "昨结 " + price(q?.preSePri))
        row(container, "最高", price(q?.hiPri), "最低 " + price(q?.loPri))
        row(container, "涨停", price(q?.upLiPrice), "跌停 " + price(q?.loLiPrice))
        row(container, "成交量", q?.vol?.toString() ?: "--", "持仓 " + (q?.opInt?.toString() ?: "--"))
        // Day increase in open interest is opInt minus preOpInt, so 1200 against 1000 gives 200;
        // the empty last cell keeps the row at two columns.
        row(container, "日增仓", q?.let { (it.opInt - it.preOpInt).toString() } ?: "--", "")
    }

    private fun row(container: LinearLayout, vararg cells: String) {
        val row = LinearLayout(context)
        cells.forEach {
            // Zero width with weight 1 splits each row evenly among its cells, and the padding of
            // 6 is in pixels.
            row.addView(TextView(context).apply { text = it; setPadding(0, 6, 0, 6) }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        container.addView(row)
    }
}
