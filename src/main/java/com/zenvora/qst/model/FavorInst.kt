package com.zenvora.qst.model

import com.garviria.qxtquote.bean.Category

/**
 * A favourite instrument, an instrument known by its code (the trade tab's contract picker hands it
 * on as the contract); two are equal when they name the same instrument. topStatus 1 pins it.
 */
class FavorInst(inst: String?) : Category(inst) {
    var topStatus: Int = 0

    constructor(item: FavorInstItem) : this(item.stock?.id) {
        topStatus = item.topStatus
    }
}
