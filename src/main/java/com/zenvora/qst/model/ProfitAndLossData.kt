/*
 * A profit-and-loss order record: subject, side, type, quantity, price, ttl, and its creation and
 * trigger details.
 */
package com.zenvora.qst.model

data class ProfitAndLossData(
        val subjectId: String?,
        val subjectName: String?,
        val direction: String?,
        val type: String?,
        val quantity: Long,
        val price: Double,
        val ttl: String?,
        val createTime: Long,
        val triggerTime: Long,
        val triggerResult: String?
) {
    /**
     * A body property, so equals, hashCode and copy ignore it.
     */
    var isOpened: Boolean = false
}
