package com.zenvora.qst.model

/**
 * A feed item of a community; body is the post.
 */
data class MultiData(val type: String?, val timestamp: Long, val title: String?, val body: MasterInfoStreamBody?)
