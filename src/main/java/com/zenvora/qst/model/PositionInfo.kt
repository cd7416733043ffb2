package com.zenvora.qst.model

/**
 * A position of a strategy; holdProfits follows the live quote.
 */
data class PositionInfo(
        val code: String?,
        val name: String?,
        val direction: String?,
        val quantity: Long,
        val averagePrice: Double,
        val volMul: Int
) {
    var holdProfits: Double = 0.0
}
