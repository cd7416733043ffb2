package com.zenvora.qst.model

/**
 * The answer to an order: code SUCCESS when it was sent; data names the new entrustment.
 */
data class PositionOrderInfo(val code: String?, val message: String?, val data: Data?) {
    data class Data(val accountUnitId: Int, val id: Long)
}
