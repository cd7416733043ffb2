/*
 * A category name with its strategies; the list and its entries may be null.
 */
package com.zenvora.qst.model

data class StrategyCategoryBean(val name: String?, val strategies: List<StrategyBean?>?)
