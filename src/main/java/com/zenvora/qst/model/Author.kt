/*
 * ChatInfo compares this id with the current user's id.
 */
package com.zenvora.qst.model

data class Author(var id: String? = null, var nickname: String? = null, var avatar: String? = null)
