package com.zenvora.qst.model

/**
 * A community type; code filters the feed ("" for all).
 */
data class MasterTagInfo(val title: String?, val code: String?, var isSelect: Boolean = false)
