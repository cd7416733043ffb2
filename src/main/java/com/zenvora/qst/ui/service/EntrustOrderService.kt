/*
 * addNewLooper starts a chain of delayed polls on the main-looper handler. Each poll schedules the
 * next one only from its own answer, and only when that answer is not final or is an error. So one
 * order never has two requests in flight, and the chain stops by itself after MAX_TRIES polls.
 * Several orders can be followed at once, each as its own chain on the shared handler.
 */
package com.zenvora.qst.ui.service

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qst.commen.ActivityManager
import com.zenvora.qst.ui.dialog.EntrustStatusDialog
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeResp

/**
 * Follows an order after it was sent: asks for its entrustment every second until it is dealt or
 * cancelled (at most a minute), then shows the outcome on the screen in front.
 */
object EntrustOrderService {
    private const val INTERVAL = 1000L
    private const val MAX_TRIES = 60
    private val handler = Handler(Looper.getMainLooper())

    fun addNewLooper(accountUnitId: Int, entrustId: Long) {
        // A negative id means there is no order to follow, so nothing is scheduled.
        if (accountUnitId < 0 || entrustId < 0) return
        poll(accountUnitId, entrustId, 1)
    }

    private fun poll(accountUnitId: Int, entrustId: Long, tries: Int) {
        // Every try waits INTERVAL first. The first request goes out one second after
        // addNewLooper, and the 60th about a minute later, plus the time the answers take.
        handler.postDelayed({
            RetrofitManager.tradeModel.getEntrustmentStatus(accountUnitId, entrustId)
                    .filterApiError()
                    .subscribeResp({
                        // DEAL, CANCEL and PART_CANCEL end the chain with a dialog. Any other
                        // status schedules try tries + 1 while tries is below 60.
                        when (it.status) {
                            "DEAL", "CANCEL", "PART_CANCEL" -> handler.post {
                                // With no activity in front, the outcome is dropped and not
                                // retried.
                                ActivityManager.getTopActivity()?.let { activity ->
                                    val detail = if (it.status == "DEAL") "${it.dealPrice}, ${it.dealQuantity}手" else it.remark ?: ""
                                    EntrustStatusDialog(activity, "${it.statusName}（${it.instName}, $detail）").show()
                                }
                            }
                            else -> if (tries < MAX_TRIES) poll(accountUnitId, entrustId, tries + 1)
                        }
                    }, {
                        // A failed request counts as a try, just like a non-final answer.
                        LogUtils.e(it)
                        if (tries < MAX_TRIES) poll(accountUnitId, entrustId, tries + 1)
                    })
        }, INTERVAL)
    }
}
