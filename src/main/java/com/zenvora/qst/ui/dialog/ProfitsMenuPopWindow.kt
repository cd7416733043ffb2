/*
 * A wrap-content popup with two text items, where each item's place in the list is the index the
 * listener receives. A tap reports that index and then closes the menu.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zenvora.qst.R

/**
 * The profit curve's period menu: 0 is the last three months, 1 the last year.
 */
class ProfitsMenuPopWindow(context: Context) : PopupWindow(context) {

    interface OnMenuItemSelectedListener {
        fun onMenuItemSelected(pos: Int)
    }

    private var listener: OnMenuItemSelectedListener? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_profits_menu, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The index follows list order: tv_three_month gives 0 and tv_one_year gives 1, so
        // reordering this list changes what the listener sees.
        listOf(R.id.tv_three_month, R.id.tv_one_year).forEachIndexed { pos, id ->
            contentView.findViewById<TextView>(id).setOnClickListener {
                // The listener is called before dismiss; with none set, the tap only closes the
                // menu.
                listener?.onMenuItemSelected(pos)
                dismiss()
            }
        }
        isOutsideTouchable = true
        // A background lets touches outside close the menu.
        setBackgroundDrawable(ColorDrawable())
    }

    fun setOnMenuItemSelectedListener(listener: OnMenuItemSelectedListener) {
        this.listener = listener
    }
}
