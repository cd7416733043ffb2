/*
 * Request body pairing a user id with a device push token.
 */
package com.zenvora.qst.model

data class BindingGetuiReq(val userId: String?, val deviceToken: String?)
