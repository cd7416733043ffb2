/*
 * A comment on a strategy; isFirst and isLast stay outside equals and copy.
 */
package com.zenvora.qst.model

data class StrategyCommentInfo(
        val authorId: String?,
        val typeName: String?,
        val contentType: String?,
        val title: String?,
        val content: String?,
        val publishTime: Long
) {
    var isFirst: Boolean = false
    var isLast: Boolean = false
}
