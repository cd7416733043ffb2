package com.zenvora.qst.model

/**
 * A notice; publishTime is also the cursor of the next page.
 */
data class NTSBean(val id: String?, val title: String?, val url: String?, val publishTime: Long)
