/*
 * Mutable reply content and contentType, both defaulting to null.
 */
package com.zenvora.qst.model

data class ReplyBody(var content: String? = null, var contentType: String? = null)
