package com.zenvora.qst.model

/**
 * The answer of most calls: the payload is in info; ret is "0" on success.
 */
data class HttpResp<T>(val info: T, val ret: String? = null)
