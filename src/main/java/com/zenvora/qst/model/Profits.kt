package com.zenvora.qst.model

/**
 * A point of a strategy's daily yield: y is the yield of day x.
 */
data class Profits(val x: Long, val y: Double)
