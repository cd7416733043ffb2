/*
 * Shows a dialog with a colour-highlighted tips message and a list of RiskAccountInfo entries, and
 * passes the user's choice to the hosting MainActivity. onCreate builds the message and then
 * creates the adapter. setData must therefore run after the dialog has been created by show():
 * before that the adapter is null, and the safe calls drop the list without any error. Tapping an
 * item stores that account unit on MainActivity, switches its fragment, uploads a settings map
 * with status "DISABLE", and closes the dialog.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.model.RiskAccountInfo
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.ui.adapter.CloudServicesLoginTipsListAdapter

/**
 * The item click handler casts this to MainActivity, so passing any other Context throws
 * ClassCastException when an item is tapped.
 */
class CloudServicesLoginTipsListDialog(private var activity: Context) : BaseDialog(activity) {
    /**
     * Stays null until initRecyclerView runs from onCreate.
     */
    private var cloudServicesLoginTipsListAdapter: CloudServicesLoginTipsListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initRecyclerView()
    }

    private fun initView() {

        // The span offsets below are character positions in this exact string, so changing the
        // text means recomputing every range.
        val ss = SpannableStringBuilder("系统检测到您有云止盈止损单需要登录交易账户后方可生效，在您登录之前您的云止盈止损无法生效。")
        // The ranges alternate master_black and color_red2: 0–7, 7–13, 14–15, 15–21 and 22–45.
        // Offsets 13 and 21 get no span and keep the TextView's own colour.
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_red2)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)), 14, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_red2)), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_black)), 22, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_tips_reasons).apply {
            text = ss
        }
        findViewById<ImageView>(R.id.iv_delete_dialog).setOnClickListener { dismiss() }
    }

    private fun initRecyclerView() {
        cloudServicesLoginTipsListAdapter = CloudServicesLoginTipsListAdapter()
        findViewById<RecyclerView>(R.id.rv_risk_list).apply {
            adapter = cloudServicesLoginTipsListAdapter
        }
        // The same RecyclerView is looked up a second time to set its layout manager;
        // LinearLayoutManager defaults to a vertical list.
        findViewById<RecyclerView>(R.id.rv_risk_list).apply {
            layoutManager = LinearLayoutManager(this@CloudServicesLoginTipsListDialog.context)
        }

    }


    fun setData(riskAccountInfoList: MutableList<RiskAccountInfo>) {
        cloudServicesLoginTipsListAdapter?.setNewData(riskAccountInfoList)
        // Each call to setData registers a new listener that replaces the earlier one.
        cloudServicesLoginTipsListAdapter?.setOnItemClickListener { baseQuickAdapter, _, position ->
            val riskInfo = baseQuickAdapter.getItem(position) as RiskAccountInfo
            val map = HashMap<String, Any>()

            // The activity's loginId is sent under the key userRiskId.
            map["userRiskId"] = (activity as MainActivity).loginId
            map["accountUnitId"] = riskInfo.accountUnitId
            // The account unit is stored on the activity before the fragment switch and the
            // upload.
            map["status"] = "DISABLE"
            (activity as MainActivity).accountUnitId = riskInfo.accountUnitId
            (activity as MainActivity).setFragment(R.id.footer_transition)
            (activity as MainActivity).uploadUserSet(map)

            dismiss()
        }
    }


    override fun getLayoutId() = R.layout.dialog_cloud_services_login_tips_list
}
