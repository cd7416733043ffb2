/*
 * An SMS verification request: the entered code plus a token.
 */
package com.zenvora.qst.model

data class SmsVerifyReq(val code: String?, val token: String?)
