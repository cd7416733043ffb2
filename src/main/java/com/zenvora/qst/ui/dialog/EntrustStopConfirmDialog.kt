/*
 * Confirmation dialog shown before a stop (take-profit or stop-loss) entrust is placed. The caller
 * registers a confirm listener and fills in the trigger price, quantity, deadline and type. OK
 * runs the listener and then closes the dialog; cancel only closes it. The setters look up views
 * in the layout, so call them after the content view is set, for example after show().
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

class EntrustStopConfirmDialog(context: Context) : BaseDialog(context) {

    interface OnConfirmListener {
        fun confirm()
    }

    /**
     * Stays null until setOnConfirmListener is called, and then OK only dismisses.
     */
    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The listener runs before dismiss, so it still sees the dialog open.
            listener?.confirm()
            dismiss()
        }
    }

    override fun getLayoutId() = R.layout.dialog_transaction_stop_entrust_confirm

    fun setOnConfirmListener(l: OnConfirmListener) {
        listener = l
    }

    fun setTriggePrice(triggerPrice: String) {
        findViewById<TextView>(R.id.tv_stop_profit_price_value).setText(triggerPrice)

    }

    fun setHand(hand: String) {
        findViewById<TextView>(R.id.tv_entrust_num).setText(hand)

    }

    fun setDeadLine(deadLine:String?) {
        findViewById<TextView>(R.id.tv_entrust_deadline).setText(deadLine)

    }

    fun setType(type:String?) {
        // Only the exact value "TAKE_PROFIT" gets the take-profit label. Null and every other
        // value fall back to the stop-loss label.
        findViewById<TextView>(R.id.tv_stop_profit_price_key).text = if(type=="TAKE_PROFIT") "止盈触发价" else "止损触发价"

    }

}
