package com.zenvora.qst.model

/**
 * The answer of the open-account (upload_info) calls: status is SUCCESS when the step was taken; the
 * message says so to the user.
 */
data class CommonInfo<T>(val status: String?, val info: T, val message: String?)
