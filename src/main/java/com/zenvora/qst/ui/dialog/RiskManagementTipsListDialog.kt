/*
 * Shows a risk warning about positions that may lack take-profit and stop-loss, and lists risk
 * accounts the user can pick. onCreate builds the colored warning text and wires the close and
 * help buttons, then creates the list adapter. setData fills that adapter and sets the item click,
 * so it only takes effect once the dialog has been created. Picking an account hands its id to the
 * hosting MainActivity, which switches screens and uploads a setting, and then the dialog closes.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.model.RiskAccountInfo
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.ui.adapter.RiskAccountListAdapter

class RiskManagementTipsListDialog (context: Context):BaseDialog(context){

   /**
    * Kept for the casts to MainActivity in setData, so the dialog must be built with a
    * MainActivity context.
    */
   private var activity:Context=context 
    override fun getLayoutId(): Int {
        return R.layout.dialog_risk_management_tips_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initRecyclerView()


    }

    private fun initView() {
        // Span offsets match this exact 29-character text: 0 to 16 black, 16 to 20 red for the
        // four characters naming take-profit and stop-loss, and 21 to 29 black, with the comma at
        // 20 left unstyled; changing the text means recomputing them.
        val spanAddName = SpannableStringBuilder("风险原因：您当前可能有持仓未设置止盈止损，建议您马上设置!")
        spanAddName.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.master_black
                )
            ), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanAddName.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.color_red2
                )
            ), 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanAddName.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.master_black
                )
            ), 21, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_tips_reasons).text = spanAddName
        findViewById<ImageView>(R.id.iv_delete_dialog).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_player).setOnClickListener {
            val marketLoopTimeInfo =
                Hawk.get<MarketLoopTimeDetail>("MARKET_LOOP_TIME")
            // Navigation needs a cached MarketLoopTimeDetail with a tpslTips androidUrl; if any
            // link in that chain is null, the tap does nothing.
            val androidUrl = marketLoopTimeInfo?.tpslTips?.androidUrl ?: return@setOnClickListener
            ARouter.getInstance().build(
                Uri.parse(
                    androidUrl
                )
            ).navigation()

        }
    }
     /**
      * Null until initRecyclerView runs in onCreate, so the safe calls skip any setData call made
      * before that.
      */
     var riskAccountListAdapter: RiskAccountListAdapter? = null
    private fun initRecyclerView() {
        riskAccountListAdapter = RiskAccountListAdapter()

        this.findViewById<RecyclerView>(R.id.rv_risk_list).adapter = riskAccountListAdapter
        this.findViewById<RecyclerView>(R.id.rv_risk_list).layoutManager = LinearLayoutManager(context)
    }

    fun setData(riskAccountInfoList:List<RiskAccountInfo> ){

        riskAccountListAdapter?.setNewData( riskAccountInfoList)
        riskAccountListAdapter?.setOnItemClickListener { adapter, view, position ->
            val riskAccountInfo = adapter.getItem(position) as RiskAccountInfo
            // The upload payload marks the chosen account unit DISABLE under the activity's
            // current risk id.
            val map = HashMap<String, Any>()
            map["userRiskId"] = (activity  as MainActivity).riskId
            map["accountUnitId"] = riskAccountInfo.accountUnitId
            map["status"] = "DISABLE"
            (activity  as MainActivity)?.accountUnitId = riskAccountInfo.accountUnitId
            (activity  as MainActivity)?.setFragment(R.id.footer_transition)
            (activity  as MainActivity)?.uploadUserSet(map)

            dismiss()
        }

    }

}
