/*
 * Reuses StopOrderActivity's form and submit path but sends a modify request. After the base setup
 * it fetches the unit's enabled cloud orders and prefills the trigger price, hands and duration
 * from the first one matching the position's subject, direction and order type.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.model.InformStopBody
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.activity_stop_order.*

/**
 * Changes the position's cloud order of type STOP_LOSS or TAKE_PROFIT: the screen of
 * StopOrderActivity, filled with the order as it stands.
 */
@Route(path = "/modify/{stopType}/order")
class ModifyStopOrderActivity : StopOrderActivity() {

    @Autowired
    @JvmField
    var stopType: String? = null

    // Falls back to STOP_LOSS when the path carries no stopType.
    override val orderType: String
        get() = stopType ?: "STOP_LOSS"

    override val action = "修改"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, which reads orderType to build the toolbar title.
        stopType = intent.getStringExtra("stopType")
        super.onCreate(savedInstanceState)
        RetrofitManager.tradeModel.getTakeProfitStopLossList(unitId, "ENABLED")
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    // With no matching order the fields stay as the base filled them, with hands
                    // defaulting to the held quantity.
                    it.list.firstOrNull { order -> order.subjectId == position?.subjectId && order.direction == position?.direction && order.type == orderType }?.let { order ->
                        et_trigger_price.setText(order.price.toString())
                        et_hand.setText(order.quantity.toString())
                        rb_day.isChecked = order.ttl == "DAY"
                        rb_permanent.isChecked = order.ttl != "DAY"
                    }
                }, { LogUtils.e(it) })
    }

    // Submitting therefore modifies instead of creating, through the same confirm dialog.
    override fun request(body: InformStopBody) = RetrofitManager.tradeModel.modifytakeProfitStopLoss(unitId, body)
}
