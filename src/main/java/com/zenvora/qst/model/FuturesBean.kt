/*
 * A futures entry reduced to its code and name, both nullable.
 */
package com.zenvora.qst.model

data class FuturesBean(val code: String?, val name: String?)
