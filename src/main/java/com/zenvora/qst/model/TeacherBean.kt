package com.zenvora.qst.model

/**
 * A community page: its owner and counts.
 */
data class TeacherBean(val owner: MasterUserInfo?, val metrics: Metrics?) {
    data class Metrics(val normalArticleCount: Long, val briefArticleCount: Long, val memberCount: Long, val popularityCount: Long)
}
