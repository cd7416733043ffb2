package com.zenvora.qst.model

/**
 * A lesson of a course; broadcastStatus LIVE while it airs.
 */
data class LessonInfo(val id: Long, val name: String?, val startTime: Long, val broadcastStatus: String?, val videoUrl: String?)
