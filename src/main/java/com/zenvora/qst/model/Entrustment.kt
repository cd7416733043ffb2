package com.zenvora.qst.model

/**
 * An entrustment (order) of a trading account unit; statusName is the server's wording of status.
 */
data class Entrustment(
        val id: Long,
        val instName: String? = null,
        val direction: String? = null,
        val operation: String? = null,
        val price: Double = 0.0,
        val quantity: Long = 0,
        val dealQuantity: Long = 0,
        val statusName: String? = null,
        val createTime: Long = 0
) {
    var isOpened: Boolean = false
}
