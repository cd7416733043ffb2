/*
 * One key and value pair, both mutable and nullable.
 */
package com.zenvora.qst.model

data class F10Bean(var key: String? = null, var value: String? = null)
