/*
 * Account picker dialog. Before showing it, the caller fills mannueUnits, may preset selectedPos
 * and registers a listener, because the list and the highlight are bound once in onCreate. Row
 * taps only move the highlight, and OK hands the chosen index to the listener and closes the
 * dialog.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.ui.adapter.AccountChangeAdapter
import kotlinx.android.synthetic.main.dialog_account_change.*

class ChangeAccountDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_account_change
    }
    var mannueUnits=ArrayList<FundUnit>()

    var adapter: AccountChangeAdapter?=null
    var listener: OnSelectAccountListener? = null
    // This is an index into mannueUnits, not an id. If no row is tapped, OK reports the preset
    // value, which is 0 by default.
    var selectedPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rv_account.layoutManager = LinearLayoutManager(getContext())
        adapter = AccountChangeAdapter()
        rv_account.adapter = adapter
        adapter?.setNewData(mannueUnits)
        adapter?.setOnItemClickListener { _, _, position ->
            selectedPos = position
            adapter?.setSelectedPosition(position)
            adapter?.notifyDataSetChanged()
        }
        adapter?.setSelectedPosition(selectedPos)
        adapter?.notifyDataSetChanged()
        btn_ok.setOnClickListener {
            // Tapping row 2 and then OK calls selectAccount(2); nothing is reported if no listener
            // is set.
            listener?.selectAccount(selectedPos)
            dismiss()
        }
    }

    /*** 设置选择账户的监听
     *
     * @param listener
     */
    fun setOnSelectAccountListener(listener: OnSelectAccountListener) {
        this.listener = listener
    }


    interface OnSelectAccountListener {
        /**
         * 选择账户
         */
        fun selectAccount(pos: Int)
    }
}
