/*
 * Holds a single non-null op_type string.
 */
package com.zenvora.qst.model

data class SetOrLogin(val op_type: String)
