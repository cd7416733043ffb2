/*
 * A risk reminder with two choices, each reported to the usage server before it acts. Ignoring
 * only dismisses. Setting opens the trade tab on the stored account unit. Inside MainActivity this
 * happens directly; from any other screen the /app/main route is opened with tabId and
 * accountUnitId extras.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.util.uploadRiskControl
import com.zenvora.qst.util.uploadSetOrLoginAccount

/**
 * The pushed risk-control reminder: an account holds positions without stop points. "Set" opens
 * the trade tab on that account.
 */
class RiskManagementTipsDialog(private val activity: Context) : BaseDialog(activity) {
    /**
     * Stays -1 if setAccountUnitId was not called before the tap, and -1 is then passed on as it
     * is.
     */
    private var accountUnitId = -1

    fun setAccountUnitId(accountUnitId: Int) {
        this.accountUnitId = accountUnitId
    }

    override fun getLayoutId() = R.layout.dialog_risk_management_tips

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The usage reports are sent only when the context is a BaseActivity; any other context
        // skips them.
        findViewById<TextView>(R.id.tv_no_notice).setOnClickListener {
            (activity as? BaseActivity)?.uploadRiskControl("rc-ignore")
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set).setOnClickListener {
            (activity as? BaseActivity)?.uploadSetOrLoginAccount("set")
            if (activity is MainActivity) {
                // The account unit is written to MainActivity first, then the tab is switched.
                activity.accountUnitId = accountUnitId
                activity.setFragment(R.id.footer_transition)
            } else {
                // From outside MainActivity, the main screen is opened through the router with the
                // trade tab id and the account unit as int extras.
                ARouter.getInstance().build("/app/main")
                        .withInt("tabId", R.id.footer_transition)
                        .withInt("accountUnitId", accountUnitId)
                        .navigation()
            }
            dismiss()
        }
    }
}
