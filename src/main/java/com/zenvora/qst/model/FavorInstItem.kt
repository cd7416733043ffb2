/*
 * A favourite item: its stock, holding only an id, and topStatus.
 */
package com.zenvora.qst.model

data class FavorInstItem(val stock: Stock?, val topStatus: Int) {
    data class Stock(val id: String?)
}
