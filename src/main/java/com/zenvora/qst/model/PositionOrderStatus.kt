package com.zenvora.qst.model

/**
 * An entrustment as it stands: status ENTRUSTING, WAITING, PART_DEAL, PART_CANCEL, CANCEL or DEAL,
 * statusName its words.
 */
data class PositionOrderStatus(val status: String?, val statusName: String?, val instName: String?, val dealPrice: Double?, val dealQuantity: Long, val remark: String?)
