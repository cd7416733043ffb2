/*
 * Pairs a nullable inst_id with an integer position.
 */
package com.zenvora.qst.model

data class HomePageQuote(val inst_id: String?, val position: Int)
