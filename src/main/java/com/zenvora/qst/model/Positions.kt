package com.zenvora.qst.model

/**
 * A held position. The fields after subjectId are filled in by the app from the instrument and
 * the latest quote.
 */
data class Positions(
        val subjectId: String?,
        val subjectName: String?,
        val direction: String?,
        val quantity: Long,
        val available: Long,
        val yesterdayQuantity: Long,
        val yesterdayAvailable: Long,
        val yesterdaySensitive: Boolean,
        val averagePrice: Double,
        val stopLossEnabled: Boolean,
        val takeProfitEnabled: Boolean
) {
    var inst: String? = null
    var market: String? = null
    var decimalNum: Int = 0
    var priTick: Double = 0.0
    var volMul: Int = 0
    var lsPrice: Double = 0.0
    var holdingProfit: Double = 0.0
    var isOpened: Boolean = false
}
