package com.zenvora.qst.model

/**
 * A trade of an account unit on one day of its trading log.
 */
data class TradedLog(
        val instName: String? = null,
        val direction: String? = null,
        val operation: String? = null,
        val price: Double = 0.0,
        val quantity: Long = 0,
        val profit: Double? = null,
        val dealTime: Long = 0
)
