package com.zenvora.qst.model

/**
 * An answer whose info is a plain list; msg is the server's word on the call.
 */
data class HttpListResp<T>(val msg: String?, val info: MutableList<T>)
