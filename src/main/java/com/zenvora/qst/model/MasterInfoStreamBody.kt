package com.zenvora.qst.model

/**
 * A post (article, brief, voice, video). contentType text/html shows the title, text/plain the
 * content; attrs holds its media.
 */
data class MasterInfoStreamBody(
        val id: String?,
        val type: String?,
        val typeName: String?,
        val contentType: String?,
        val title: String?,
        val summary: String?,
        val content: String?,
        val img: String?,
        val publishTime: Long,
        val author: Author?,
        val attrs: Attrs?
) {
    data class Attrs(val pictures: String?, val voice: String?, val video: String?, val videoImg: String?)
}
