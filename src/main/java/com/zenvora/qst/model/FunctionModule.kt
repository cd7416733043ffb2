/*
 * Holds nothing but a single integer position.
 */
package com.zenvora.qst.model

data class FunctionModule(val position: Int)
