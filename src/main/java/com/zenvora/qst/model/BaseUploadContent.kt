package com.zenvora.qst.model

/**
 * One usage event: uid (null when logged out), event name, kind, time (ms) and its payload.
 */
data class BaseUploadContent(val uid: String?, val event: String, val et: String, val time: Long, val payload: Any?)
