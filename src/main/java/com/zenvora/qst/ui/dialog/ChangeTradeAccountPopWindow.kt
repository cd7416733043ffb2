/*
 * Full-width drop-down that lists trade accounts and offers an entry for adding a new one. Picking
 * a row closes the window and passes that account to the listener only when it differs from the
 * one stored under CURRENT_ACCOUNT in Hawk; choosing the current account just closes it. The add
 * entry closes the window and routes to the account-add page, and tapping the empty area also
 * closes it.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.ui.adapter.TradeAccountAdapter
import com.zenvora.qst.util.OnClickListener

class ChangeTradeAccountPopWindow(context: Context, tradeAccounts: List<FundUnit>) : PopupWindow(context) {

    var rcv_view: RecyclerView? = null
    var tv_add_account: TextView? = null
    var view_empty: View? = null
    var adapter: TradeAccountAdapter? = null
    /**
     * This is read at click time, so it may be set any time after construction and before the user
     * picks a row.
     */
    var listener: OnClickListener? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_change_trade_account,null)
        rcv_view = contentView.findViewById(R.id.rcv_view)
        tv_add_account = contentView.findViewById(R.id.tv_add_account)
        view_empty = contentView.findViewById(R.id.view_empty)

        width = ViewGroup.LayoutParams.MATCH_PARENT// 设置布局宽度
        height = ViewGroup.LayoutParams.WRAP_CONTENT// 设置布局高度
        isFocusable = true//设置PopupWindow可获得焦点
        isTouchable = true//设置PopupWindow可触摸
        isOutsideTouchable = true//设置PopupWindow可点击外部取消
        // A background drawable, here fully transparent, is set together with focus and
        // outside-touch so that taps outside the window dismiss it.
        setBackgroundDrawable(ColorDrawable(0X0000))

        rcv_view?.layoutManager = LinearLayoutManager(context)
        adapter = TradeAccountAdapter()
        rcv_view?.adapter = adapter
        adapter?.setNewData(tradeAccounts)
        adapter?.setOnItemClickListener { _, _, i ->
            val fundUnit = tradeAccounts[i]
            dismiss()
            if (!TextUtils.equals(fundUnit.accountUsername, Hawk.get<String>("CURRENT_ACCOUNT"))) {
                listener?.click(0, fundUnit)
            }
        }
        tv_add_account?.setOnClickListener {
            dismiss()
            ARouter.getInstance().build("/mine/accountAdd").navigation()
        }
        view_empty?.setOnClickListener { dismiss() }

    }

    fun setOnClickListener (listener: OnClickListener){
        this.listener = listener

    }
}
