package com.zenvora.qst.model

/**
 * A point of a strategy's daily yield: y is the yield of day x (its date as the label shows it).
 */
data class Profits(val x: String?, val y: Float)
