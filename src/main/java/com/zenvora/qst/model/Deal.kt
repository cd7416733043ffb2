package com.zenvora.qst.model

/**
 * A deal of a trading account unit: direction LONG/SHORT, operation OPEN/CLOSE/CLOSE_TODAY.
 */
data class Deal(
        val instName: String? = null,
        val direction: String? = null,
        val operation: String? = null,
        val price: Double = 0.0,
        val quantity: Long = 0,
        val profit: Double? = null,
        val dealTime: Long = 0
)
