/*
 * Wraps a single nullable token string.
 */
package com.zenvora.qst.model

data class Token(val token: String?)
