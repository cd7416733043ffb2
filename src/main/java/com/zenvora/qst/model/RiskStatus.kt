/*
 * Holds id, ruleId, a nullable status string and an integer num.
 */
package com.zenvora.qst.model

data class RiskStatus(val id: Int, val ruleId: Int, val status: String?, val num: Int)
