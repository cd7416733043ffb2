/*
 * Holds one stop_loss_point value as a Double.
 */
package com.zenvora.qst.model

data class StopLossPoint(val stop_loss_point: Double)
