/*
 * Exception carrying a message and an optional code that defaults to empty.
 */
package com.zenvora.qst.util

class ApiException(val msg: String?, val code:String? = "") : java.lang.Exception(msg)
