package com.zenvora.qst.model

/**
 * A point of a strategy's daily yield: y is the yield on day x (its label, as "MM-dd").
 */
data class Profits(val x: String, val y: Float)
