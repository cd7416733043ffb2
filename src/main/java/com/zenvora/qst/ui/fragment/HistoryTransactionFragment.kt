/*
 * Shows up to five recent deals for a strategy, gated on an authorization status. initView reads
 * the strategy id and auth from the arguments, prepares the list and the "look all" click, then
 * applies the auth. Only status "ACCEPTED" shows the list and starts a fetch; any other status, or
 * null auth, shows tv_lock and hides the list. setAuthAndChangedUI lets the host swap the auth
 * later, and each accepted call fetches again.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle

import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.LinearLayoutManagerWithScrollTop
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.Auth
import com.zenvora.qst.model.DealInfo
import com.zenvora.qst.ui.adapter.HistoryTransactionAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_histor_transaction.*

class HistoryTransactionFragment : BaseFragment(){

    private var strategyId = -1

    private var auth: Auth? = null

    private lateinit var list: ArrayList<DealInfo>

    private lateinit var mAdapter: HistoryTransactionAdapter

    override fun initView() {
        super.initView()
        // The arguments bundle is required: with a null bundle the cast to Int throws.
        strategyId = arguments?.getInt("extra_strategy_id", -1) as Int
        auth = arguments?.getSerializable("extra_auth") as Auth?
        initRecyList()
        initListener()
        // Runs last so the adapter and listener exist before changedUI may start a fetch.
        initUI()
    }

    private fun initUI(){
        changedUI(auth)
    }

    fun setAuthAndChangedUI(auth: Auth?){
        this.auth = auth
        changedUI(auth)
    }

    fun changedUI(auth: Auth?){
        if(auth?.status == "ACCEPTED"){
            // look_all is not shown here; the response handler decides its visibility.
            getPositionInfo()
            tv_lock.gone()
            rv_history_info.show()
        }else{
            tv_lock.show()
            look_all.gone()
            rv_history_info.gone()
        }
    }

    private fun initListener(){
        look_all.setOnClickListener {
            // Forwards strategyId, which is -1 when the argument was missing.
            ARouter.getInstance().build("/transaction/history")
                .withInt("extra_strategy_id", strategyId)
                .navigation()
        }
    }

    private fun initRecyList(){
        mAdapter = HistoryTransactionAdapter()
        rv_history_info.run {
            addItemDecoration(DividerItemDecoration(this@HistoryTransactionFragment.context))
            layoutManager = LinearLayoutManagerWithScrollTop(this@HistoryTransactionFragment.context)
            adapter = mAdapter
        }
    }

    private fun getPositionInfo(){
        // First page only: offset 0, at most five deals; the subscription is disposed on
        // ON_DESTROY.
        RetrofitManager.model.getHistoryPosition(strategyId, offset = 0, limit = 5).filterApiError()
            .bindUntilEvent(this@HistoryTransactionFragment, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp({
                // An empty result shows tv_no_data and keeps look_all hidden.
                if(it.list.isEmpty()){
                    look_all.gone()
                    tv_no_data.show()
                }else{
                    // The only place the lateinit list is assigned.
                    list = it.list
                    mAdapter.setNewData(list)
                    look_all.show()
                }
            }, {
                // On error only look_all is hidden; rows from an earlier success stay in the
                // adapter.
                look_all.gone()
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_histor_transaction
    }
}
