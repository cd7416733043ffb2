package com.zenvora.qst.model

import java.io.Serializable

/**
 * A trading account unit. type is MANUAL or STRATEGY; status PAUSE stops a strategy unit.
 */
data class FundUnit(
        val id: Int,
        val accountUsername: String?,
        val name: String?,
        val type: String?,
        val status: String?,
        val strategyId: Int,
        val isDefault: Boolean,
        val available: Double?,
        val currentInterest: Double?,
        val margin: Double?,
        val holdingProfit: Double?,
        val strategyImg: String?,
        val strategyTags: List<String>?
) : Serializable
