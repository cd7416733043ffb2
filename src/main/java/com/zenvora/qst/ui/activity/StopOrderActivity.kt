/*
 * Builds the stop order form from the serialized position, checks the trigger price and hands, and
 * shows the confirm dialog. On confirm it sends an InformStopBody through request;
 * ModifyStopOrderActivity overrides request, orderType and action. The values are read when submit
 * is tapped, not when confirm is. A 503 error opens the login dialog, and other errors are
 * toasted.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.orhanobut.hawk.Hawk
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.InformStopBody
import com.zenvora.qst.model.Positions
import com.zenvora.qst.ui.dialog.EntrustStopConfirmDialog
import com.zenvora.qst.ui.dialog.LoginAccountDialog
import com.zenvora.qst.ui.view.LoginAccountView
import com.zenvora.qst.util.ApiException
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_stop_order.*
import org.json.JSONObject

/**
 * Sets a cloud stop-loss (type 0) or take-profit (type 1) order on the held position in
 * extra_position of the account unit in extra_fund_unit_id: trigger price, hands and how long it
 * lasts, confirmed in EntrustStopConfirmDialog. An ended trading session asks for the trading
 * password first (LoginAccountDialog).
 */
@Route(path = "/stop/order/{type}")
open class StopOrderActivity : BaseActivity() {

    @Autowired
    @JvmField
    var type = 0

    protected var unitId = -1
    protected var position: Positions? = null

    /**
     * Any type other than 1 means STOP_LOSS, so a missing or unknown type gives a stop-loss
     * screen.
     */
    open val orderType: String
        get() = if (type == 1) "TAKE_PROFIT" else "STOP_LOSS"

    /**
     * Prefixes the toolbar title, e.g. 设置止盈 for type 1.
     */
    open val action = "设置"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stop_order)
        type = intent.getIntExtra("type", type)
        unitId = intent.getIntExtra("extra_fund_unit_id", -1)
        // A missing or non-Positions extra leaves position null. The header then stays empty and
        // the body carries a null subject and direction.
        position = intent.getSerializableExtra("extra_position") as? Positions
        toolbar.title = action + if (orderType == "TAKE_PROFIT") "止盈" else "止损"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        position?.let {
            tv_subject_name.text = it.subjectName
            tv_direction.text = if (it.direction == "LONG") "多" else "空"
            tv_position.text = "持仓 ${it.quantity}手 均价 ${it.averagePrice}"
            tv_ls_price.text = "最新价 ${it.lsPrice}"
            // Hands default to the whole held quantity.
            et_hand.setText(it.quantity.toString())
        }
        tv_submit.setOnClickListener { submit() }
    }

    private fun submit() {
        val price = et_trigger_price.text.toString().toDoubleOrNull()
        // Hands must parse as a whole number; 1.5 or an empty field stops at the toast below.
        val hand = et_hand.text.toString().toLongOrNull()
        if (price == null || hand == null) {
            showLongToast("请输入触发价格和手数")
            return
        }
        val day = rb_day.isChecked
        val dialog = EntrustStopConfirmDialog(this)
        dialog.show()
        dialog.setType(orderType)
        // The dialog shows the raw text, while the body carries the parsed Double, e.g. 3500.0 for
        // 3500.
        dialog.setTriggePrice(et_trigger_price.text.toString())
        dialog.setHand("${hand}手")
        dialog.setDeadLine(if (day) "当天" else "永久")
        dialog.setOnConfirmListener(object : EntrustStopConfirmDialog.OnConfirmListener {
            override fun confirm() = send(InformStopBody(position?.subjectId, position?.direction, orderType, price, hand, if (day) "DAY" else "PERMANENT"))
        })
    }

    /**
     * Open so the modify screen can send the same body to the modify endpoint.
     */
    open fun request(body: InformStopBody): Flowable<JSONObject> = RetrofitManager.tradeModel.takeProfitStopLoss(unitId, body)

    private fun send(body: InformStopBody) {
        request(body).filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy({
                    // Only an ApiException with code 503 opens the login dialog, and the order is
                    // not resent from here after logging in.
                    if ((it as? ApiException)?.code == "503") {
                        val login = LoginAccountDialog(this)
                        login.show()
                        // The stored account is filled in only when one is present.
                        Hawk.get<String?>("CURRENT_ACCOUNT")?.let { account -> login.findViewById<LoginAccountView>(R.id.v_login).setAccountText(account) }
                    } else {
                        showLongToast(it.message.toString())
                    }
                }) {
                    val info = it.optJSONObject("info")
                    showLongToast(info?.optString("message").toString())
                    // The screen closes only when info.code is SUCCESS; any other code keeps the
                    // form open after the toast.
                    if (info?.optString("code") == "SUCCESS") finish()
                }
    }
}
