package com.zenvora.qst.model

data class Settlement(val confirmed: Boolean, val date: Long, val summary: String?, val createTime: Long)
