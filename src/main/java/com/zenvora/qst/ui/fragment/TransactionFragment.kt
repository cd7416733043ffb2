/*
 * Runs the trade screen. It fetches the user's fund units and builds one AccountInfoFragment per
 * unit inside fl_account_info. A drop-down switches between the units, and the chosen username is
 * saved in Hawk. A separate call syncs favourite instruments with the server, fills in their names
 * from the local category database and hands them to FutureService. Loading starts in lazyload and
 * runs again when the fragment is shown or an AddAccountSuccessEvent arrives, while a LogoutEvent
 * empties the account and fragment lists.
 */
package com.zenvora.qst.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.view.View
import androidx.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.bean.Category
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.showElseGone
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.AddAccountSuccessEvent
import com.zenvora.qst.model.FavorInst
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.model.LogoutEvent
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.ui.dialog.ChangeTradeAccountPopWindow
import com.zenvora.qst.ui.dialog.TransactionFundDialog
import com.zenvora.qst.ui.dialog.TransactionMenuPopWindow
import com.zenvora.qst.ui.service.FutureService
import com.zenvora.qst.util.ApiException
import com.zenvora.qst.util.FragmentShowHelper
import com.zenvora.qst.util.OnClickListener
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.clearTime
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.isExpire
import com.zenvora.qst.util.subscribeListInfoResp
import com.zenvora.qst.util.subscribeListResp
import com.zenvora.qst.util.uploadOnclickTradeBtn
import kotlinx.android.synthetic.main.fragment_transaction.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TransactionFragment : BaseFragment() {

    /**
     * One child fragment per entry in accounts, in the same order, so a position in accounts picks
     * its fragment here. The list is rebuilt from scratch on every initAccountUnit.
     */
    val mFragments = ArrayList<AccountInfoFragment>()

    /**
     * The same list object is handed to each account drop-down, so the pop-up shows whatever this
     * list holds at the moment it is opened.
     */
    var accounts = arrayListOf<FundUnit>()

    var tradeAccountPop: ChangeTradeAccountPopWindow? = null
    var popWindow: TransactionMenuPopWindow? = null
    private val favorInsts = ArrayList<FavorInst>()

    lateinit var showHelper: FragmentShowHelper

    /**
     * The account whose fragment is on screen. Menu actions and stop_order visibility read it, and
     * it stays null until the first non-empty load.
     */
    var currentAccount: FundUnit? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_transaction
    }

    override fun initView() {
        super.initView()

        initUI()
        initListener()
    }

    override fun lazyload() {
        super.lazyload()
        loadAccountUnits()
        loadFavorInstsData()
  }

    @SuppressLint("CheckResult")
    private fun loadFavorInstsData() {
        // Filling from FutureService first gives a list before the network answers. If the request
        // fails, this cached copy stays in place.
        favorInsts.clear()
        favorInsts.addAll(FutureService.getFavorStocks())
        // Fetched as a single page of at most 1000 entries, so favourites beyond that are not
        // loaded.
        val resp = RetrofitManager.model.getFavorStocks(offset = 0, limit = 1000)
        // The subscription is bound to ON_DESTROY, so the callback is not delivered once the
        // fragment is destroyed.
        resp.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp(onNext = {
                    favorInsts.clear()
                    it.list.forEach {
                        favorInsts.add(FavorInst(it))
                    }
                    setFutureData()
                }, onError = {
                    LogUtils.e(it)
                })

    }


    /**
     * Looks up each favourite's Category by inst and copies instNm only when the lookup found a
     * name. The whole favorInsts list, unmatched entries included, is then written back to
     * FutureService.
     */
    private fun setFutureData() {
        val tempFavorFutures = arrayListOf<Category>()
        favorInsts.forEach {
            val tempFavorFuture: Category = CategorySQLiteHelper.getCategoryWithInst(it.inst)
            if (tempFavorFuture.instNm != null) {
                tempFavorFutures.add(tempFavorFuture)
                it.instNm = tempFavorFuture.instNm
            }
        }

        FutureService.setFavorStocks(favorInsts)
    }

    private fun initUI() {
        // Must exist before switchAccount or initAccountUnit run, since both show fragments
        // through it.
        showHelper = FragmentShowHelper(R.id.fl_account_info, childFragmentManager)

        val addAccountView: View = layoutInflater.inflate(R.layout.item_tab_account_add, null, false)
        addAccountView.setOnClickListener {
            ARouter.getInstance().build("/mine/accountAdd").navigation(context)
        }

        iv_account_down.setOnClickListener {
            iv_account_down.setImageResource(R.drawable.ic_account_up)

            // A new pop-up is built on every tap, over the current accounts list.
            tradeAccountPop = ChangeTradeAccountPopWindow(mActivity, accounts)
            tradeAccountPop?.showAsDropDown(it)

            // The arrow icon is reset both on dismiss and on selection, so it never stays pointing
            // up.
            tradeAccountPop?.setOnDismissListener {
                iv_account_down.setImageResource(R.drawable.ic_account_down)
            }
            tradeAccountPop?.setOnClickListener(object : OnClickListener {
                override fun click(which: Int, obj: Any) {
                    val unit = obj as FundUnit
                    iv_account_down.setImageResource(R.drawable.ic_account_down)
                    switchAccount(unit)
                }
            })
        }
    }

    /**
     * Finds the position of the unit with the same id, and the last match wins. If the id is -1 or
     * no entry matches, index stays 0 and the first fragment is shown, but currentAccount is still
     * set to the passed unit. Example: accounts with ids [5, 8, 9] and a unit with id 8 give index
     * 1.
     */
    internal fun switchAccount(fundUnit: FundUnit) {
        var index = 0
        if (fundUnit.id!=-1) {
            for (i in 0 until accounts.size) {
                if (accounts[i].id == fundUnit.id) {
                    index = i
                }
            }
        }
        val f = mFragments[index]
        showHelper.showFragment(f)
        currentAccount = fundUnit
        tv_fund_account.text = "(" + currentAccount?.accountUsername + ")"
        // Persists the shown username under CURRENT_ACCOUNT, the same key initAccountUnit writes.
        Hawk.put("CURRENT_ACCOUNT", currentAccount?.accountUsername)
    }

    private fun initListener() {
        // Registration happens in initView, so events are received from view creation onward.
        EventBus.getDefault().register(this)
        iv_menu.setOnClickListener {
            // The menu is created once and reused, but its listener and item visibility are set
            // again on every tap.
            if (popWindow == null) {
                popWindow = TransactionMenuPopWindow(context)
            }

            // stop_order is shown for any non-STRATEGY account or a paused one, and hidden for a
            // running STRATEGY account.
            popWindow?.stop_order?.showElseGone { currentAccount?.type != "STRATEGY" || currentAccount?.status == "PAUSE" }

            popWindow?.setFocusable(true)
            popWindow?.setOnItemClickListener(object : TransactionMenuPopWindow.OnItemClickListener {
                override fun onItemClick(v: View?) {
                    // With no currentAccount, tapping any item does nothing, not even dismiss.
                    currentAccount?.let { cu ->
                        when (v?.id) {
                            R.id.fund_detail -> {
                                (context as MainActivity).uploadOnclickTradeBtn("trade-account")
                                ARouter.getInstance().build("/fund/detail").withInt("extra_fund_unit_id", cu.id).navigation()
                            }
                            R.id.transaction_log -> {
                                (context as MainActivity).uploadOnclickTradeBtn("trade-logs")
                                ARouter.getInstance().build("/transaction/log").withInt("extra_fund_unit_id", cu.id).navigation()
                            }

                            R.id.stop_order -> {
                                (context as MainActivity).uploadOnclickTradeBtn("trade-tpsl")
                                ARouter.getInstance().build("/stop_order/no_trigger").withInt("extra_fund_unit_id", cu.id).navigation()
                            }

                            R.id.fund_need_known -> {
                                (context as MainActivity).uploadOnclickTradeBtn("trade-cash-notice")
                                TransactionFundDialog(context).show()
                            }

                            else -> popWindow?.dismiss()
                        }
                    }
                }
            })
            if (popWindow?.isShowing == true) {
                popWindow?.dismiss()
            } else {
                // Tapping the icon toggles the menu. Offsets are in pixels relative to iv_menu.
                popWindow?.showAsDropDown(iv_menu, -210, -20)
            }
        }

    }

    @Subscribe()
    fun onLogoutEvent(event: LogoutEvent? = null) {
        LogUtils.e("收到账号登出事件")
        clearTime()
        accounts.clear()
        iv_menu.gone()

        // Until the next loadAccountUnits, both lists are empty and the menu icon is hidden.
        mFragments.clear()
    }

    @SuppressLint("CheckResult")
    private fun loadAccountUnits() {
        // Only an ApiException with code "503" produces a toast. Every other error is only logged.
        val resp = RetrofitManager.tradeModel.myAccountUnits()
                .filterApiError()

        resp.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp(onNext = {
                    initAccountUnit(it)
                }, onError = {
                    LogUtils.e(it)
                    if ((it is ApiException) && (it.code == "503")) {
                        showLongToast(it.message.toString())
                    }
                })

    }

    private fun initAccountUnit(units: List<FundUnit>) {
        accounts.clear()
        accounts.addAll(units)
        var index = 0
        // MainActivity.accountUnitId preselects a unit, and -1 means none. Example: with an id of
        // 8 and units with ids [5, 8], index becomes 1. With no match, index stays 0.
        if ((activity as MainActivity).accountUnitId != -1) {
            for (i in units.indices) {
                val u = units[i]
                if (u.id == (activity as MainActivity).accountUnitId) {
                    index = i
                }
            }
        }

        //这里需要先把以前的Fragment清除
        mFragments.clear()
        val size = units.size
        var b: Bundle
        for (i in 0 until size) {
            val f = AccountInfoFragment()
            // Each child receives its FundUnit under "extra_unit".
            b = bundleOf("extra_unit" to accounts[i])
            f.arguments = b
            mFragments.add(f)
        }

        // On an empty list, currentAccount keeps its previous value and no fragment is shown.
        if (accounts.size > 0) {
            currentAccount = accounts[index]

            tv_fund_account.text = "(" + currentAccount?.accountUsername + ")"
            Hawk.put("CURRENT_ACCOUNT", currentAccount?.accountUsername)
            val f = mFragments[index]
            showHelper.showFragment(f)
        }

        // The menu stays visible only when at least one unit exists and isExpire is false for the
        // current username.
        iv_menu.showElseGone { units.isNotEmpty() && !isExpire(currentAccount?.accountUsername) }
    }

    /**
     * Delivered on the main thread, then reloads accounts so the new unit gets its own fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAccountSuccessEvent(event: AddAccountSuccessEvent? = null) {
        LogUtils.e("收到添加账号成功事件")
        loadAccountUnits()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible reloads favourites and accounts, which rebuilds every child fragment.
        if (!hidden) {
            loadFavorInstsData()
            loadAccountUnits()
        }else{
            // Hiding removes each account fragment through showHelper. New ones are created on the
            // next load.
            mFragments.forEach {
                showHelper.removeFragment(it)
            }
        }
        // Child fragments do not get the parent's hidden change on their own, so it is forwarded
        // to each child that is added and not hidden.
        mFragments.forEach {
            if (!it.isHidden && it.isAdded) {
                it.onHiddenChanged(hidden)
            }
        }
    }

}
