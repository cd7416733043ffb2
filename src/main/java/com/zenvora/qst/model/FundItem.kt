package com.zenvora.qst.model

/**
 * One row of the fund details; key "gone" marks the first row of a group (no divider above it).
 */
data class FundItem(val key: String?, val name: String?, val value: String?)
