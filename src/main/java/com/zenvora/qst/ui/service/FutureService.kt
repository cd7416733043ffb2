package com.zenvora.qst.ui.service

import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.model.FavorInst
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy

/**
 * The user's favourite instruments: favorStocks is the list kept on this device (Hawk), which the
 * screens change themselves; add/remove/top send each change to the server's list.
 */
object FutureService {
    private const val KEY_FAVOR_STOCKS = "FAVOR_STOCKS"

    @JvmField
    val favorStocks: ArrayList<FavorInst> = ArrayList(Hawk.get<List<FavorInst>>(KEY_FAVOR_STOCKS, emptyList()))

    fun getFavorStocks() = favorStocks

    /**
     * Replaces the list and keeps it on this device.
     */
    fun setFavorStocks(stocks: List<FavorInst>) {
        val copy = ArrayList(stocks)
        favorStocks.clear()
        favorStocks.addAll(copy)
        Hawk.put(KEY_FAVOR_STOCKS, copy)
    }

    fun isFavorStock(inst: String?) = favorStocks.any { it.inst == inst }

    fun removeFavorStockFromList(inst: String?) {
        favorStocks.remove(FavorInst(inst))
    }

    fun addFavorStock(inst: String?) {
        RetrofitManager.model.addFavorStock(inst).filterApiError().subscribeBy({ LogUtils.e(it) })
    }

    fun removeFavorStock(inst: String?) = removeFavorStock(listOfNotNull(inst))

    fun removeFavorStock(insts: List<String?>) {
        if (insts.isEmpty()) return
        RetrofitManager.model.removeFavorStock(insts.filterNotNull()).filterApiError().subscribeBy({ LogUtils.e(it) })
    }

    fun addStockTop(inst: String?) {
        RetrofitManager.model.addStockTop(inst).filterApiError().subscribeBy({ LogUtils.e(it) })
    }

    fun removeStockTop(inst: String?) {
        RetrofitManager.model.removeStockTop(inst).filterApiError().subscribeBy({ LogUtils.e(it) })
    }
}
