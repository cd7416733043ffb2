/*
 * Article detail; img and type must be non-null, unlike the text fields.
 */
package com.zenvora.qst.model

class ArticleDetailData(
        var title: String?,
        var summary: String?,
        var content: String?,
        var img: String,
        var type: String,
        var publishTime: Long
)
