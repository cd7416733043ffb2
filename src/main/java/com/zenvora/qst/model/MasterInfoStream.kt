package com.zenvora.qst.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A post of a master's community. The list marks the first and last post of each day (data is the
 * day's label); priority 1 pins a post.
 */
data class MasterInfoStream(val body: MasterInfoStreamBody?, val priority: Long) : MultiItemEntity {
    var data: String? = null
    var firstInDay: Boolean = false
    var lastInDay: Boolean = false

    /**
     * The community list's row kinds (MasterInfoStreamAdapter): 23 article, 24 voice, 25 video, 32 brief.
     */
    override fun getItemType() = when (body?.type) {
        "VERBOSE", "ARTICLE" -> 23
        "VOICE" -> 24
        "VIDEO" -> 25
        else -> 32
    }
}
