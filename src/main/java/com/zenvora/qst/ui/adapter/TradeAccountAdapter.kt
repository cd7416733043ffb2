/*
 * Lists FundUnit trading accounts in item_trade_account rows and labels the current one with a
 * gray label, while every other row gets a switch label in the dialog button color. Each row's
 * accountUsername is compared with the account name stored in Hawk.
 */
package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.model.FundUnit

class TradeAccountAdapter :
    BaseQuickAdapter<FundUnit, BaseViewHolder>(R.layout.item_trade_account) {

    /**
     * Read from Hawk under CURRENT_ACCOUNT once, when the adapter is built, and never reassigned
     * here, so a later change to the stored value only shows in a new adapter.
     */
    private var currentAccount: String? = Hawk.get("CURRENT_ACCOUNT")


    override fun convert(helper: BaseViewHolder, item: FundUnit) {
        helper.itemView.run {
            findViewById<TextView>(R.id.tv_account_number).text = item.accountUsername
            // TextUtils.equals counts two nulls as equal, so with nothing stored, a row whose
            // accountUsername is null is labelled current; both branches set text and color so
            // recycled rows are fully reset.
            if (TextUtils.equals(currentAccount, item.accountUsername)) {
                findViewById<TextView>(R.id.tv_change_account).text = "当前"
                findViewById<TextView>(R.id.tv_change_account).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.master_gray
                    )
                )
            } else {
                findViewById<TextView>(R.id.tv_change_account).text = "切换"
                findViewById<TextView>(R.id.tv_change_account).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dialog_btn_text_color
                    )
                )
            }
        }
    }
}
