/*
 * Request body carrying a phone number and a token string.
 */
package com.zenvora.qst.model

data class BindingPhoneReq(val phone: String?, val token: String?)
