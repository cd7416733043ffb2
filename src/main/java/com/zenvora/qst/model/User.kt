package com.zenvora.qst.model

import java.io.Serializable

/**
 * The signed-in user. token is the key of every user call; the rest comes from the "me" answer.
 * Stored with Hawk, so it survives a restart (see commen/UserExt.kt).
 */
data class User(
        var id: String? = null,
        var token: String? = null,
        var nickname: String? = null,
        var avatar: String? = null,
        var attrs: UserAttrs? = null
) : Serializable {
    companion object
}
