package com.zenvora.qst.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenvora.qst.commen.currentUser

/**
 * A message of a live room. contentType is text, image, voice, video or article.
 */
data class ChatInfo(
        var id: Long = 0,
        var author: Author? = null,
        var contentType: String? = null,
        var content: String? = null,
        var createTime: Long = 0
) : MultiItemEntity {
    /**
     * The live room's row kinds (CommentNewsAdapter): the user's own text shows on the right.
     */
    override fun getItemType() = when (contentType) {
        "image" -> 2
        "voice" -> 3
        "video" -> 4
        "article" -> 5
        else -> if (author?.id != null && author?.id == User.currentUser?.id) 1 else 0
    }
}
