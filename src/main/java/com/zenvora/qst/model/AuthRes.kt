package com.zenvora.qst.model

/**
 * token identifies the user on every later call.
 */
data class AuthRes(val token: String?)
