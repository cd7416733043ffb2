/*
 * Holds one non-null bid_type string.
 */
package com.zenvora.qst.model

data class OfferTab(val bid_type: String)
