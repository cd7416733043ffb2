/*
 * Pairs a nullable strategy_id with an integer position.
 */
package com.zenvora.qst.model

data class HomePageStrategy(val strategy_id: String?, val position: Int)
