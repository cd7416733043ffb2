/*
 * Carries a comment's text as its only, nullable field.
 */
package com.zenvora.qst.model

data class CommentRequestBody(val content: String?)
