package com.zenvora.qst.model

/**
 * The answer of the open-account (upload_info) calls: status is SUCCESS when the step was taken.
 */
data class CommonInfo<T>(val status: String?, val info: T)
