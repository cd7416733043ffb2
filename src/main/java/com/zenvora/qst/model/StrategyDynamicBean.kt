package com.zenvora.qst.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A feed item of a strategy: a SIGNAL (content is the order as JSON) or a post (BRIEF, IMAGE,
 * VOICE, VIDEO, VERBOSE, CARD, SUBSCRIBE). body.explainTimes are the times of its comments.
 */
data class StrategyDynamicBean(
        val id: Long,
        val type: String?,
        val content: String?,
        val nickname: String?,
        val avatar: String?,
        val timestamp: Long,
        val body: Body?
) : MultiItemEntity {
    data class Body(val explainTimes: List<Long>?)

    /**
     * The dynamic list's row kinds (DynamicNewsAdapter): 0 text, 2 image, 3 voice, 4 video, 5 article.
     */
    override fun getItemType() = when (type) {
        "IMAGE" -> 2
        "VOICE" -> 3
        "VIDEO" -> 4
        "VERBOSE" -> 5
        else -> 0
    }
}
