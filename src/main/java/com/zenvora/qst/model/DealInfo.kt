package com.zenvora.qst.model

/**
 * A deal of a strategy's trading log: direction LONG/SHORT, operation OPEN/CLOSE/CLOSE_TODAY.
 */
data class DealInfo(
        val name: String? = null,
        val direction: String? = null,
        val operation: String? = null,
        val price: Double = 0.0,
        val quantity: Long = 0,
        val profit: Double? = null,
        val dealTime: Long = 0
)
