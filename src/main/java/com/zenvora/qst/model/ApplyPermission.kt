/*
 * Serializable course id, with source defaulting to "qsb-app" when omitted.
 */
package com.zenvora.qst.model

import java.io.Serializable

class ApplyPermission(
        val courseId: Int,
        val source: String = "qsb-app"//课程来源标记
) : Serializable
