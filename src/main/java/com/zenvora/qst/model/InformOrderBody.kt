package com.zenvora.qst.model

/**
 * An order. operation is OPEN, CLOSE or CLOSE_TODAY; bidType LIMIT or MARKET. The yesterday* and
 * available fields, priTick, decimalNum and the prices after userSetPrice travel with the body to
 * the confirm dialogs.
 */
data class InformOrderBody(
        var bidType: String? = null,
        var direction: String? = null,
        var quantity: Long = 0,
        var price: Double = 0.0,
        var operation: String? = null,
        var code: String? = null,
        var market: String? = null,
        var instName: String? = null,
        var fundId: Int = -1,
        var takeProfitPoint: Double = 0.0,
        var stopLossPoint: Double = 0.0,
        var isAddQuantityOrder: Boolean = false,
        var available: Long = 0,
        var yesterdayQuantity: Long = 0,
        var yesterdayAvailable: Long = 0,
        var yesterdaySensitive: Boolean = false,
        var priTick: Double = 0.0,
        var decimalNum: Int = 0,
        var userSetPrice: Double = 0.0,
        var lsPrice: Double = 0.0,
        var suggestPrice: Double = 0.0
)
