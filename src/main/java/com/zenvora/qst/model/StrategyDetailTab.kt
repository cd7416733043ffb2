/*
 * Pairs a nullable strategy_id with an integer tab position.
 */
package com.zenvora.qst.model

data class StrategyDetailTab(val strategy_id: String?, val position: Int)
