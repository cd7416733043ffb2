/*
 * Holds a single nullable code string.
 */
package com.zenvora.qst.model

data class Code(val code: String?)
