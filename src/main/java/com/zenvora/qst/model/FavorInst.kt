package com.zenvora.qst.model

/**
 * A favourite instrument; two are equal when they name the same instrument. topStatus 1 pins it.
 */
data class FavorInst(val inst: String?) {
    var instNm: String? = null
    var topStatus: Int = 0

    constructor(item: FavorInstItem) : this(item.stock?.id) {
        topStatus = item.topStatus
    }
}
