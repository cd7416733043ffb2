/*
 * Drives an editable list of favourite instruments, one row per item. Each row has a name, a code,
 * a select box, a pin-to-top box and a delete icon. Ticked rows live in selectedStocks, which the
 * row callbacks and the bulk methods selectAll, cancelAll and delete all share. Pinning and
 * deleting are sent straight to FutureService, and a delete also drops the item from
 * FutureService.favorStocks. After a selection change or a deletion, the listener gets the new
 * total and selected counts.
 */
package com.zenvora.qst.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.FavorInst
import com.zenvora.qst.ui.service.FutureService

class InstEditAdapter : BaseQuickAdapter<FavorInst, BaseViewHolder>(R.layout.item_stock_list_edit) {

    /**
     * Ticked items. Its size is the "current" count sent to the listener, and contains/remove
     * match items by FavorInst equality.
     */
    private val selectedStocks = ArrayList<FavorInst>()

    /**
     * Optional; while null, selection changes are not reported.
     */
    var listener: OnSelectChangeListener? = null
    fun setOnSelectChangeListener(listener: OnSelectChangeListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, stock: FavorInst?) {
        helper?.setText(R.id.tv_stock_name, stock?.instNm)
                ?.setText(R.id.tv_stock_code, stock?.inst)

        // Checked state is restored from selectedStocks, so a recycled row never shows another
        // item's selection. The row's last listeners go first, or restoring would report it.
        helper?.itemView?.findViewById<CheckBox>(R.id.cb_select)?.setOnCheckedChangeListener(null)
        helper?.itemView?.findViewById<CheckBox>(R.id.cb_go_top)?.setOnCheckedChangeListener(null)
        helper?.itemView?.findViewById<CheckBox>(R.id.cb_select)?.isChecked = selectedStocks.contains(stock)
        helper?.itemView?.findViewById<CheckBox>(R.id.cb_go_top)?.isChecked = stock?.topStatus ==  1

        helper?.itemView?.findViewById<CheckBox>(R.id.cb_select)
                ?.setOnCheckedChangeListener { _, isChecked ->
                    if (stock != null) {
                        // The contains guard keeps one entry per item even if the box fires
                        // checked twice.
                        if (isChecked && !selectedStocks.contains(stock)) {
                            selectedStocks.add(stock)
                        }

                        if (!isChecked && selectedStocks.contains(stock)) {
                            selectedStocks.remove(stock)
                        }
                        // Arguments are (total rows, ticked rows), e.g. 5 rows with 2 ticked gives
                        // onSelectChange(5, 2).
                        listener?.onSelectChange(data.size, selectedStocks.size)
                    }
                }

        helper?.itemView?.findViewById<CheckBox>(R.id.cb_go_top)?.setOnCheckedChangeListener { _, isChecked ->
            if (stock != null) {
                stock.topStatus = if (isChecked) 1 else 0
                if (isChecked) {
                    FutureService.addStockTop(stock.inst)
                } else {
                    FutureService.removeStockTop(stock.inst)
                }
            }
        }

        // 删除
        helper?.itemView?.findViewById<ImageView>(R.id.iv_delete)?.setOnClickListener {
            if (stock != null) {
                // The item leaves the adapter data, the shared favourites list and the selection
                // before the redraw, so no rebound row still ticks it.
                data.remove(stock)
                FutureService.favorStocks.remove(stock)
                selectedStocks.remove(stock)
                notifyDataSetChanged()

                FutureService.removeFavorStock(stock.inst)

                listener?.onSelectChange(data.size, selectedStocks.size)
            }
        }
    }

    fun selectAll() {
        selectedStocks.clear()
        selectedStocks.addAll(data)
        notifyDataSetChanged()
    }

    fun cancelAll() {
        selectedStocks.clear()
        notifyDataSetChanged()
    }

    fun delete() {
        // An empty selection returns early, so the service and the listener hear nothing.
        if(selectedStocks.isEmpty()) return
        data.removeAll(selectedStocks)
        notifyDataSetChanged()

        FutureService.removeFavorStock(selectedStocks.map { it.inst })
        FutureService.favorStocks.removeAll(selectedStocks)

        selectedStocks.clear()

        listener?.onSelectChange(data.size, selectedStocks.size)
    }

    interface OnSelectChangeListener {
        fun onSelectChange(total: Int, current: Int)
    }
}
