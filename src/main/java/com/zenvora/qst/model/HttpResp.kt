package com.zenvora.qst.model

/**
 * The answer of most calls: the payload is in info; ret is "0" on success, msg the server's word on the call.
 */
data class HttpResp<T>(val info: T, val msg: String? = null, val ret: String? = null)
