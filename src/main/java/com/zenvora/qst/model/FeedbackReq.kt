/*
 * A feedback request: name, phone, free-text content and an integer type.
 */
package com.zenvora.qst.model

data class FeedbackReq(val name: String, val phone: String, val content: String, val type: Int)
