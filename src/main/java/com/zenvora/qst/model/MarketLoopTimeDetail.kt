package com.zenvora.qst.model

import java.io.Serializable

/**
 * The trading config ("configs/qsb-app/common"): where trading calls go, the order checks and how
 * often each trading list is polled (seconds).
 */
data class MarketLoopTimeDetail(
        val tradeBaseUrl: String? = null,
        val maxPriceOffset: Double = 0.0,
        val enableMarketBidType: Boolean = false,
        val accountPollingEnabled: Boolean = false,
        val accountPollingInterval: Long = 0,
        val positionsPollingEnabled: Boolean = false,
        val positionsPollingInterval: Long = 0,
        val entrustsPollingEnabled: Boolean = false,
        val entrustsPollingInterval: Long = 0,
        val entrustsWaitingPollingEnabled: Boolean = false,
        val entrustsWaitingPollingInterval: Long = 0,
        val dealsPollingEnabled: Boolean = false,
        val dealsPollingInterval: Long = 0,
        val tpslTips: VideoTip? = null
) : Serializable
