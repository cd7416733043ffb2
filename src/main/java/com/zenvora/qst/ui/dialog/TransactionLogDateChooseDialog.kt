/*
 * Offers a bottom-anchored list of date strings for the user to pick one. setData fills the
 * adapter, and the adapter draws the row at selectedPosition in red with lines above and below it.
 * A tap updates selectedPosition, redraws, dismisses, then reports the index to the listener. The
 * caller keeps the strings, so it maps the reported position back to its own list.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show

/**
 * selectedPosition defaults to 0, so the first row is highlighted until a tap changes it; a value
 * past the end of the list highlights no row.
 */
class TransactionLogDateChooseDialog(context: Context, var selectedPosition: Int = 0) : BaseDialog(context) {

    private var listener: OnDateSelectedListener? = null

    /**
     * The adapter is created with the dialog, so setData can fill it before the dialog is shown
     * and the RecyclerView picks the data up in onCreate.
     */
    val adapter: BaseQuickAdapter<String, BaseViewHolder> = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_date) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.itemView.findViewById<TextView>(R.id.tv_date).text = item
            // Each row compares its adapter position against the shared selectedPosition, so
            // moving the highlight needs a full refresh.
            if (selectedPosition == helper.adapterPosition) {
                helper.itemView.findViewById<TextView>(R.id.tv_date)
                    .setTextColor(ContextCompat.getColor(context, R.color.master_red))
                helper.itemView.findViewById<View>(R.id.line_above).show()
                helper.itemView.findViewById<View>(R.id.line_below).show()
                helper.itemView.isSelected = false
            } else {
                // Both branches set the colour and line visibility because recycled rows may still
                // carry the previous highlight.
                helper.itemView.findViewById<View>(R.id.line_above).gone()
                helper.itemView.findViewById<View>(R.id.line_below).gone()
                helper.itemView.findViewById<TextView>(R.id.tv_date)
                    .setTextColor(ContextCompat.getColor(context, R.color.master_black))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_log_date_choose
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.rv_date)?.adapter = adapter
        findViewById<RecyclerView>(R.id.rv_date)?.layoutManager = LinearLayoutManager(context)
        // A tap stores the index, redraws so the highlight moves, closes the dialog and only then
        // tells the listener the same index.
        adapter.setOnItemClickListener { adapter, view, position ->
            selectedPosition = position
            adapter.notifyDataSetChanged()
            dismiss()
            // With no listener set, the choice is still kept in selectedPosition for the next time
            // the dialog is shown.
            listener?.dateSelected(position)
        }


    }

    /**
     * Overrides the base window setup so the dialog spans the full width and sits at the bottom of
     * the screen.
     */
    override fun setWindowParams() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM
            it.attributes = layoutParams
        }
    }

    /**
     * Replaces the whole list; selectedPosition is not reset, so it keeps pointing at the same
     * index in the new list.
     */
    fun setData(times: ArrayList<String>) {
        adapter.setNewData(times)
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    interface OnDateSelectedListener {
        fun dateSelected(position: Int)
    }

}
