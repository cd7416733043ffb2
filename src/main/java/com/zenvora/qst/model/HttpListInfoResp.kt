package com.zenvora.qst.model

/**
 * An answer whose info holds a page of items.
 */
data class HttpListInfoResp<T>(val info: ListInfo<T>)
