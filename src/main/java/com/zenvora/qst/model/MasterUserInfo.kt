package com.zenvora.qst.model

/**
 * A master (community owner) as the lists show them.
 */
data class MasterUserInfo(val id: String?, val nickname: String?, val avatar: String?, val attrs: Attrs?) {
    data class Attrs(
            val tags: String?,
            val introduction: String?,
            val introUrl: String?,
            val portrait: String?,
            val communityOwnerImg: String?,
            val recommend: Boolean
    )
}
