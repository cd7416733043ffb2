/*
 * Wraps the list of FundItem rows that make up fund details.
 */
package com.zenvora.qst.model

data class FundDetails(val items: List<FundItem>)
