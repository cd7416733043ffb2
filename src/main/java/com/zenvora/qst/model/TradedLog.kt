package com.zenvora.qst.model

/**
 * A trade of an account unit on one day of its trading log: a deal.
 */
typealias TradedLog = Deal
