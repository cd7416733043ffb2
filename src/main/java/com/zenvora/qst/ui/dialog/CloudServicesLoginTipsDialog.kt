/*
 * Shows a notice that cloud take-profit/stop-loss orders need a trading-account login, with
 * colour-highlighted text and two actions. The ignore action reports "rc-ignore" and closes. The
 * login action reports "login", then opens the trade tab with accountUnitId, either directly on a
 * hosting MainActivity or through the "/app/main" route. Both actions cast the context to
 * BaseActivity, so the dialog must be created with such an activity.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.util.uploadRiskControl
import com.zenvora.qst.util.uploadSetOrLoginAccount

class CloudServicesLoginTipsDialog(context: Context) : BaseDialog(context) {
    private var activity: Context = context
    /**
     * The caller sets this before showing the dialog; it is forwarded unchanged on login and stays
     * -1 if never set.
     */
    var accountUnitId: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.dialog_cloud_services_login_tips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sb = SpannableStringBuilder("系统检测到您有云止盈止损单需要登录交易账户后方可生效，在您登录之前您的云止盈止损无法生效。")

        // Spans use fixed character offsets into the literal above, so any edit to that text must
        // move these ranges with it.
        sb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)),
            0,
            7,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_red2)),
            7,
            13,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        sb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)),
            14,
            15,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_red2)),
            15,
            21,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        sb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)),
            22,
            45,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val tv_tips_reasons = findViewById<TextView>(R.id.tv_tips_reasons)
        tv_tips_reasons.text = sb

        findViewById<TextView>(R.id.tv_no_notice).setOnClickListener {
            (activity as BaseActivity).uploadRiskControl("rc-ignore")
            dismiss()
        }

        findViewById<TextView>(R.id.tv_ready_login).setOnClickListener {
            (activity as BaseActivity).uploadSetOrLoginAccount("login")

            // Inside MainActivity the account id and tab are set on the existing instance; from
            // any other activity the id and tab are passed as route extras instead.
            if (activity is MainActivity) {
                (activity as MainActivity).accountUnitId = accountUnitId
                (activity as MainActivity).setFragment(R.id.footer_transition)
            } else {
                ARouter.getInstance().build("/app/main")
                    .withInt("tabId", R.id.footer_transition)
                    .withInt("accountUnitId", accountUnitId)
                    .navigation()
            }
            dismiss()
        }
    }
}
