/*
 * Two-tab header that highlights one tab at a time. The selected tab's label turns red and its
 * indicator is shown, while the other label turns black and its indicator is gone. The
 * handicap-info tab is selected on inflation. A tab restyles on click only after its setOnclick
 * method has registered a handler.
 */
package com.zenvora.qst.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenvora.qst.R

class MarketTabView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_market_tab, this)
        val tv_handicap_info = findViewById<TextView>(R.id.tv_handicap_info)
        val tv_f10 = findViewById<TextView>(R.id.tv_f10)
        // Default selection: handicap info is highlighted and F10 is plain.
        viewStatus(tv_handicap_info, tv_f10)
        val handicap_info_indicator = findViewById<View>(R.id.handicap_info_indicator)
        val f10_indicator = findViewById<View>(R.id.f10_indicator)
        indicatorStatus(handicap_info_indicator, f10_indicator)
    }

    fun setOnclickHandicapInfo(listener: () -> Unit) {
        val rl_handicap_info = findViewById<RelativeLayout>(R.id.rl_handicap_info)
        // Calling this again replaces the earlier click handler, and the caller's handler runs
        // before the restyle.
        rl_handicap_info.setOnClickListener {
            listener()
            val tv_handicap_info = findViewById<TextView>(R.id.tv_handicap_info)
            val tv_f10 = findViewById<TextView>(R.id.tv_f10)
            viewStatus(tv_handicap_info, tv_f10)
            val handicap_info_indicator = findViewById<View>(R.id.handicap_info_indicator)
            val f10_indicator = findViewById<View>(R.id.f10_indicator)
            indicatorStatus(handicap_info_indicator, f10_indicator)
        }
    }

    fun setOnclickF10(listener: () -> Unit) {
        val rl_f10 = findViewById<RelativeLayout>(R.id.rl_f10)
        rl_f10.setOnClickListener {
            listener()
            val tv_f10 = findViewById<TextView>(R.id.tv_f10)
            val tv_handicap_info = findViewById<TextView>(R.id.tv_handicap_info)
            // The arguments are reversed from the handicap handler so that F10 becomes the
            // highlighted tab.
            viewStatus(tv_f10, tv_handicap_info)

            val f10_indicator = findViewById<View>(R.id.f10_indicator)
            val handicap_info_indicator = findViewById<View>(R.id.handicap_info_indicator)
            indicatorStatus(f10_indicator, handicap_info_indicator)
        }


    }

    /**
     * The first view gets the highlight color and the second the normal one, so callers pass the
     * selected tab first.
     */
    private fun viewStatus(tv1: TextView, tv2: TextView) {
        tv1.setTextColor(ContextCompat.getColor(context, R.color.color_red2))
        tv2.setTextColor(ContextCompat.getColor(context, R.color.master_black))
    }

    /**
     * Same order rule as viewStatus: the first indicator is shown and the second is removed from
     * layout.
     */
    private fun indicatorStatus(indicator1: View, indicator2: View) {
        indicator1.visibility = View.VISIBLE
        indicator2.visibility = View.GONE
    }
}
