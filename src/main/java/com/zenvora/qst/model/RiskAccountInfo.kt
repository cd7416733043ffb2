/*
 * Links an integer accountUnitId to a nullable accountNo.
 */
package com.zenvora.qst.model

data class RiskAccountInfo(val accountUnitId: Int, val accountNo: String?)
