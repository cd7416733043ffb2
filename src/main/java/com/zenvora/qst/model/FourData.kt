package com.zenvora.qst.model

/**
 * The home page's four service entries (a config: info.data.item).
 */
data class FourData(val data: Data) {
    data class Data(val item: List<Item>)
    data class Item(val ico: String?, val title: String?, val triggerUrl: String?)
}
