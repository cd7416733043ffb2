/*
 * Wraps the trading config, MarketLoopTimeDetail, in a nullable data field.
 */
package com.zenvora.qst.model

data class LoopInfo(val data: MarketLoopTimeDetail?)
