/*
 * Holds one stop_profit_point value as a Double.
 */
package com.zenvora.qst.model

data class StopProfitPoint(val stop_profit_point: Double)
