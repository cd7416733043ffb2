/*
 * Bottom sheet with a non-cyclic wheel for choosing one take-profit/stop-loss value from a list
 * the caller supplies. Callers set the range and the default before show, since onCreate reads
 * both. The confirm button closes the sheet and passes the current choice to the listener.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.util.OnClickListener

/**
 * 设置止盈止损弹窗
 */
class SetProfitLossDialog(context: Context):BaseDialog(context){

    var list:ArrayList<String>?=null
    var sureProfitLoss=""
    var defaultProfit=""

    var listener:OnClickListener?=null

    override fun getLayoutId(): Int {
        return R.layout.dialog_set_profit_loss
    }

    fun setOnClickListener(listener: OnClickListener){
        this.listener = listener
    }

    fun setProfitLossRange(list:ArrayList<String>){
        this.list = list
    }
    fun setDefalut(defaultProfit:String){
        this.defaultProfit=defaultProfit
    }

    override fun setWindowParams() {
        window?.attributes?.let {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.gravity = Gravity.BOTTOM
            window?.setAttributes(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wheel = findViewById<WheelView>(R.id.wheel_profit_loss)

        wheel.textSize = 18f
        wheel.setDividerColor(ContextCompat.getColor(wheel.context,R.color.color_transparent))
        wheel.setLineSpacingMultiplier(2f)
        wheel.isCyclic = false

        // indexOf gives -1 when defaultProfit is absent, for example a default "5%" with the range
        // ["1%","2%"]; getOrNull(-1) is then null, so sureProfitLoss keeps its prior value.
        wheel.currentItem = list!!.indexOf(defaultProfit)
        sureProfitLoss = list!!.getOrNull(list!!.indexOf(defaultProfit)) ?: sureProfitLoss
        wheel.adapter = ArrayWheelAdapter(list)
        // sureProfitLoss starts at the preselected item and then follows each wheel selection.
        wheel.setOnItemSelectedListener {
            sureProfitLoss = "${list?.get(it)}"
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            // The listener receives 0 as the first argument and the chosen text as the second,
            // after the sheet is dismissed.
            listener?.click(0,sureProfitLoss)
        }

    }


}
