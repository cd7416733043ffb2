package com.zenvora.qst.model

/**
 * The answer of most calls: the payload is in info.
 */
data class HttpResp<T>(val info: T)
