package com.zenvora.qst.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A strategy. type is MANUAL, MANUAL_QUANT or QUANT; subscribeStatus SUBSCRIBED or UNSUBSCRIBED;
 * auth.status is the user's permission to see its content. column and firstItem are set by the
 * home list, which groups strategies under their category name.
 */
data class StrategyBean(
        val id: Int,
        val code: String?,
        val name: String?,
        val type: String?,
        val img: String?,
        val description: String,
        val tags: List<String>?,
        val subscribeCount: Int,
        var subscribeStatus: String?,
        val tradingStatus: String?,
        val broadcastStatus: String?,
        val d7WR: String?,
        val profitAndLossRate: String?,
        val initial: Double?,
        val holdingProfit: String?,
        val videoUrl: String?,
        val attrs: Attrs?,
        val auth: Auth?
) : MultiItemEntity {
    var column: String? = null
    var firstItem: Boolean = false

    fun isFirstItem() = firstItem

    /**
     * The home list's row kinds (InfoStreamAdapter): 21 hand-run quantified, 22 hand-run live, 23 other.
     */
    override fun getItemType() = when (type) {
        "MANUAL_QUANT" -> 21
        "MANUAL" -> 22
        else -> 23
    }
}
