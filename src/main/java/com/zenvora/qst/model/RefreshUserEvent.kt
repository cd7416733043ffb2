package com.zenvora.qst.model

/**
 * field names what changed on the current user, e.g. "phone".
 */
data class RefreshUserEvent(val field: String)
