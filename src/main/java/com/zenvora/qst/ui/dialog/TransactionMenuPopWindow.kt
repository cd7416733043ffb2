/*
 * Provides a popup menu of four text entries that all share one click handler. Each tap is passed
 * to the listener as the clicked view, then the popup closes. The stop-order entry is kept in a
 * field so callers can change it.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.zenvora.qst.R

class TransactionMenuPopWindow(val context: Context) : PopupWindow(context), View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onItemClick(v)
        // Dismissal follows the callback, so the popup closes whether or not a listener is set;
        // callers tell the entries apart by the view's id.
        dismiss()
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?)
    }

    var listener: OnItemClickListener? = null

    //停止交易 按钮
    var stop_order: TextView? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pw_transaction_menu, null)
        setContentView(contentView)
        contentView.findViewById<TextView>(R.id.fund_detail).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.transaction_log).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.fund_need_known).setOnClickListener(this)
        stop_order = contentView.findViewById<TextView>(R.id.stop_order)
        stop_order?.setOnClickListener(this)
        isOutsideTouchable = true
        // A background drawable is set together with outside touch so that a tap outside the popup
        // closes it.
        setBackgroundDrawable(ColorDrawable())
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

}
