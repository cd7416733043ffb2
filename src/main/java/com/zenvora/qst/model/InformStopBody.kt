package com.zenvora.qst.model

/**
 * A cloud take-profit or stop-loss order on a held position: type TAKE_PROFIT or STOP_LOSS, the
 * trigger price, the hands it closes, ttl DAY (today only) or PERMANENT.
 */
class InformStopBody(val subjectId: String?, val direction: String?, val type: String, val price: Double, val quantity: Long, val ttl: String)
